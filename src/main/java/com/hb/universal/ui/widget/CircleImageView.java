/*
 * Image view that clips its drawable to a circle inset by a border width. onDraw paints the
 * drawable into an offscreen layer, then draws a cached black circle bitmap over it with DST_IN,
 * which keeps image pixels only where the circle is opaque. The mask is rebuilt only when it is
 * missing, recycled, or no longer matches the current size minus the border.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hb.common.android.util.DensityUtil;

public class CircleImageView
        extends ImageView
{
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private Bitmap circleBitmap;

    private Paint paint;

    /**
     * Pixels between the view edge and the image; every constructor replaces the 2 with the pixel
     * size of 1 dp.
     */
    protected int borderWidth = 2;

    public CircleImageView(Context context)
    {
        super(context);
        initBorderWidth(context);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBorderWidth(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initBorderWidth(context);
    }

    private Bitmap createCircleMask()
    {
        Bitmap output = Bitmap.createBitmap(getWidth() - borderWidth, getHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        int min = Math.min(getWidth(), getHeight());
        // Example: a 100×100 view with a 2 px border gets a 98×98 mask holding a circle centred at
        // (50, 50) with radius 48, so the circle spans 2 to 98 on both axes, matching the inset
        // drawable.
        canvas.drawCircle(min / 2, min / 2, min / 2 - this.borderWidth, paint);
        return output;
    }

    private void initBorderWidth(Context context)
    {
        borderWidth = DensityUtil.dip2px(context, 1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            return;
        }
        if (paint == null)
        {
            paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setXfermode(xfermode);
        }
        float w = getWidth(), h = getHeight();

        int saveCount = canvas.getSaveCount();
        // The layer is clipped to the inset rectangle; restoreToCount then composites the masked
        // result onto the view.
        canvas.saveLayer(this.borderWidth, this.borderWidth, w - this.borderWidth, h - this.borderWidth, null, Canvas.ALL_SAVE_FLAG);
        drawable.setBounds(this.borderWidth, this.borderWidth, (int) (w - this.borderWidth), (int) (h - this.borderWidth));
        drawable.draw(canvas);

        if (circleBitmap == null || circleBitmap.isRecycled()
                || circleBitmap.getWidth() != getWidth() - borderWidth
                || circleBitmap.getHeight() != getHeight() - borderWidth)
        {
            circleBitmap = createCircleMask();
        }
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
        canvas.restoreToCount(saveCount);
    }

    public void setBorder(int width)
    {
        // Takes pixels; no redraw is requested, but the next draw rebuilds the mask because its
        // size check uses the new border.
        this.borderWidth = width;
    }
}
