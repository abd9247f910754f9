/*
 * A spinner that draws a bitmap, taken from the loadingImage attribute or ic_loading by default,
 * rotated by angle. The first onDraw while the view is shown starts rotateTask, which adds 45
 * degrees and redraws every 100 ms until the view is no longer shown. The spinning flag keeps a
 * second loop from starting.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hb.oe.R;

public class LoadingView extends View {
	private Bitmap image;
	private int angle = 0;
	private boolean spinning;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingView);
		image = BitmapFactory.decodeResource(getResources(),
				a.getResourceId(R.styleable.LoadingView_loadingImage, R.drawable.ic_loading));
		a.recycle();
		setWillNotDraw(false);
	}

	private Runnable rotateTask = new Runnable() {

		@Override
		public void run() {
			angle = (angle + 45);
			// Steps of 45 wrap 315 + 45 back to 0, giving eight positions per turn.
			if (angle == 360) {
				angle = 0;
			}
			invalidate();
			if (getVisibility() == View.VISIBLE && isShown()) {
				postDelayed(this, 100);
			} else {
				// Clearing the flag lets the next onDraw while shown restart the loop.
				spinning = false;
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		Matrix m = new Matrix();
		int left = (getWidth() - image.getWidth()) / 2;
		int top = (getHeight() - image.getHeight()) / 2;
		m.preRotate(angle, left + image.getWidth() / 2, top + image.getHeight()
				/ 2);
		canvas.drawBitmap(image, m, paint);
		if (!spinning && isShown()) {
			spinning = true;
			postDelayed(rotateTask, 100);
		}
	}

	public void setLoadingRes(int resource) {
		// Takes effect on the next draw; nothing here requests one.
		image = BitmapFactory.decodeResource(getResources(), resource);
	}

}
