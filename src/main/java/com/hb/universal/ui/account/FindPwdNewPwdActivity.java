/*
 * Second step of password recovery. It takes the phone number and SMS code passed in from the code
 * screen, checks that the two password fields match and pass the shared password rules, then sends
 * the new password together with both values. On a success reply it overwrites the locally saved
 * password for that phone number with an empty string and returns to the login screen; any other
 * reply shows the server's message. Replies arrive in the overridden onResultReceived and are
 * picked out by request type.
 */
package com.hb.universal.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.util.Validator;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.ClearEditText;

/**
 * 找回密码第二步 - 设置新密码
 * 
 */
public class FindPwdNewPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Extra key under which the previous screen passes the phone number; the SMS code uses the
	 * literal key "SMS_CODE".
	 */
	public static String TEL_NUMBER = "TEL_NUMBER";
	
	private CustomTitleBar titleBar;
	private ClearEditText pwdEdit;
	private ClearEditText rePwdEdit;
	private Button commitButton;
	
	/** 手机验证码 */
	private String smsCode;
	
	/** 手机号 */
	private String telNumberValue = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_pwd_new_pwd);
	
		readIntentExtras(getIntent());
		
		initViews();
		
		setupTitleBar();
	}
	
	/**
	 * 读取启动参数
	 * @param intent
	 */
	private void readIntentExtras(Intent intent) {
		smsCode = intent.getStringExtra("SMS_CODE");
		telNumberValue = intent.getStringExtra(TEL_NUMBER);
		// Both extras are required, but finish() only schedules the close, so onCreate still goes
		// on to set up the views.
		if(smsCode == null || smsCode.equals("") || telNumberValue == null || telNumberValue.equals("")) {
			finish();
		}
	}

	/**
	 * init views function.
	 */
	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
		pwdEdit = (ClearEditText) findViewById(R.id.et_pwd);
		rePwdEdit = (ClearEditText) findViewById(R.id.et_re_pwd);
		commitButton = (Button) findViewById(R.id.bt_commit);
	}

	/**
	 * setup titlebar and other views
	 */
	private void setupTitleBar() {
		titleBar.setCenterText(getResources().getString(R.string.set_new_pwd));
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setLeftButtonText("");
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				//LEFT BUTTON
				if(CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					// Back opens the login screen directly instead of returning to the code step.
					Intent loginIntent = new Intent(FindPwdNewPwdActivity.this, AccountLoginActivity.class);
					startActivity(loginIntent);
					finish();
				}
				//RIGHT BUTTON
				if(CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
					
				}
			}
		});
		
		commitButton.setOnClickListener(this);
	}

	/**
	 * 验证和提交请求
	 */
	private void checkAndSubmit() {
		String pwd1 = pwdEdit.getText().toString();
		String pwd2 = rePwdEdit.getText().toString();
		
		// The match check comes first, so passwords that differ never reach the validator.
		if (!pwd1.equals(pwd2)) {
			ToastUtils.showToast(FindPwdNewPwdActivity.this, R.string.please_input_newpwd_unsame);
			return;
		}
		// isPwd returns an empty string when the password passes, and otherwise returns the
		// message to show.
		String result = Validator.getInstance().isPwd(pwd1);
		if (result.equals("")) {
			requestFindPwd(pwd1);
		} else {
			ToastUtils.showToast(FindPwdNewPwdActivity.this, result);
			return;
		}
	}
	
	/**
	 * 发起找回密码网络请求
	 * @param newPwd 
	 */
	private void requestFindPwd(String newPwd) {
		// Shows a blocking loading state before the request; the reply comes back through
		// loadHandler to onResultReceived.
		lockLoadData(getString(R.string.submit_userinfo_loading));
		AccountApi.findPwdNewPwd(loadHandler, telNumberValue, smsCode, newPwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_commit:
				checkAndSubmit();
				break;
		}
	}
	
	@Override
	protected void onResultReceived(int requestType, Object result) {
		if (result != null) {
			switch (requestType) {
				// Only request type 273 is handled here; the cast assumes its result is a
				// ResultObject.
				case 273:
					handleFindPwdResult((ResultObject) result);
			}
		}
	}

	/**
	 * 处理找回密码结果
	 * @param data
	 */
	private void handleFindPwdResult(ResultObject data) {
		if (data.getHead().getCode() == ApiConstants.statusSuccess) {
			ToastUtils.showToast(this, R.string.find_pwd_success);
			
			// Clears the locally saved password for this phone number before the user is sent back
			// to log in.
			AccountDbHelper.updatePasswordByUserAccount(telNumberValue, "");
			
			Intent intent = new Intent(this, AccountLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtils.showToast(this, data.getHead().getMessage());
		}
	}
}
