/*
 * Builds and shows the app's modal dialogs from inflated layouts. Each show method inflates a
 * layout, fills its texts, wires button clicks that report to an optional callback and then
 * dismiss, sizes the window to three quarters of the screen width and shows it at once, returning
 * nothing. createDialog instead places a view built by the caller as a full-width sheet at the
 * bottom and returns the showing dialog. The two callback interfaces number their buttons
 * differently.
 */
package com.hb.universal.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.oe.R;

public class DialogUtils {
	
	/**
	 * Shows a notice with one button; that button only dismisses the dialog.
	 */
	public static void showDialog(Context context, String content) {
		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dlg_in_train, null);

		TextView tv_content = (TextView) view
				.findViewById(R.id.tv_dlg_in_train);
		TextView tv_ok = (TextView) view
				.findViewById(R.id.tv_dlg_in_train_confirm);

		// A null content keeps whatever text the layout defines.
		if (content != "" && content != null) {
			tv_content.setText(content);
		}

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		// The context must be an Activity, because the cast is needed to reach its window manager;
		// e.g. a display 1080 pixels wide gives a dialog 810 pixels wide.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(view, new RelativeLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT));
		// Closing by a touch outside bypasses the buttons, so no listener is told.
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
	
	// ////////////////////////////////分隔线//////////////////////////////////////

	public interface DialogClickListener {
		/**
		 * which is 0 for the confirm button and 1 for the cancel button.
		 */
		public abstract void onClick(Dialog dialog, int which);
	}

	public static void showDialog(Context context, String content,
			DialogClickListener listener) {

		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dlg_in_about, null);

		TextView tvContent = (TextView) layout.findViewById(R.id.tv_dlg_content);
		
		if (content != "" && content != null) {
			tvContent.setText(content);
		}


