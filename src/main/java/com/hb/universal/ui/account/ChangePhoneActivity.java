/*
 * Changes the signed-in user's phone number in two passes of the same screen, chosen by the
 * CHANGE_SORT extra. In step 1, the default, the field shows the original number, locked, and a
 * code sent to it is checked. A success starts a fresh step-2 instance with the same original
 * number and finishes this one. In step 2 the user types a new number, which must differ from the
 * original, and submits it with a code sent to that number. A successful change opens the login
 * screen and writes the new number to the current user and the stored account; each step has its
 * own SMS type and countdown tag.
 */
package com.hb.universal.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.ClearEditText;
import com.hb.universal.ui.widget.CountDownTimeButtonView;
import com.hb.universal.util.Validator;
import com.hb.universal.util.ToastUtils;

public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener,ClearEditText.OnTextLengthChangedListener{

	/**
	 * Holds 1 for verifying the original number or 2 for setting the new one.
	 */
	public static String CHANGE_SORT = ".CHANGE_SORT"; // 区分是验证原手机号码还是设置新手机号码
	public static String ORIGINAL_PHONE_NUMBER = ".ORIGINAL_PHONE_NUMBER";// 原手机号码
	private CustomTitleBar titleBar;
	private ClearEditText newPhoneEdit, phoneCodeEdit;
	private CountDownTimeButtonView sendCodeButton;
	private TextView repeatWarnText, codeWrongWarnText;

	/**
	 * smsType starts at 1 and becomes 3 only in step 2; changeSort comes from getBundle.
	 */
	private int smsType = 1, changeSort;
	/**
	 * newPhone is set when step 2 submits and is read back when the change succeeds.
	 */
	private String originalPhone, newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_userinfo_change_phone);
		getBundle(getIntent());
		findContral();
		initContral();
	}

	public void getBundle(Intent intent) {
		// A missing extra means step 1.
		changeSort = intent.getIntExtra(CHANGE_SORT, 1);
		originalPhone = intent.getStringExtra(ORIGINAL_PHONE_NUMBER);
	}

	public void findContral() {
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		newPhoneEdit = (ClearEditText) findViewById(R.id.et_new_phone);
		phoneCodeEdit = (ClearEditText) findViewById(R.id.et_phone_code);
		sendCodeButton = (CountDownTimeButtonView) findViewById(R.id.bt_send_code);
		repeatWarnText = (TextView) findViewById(R.id.phone_repeat_warn);
		codeWrongWarnText = (TextView) findViewById(R.id.phone_code_wrong_warn);
	}

	public void initContral() {
		// 页面显示标题的设定
		titleBar.setCenterText(getResources().getString(
				R.string.set_new_phone));
		// 控制标题栏左侧按钮的样式和事件
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		// 控制标题栏右侧按钮的样式
		titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_TEXT);
		titleBar.setRightButtonText(getResources().getString(R.string.sure));

		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				}
				// The title bar's confirm button runs the same path as the commit case in onClick.
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
					String veriftyCode = phoneCodeEdit.getText().toString()
							.trim();
					changePhone(veriftyCode);
				}
			}
		});
		if (changeSort == 1) {
			// Step 1 needs the original number; without it a toast is shown and the method returns
			// before any of the setup below runs.
			if(originalPhone == null || originalPhone.equals("")){
				ToastUtils.showToast(this, "数据异常");
				return;
			}
			newPhoneEdit.setText(originalPhone);
			// Not focusable in step 1, so the code is always checked against the original number.
			newPhoneEdit.setFocusable(false);
		} else {
			newPhoneEdit.setFocusable(true);
		}
		// A changeSort other than 1 or 2 keeps smsType 1 and registers no countdown tag.
		if (changeSort == 1) {
			smsType = 1;
			sendCodeButton.onCreate("ChangeTelNumber01");
		} else if (changeSort == 2) {
			smsType = 3;
			sendCodeButton.onCreate("ChangeTelNumber02");
		}
		// 倒计时时间为一分钟(60000)
		sendCodeButton.setLenght(60000);
		sendCodeButton.setTextBefore(getResources().getString(
				R.string.send_sms_code));
		sendCodeButton.setTextAfter(getResources().getString(
				R.string.second_re_send));

		// 控件初始状态的设定
		repeatWarnText.setVisibility(View.GONE);
		codeWrongWarnText.setVisibility(View.GONE);
		// 控件监听的定义
		sendCodeButton.setOnClickListener(this);
		
		// Both fields share this listener; onTextLengthChanged uses focus to tell them apart.
		phoneCodeEdit.setOnTextLengthChangedListener(this);
		newPhoneEdit.setOnTextLengthChangedListener(this);
	}
	
	/**
	 * Only step 2 checks: it hides the warning, then shows it and returns true when tel equals
	 * originalPhone. Step 1 always returns false, since there the field holds the original number
	 * itself.
	 */
	public boolean isPhoneNumberRepeat(String tel) {
		if (changeSort == 2) {
			repeatWarnText.setVisibility(View.GONE);
			if (tel.equals(originalPhone)) {
				repeatWarnText.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	private void requestSmsCode(String tel) {
		codeWrongWarnText.setVisibility(View.GONE);
		// A repeat number stops before validation, with the warning already shown.
		if (isPhoneNumberRepeat(tel)) {
			return;
		}
		if (Validator.getInstance().isMobileNO(tel)) {
			lockLoadData(getResources().getString(R.string.request_ing));
			// 开启60秒倒计时
			sendCodeButton.startTimeService();
			AccountApi.sendSMSCode(loadHandler, tel, smsType);
		} else {
			ToastUtils.showToast(ChangePhoneActivity.this,
					getResources().getString(R.string.wrong_tel));
		}
	}
	
	private void handleSendCodeResult(ResultObject responseObject) {
		if ((responseObject.getHead().getCode() == ApiConstants.statusSuccess)) {
			ToastUtils.showToast(this, getResources().getString(R.string.send_code_success));
		} else {
			// On failure the countdown widget is given 0 and the server's message is shown.
			sendCodeButton.forceUpdateTimeCount(0);
			ToastUtils.showToast(this, responseObject.getHead().getMessage());
		}
	}

	private void handleOriginalVerifyResult(ResultObject responseObject) {
		if (responseObject.getHead().getCode() == ApiConstants.statusSuccess) {
			// Step 1 succeeded, so a new instance runs step 2 with the same original number, and
			// finish removes step 1 from the back stack.
			Intent intent = new Intent(this, ChangePhoneActivity.class);
			intent.putExtra(CHANGE_SORT, 2);
			intent.putExtra(ORIGINAL_PHONE_NUMBER, originalPhone);
			startActivity(intent);
			finish();
		} else {
			ToastUtils.showToast(this, responseObject.getHead().getMessage());
		}
	}
	
	@Override
	protected void onResultReceived(int handlerType, Object response) {
		if (response != null) {
			ResultObject responseObject = (ResultObject) response;
			switch(handlerType) {
			case 275:
				//发送短信
				handleSendCodeResult(responseObject);
				break;
			case 274:
				//原手机验证
				handleOriginalVerifyResult(responseObject);
				break;
			case 279:
				//更改手机号码结果处理
				changePhoneResult(responseObject);
				break;
			}
		}
	}

	/**
	 * The code comes trimmed and must be exactly 6 characters, so "12345" only shows the warning.
	 * Step 1 checks the code against the original phone, and step 2 submits the new phone.
	 */
	public void changePhone(String code) {
		codeWrongWarnText.setVisibility(View.GONE);
		String tel = newPhoneEdit.getText().toString().trim();
		// Also guards the confirm path, so a repeat number is never submitted in step 2.
		if(isPhoneNumberRepeat(tel)) return;
		if (code == null) {
			codeWrongWarnText.setVisibility(View.VISIBLE);
		} else if (code.length() != 6) {
			codeWrongWarnText.setVisibility(View.VISIBLE);
		} else {
			lockLoadData(getResources().getString(R.string.check_code_ing));
			if (changeSort == 1) {
				// Step 1 checks the code against originalPhone, not the field; the reply comes
				// back as type 274.
				AccountApi.checkSMSCode(loadHandler, originalPhone, code, smsType);
			} else if (changeSort == 2) {
				// Stored for changePhoneResult; the reply comes back as type 279.
				newPhone = newPhoneEdit.getText().toString().trim();
				AccountApi.changePhoneNumber(loadHandler, newPhone, code);
			}
		}
	}

	public void changePhoneResult(
			ResultObject responseObject) {
		if (responseObject.getHead().getCode() == ApiConstants.statusSuccess) {
			// On success the background step starts the login screen and finishes this one.
			// onPostExecute then runs on the main thread, shows the toast and writes newPhone into
			// the current user and both stored account columns for that user ID.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... arg0) {
					Intent intent = new Intent(ChangePhoneActivity.this,
							AccountLoginActivity.class);
					ChangePhoneActivity.this.startActivity(intent);
					ChangePhoneActivity.this.finish();
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						ToastUtils.showToast(ChangePhoneActivity.this,
								R.string.change_phone_success);

						UserModel user = AppConfig.getInstance()
								.getCurrentUser();
						// The login account and the phone number are both set to the new number.
						user.setLoginAccount(newPhone);
						user.setTelNumber(newPhone);
						AccountDbHelper.updateAccountByUserId(
								user.getUserId(), newPhone);
						AccountDbHelper.updateTelPhoneByUserId(
								user.getUserId(), newPhone);
						ChangePhoneActivity.this.finish();
					}
				}

			}.execute();
		} else {
			ToastUtils.showToast(ChangePhoneActivity.this,
					responseObject.getHead().getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_send_code: // 发送验证码
			String tel = newPhoneEdit.getText().toString().trim();
			requestSmsCode(tel);
			break;
		case R.id.bt_commit: // 提交修改
			String veriftyCode = phoneCodeEdit.getText().toString().trim();
			changePhone(veriftyCode);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each step releases the same tag it registered in initContral.
		if (changeSort == 1) {
			sendCodeButton.onDestroy("ChangeTelNumber01");
		} else if (changeSort == 2) {
			sendCodeButton.onDestroy("ChangeTelNumber02");
		}
	}

	@Override
	public void onTextLengthChanged() {
		// Typing in the code field hides only the code warning; typing in the number field hides
		// both warnings.
		if(phoneCodeEdit.hasFocus()){
			codeWrongWarnText.setVisibility(View.GONE);
		}else if (newPhoneEdit.hasFocus()) {
			repeatWarnText.setVisibility(View.GONE);
			codeWrongWarnText.setVisibility(View.GONE);
		}
	}
	
}
