/*
 * An ImageView that plays the GIF given as android:src through android.graphics.Movie. init
 * decodes the movie and its pixel size once, and onMeasure sizes the view to that. onDraw chooses
 * each frame: with no movie it draws as a plain ImageView, with gifPlayContinuously it loops
 * forever, after a click on itself it plays one cycle, and otherwise it holds the first frame.
 * drawFrame maps elapsed uptime onto the movie's timeline and reports when a cycle ends.
 */
package com.hb.universal.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.hb.oe.R;

import java.io.InputStream;
import java.lang.reflect.Field;

public class GifImageView extends ImageView implements View.OnClickListener {

	private Movie movie;
	private long startTime = 0;
	private int width;
	private int height;
	private Bitmap placeholder;
	private boolean playing = false;
	private boolean playingContinuously;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);

	}

	// Reads the resource id of the view's android:src and recycles the array (TypedArray's private
	// "mValue" holds whatever value the pooled array last read, not this view's src)
	private int resolveResourceId(TypedArray a, Context context,
			AttributeSet attrs) {
		int resId = 0;
		if (attrs != null) {
			resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		}
		if (a != null) {
			a.recycle();
		}
		// Returns 0 when there is no src, and a 0 result leaves movie null so the view
		// acts as a plain ImageView.
		return resId;
	}

	private void init(Context context, AttributeSet attrs) {
		// Turns off hardware acceleration for this view so that Movie.draw renders onto the
		// canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifImageView);
		// Read before resolveResourceId recycles the array.
		playingContinuously = a.getBoolean(R.styleable.GifImageView_gifPlayContinuously, false);
		int resId = resolveResourceId(a, context, attrs);
		if (resId != 0) {
			InputStream is = getResources().openRawResource(resId);
			movie = Movie.decodeStream(is);
			if (movie != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				// The decoded size becomes the measured size in onMeasure and the area the
				// placeholder is centred in.
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				bitmap.recycle();
			}
		}
	}

	private boolean drawFrame(Canvas canvas) {
		try {

			long curTime = SystemClock.uptimeMillis();
			if (startTime == 0) {
				startTime = curTime;
			}
			int duration = movie.duration();
			// A zero duration is replaced so the modulo below never divides by zero.
			if (duration == 0) {
				duration = 1000;
			}
			// With duration 800 and 1000 ms elapsed, the frame time is 200; since 1000 >= 800 the
			// cycle counts as finished and startTime resets to 0, so the next draw starts again
			// from frame 0.
			int relTime = (int) ((curTime - startTime) % duration);
			movie.setTime(relTime);
			movie.draw(canvas, 0, 0);
			if (curTime - startTime >= duration) {
				startTime = 0;
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void onClick(View v) {
		// Starts one run only when the clicked view's id matches this view's id.
		if (v.getId() == getId()) {
			playing = true;
			invalidate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			super.onDraw(canvas);
		} else if (playingContinuously) {
			drawFrame(canvas);
			// Requesting another draw after each frame is what keeps the animation going.
			invalidate();
		} else if (playing) {
			boolean endReached = drawFrame(canvas);
			if (endReached) {
				playing = false;
			}
			invalidate();
		} else {
			// When idle, the view shows the first frame, with the placeholder centred on it if one
			// is set.
			movie.setTime(0);
			movie.draw(canvas, 0, 0);
			if (placeholder != null) {
				int xOffset = (width - placeholder.getWidth()) / 2;
				int yOffset = (height - placeholder.getHeight()) / 2;
				canvas.drawBitmap(placeholder, xOffset, yOffset, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (movie != null) {
			// Measures to the GIF's own pixel size, ignoring the parent's constraints.
			setMeasuredDimension(width, height);
		}
	}
}
