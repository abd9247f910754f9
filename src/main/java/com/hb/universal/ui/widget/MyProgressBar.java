/*
 * A ProgressBar that draws the caption given to setText in white 36 px text on top of the bar. Its
 * x position moves with progress, and its baseline is centred vertically after the canvas is
 * translated to the left padding and half height.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	private Paint paint;
	private int contentWidth;
	private String text;

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setTextSize(36);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.translate(getPaddingLeft(), getHeight() / 2);
		float percent = (getProgress() * 1.0f) / getMax();
		
		// The text must be set with setText before the bar is first drawn.
		float textWidth = paint.measureText(text);
		
		Rect bounds = new Rect();
		
		// bounds is still empty when the baseline is computed, so the baseline comes from the font
		// metrics alone: top -38 and bottom 10 give (-10 - 38) / 2 + 38 = 14 px below the centre
		// line.
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		 //基线上方的高度:   
        int baseline = bounds.top + ( bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;  
        //获取文本占有的长度（包含了空隙）   
        paint.getTextBounds(text, 0, text.length(), bounds);  
        
		// The x position follows progress: width 500, bounds centre 40, half progress and text
		// width 80 give 460 * 0.5 - 80 = 150.
		int xPos = (int) ((getWidth() - bounds.centerX())
				* percent - textWidth);
		int yPos = (getHeight() / 2 - (bounds.centerY()));
		canvas.drawText(text, xPos, baseline, paint);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		contentWidth = w - getPaddingRight() - getPaddingLeft();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	public void setText(String text) {
		this.text = text;
	}
}
