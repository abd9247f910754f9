/*
 * Radio button that centres its left drawable and label together horizontally by shifting the
 * canvas before the normal drawing runs.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class BottomRadioButtonView
        extends RadioButton
{

    public BottomRadioButtonView(Context context)
    {
        super(context);
    }

    public BottomRadioButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BottomRadioButtonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable[] drawables = getCompoundDrawables(); // drawables是左上右下四张图片的数组。
        if (drawables != null)
        {
            Drawable drawableLeft = drawables[0]; // 取位于左侧的图片。
            if (drawableLeft != null)
            {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding; // 整个body的宽度
                // Example: a 200 px wide button with 60 px of text, a 24 px icon and 8 px drawable
                // padding has a 92 px body, so the canvas moves (200 - 92) / 2 = 54 px right. Only
                // a left drawable triggers the shift, and the label is measured as a single line.
                canvas.translate((getWidth() - bodyWidth) / 2, 0); // 左右居中
            }
        }
        super.onDraw(canvas);
    }

}
