/*
 * Draws a pill-shaped on/off switch whose whole state is one boolean. performClick flips it
 * through setOn, which redraws, and then calls the listener with the new value, while a direct
 * setOn call only redraws and never notifies. onMeasure asks for a 52×30 dp default that the
 * parent's measure spec may override, and onDraw derives the track and the knob from the size
 * actually given.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hb.common.android.util.DensityUtil;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey track with the knob
 * on the left when off. A click flips it and tells the listener; setOn only redraws.
 */
public class WiperSwitchView extends View {

	public interface OnSwitchStateChangeListener {
		public abstract void onSwitchStateChange(boolean state);
	}

	private boolean on = false;
	private OnSwitchStateChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public WiperSwitchView(Context context) {
		this(context, null);
	}

	public WiperSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOn(boolean on) {
		this.on = on;
		invalidate();
	}

	public boolean isOn() {
		return on;
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener and isOn already see the new
		// value.
		setOn(!on);
		if (listener != null) {
			listener.onSwitchStateChange(on);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the default unless the spec is EXACTLY, which imposes its size, or
		// AT_MOST with a smaller limit, which caps the default at that limit.
		setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 52), widthMeasureSpec),
				resolveSize(DensityUtil.dip2px(getContext(), 30), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight();
		float radius = height / 2;
		rect.set(0, 0, getWidth(), height);
		paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The knob sits 2px inside the track.
		paint.setColor(Color.WHITE);
		// The knob's centre is one radius from the right or left edge, so a 52×30 px view gives
		// radius 15, a centre at x 37 when on or 15 when off, and a knob radius of 13.
		float knobX = on ? getWidth() - radius : radius;
		canvas.drawCircle(knobX, radius, radius - 2, paint);
	}
}
