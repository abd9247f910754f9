/*
 * Activates an account after the login screen's user-info loader returns 3. The phone field is
 * locked to the account passed in by AccountLoginActivity. The user requests an SMS code, then
 * submits it with a new password typed twice. onResultReceived routes the replies: a successful
 * activation sends a login with the new password. A successful login loads the user's info, opens
 * MainActivity and posts "2" on ".CLOSE_LOGINACTIVITY" so the login screen still open beneath
 * finishes. The send button's countdown is registered and released under the same
 * "ActivateAccountActivity" tag.
 */
package com.hb.universal.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hb.oe.R;
import com.hb.universal.account.UserInfoLoader;
import com.hb.universal.account.UserInfoLoader.UserInfoCallback;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.home.MainActivity;
import com.hb.universal.ui.widget.ClearEditText;
import com.hb.universal.ui.widget.CountDownTimeButtonView;
import com.hb.universal.util.Validator;
import com.hb.universal.util.ToastUtils;

import org.android.eventbus.eventbus.EventBus;

public class ActivateAccountActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private CustomTitleBar titleBar;
	private Button activateButton;
	private CountDownTimeButtonView sendCodeButton;
	private ClearEditText telEdit,passwordEdit,repeatPasswordEdit;
	private EditText verifyCodeEdit;
	
	/**
	 * Purpose value passed to sendSMSCode; ChangePhoneActivity uses 1 and 3 for its two steps.
	 */
	private int smsType = 5;
	/**
	 * account comes from the launch extra; password is set in activateAccount and reused for the
	 * automatic login after activation succeeds.
	 */
	private String account = "", password = "";

	private void initViews(){
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		telEdit  = (ClearEditText) findViewById(R.id.et_tel_num);
		activateButton = (Button) findViewById(R.id.bt_activate);
		verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
		sendCodeButton = (CountDownTimeButtonView) findViewById(R.id.bt_send_code);
		passwordEdit = (ClearEditText) findViewById(R.id.et_pw_num);
		repeatPasswordEdit = (ClearEditText) findViewById(R.id.et_repeatPw_num);
	}
	
	private void readIntentExtras(Intent intent) {
		// Only the account key is read; getStringExtra yields null if the extra is missing.
		account = intent.getStringExtra(".PARAM_CURRENT_ACCOUNT");
	}
	
	private void handleSendCodeResult(ResultObject responseObject) {
		if ((responseObject.getHead().getCode() == ApiConstants.statusSuccess)) {
			ToastUtils.showToast(this, getResources().getString(R.string.send_code_success));
		} else {
			// After a failed send the countdown widget is given 0 and the server's message is
			// shown.
			sendCodeButton.forceUpdateTimeCount(0);
			ToastUtils.showToast(this, responseObject.getHead().getMessage());
		}
	}
	
	private void requestSmsCode(String tel) {
		// A number that fails isMobileNO does nothing here, with no toast.
		if (Validator.getInstance().isMobileNO(tel)) {
			lockLoadData(getResources().getString(R.string.request_ing));
			// 开启60秒倒计时
			sendCodeButton.startTimeService();
			AccountApi.sendSMSCode(loadHandler, tel, smsType);
		}
	}
	
	private void setupViews() {
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setCenterText(getString(R.string.activateAccount));
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			
			@Override
			public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				}
			}
		});
		
		// Not focusable and disabled, so the number stays the one handed over by the login screen.
		telEdit.setFocusable(false);
		telEdit.setEnabled(false);
		
		// The tag given here is the one onDestroy passes back.
		sendCodeButton.onCreate("ActivateAccountActivity");
		// 60000 ms gives a 60-second countdown.
		sendCodeButton.setLenght(60000);
		sendCodeButton.setTextBefore(getResources().getString(R.string.send_sms_code));
		sendCodeButton.setTextAfter(getResources().getString(R.string.second_re_send));
		
		telEdit.setText(account);
		activateButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}
	
	private void handleActivationResult(ResultObject responseObject) {
		if (responseObject.getHead().getCode() == ApiConstants.statusSuccess) {
			// Signs in right away with the password just set; the reply arrives as type 258.
			AccountApi.accountLogin(loadHandler, account, password);
		} else {
			ToastUtils.showToast(this, responseObject.getHead().getMessage());
		}
	}
	
	private void activateAccount(String code) {
		// Checks run in order and stop at the first failure: empty code, either password empty,
		// either shorter than 6, then a mismatch. For example, "abc12" twice stops at the length
		// check, and "abcdef" with "abcdeg" stops at the mismatch.
		if(code == null || code.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.input_code));
			return;
		}
		
		password = passwordEdit.getText().toString();
		String repeatPassword = repeatPasswordEdit.getText().toString();
		
		if(password.equals("") || repeatPassword.equals("")) {
			ToastUtils.showToast(this, getResources().getString(R.string.please_input_pwd));
			return;
		}
		
		if(password.length() < 6 || repeatPassword.length() < 6) {
			ToastUtils.showToast(this, getResources().getString(R.string.error_password));
			return;
		}
		
		if (!password.equals(repeatPassword)) {
			ToastUtils.showToast(this, getResources().getString(R.string.inconsistent_password));
			return;
		}
		
		lockLoadData(getResources().getString(R.string.check_code_ing));
		// Sends the trimmed phone from the locked field with the code and the new password; the
		// reply arrives as type 274.
		AccountApi.checkSMSCodeActivate(loadHandler, telEdit.getText().toString().trim(), code, password);
	}

	private void initData() {
		
	}
	
	@Override
	protected void onResultReceived(int handlerType, Object response) {
		// Handler types: 258 goes to the login result, 274 to the activation result, and 275 to
		// the send-code result.
		if (response != null) {
			// All three handled types carry a ResultObject, so the cast comes before the switch.
			ResultObject responseObject = (ResultObject) response;
			switch(handlerType) {
			case 258:
				handleLoginResult(responseObject);
				break;
			case 274:
				handleActivationResult(responseObject);
				break;	
			case 275:
				handleSendCodeResult(responseObject);
				break;
			}
		}
	}
	
	/**
	 * Follows the login screen's reply handling, except that only loader results 1 and 0 are
	 * handled and 501 gets a toast instead of a dialog.
	 */
	private void handleLoginResult(ResultObject responseObject) {
		unLockLoadData();
		if(!isFinishing()) {
			if (responseObject.getHead().getCode() == ApiConstants.statusSuccess) {
				UserInfoLoader userInfoLoader = new UserInfoLoader();
				if (account != null || password != null)
					userInfoLoader.getUserInfo(account, password);
				userInfoLoader.setUserInfoCallback(new UserInfoCallback() {
	
					@Override
					public void saveUserInfo(int result) {
						unLockLoadData();
						if (result == 1) {
							ToastUtils.showToast(ActivateAccountActivity.this,
									R.string.activateAccount_success);
							ConfigStore.getInstance()
									.updateApplicationContext();
							EventBus.getDefault().post("1", ".LOGIN_STATE");
							// AccountLoginActivity.close finishes on "2", so the login screen
							// opened before this one is closed too.
							EventBus.getDefault().post("2", ".CLOSE_LOGINACTIVITY");
							Intent intent = new Intent(ActivateAccountActivity.this,MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else if (result == 0) {
							// 获取失败，重新提示登录
							ToastUtils.showToast(
									ActivateAccountActivity.this,
									getResources().getString(
											R.string.get_user_info_fail));
						}
						unLockLoadData();
					}
				});
			} else if (responseObject.getHead().getCode() == 501) {
				ToastUtils.showToast(this,
						R.string.account_or_pwd_wrong);
			} else {
				ToastUtils.showToast(this, R.string.login_cas_fail);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.bt_send_code:
			requestSmsCode(telEdit.getText().toString().trim());
			break;
		case R.id.bt_activate:
			activateAccount(verifyCodeEdit.getText().toString().trim());
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activateaccount);
		readIntentExtras(getIntent());
		
		initViews();
		setupViews();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is released only when the send button is disabled.
		if (!sendCodeButton.isEnabled()) {
			sendCodeButton.onDestroy("ActivateAccountActivity");
		}
	}
}
