/*
 * Lets a signed-in user change their password. The old and new passwords are both checked against
 * the shared password rules, the new one must match its repeat, and then both are sent to the
 * server. A success reply overwrites the stored password for the current user id with an empty
 * string, posts a login-state event and opens the login screen; other replies show the server's
 * message. Leaving through the back key or the title bar's left button goes through an exit
 * confirmation dialog that showDialog builds. A PromptDialog helper is also created, closed along
 * with the activity, and its result 1 finishes the screen.
 */
package com.hb.universal.ui.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.Validator;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.PromptDialog;

import org.android.eventbus.eventbus.EventBus;

/**
 * 修改密码
 * 
 * 
 */
public class ModifyPasswordActivity extends BaseFragmentActivity implements
		PromptDialog.PromptDialogListener {

	private CustomTitleBar titleBar;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText rePwdEdit;

	/**
	 * Created once in setupTitleBar, and closed both on dismiss and in onDestroy.
	 */
	private PromptDialog dialogHelper;

	/**
	 * Replaced by a new dialog on every showDialog call, so hideExitLoginDialog only reaches the
	 * latest one.
	 */
	private Dialog exitDialog;
	private TextView exitConfirmText;
	private Button exitButton, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_password);

		initViews();
		setupTitleBar();
	}

	@Override
	protected void onDestroy() {
		if (dialogHelper != null) {
			dialogHelper.close();
		}
		super.onDestroy();
	}

	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		oldPwdEdit = (EditText) findViewById(R.id.old_password);
		newPwdEdit = (EditText) findViewById(R.id.new_password);
		rePwdEdit = (EditText) findViewById(R.id.renew_password);
	}

	@Override
	protected void onResultReceived(int requestType, Object result) {
		if (result != null) {
			switch (requestType) {
				// Only request type 260 is handled here; the cast assumes its result is a
				// ResultObject.
				case 260:
					handleModifyResult((ResultObject) result);
					break;
			}
		}
	}
	
	/**
	 * 处理修改密码结果
	 * @param data
	 */
	private void handleModifyResult(ResultObject data) {
		if (data.getHead().getCode() == ApiConstants.statusSuccess) {
			Toast.makeText(this,
					getString(R.string.update_password_success),
					Toast.LENGTH_SHORT).show();
			AccountDbHelper.updatePasswordByUserId(
					String.valueOf(AppConfig.getInstance().getCurrentUser()
							.getUserId()), "");
			Intent intent = new Intent(ModifyPasswordActivity.this,
					AccountLoginActivity.class);// 登录
			// Posts the string "4" under the ".LOGIN_STATE" tag for EventBus subscribers before
			// the login screen is opened.
			EventBus.getDefault().post("4", ".LOGIN_STATE");
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(ModifyPasswordActivity.this, data.getHead().getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press is caught on key down, opens the exit confirmation, and is reported as
		// handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 校验密码是否合格
	 * @param pwd
	 * @return
	 */
	private boolean validatePassword(String pwd) {
		boolean result = false;
		// Empty input gets its own message. Otherwise isPwd returns an empty string when the
		// password passes, and any other result is replaced by one generic warning.
		if (pwd.equals("")) {
			Toast.makeText(ModifyPasswordActivity.this,
					getString(R.string.password_empty), Toast.LENGTH_SHORT)
					.show();
		} else {
			Validator validator = Validator.getInstance();
			String warnMsg = validator.isPwd(pwd);
			if (!(warnMsg.equals(""))) {
				Toast.makeText(ModifyPasswordActivity.this,
						getString(R.string.input_password_warn),
						Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}
	/**
	 * 设置标题栏
	 */
	private void setupTitleBar() {
		titleBar.setCenterText(getString(R.string.modify_password));
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_TEXT);
		titleBar.setRightButtonText(getString(R.string.ok));
		
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				// LEFT BUTTON
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					ModifyPasswordActivity.this.showDialog();
				}
				// RIGHT BUTTON
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
					checkAndSubmit();
				}
			}
		});
		
		// Created only if it does not exist yet, so a second setupTitleBar call reuses the same
		// helper.
		if (dialogHelper == null) {
			dialogHelper = PromptDialog.newInstance(this,
					ModifyPasswordActivity.this);
		}
		
	}

	/**
	 * 校验和提交修改密码请求
	 */
	private void checkAndSubmit() {
		String oldpwdStr = oldPwdEdit.getText().toString();
		String newpwdStr = newPwdEdit.getText().toString();
		String repwdStr = rePwdEdit.getText().toString();
		// Short-circuit: if the old password fails, the new one is not checked, so at most one
		// warning toast appears.
		if (!validatePassword(oldpwdStr) || !validatePassword(newpwdStr)) {
			return;
		}
		// The repeat field is compared only after both passwords pass validation.
		if (!newpwdStr.equals(repwdStr)) {
			Toast.makeText(ModifyPasswordActivity.this,
					getString(R.string.input_new_password_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		requestModifyPassword();
	}

	/**
	 * 提交修改密码请求
	 */
	private void requestModifyPassword() {
		// Reads the fields again; checkAndSubmit has already validated this same text.
		String oldpwdStr = oldPwdEdit.getText().toString();
		String newpwdStr = newPwdEdit.getText().toString();
		// Locks the screen with a loading message; the reply reaches onResultReceived through
		// loadHandler.
		lockLoadData(getString(R.string.submit_userinfo_loading));
		AccountApi.modifyPassword(loadHandler, oldpwdStr, newpwdStr);
	}
	
	@Override
	public void onDismiss() {
		if (dialogHelper != null) {
			dialogHelper.close();
		}
	}

	@Override
	public void onButtonClick(int result) {
		switch (result) {
			// Result 1 from the prompt dialog closes the screen; any other value is ignored.
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	@SuppressLint("InflateParams")
	public void showDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent, so the root's layout params in the XML are not applied; the
		// matching lint warning is suppressed on this method.
		View layout = inflater.inflate(
				R.layout.dlg_select_exit_modify_password, null);
		exitConfirmText = (TextView) layout
				.findViewById(R.id.tv_out_login_confirm);
		exitButton = (Button) layout.findViewById(R.id.bt_exit_login);
		cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideExitLoginDialog();
				ModifyPasswordActivity.this.finish();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideExitLoginDialog();
			}
		});

		exitDialog = DialogUtils
				.createDialog(this, layout,
						R.style.transparentFrameWindowStyle,
						R.style.select_photo_dialog_animstyle);
	}

	public void hideExitLoginDialog() {
		// The null and isShowing checks make this do nothing when no dialog has been built or it
		// is already closed.
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
	}
}
