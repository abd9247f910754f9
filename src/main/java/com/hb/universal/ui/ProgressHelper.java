/*
 * Shows loading dialogs for an activity with two separate counters and dialogs: a plain one that
 * the back key can close, and a block one that is not cancelable and has no key handler. Each lock
 * call counts up and replaces the current dialog of its kind with a new one showing the message.
 * Each unlock counts down and dismisses at zero, and an unlock with no count still dismisses.
 * Nothing is shown or dismissed once the activity is finishing.
 */
package com.hb.universal.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.oe.R;

/**
 * 加载进度对话框的显示与计数
 */
public class ProgressHelper {
	private Activity activity;
	/**
	 * Plain-dialog count; the back key in that dialog's key listener also lowers it.
	 */
	private int lockCount = 0;
	private int blockLockCount=0;

	/**加载进度条*/
	private LoadingDialog progressDialog;
	/**加载进度条，防止退出*/
	private LoadingDialog blockProgressDialog;

	public ProgressHelper(Activity activity) {
		this.activity=activity;
	}

	protected void showProgress(String message,boolean isBlock) {
		// Any dialog of the same kind is dismissed and dropped first, so each kind keeps one
		// reference, while a plain and a block dialog can show together.
		if(!activity.isFinishing()){
			if(isBlock){
				if (blockProgressDialog != null && !activity.isFinishing()) {
					blockProgressDialog.dismiss();
					blockProgressDialog=null;
				}
				blockProgressDialog = new LoadingDialog(activity, R.style.style_progress_dialog);
				blockProgressDialog.setMessage(message);
				blockProgressDialog.setCancelable(false);
				blockProgressDialog.show();
			}else{
				if (progressDialog != null && !activity.isFinishing()) {
					progressDialog.dismiss();
					progressDialog=null;
				}
				progressDialog = new LoadingDialog(activity, R.style.style_progress_dialog);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				// Back key down drops one plain lock and dismisses the dialog, but progressDialog
				// is not cleared; returning false leaves the event unconsumed.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
							lockCount--;
							dialog.dismiss();
						}
						return false;
					}
				});
				// An exception from show() is swallowed, so the lock stays counted even if no
				// dialog appears.
				try {
					if(progressDialog!=null)progressDialog.show();
				} catch (Exception e) {}
			}
		}
	}
	/**
	 * 是否锁定
	 */
	protected boolean isLockLoadData() {
		return lockCount > 0;
	}

	public void dismissProgress(boolean isBlock) {
		if(isBlock){
			// When the activity is finishing, the dialog is neither dismissed nor cleared.
			if (blockProgressDialog != null && !activity.isFinishing()) {
				blockProgressDialog.dismiss();
				blockProgressDialog=null;
			}
		}else{
			if (progressDialog != null && !activity.isFinishing()) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		}
	}

	/**
	 * 是否锁定
	 */
	public boolean isLockLoadData_Block() {
		return blockLockCount > 0;
	}

	/**
	 * 锁定
	 */
	public void lockLoadData(String message) {
		// Clamps a negative count to zero before counting this lock.
		if(lockCount<0){
			lockCount = 0;
		}
		lockCount++;
		showProgress(message,false);
	}
	/**
	 * 锁定，并且屏幕不能点击
	 */
	public void lockLoadData_Block(String message) {
		if(blockLockCount<0){
			blockLockCount = 0;
		}
		blockLockCount++;
		showProgress(message,true);
	}

	public void unLockLoadData() {
		// Example: two locks give a count of 2; the first unlock leaves 1 and the dialog up, the
		// second reaches 0 and dismisses.
		if(lockCount>0){
			lockCount--;
			if(lockCount==0)dismissProgress(false);
		}else{
			dismissProgress(false);
		}
	}

	public void unLockLoadData_Block() {
		if(blockLockCount>0){
			blockLockCount--;
			if(blockLockCount==0)dismissProgress(true);
		}else{
			dismissProgress(true);
		}
	}

	/**自定义加载动画**/
	class LoadingDialog extends Dialog {

		private TextView messageView;
		private View contentView;
		public LoadingDialog(Context context) {
			super(context);
			initView(context);
		}
		public LoadingDialog(Context context, int themeResId) {
			super(context, themeResId);
			initView(context);
		}
		private void initView(Context context) {
			// Adds the inflated layout as extra content sized to wrap, keeping its message view
			// for setMessage.
			contentView=LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
			messageView = (TextView) contentView.findViewById(R.id.tv_loading_info);
			addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void setMessage(String message){
			messageView.setText("");
			messageView.setText(message);
		}

	}
}
