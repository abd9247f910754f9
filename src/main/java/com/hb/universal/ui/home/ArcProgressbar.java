/*
 * Draws a ring-shaped progress gauge. onDraw strokes the full 270-degree background arc first and
 * then a bar arc whose sweep is proportional to progress, both with round caps and one shared
 * Paint. Each setter stores its value and calls invalidate, so every change redraws.
 */
package com.hb.universal.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hb.common.android.util.DensityUtil;

/**
 * A 270-degree arc open at the bottom: the background arc in bgColor, and over it the part for
 * progress (0-100) in barColor, starting at the lower left.
 */
public class ArcProgressbar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private int barColor = Color.WHITE;
	private int bgColor = Color.GRAY;
	private float strokeWidth;

	public ArcProgressbar(Context context) {
		this(context, null);
	}

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke width is 6 dp converted to pixels once, at construction.
		strokeWidth = DensityUtil.dip2px(context, 6);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setProgress(int progress) {
		// Clamped to 0 to 100; for example 150 draws as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The arc fills the largest centred square, inset by half the stroke so it is not clipped.
		float size = Math.min(getWidth(), getHeight()) - strokeWidth;
		// For example a 200x120 px view with an 18 px stroke gives size 102, left 49 and top 9.
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(bgColor);
		// Angles run clockwise from 3 o'clock, so 135 degrees is the lower left; the 270-degree
		// sweep ends at 405, which is 45 degrees at the lower right, and leaves the bottom quarter
		// open.
		canvas.drawArc(oval, 135, 270, false, paint);
		paint.setColor(barColor);
		// The sweep is 270 * progress / 100 in float; for example progress 40 gives 108 degrees.
		canvas.drawArc(oval, 135, 270 * progress / 100f, false, paint);
	}
}
