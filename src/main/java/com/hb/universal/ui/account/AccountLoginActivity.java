/*
 * Runs the phone-and-password sign-in screen. onCreate reads the launch extras, binds the views,
 * pre-fills the fields from the last stored account and starts an update check. A login tap goes
 * through attemptLogin, which sends the request through loadHandler. The reply returns to
 * onResultReceived as handler type 258 and goes on to handleLoginResult. That method loads the
 * user's info, then opens MainActivity, shows an error, or hands the account to
 * ActivateAccountActivity. The loggingIn flag and the captured accountPhone and accountPassword
 * are shared between the send and the reply, and the screen finishes itself when
 * ".CLOSE_LOGINACTIVITY" carries "2".
 */
package com.hb.universal.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.account.UserInfoLoader;
import com.hb.universal.account.UserInfoLoader.UserInfoCallback;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.sqlite.model.DBAccount;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.widget.ClearEditText;
import com.hb.universal.util.Validator;
import com.hb.universal.util.ToastUtils;
import com.hb.update.UpdateManager;
import com.hb.update.net.model.UpdateResponseModel;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 手机登录界面<br>
 */
public class AccountLoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for a phone number to preset; it is read into presetPhoneNumber and fills
	 * the phone field.
	 */
	public static String GET_PHONE_NUMBER = ".GET_PHONE_NUMBER";// 手机号码的Key

	public static String ACTION_FLAG = ".ACTION_FLAG"; // 启动登录画面的标识，这样子才能判断用户是否是在切换账号
	/**
	 * Stays 0 when the extra is absent; -1 clears the fields in initData and, after a successful
	 * login, also posts ".CHANGE_ACCOUNT_UPDATE_TRAIN_LIST".
	 */
	private int actionFlag = 0;

	private String presetPhoneNumber = "";

	/**
	 * Read from AccountDbHelper in initData only to pre-fill the two fields.
	 */
	private DBAccount lastAccount;

	private TextView forgetPasswordText, wrongLoginSureText;
	private ClearEditText phoneEdit, passwordEdit;
	private Button loginButton;
	private CheckedTextView showPasswordCheck;

	/**
	 * Built on the first 501 reply and reused after that; only its content view is replaced on
	 * each show.
	 */
	private Dialog wrongLoginDialog;
	/**
	 * Set when a request goes out and cleared in onResultReceived, so repeated taps while a
	 * request is pending send nothing.
	 */
	private boolean loggingIn = false;
	/**
	 * Captured by attemptLogin and reused after the reply, both to load the user's info and to
	 * pass to the activation screen.
	 */
	private String accountPhone, accountPassword;

	/**
	 * 查找控件
	 */
	private void initViews() {
		forgetPasswordText = (TextView) findViewById(R.id.txt_login_forget);
		phoneEdit = (ClearEditText) findViewById(R.id.edtTxt_login_phone);
		passwordEdit = (ClearEditText) findViewById(R.id.edtTxt_login_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		showPasswordCheck = (CheckedTextView) findViewById(R.id.btn_showPassword);
	}

	/**
	 * 获取启动类型和手机号码
	 */
	private void readIntentExtras(Intent currentIntent) {
		// getStringExtra returns null when the extra is missing, replacing the "" default, which
		// is why initData checks for null.
		presetPhoneNumber = currentIntent.getStringExtra(GET_PHONE_NUMBER);
		actionFlag = currentIntent.getIntExtra(ACTION_FLAG, 0);
	}

	private void handleLoginResult(ResultObject response) {
		// Drops the dialog shown by attemptLogin first; success then shows a new one while user
		// info loads.
		unLockLoadData();
		if (!isFinishing())
			if (response.getHead().getCode() == ApiConstants.statusSuccess) {
				lockLoadData(getResources().getString(R.string.get_user_info_ing));
				UserInfoLoader userInfoLoader = new UserInfoLoader();
				if (accountPhone != null || accountPassword != null)
					userInfoLoader.getUserInfo(accountPhone, accountPassword);
				userInfoLoader.setUserInfoCallback(new UserInfoCallback() {

					@Override
					public void saveUserInfo(int result) {
						unLockLoadData();
						// The loader's result picks the path: 1 finishes the login, 0 shows a
						// failure toast, 3 opens activation, and any other value only hides the
						// dialog.
						if (result == 1) {
							ToastUtils
									.showToast(
											AccountLoginActivity.this,
											getResources().getString(
													R.string.login_success));
							ConfigStore.getInstance()
									.updateApplicationContext();
							EventBus.getDefault().post("1", ".LOGIN_STATE");
							// Only a session started as an account switch (flag -1) sends this
							// extra event.
							if(actionFlag == -1)
								EventBus.getDefault().post(new Object(), ".CHANGE_ACCOUNT_UPDATE_TRAIN_LIST");

							Intent intent = new Intent(
									AccountLoginActivity.this,
									MainActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
							// MainActivity in the task instead of stacking a second one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (result == 0) {
							// 获取失败，重新提示登录
							ToastUtils.showToast(
									AccountLoginActivity.this,
									getResources().getString(
											R.string.get_user_info_fail));
						} else if(result == 3){
							// 账号未激活，进入激活界面
							Intent intent = new Intent(
									AccountLoginActivity.this,
									ActivateAccountActivity.class);
							// ActivateAccountActivity reads the account key to fill its locked
							// phone field; this screen stays open until that screen posts "2" on
							// ".CLOSE_LOGINACTIVITY".
							intent.putExtra(".PARAM_CURRENT_ACCOUNT", accountPhone);
							intent.putExtra(".PARAM_CURRENT_PASSWORD", accountPassword);
							startActivity(intent);
						}
						unLockLoadData();
					}
				});
			} else if (response.getHead().getCode() == 501) {
				showWrongLoginDialog();
			} else {
				ToastUtils.showToast(this, R.string.login_cas_fail);
			}
	}

	private Drawable loadDrawableWithBounds(int resid) {
		// setCompoundDrawables draws nothing unless bounds are set, so each icon gets its minimum
		// size as bounds here.
		Drawable drawable = getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	private void initData() {
		// Registering lets close() receive tagged events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		loginButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		showPasswordCheck.setOnClickListener(this);
		
		AppConfig.getInstance().setLauncherLogin(false);

		/**
		 * 从数据库里取出上一次登录的用户，切换账号时清空输入框
		 */
		lastAccount = AccountDbHelper.getLastAccount();
		// A switch (flag -1) leaves both fields empty even if an account is stored; otherwise each
		// stored value is filled only when non-null.
		if (actionFlag == -1) {
			phoneEdit.setText("");
			passwordEdit.setText("");
		} else if (lastAccount != null) {
			if (lastAccount.getAccount() != null) {
				phoneEdit.setText(lastAccount.getAccount());
			}
			if (lastAccount.getPassword() != null) {
				passwordEdit.setText(lastAccount.getPassword());
			}
		}
		// Runs after the stored account, so a preset number replaces the stored phone while any
		// stored password stays.
		if (presetPhoneNumber != null && !presetPhoneNumber.equals(""))
			phoneEdit.setText(presetPhoneNumber);

		// 检查版本更新
			UpdateManager.checkIsUpdateWithPgy(this, AppConfig.appKey, AppConfig.appSecret,
					new UpdateManager.UpdateCallback() {
					@Override
					public void onUpdateReturned(int updateInfoType,
							final UpdateResponseModel model) {
						
						// Only an updateInfoType of 0 on a screen that is not finishing goes on to
						// pgyUpdate.
						if (updateInfoType == 0&&!isFinishing()) {
							UpdateManager.pgyUpdate(AccountLoginActivity.this, AppConfig.appKey, AppConfig.appSecret);
						}
					}

					});
	}

	/**
	 * Checks run in order: a pending request, an empty phone, an empty password, then the
	 * validator. Only when all pass are loggingIn, the dialog and the request set up, and
	 * synchronized keeps two threads from both passing the loggingIn check.
	 */
	private synchronized void attemptLogin() {
		accountPhone = phoneEdit.getText().toString();
		accountPassword = passwordEdit.getText().toString();
		
		
		if(loggingIn) {
			return;
		}
		
		if(accountPhone == null || accountPhone.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.please_input_tel));
			return;
		}
		
		if(accountPassword == null || accountPassword.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.please_input_pwd));
			return;
		}
		
		// isPwd returns an error message, and an empty string means the password is accepted; a
		// non-empty message is shown as a toast and nothing is sent.
		String passwordError = Validator.getInstance().isPwd(accountPassword);
		if (!passwordError.equals("")) {
			ToastUtils.showToast(this, passwordError);
		} else {
			loggingIn = true;
			accountPhone = phoneEdit.getText().toString();
			accountPassword = passwordEdit.getText().toString();
			lockLoadData(getResources().getString(R.string.login_ing));
			// The reply comes back through loadHandler to onResultReceived as type 258.
			AccountApi.accountLogin(loadHandler, accountPhone, accountPassword);
		}
	}

	/**
	 * ActivateAccountActivity posts "2" here after its own login succeeds; any other value leaves
	 * the screen open.
	 */
	@Subcriber(tag = ".CLOSE_LOGINACTIVITY")
	private void close(String type) {
		if (type.equals("2")) {
			finish();
		}
	}

	private void showWrongLoginDialog() {
		// A fresh view is inflated on every call, so the confirm text's listener is attached again
		// each time while the dialog object is kept.
		View view = getLayoutInflater().inflate(R.layout.dlg_login_wrong, null);
		wrongLoginSureText = (TextView) view.findViewById(R.id.tv_sure);
		wrongLoginSureText.setOnClickListener(this);
		if (wrongLoginDialog == null) {
			wrongLoginDialog = new Dialog(this, R.style.dialog_style);
		}
		wrongLoginDialog.setContentView(view);
		wrongLoginDialog.setCanceledOnTouchOutside(true);
		wrongLoginDialog.show();
	}

	@Override
	protected void onResultReceived(int handlerType, Object response) {
		// A null reply or a finishing screen returns before loggingIn is cleared.
		if(isFinishing() || null == response){
			return;
		}
		
		loggingIn = false;
		
		switch (handlerType) {
		case 258:
			handleLoginResult((ResultObject) response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_showPassword:
			// The check state is flipped by hand here and then decides both the input type and the
			// eye icon.
			showPasswordCheck.setChecked(!showPasswordCheck.isChecked());
			if (showPasswordCheck.isChecked()) {
				// TYPE_CLASS_TEXT alone shows plain text; adding TYPE_TEXT_VARIATION_PASSWORD
				// masks it again.
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				// 明文
				showPasswordCheck.setCompoundDrawables(null, null,
						loadDrawableWithBounds(R.drawable.ic_show_selected),
						null);
			} else {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// 暗文
				showPasswordCheck.setCompoundDrawables(null, null,
						loadDrawableWithBounds(R.drawable.ic_show_normal),
						null);
			}

			// Puts the cursor back at the end of the password after the input type changes.
			Selection.setSelection(passwordEdit.getText(), passwordEdit
					.getText().length());
			break;
		case R.id.txt_login_forget:
			Intent intent = new Intent(this, FindPwdSendSMSCodeActivity.class);
			// Passes whatever is in the phone field, empty or not, to the reset screen as its
			// default number.
			intent.putExtra(".DEF_TEL", phoneEdit
					.getText().toString());
			startActivity(intent);
			break;
		case R.id.btn_login:
			attemptLogin();
			break;
		case R.id.tv_sure:
			if (!isFinishing() && wrongLoginDialog != null)
				wrongLoginDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountlogin);
		readIntentExtras(getIntent());
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before the activity is torn down keeps the dialog's window from leaking.
		if(wrongLoginDialog != null)
			wrongLoginDialog.dismiss();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen and calls MyApplication.exitApplication rather than returning
		// to a previous screen; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			MyApplication.exitApplication();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
