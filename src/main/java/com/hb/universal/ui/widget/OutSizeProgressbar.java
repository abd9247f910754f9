/*
 * Draws a single anti-aliased light grey circle outline, sized with DensityUtil.dip2px from 166
 * for the diameter and 0.5 for the stroke width.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;

public class OutSizeProgressbar extends View {
	private Paint paint = null;
	private float strokeWidth = 0.5f;
	private int color;
	private int diameter;
	
	public OutSizeProgressbar(Context context) {
		super(context);
		init(context);
	}

	public OutSizeProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		strokeWidth=DensityUtil.dip2px(context, strokeWidth);
		color=context.getResources().getColor(R.color.light_grey);
		diameter=DensityUtil.dip2px(context, 166);
	}

	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);   
		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);  
		paint.setColor(color);  
		int radius=diameter/2;
		// Placing the centre at radius plus stroke width leaves half a stroke width of gap at the
		// top and left, so the stroke, which straddles the radius, is not cut off there.
		canvas.drawCircle(radius+paint.getStrokeWidth(), radius+paint.getStrokeWidth(), radius, paint);
	}
}
