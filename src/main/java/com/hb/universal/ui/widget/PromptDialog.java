/*
 * Builds the whole view tree in the private constructor: a rounded white panel with an optional
 * icon and title row, a centred content text and a row of two equal-width buttons, sized to three
 * quarters of the screen width. Setters such as setButtonCount and setShowIcon only store flags,
 * and showDialog applies them, together with the texts, each time it is called. onClick and the
 * dismiss listener both report to the same PromptDialogListener, which can be replaced later.
 */
package com.hb.universal.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;

/**
 * A prompt with a title, a text and up to two buttons, built in code. which is the position of the
 * button text given to showDialog: 0 for the first and 1 for the second. Pressing a button closes
 * the dialog before the listener hears it; every close also reaches the listener's onDismiss.
 */
public class PromptDialog extends Dialog implements View.OnClickListener {

	public interface PromptDialogListener {
		public abstract void onButtonClick(int which);

		public abstract void onDismiss();
	}

	private PromptDialogListener listener;
	private LinearLayout titleLayout;
	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout buttonLayout;
	/**
	 * Two fixed buttons; buttonCount decides how many of them show, counting from the first.
	 */
	private Button[] buttons = new Button[2];
	/**
	 * Defaults to 2; values above 2 show both buttons and 0 hides the whole row.
	 */
	private int buttonCount = 2;
	/**
	 * Off by default, so the info icon only shows after setShowIcon(true).
	 */
	private boolean showIcon = false;

	public static PromptDialog newInstance(Context context, PromptDialogListener listener) {
		return new PromptDialog(context, listener);
	}

	private PromptDialog(Context context, PromptDialogListener listener) {
		super(context, R.style.dialog_style);
		this.listener = listener;
		// 16 dp in pixels; half of it pads the panel's bottom, the icon's right side and the
		// content above and below.
		int padding = DensityUtil.dip2px(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding / 2);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		// The corners are rounded at 6 dp.
		background.setCornerRadius(DensityUtil.dip2px(context, 6));
		root.setBackgroundDrawable(background);

		titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		iconView.setImageResource(android.R.drawable.ic_dialog_info);
		iconView.setPadding(0, 0, padding / 2, 0);
		titleLayout.addView(iconView);
		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 lets the title take all the space left of the icon.
		titleLayout.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleLayout);

		contentView = new TextView(context);
		contentView.setTextColor(Color.parseColor("#666666"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, padding / 2, 0, padding / 2);
		root.addView(contentView);

		buttonLayout = new LinearLayout(context);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setOnClickListener(this);
			// Width 0 with weight 1 gives each visible button an equal share of the row, and a
			// GONE button gives up its share.
			buttonLayout.addView(buttons[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttonLayout);

		// For example a 1080 px wide screen gives an 810 px wide panel.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
		setContentView(root, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		// Fires for every dismissal, whether it comes from a button, from close() or from the back
		// key.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Reads the field rather than the constructor argument, so a listener set later
				// through SetOnPromptDialogClickListener also hears the dismissal.
				if (PromptDialog.this.listener != null) {
					PromptDialog.this.listener.onDismiss();
				}
			}
		});
	}

	/**
	 * Shows the texts given; an empty title is hidden, and only the first buttonCount buttons show.
	 */
	public void showDialog(String title, String content, String btn0, String btn1) {
		// null and "" both count as no title.
		boolean hasTitle = title != null && !title.equals("");
		titleView.setText(title);
		titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
		// The row stays visible when either the title or the icon shows.
		titleLayout.setVisibility(hasTitle || showIcon ? View.VISIBLE : View.GONE);
		contentView.setText(content);
		buttons[0].setText(btn0);
		buttons[1].setText(btn1);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisibility(i < buttonCount ? View.VISIBLE : View.GONE);
		}
		buttonLayout.setVisibility(buttonCount > 0 ? View.VISIBLE : View.GONE);
		// Calling this again while the dialog is showing only updates its texts and visibility in
		// place.
		if (!isShowing()) {
			show();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first button counts as 1; only the two buttons have this
		// listener.
		int which = v == buttons[0] ? 0 : 1;
		close();
		if (listener != null) {
			listener.onButtonClick(which);
		}
	}

	public void close() {
		// Checks isShowing first, so close on a dialog that is not shown does nothing and fires no
		// onDismiss.
		if (isShowing()) {
			dismiss();
		}
	}

	public void SetOnPromptDialogClickListener(PromptDialogListener listener) {
		this.listener = listener;
	}

	public void setButtonCount(int buttonCount) {
		// Takes effect at the next showDialog, not on a dialog that is already showing.
		this.buttonCount = buttonCount;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setContentTextSize(int size) {
		// Applies at once to the content text, in sp.
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTitleTextGravity(int gravity) {
		// Applies at once, and it affects only the title text inside its row, not the icon.
		titleView.setGravity(gravity);
	}

	public void setTitleTextStyle(boolean bold) {
		titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}
}
