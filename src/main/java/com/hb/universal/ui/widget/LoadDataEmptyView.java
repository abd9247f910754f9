/*
 * A status panel inflated from R.layout.load, with a progress bar, a status image and a message.
 * Each setEmptyState overload hides all of these and clears the text, then shows the parts for a
 * state code: 0 is loading with the progress bar, 1 network error, 2 server error, 3 empty data,
 * and 5 empty notices in the one-argument overload. The overloads differ in top margin, custom
 * image and text, replacement text, or hiding the image. setText hides the message whenever it is
 * empty.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.oe.R;

public class LoadDataEmptyView extends LinearLayout {
	/**
	 * Kept for reading the display density in setEmptyState(int, int).
	 */
	private Context context;
	private LinearLayout imageLayout;
	private ImageView failedImage;
	private TextView textView;
	/**
	 * Every setEmptyState overload hides this GIF view, and none of them shows it.
	 */
	private GifImageView loadImage;
	private ProgressBar progressBar;

	public LoadDataEmptyView(Context context) {
		super(context);
		init(context);
		// LinearLayout is a ViewGroup, which skips its own drawing by default; this turns drawing
		// back on.
		setWillNotDraw(false);
	}

	public LoadDataEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// Only views inflated from XML start in the loading state; the code constructor leaves the
		// inflated layout as it is.
		setEmptyState(0);
		setWillNotDraw(false);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.load, this);
		imageLayout = (LinearLayout) findViewById(R.id.layout_image);
		loadImage = (GifImageView) findViewById(R.id.load_image);
		failedImage = (ImageView) findViewById(R.id.load_image_failed);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		textView = (TextView) findViewById(R.id.load_text);
	}

	public void setEmptyState(int state) {
		// Clearing the text and hiding all three views first means that an unknown state code
		// shows nothing at all.
		setText("");
		loadImage.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		switch (state) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			setText(R.string.loading);
			break;
		case 1:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.network_error);
			setText(R.string.loading_failed);
			break;
		case 2:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.server_error);
			setText(R.string.load_data_failed);
			break;
		case 3:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.loading_failed);
			setText(R.string.load_data_empty);
			break;
		// State 5 exists only in this overload and, through it, in setEmptyState(int, String).
		case 5:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.empty_notice_data);
			setText(R.string.load_notice_empty_data);
			break;
		default:
			break;
		}
	}

	public void setEmptyState(int state, int topMargin) {
		float scale = context.getResources().getDisplayMetrics().density;
		// On screens with density at most 1.5 the margin shrinks by 48 / density pixels, so 200
		// becomes 200 - 32 = 168 at density 1.5 and 152 at 1.0; denser screens keep the margin
		// unchanged.
		if (scale <= 1.5) {
			topMargin = (int) (topMargin - 48 / scale);
		}
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, topMargin, 0, 0);
		// Replaces the image block's layout params with RelativeLayout ones that carry the top
		// margin in pixels.
		imageLayout.setLayoutParams(layout);

		imageLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		setText("");
		loadImage.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// This overload has no case 5, so state 5 shows nothing here.
		switch (state) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			setText(R.string.loading);
			break;
		case 1:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.network_error);
			setText(R.string.loading_failed);
			break;
		case 2:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.server_error);
			setText(R.string.load_data_failed);
			break;
		case 3:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.loading_failed);
			setText(R.string.load_data_empty);
			break;
		default:
			break;
		}
	}

	/**
	 * imageRes is a drawable resource and textRes a string resource, and both are used only for
	 * state 3.
	 */
	public void setEmptyState(int state, int imageRes, int textRes) {
		setText("");
		loadImage.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		switch (state) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			setText(R.string.loading);
			break;
		case 1:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.network_error);
			setText(R.string.loading_failed);
			break;
		case 2:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(R.drawable.server_error);
			setText(R.string.load_data_failed);
			break;
		case 3:
			failedImage.setVisibility(View.VISIBLE);
			failedImage.setImageResource(imageRes);
			// The 23 px top padding stays on the text view for later states, since only
			// setTextMagin with status 5 sets the padding again.
			textView.setPadding(0, 23, 0, 0);
			setText(textRes);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the state as usual, then replaces the text with the given string for states 2 and 3
	 * only.
	 */
	public void setEmptyState(int state, String text) {
		setText("");
		loadImage.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// Delegates so that state 5 is supported as well; the string is ignored for states 0, 1
		// and 5.
		setEmptyState(state);
		switch (state) {
		case 2:
		case 3:
			setText(text);
			break;
		default:
			break;
		}
	}

	public void setEmptyState(int state, boolean isShowImage) {
		setText("");
		loadImage.setVisibility(View.GONE);
		failedImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// State 5 falls to the default case here and shows nothing.
		switch (state) {
		case 0:
			// With isShowImage false only the text appears, even while loading.
			if (isShowImage) {
				progressBar.setVisibility(View.VISIBLE);
			}
			setText(R.string.loading);
			break;
		case 1:
			if (isShowImage) {
				failedImage.setVisibility(View.VISIBLE);
				failedImage.setImageResource(R.drawable.network_error);
			}
			setText(R.string.loading_failed);
			break;
		case 2:
			if (isShowImage) {
				failedImage.setVisibility(View.VISIBLE);
				failedImage.setImageResource(R.drawable.server_error);
			}
			setText(R.string.load_data_failed);
			break;
		case 3:
			if (isShowImage) {
				failedImage.setVisibility(View.VISIBLE);
				failedImage.setImageResource(R.drawable.loading_failed);
			}
			setText(R.string.load_data_empty);
			break;
		default:
			break;
		}
	}

	public void setLogoBitmap(Bitmap bitmap) {
		// Changes only the image, not its visibility, and any setEmptyState call that shows the
		// image sets its own image over it, so call this after that call.
		failedImage.setImageBitmap(bitmap);
	}

	public void setLogoDrawable(Drawable drawable) {
		failedImage.setImageDrawable(drawable);
	}

	public void setLogoResource(int resId) {
		failedImage.setImageResource(resId);
	}

	public void setProgressBarVisibility(int visibility) {
		// Lasts only until the next setEmptyState call, which hides the bar first.
		progressBar.setVisibility(visibility);
	}

	public void setText(int resId) {
		setText(getResources().getString(resId));
	}

	public void setText(CharSequence text) {
		textView.setText(text);
		// An empty string hides the text view so it takes no space; text must not be null, since
		// toString is called on it.
		if (text.toString().equals("")) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	/**
	 * Only status 5 applies the padding; paddingTop is in pixels.
	 */
	public void setTextMagin(int status, int paddingTop) {
		switch (status) {
		case 5:
			textView.setPadding(0, paddingTop, 0, 0);
			break;
		default:
			break;
		}
	}

	public void setTextSize(float size) {
		if (textView != null) {
			// TextView.setTextSize(float) takes scaled pixels (sp).
			textView.setTextSize(size);
		}
	}
}
