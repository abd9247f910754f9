package com.hb.universal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Places children left to right and starts a new row when the next child would pass the right
 * edge.
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		final int parentWidth = r - l;
		int row = 0; // which row lay you view relative to parent
		int lengthX = 0; // right position of child relative to parent
		int lengthY = 0; // bottom position of child relative to parent
		for (int i = 0; i < count; i++) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			lengthX += width;
			// The row offset uses the current child's height, so rows only line up when all
			// children share one height.
			lengthY = row * height + height;
			// Example: with a width of 300 and children 120 wide, the third child reaches 360, so
			// it starts row 1 at x 0..120.
			if (lengthX > parentWidth) {
				lengthX = width;
				row++;
				lengthY = row * height + height;
			}
			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		int row = 0; // which row lay you view relative to parent
		int lineX = 0; // right position of child relative to parent
		int lineY = 0; // bottom position of child relative to parent
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Passing 0 for both specs means UNSPECIFIED, so each child takes its natural size
			// whatever the parent width.
			child.measure(0, 0);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			lineX += width;
			lineY = row * height + height;
			if (lineX > sizeWidth) {
				lineX=width;
				row++;
				lineY = row * height + height;
			}
		}
		// The height is the bottom of the last visible child, or 0 when every child is GONE.
		setMeasuredDimension(sizeWidth, lineY);
	}
}