		Button btnOk = (Button) layout.findViewById(R.id.btnOk);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);

		// The listener is copied into a final local so the anonymous click handlers can capture
		// it.
		final DialogClickListener listener_f = listener;

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null listener neither button reacts, so the dialog can then only be
				// closed by touching outside it or pressing back.
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 取消按钮
					listener_f.onClick(dialog, 1);
					// Dismiss follows the callback, so the listener still sees the dialog showing
					// and can read its views.
					dialog.dismiss();
				}
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 确定按钮
					listener_f.onClick(dialog, 0);
					dialog.dismiss();
				}
			}
		});

		// Same width rule as the first showDialog, e.g. 720 pixels gives 540.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
	
	// ////////////////////////////////分隔线//////////////////////////////////////

	public static void showDialog(Context context, String strContentTop,
			String strContentBottom) {

		// Shows a top text, an optional bottom text and one OK button that only dismisses the
		// dialog.
		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		View layout = LayoutInflater.from(context).inflate(R.layout.dlg_info,
				null);

		TextView FirstText = (TextView) layout.findViewById(R.id.tvFirstInfo);
		TextView Secondtext = (TextView) layout.findViewById(R.id.tvSecondInfo); // 显示内容
		FirstText.setText(strContentTop);

		// strContentBottom must not be null; an empty string hides the second text and pads the
		// first one instead.
		if (strContentBottom.equals("")) {
			Secondtext.setVisibility(View.GONE);
			// The view has not been laid out yet, so its height is normally 0 and each side's
			// padding becomes the sum of both views' paddings.
			int origin = FirstText.getHeight();
			FirstText.setPadding(FirstText.getPaddingLeft()
					+ Secondtext.getPaddingLeft() + origin,
					FirstText.getPaddingTop() + Secondtext.getPaddingTop()
							+ origin, FirstText.getPaddingRight()
							+ Secondtext.getPaddingRight() + origin,
					FirstText.getPaddingBottom() + Secondtext.getPaddingBottom()
							+ origin);

		} else {
			Secondtext.setVisibility(View.VISIBLE);
			// Only the bottom text is rendered as HTML; the top text is shown as plain characters.
			Secondtext.setText(Html.fromHtml(strContentBottom));
		}

		Button btnOk = (Button) layout.findViewById(R.id.btnOk); // 确定按钮

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					// 确定按钮
					dialog.dismiss();
				}
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	// ////////////////////////////////分隔线//////////////////////////////////////

	public static void showDialog(Context context, String strContentTop,
			String strContentBottom, DialogClickListener listener) {

		// Uses the same two-text layout as the method above, with confirm and cancel buttons
		// reported through the listener using DialogClickListener's codes.
		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dlg_info_two, null);

		final DialogClickListener listener_f = listener;
		TextView FirstText = (TextView) layout.findViewById(R.id.tvFirstInfo);
		TextView Secondtext = (TextView) layout.findViewById(R.id.tvSecondInfo); // 显示内容
		FirstText.setText(strContentTop);

		if (strContentBottom.equals("")) {
			Secondtext.setVisibility(View.GONE);
			// Same zero-height padding rule as in the three-argument showDialog.
			int origin = FirstText.getHeight();
			FirstText.setPadding(FirstText.getPaddingLeft()
					+ Secondtext.getPaddingLeft() + origin,
					FirstText.getPaddingTop() + Secondtext.getPaddingTop()
							+ origin, FirstText.getPaddingRight()
							+ Secondtext.getPaddingRight() + origin,
					FirstText.getPaddingBottom() + Secondtext.getPaddingBottom()
							+ origin);

		} else {
			Secondtext.setVisibility(View.VISIBLE);
			Secondtext.setText(Html.fromHtml(strContentBottom));
		}

		Button btnOk = (Button) layout.findViewById(R.id.btnOk);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 取消按钮
					listener_f.onClick(dialog, 1);
					dialog.dismiss();
				}
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 确定按钮
					listener_f.onClick(dialog, 0);
					dialog.dismiss();
				}
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	// ////////////////////////////////分隔线//////////////////////////////////////

	public static void showDialogPromt(Context context, String strTitle,
			String strContent, boolean isClikTitle, DialogClickListener listener) {

		// Uses dialog_style with a layout whose title can be hidden; when isClikTitle is false the
		// title is hidden whatever strTitle holds.
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dlg_delete_promt, null);

		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_content_title);
		TextView tvDelete = (TextView) layout.findViewById(R.id.tv_content_small); // 显示内容
		tvTitle.setText(strTitle); // 标题
		if (!isClikTitle) {
			tvTitle.setVisibility(View.GONE); // 隐藏标题
		}
		// The content is set as plain text; a null title with isClikTitle true leaves an empty
		// title line visible.
		tvDelete.setText(strContent); // 内容

		Button btnOk = (Button) layout.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);

		final DialogClickListener listener_f = listener;

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 取消按钮
					listener_f.onClick(dialog, 1);
					dialog.dismiss();
				}
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()
						&& listener_f != null) {
					// 确定按钮
					listener_f.onClick(dialog, 0);
					dialog.dismiss();
				}
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	// ////////////////////////////////对话框//////////////////////////////////////
	public static void showDialogWarn(Context context, String strContentTop,
			String strContentBottom) {

		// Shows a message with no buttons, so it closes only by a touch outside or by pressing
		// back; strContentBottom must not be null.
		final Dialog dialog = new Dialog(context, R.style.style_dialog_info);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dlg_course_test_warn, null);

		TextView FirstText = (TextView) layout.findViewById(R.id.tvFirstInfo);
		TextView Secondtext = (TextView) layout.findViewById(R.id.tvSecondInfo); // 显示内容
		FirstText.setText(strContentTop);

		if (strContentBottom.equals("")) {
			Secondtext.setVisibility(View.GONE);
		} else {
			Secondtext.setVisibility(View.VISIBLE);
			Secondtext.setText(Html.fromHtml(strContentBottom));
		}

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	// ////////////////////////////////底部弹出对话框//////////////////////////////////////

	public static Dialog createDialog(Activity activity, View view, int theme,
			int animStyle) {
		// Delegates with a horizontal offset of 0.
		return createDialog(activity, view, theme, animStyle, 0);
	}

	/**
	 * Shows the view as a full-width sheet at the bottom of the screen, sliding in with animStyle.
	 * The dialog is already showing when it is returned; x is the window's horizontal offset.
	 */
	public static Dialog createDialog(Activity activity, View view, int theme,
			int animStyle, int x) {
		Dialog dialog = new Dialog(activity, theme);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// animStyle is a window animation style, applied when the window enters and leaves.
		window.setWindowAnimations(animStyle);
		window.setGravity(Gravity.BOTTOM);
		// The width and height are set on the window attributes and pushed back through
		// onWindowAttributesChanged, so the window itself spans the full width and not only its
		// content view.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
		return dialog;
	}

	// ////////////////////////////////分隔线//////////////////////////////////////

	public interface ConfirmDialogListener {
		/**
		 * button is the position of the button text: 0 for btn0 and 1 for btn1.
		 */
		public abstract void onClick(Dialog dialog, int button);
	}

	/**
	 * Unlike DialogClickListener, index 0 here is the left btn_cancel view and 1 is the right
	 * btn_ok view, and the dialog closes after either click even when listener is null.
	 */
	public static void showConfirmDialog(Context context, String strTitle,
			String strContent, String btn0, String btn1,
			ConfirmDialogListener listener) {

		// Uses the same layout and theme as showDialogPromt, so the title, content and button ids
		// match.
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dlg_delete_promt, null);

		TextView tvTitle = (TextView) layout.findViewById(R.id.tv_content_title);
		TextView tvContent = (TextView) layout.findViewById(R.id.tv_content_small);
		tvTitle.setText(strTitle);
		// An empty title is hidden, as in showDialogPromt.
		if (strTitle == null || strTitle.equals("")) {
			tvTitle.setVisibility(View.GONE);
		}
		tvContent.setText(strContent);

		// The first text goes on the left button and the second on the right one.
		Button button0 = (Button) layout.findViewById(R.id.btn_cancel);
		Button button1 = (Button) layout.findViewById(R.id.btn_ok);
		// These labels replace the layout's own texts; a null label shows an empty button.
		button0.setText(btn0);
		button1.setText(btn1);

		final ConfirmDialogListener listener_f = listener;

		button0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss; the isShowing check skips dismiss when the
				// listener has already closed the dialog.
				if (listener_f != null) {
					listener_f.onClick(dialog, 0);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener_f != null) {
					listener_f.onClick(dialog, 1);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = (int) (display.getWidth() * 0.75); // 设置宽度

		dialog.setContentView(layout, new LinearLayout.LayoutParams(width,
				LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

}
