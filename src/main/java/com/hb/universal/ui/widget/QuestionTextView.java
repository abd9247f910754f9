/*
 * Shows HTML question text in a multi-line, scrollable TextView. Each image first appears as a
 * fixed-size placeholder and is replaced by the downloaded bitmap once it arrives. setText parses
 * the markup through imageGetter, either at once or, before the first measure, through the posted
 * refreshRunnable. imageGetter starts one ImageLoader request per image. When a request completes,
 * its drawable takes the bitmap, scales itself to the view's content width, and the text is set
 * again so layout sees the new bounds.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hb.common.android.graphics.BitmapUtil;
import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class QuestionTextView extends TextView {

	private int defaultImageRes = R.drawable.questionview_default;
	private int imageWidth = 150;
	private int imageHeight = 150;
	private String text = "";
	/**
	 * Parses whatever text holds when it runs, not the value at posting time, so a pending refresh
	 * picks up a later setText.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			QuestionTextView.super.setText(Html.fromHtml(text, imageGetter, null));
		}
	};

	public QuestionTextView(Context context) {
		super(context);
		init(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.setSingleLine(false);
		this.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.setGravity(Gravity.LEFT);
	}

	public void setDefaultImageRes(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	/**
	 * A zero argument keeps the current value, so setImageRect(0, 300) turns 150x150 into 150x300.
	 */
	public void setImageRect(int width, int height) {
		if (width != 0) {
			imageWidth = width;
		}
		if (height != 0) {
			imageHeight = height;
		}
	}

	public void setText(String text) {
		this.text = text;
		// Drops any pending refresh so repeated calls lead to at most one deferred parse.
		this.removeCallbacks(refreshRunnable);
		// A measured width of zero means no layout has happened yet, so parsing waits for a post
		// and images can later be scaled against a real width.
		if (this.getMeasuredWidth() == 0) {
			this.post(refreshRunnable);
		} else {
			super.setText(Html.fromHtml(text, imageGetter, null));
		}
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(final String source) {
			// The placeholder is set before setBounds so the override passes the bounds down to
			// it.
			final HtmlImageDrawable image = new HtmlImageDrawable(getContext());
			image.setDrawable(getResources().getDrawable(defaultImageRes));
			image.setBounds(0, 0, imageWidth, imageHeight);
			image.hostView = QuestionTextView.this;
			String url = source;
			// When the source already has a query string, the fixed parameters are joined with
			// "&". For example, "a.png?x=1" becomes "a.png?x=1&tbtId=0&type=Mobile".
			if (source != null && source.indexOf("?") < 0) {
				url += "?tbtId=0&type=Mobile";
			} else {
				url += "&tbtId=0&type=Mobile";
			}
			ImageLoader.getInstance().loadImage(url, ImageLoaderHelper.getDisplayImageOptions(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Logger.d("", "onLoadingStarted()");
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Logger.d("", "onLoadingFailed()");
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Logger.d("", "onLoadingCancelled()");
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Logger.d("", "onLoadingComplete()");
					image.setBitmap(loadedImage);
					// getText() is a CharSequence, so this calls TextView.setText(CharSequence)
					// with the existing spans. The HTML is not parsed again and no new loads
					// start, but the layout is redone with the updated bounds.
					QuestionTextView.this.setText(QuestionTextView.this.getText());
				}
			});
			return image;
		}
	};

	/**
	 * Stands in for one HTML image and delegates drawing to an inner drawable: first the
	 * placeholder, then the loaded bitmap. hostView supplies the width used for scaling.
	 */
	public class HtmlImageDrawable extends BitmapDrawable {
		public Drawable drawable;
		public View hostView;
		private Context context;

		public HtmlImageDrawable(Context context) {
			this.context = context;
		}

		@Override
		public void draw(Canvas canvas) {
			if (this.drawable != null) {
				this.drawable.draw(canvas);
			} else {
				super.draw(canvas);
			}
		}

		@SuppressWarnings("deprecation")
		public void setBitmap(Bitmap bitmap) {
			this.drawable = BitmapUtil.bitmapToDrawable(context, bitmap);

			Rect rect = getBounds();
			int left = rect.left;
			int top = rect.top;
			// Example at density 2: a 300x200 bitmap becomes 600x400 px. With 500 px of content
			// width, the width is capped at 500 and the height becomes 400*500/600 = 333. With 800
			// px, the bounds stay 600x400.
			float density = getResources().getDisplayMetrics().density;
			int width = (int) (bitmap.getWidth() * density);
			int height = (int) (bitmap.getHeight() * density);
			if (hostView != null) {
				width = hostView.getMeasuredWidth() - hostView.getPaddingLeft() - hostView.getPaddingRight();
				// With no content width yet, the bounds keep the placeholder size. If the view is
				// shown, the whole text is parsed again after 200 ms, which creates new drawables
				// and new loads.
				if (width == 0) {
					if (isShown()) {
						Logger.i("", "reloading ...");
						QuestionTextView.this.postDelayed(refreshRunnable, 200);
					}
				} else {
					if ((int) (bitmap.getWidth() * density) > width) {
						height = (int) (height * width * 1.0f / (bitmap.getWidth() * density));
					} else {
						width = (int) (bitmap.getWidth() * density);
					}
					this.setBounds(left, top, left + width, top + height);
				}
			}
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
			Rect rect = getBounds();
			// Re-applies the current bounds so the new inner drawable receives them through the
			// setBounds override.
			this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
		}

		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);
			if (drawable != null) {
				Rect rect = getBounds();
				this.drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}
}
