/*
 * Holds one menu entry: its text, two drawable resource ids and a click counter. clickTimes starts
 * at 0 and is stored exactly as passed to setClickTimes, with no range check.
 */
package com.hb.universal.ui.widget;

/**
 * One entry of CheckedMenu: its text, the descending and ascending arrows shown beside it, and
 * how often it was clicked (0 or 1, which arrow shows).
 */
public class CheckedMenuItem {
	private CharSequence text;
	/**
	 * Resource ids passed to the constructor; there are no setters, so they cannot change
	 * afterwards.
	 */
	private int drawableDesc;
	private int drawableAsc;
	private int clickTimes;

	public CheckedMenuItem(CharSequence text, int drawableDesc, int drawableAsc) {
		this.text = text;
		this.drawableDesc = drawableDesc;
		this.drawableAsc = drawableAsc;
	}

	public CharSequence getText() {
		return text;
	}

	public int getDrawableDesc() {
		return drawableDesc;
	}

	public int getDrawableAsc() {
		return drawableAsc;
	}

	public int getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}
}
