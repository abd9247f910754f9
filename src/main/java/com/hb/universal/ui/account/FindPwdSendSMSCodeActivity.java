/*
 * First step of password recovery. The user enters a phone number, asks for an SMS code, then
 * submits the code for the server to check. Sending validates the number, starts a 60-second
 * countdown on the send button and issues the request; if the send fails, the countdown is reset
 * so the user can try again. A successful code check opens the new-password screen with the typed
 * number and code, then closes this screen. Both requests use smsType and report back through
 * onResultReceived, which picks the handler by request type.
 */
package com.hb.universal.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.util.Validator;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.ClearEditText;
import com.hb.universal.ui.widget.CountDownTimeButtonView;

/**
 * 找回密码 - 验证和发送验证码界面
 * 
 */
public class FindPwdSendSMSCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private CustomTitleBar titleBar;
	private ClearEditText telEdit;
	private EditText codeEdit;
	private Button resetPwdButton;
	private CountDownTimeButtonView countDownButton;
	
	/** 手机号 */
	private String telNumberValue = "";
	/** 短信类型，找回密码为2 */
	private int smsType = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_pwd_send_sms_code);
		readIntentExtras(getIntent());
		
		initViews();
		setupViews();
		doNothing();
	}
	
	/**
	 * 读取引导参数
	 * @param intent
	 */
	private void readIntentExtras(Intent intent) {
		telNumberValue = intent.getStringExtra(".DEF_TEL");
		if(telNumberValue == null) telNumberValue = "";
	}

	/**
	 * init views function.
	 */
	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		telEdit = (ClearEditText) findViewById(R.id.et_tel_num);
		resetPwdButton = (Button) findViewById(R.id.bt_reset_pwd);
		codeEdit = (EditText) findViewById(R.id.et_verify_code);
		countDownButton = (CountDownTimeButtonView) findViewById(R.id.bt_send_code);
	}

	/**
	 * setup titlebar and other views
	 */
	private void setupViews() {
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setCenterText(getString(R.string.forget_password));
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				//LEFT BUTTON
				if(CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				}
			}
		});
		
		// The button is registered under this activity's name, and onDestroy passes the same
		// string, so the two must stay equal.
		countDownButton.onCreate("FindPwdSendSMSCodeActivity");
		// Countdown length in milliseconds: 60 * 1000 = 60000, one minute.
		countDownButton.setLenght(60 * 1000);
		countDownButton.setTextBefore(getResources().getString(R.string.send_sms_code));
		countDownButton.setTextAfter(getResources().getString(R.string.second_re_send));
		
		telEdit.setText(telNumberValue);
		telEdit.requestFocus();
		
		resetPwdButton.setOnClickListener(this);
		countDownButton.setOnClickListener(this);
	}
	
	private void doNothing() {
		
	}

	/**
	 * 校验和发起校验验证码请求
	 * @param smsCode
	 */
	private void checkSmsCode(String smsCode) {
		Validator validator = Validator.getInstance();
		// The phone number is checked before the code, so a bad number with an empty code shows
		// only the number warning.
		if (!validator.isMobileNO(telEdit.getText().toString().trim())) {
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, getResources().getString(R.string.wrong_tel));
			return;
		}
		if (smsCode == null || smsCode.equals("")) {
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, getResources().getString(R.string.input_code));
			return;
		}
		lockLoadData(getResources().getString(R.string.check_code_ing));
		AccountApi.checkSMSCode(loadHandler, telEdit.getText().toString().trim(),smsCode, smsType);
	}
	
	/**
	 * 获取验证码-发起网络请求
	 */
	private void requestSendCode(String tel) {
		Validator validator = Validator.getInstance();
		// The countdown starts as soon as the request is sent, before any reply;
		// handleSendCodeResult sets it back to zero if sending fails.
		if (validator.isMobileNO(tel)) {
			lockLoadData(getResources().getString(R.string.request_ing));
			countDownButton.startTimeService();
			AccountApi.sendSMSCode(loadHandler, tel, smsType);
		} else {
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, getResources().getString(R.string.wrong_tel));
			return;
		}
	}
	
	
	@Override
	protected void onResultReceived(int requestType, Object result) {
		if (result != null) {
			ResultObject data = (ResultObject) result;
			switch (requestType) {
				// Request types 275 and 274 go to the send handler and the check handler; the cast
				// assumes every result here is a ResultObject.
				case 275:
					handleSendCodeResult(data);
					break;
				case 274:
					handleCheckCodeResult(data);
					break;
			}
		}
	}

	/**
	 * 处理发送验证码结果
	 * @param data
	 */
	private void handleSendCodeResult(ResultObject data) {
		if (data.getHead().getCode() == ApiConstants.statusSuccess) {
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, getResources().getString(R.string.send_code_success));
			return;
		} else {
			// Setting the remaining time to 0 ends the countdown started in requestSendCode, so
			// the user can send again right away.
			countDownButton.forceUpdateTimeCount(0L);
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, data.getHead().getMessage());
			return;
		}
	}
	
	/**
	 * 处理验证码验证结果
	 * @param data
	 */
	private void handleCheckCodeResult(ResultObject data) {
		if (data.getHead().getCode() == ApiConstants.statusSuccess) {
			Intent intent = new Intent(this, FindPwdNewPwdActivity.class);
			// Both values are read again from the fields without trimming, and both must be
			// non-empty, or FindPwdNewPwdActivity closes itself.
			intent.putExtra(FindPwdNewPwdActivity.TEL_NUMBER, telEdit.getText().toString());
			intent.putExtra("SMS_CODE", codeEdit.getText().toString());
			startActivity(intent);
			finish();
		} else {
			ToastUtils.showToast(FindPwdSendSMSCodeActivity.this, data.getHead().getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_send_code:
				String tel = telEdit.getText().toString().trim();
				requestSendCode(tel);
				break;
			case R.id.bt_reset_pwd:
				String smsCode = codeEdit.getText().toString().trim();
				checkSmsCode(smsCode);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!countDownButton.isEnabled()) {
			countDownButton.onDestroy("FindPwdSendSMSCodeActivity");
		}
	}
}
