/*
 * A ProgressBar built with the platform's horizontal style passed as defStyleAttr, so both
 * constructors give a bar that shows a fill level rather than a spinner.
 */
package com.hb.universal.ui.widget.cornerprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The study progress bar of the continue-play dialog: a horizontal ProgressBar.
 */
public class RoundCornerProgressBar extends ProgressBar {

	public RoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
