/*
 * Draws the image drawable clipped to a rounded rectangle with 8dp corners. onDraw paints the
 * drawable into an offscreen layer, then draws the black rounded-rect mask from getMask over it
 * with a DST_IN paint. Only image pixels under the mask survive when the layer is composited back.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hb.common.android.util.DensityUtil;

/**
 * 圆角imageview
 */
public class RoundRectImageView extends ImageView {
	private Paint paint;
	private Xfermode xfermode;
	private Context context;

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public RoundRectImageView(Context context) {
		super(context);
		this.init(context);
	}

	/* 获取mask遮罩 */
	public Bitmap getMask() {
		// Builds a new bitmap, sized to the current view, on every call. The mask is opaque inside
		// the rounded rectangle and transparent outside.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasMask = new Canvas(mask);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setColor(Color.BLACK);
		RectF rectF = new RectF(0, 0, getWidth(), getHeight());
		canvasMask.drawRoundRect(rectF, DensityUtil.dip2px(context, 8.0f), DensityUtil.dip2px(context, 8.0f), maskPaint);

		return mask;
	}

	public void init(Context context) {
		this.context = context;
		// DST_IN keeps the already drawn image scaled by the mask's alpha, so the transparent
		// corners erase it there.
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		paint.setXfermode(xfermode);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.getDrawable() == null) {
			return;
		}
		// restoreToCount with this saved count pops the layer pushed below and composites it back
		// onto the view's canvas.
		int count = canvas.getSaveCount();
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// Draws the drawable at its own bounds instead of through super.onDraw.
		this.getDrawable().draw(canvas);
		/* 取得mask遮罩 */
		Bitmap mask = this.getMask();
		if (mask != null && !mask.isRecycled()) {
			canvas.drawBitmap(mask, 0, 0, paint);
		}
		canvas.restoreToCount(count);
	}
}
