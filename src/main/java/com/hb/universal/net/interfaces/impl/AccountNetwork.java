/*
 * Wraps account server calls in static methods that keep no state between calls. Most of them put
 * their arguments in a map, set it as the data of a new RequestObject, send its string form to a
 * path on AppConfig's server host through HttpUtil, and parse the reply into ResultObject with
 * fastjson. When the request or the parse throws, the catch only logs the error and the method
 * returns null, so callers must null-check before reading the head. Login is the exception: it
 * goes through CasClient and copies that library's result into the app's ResultObject.
 */
package com.hb.universal.net.interfaces.impl;

import com.alibaba.fastjson.JSON;
import com.hb.cas.client.CasClient;
import com.hb.common.android.util.LogUtil;
import com.hb.universal.AppConfig;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.account.AccountLoginResultData;
import com.hb.universal.net.model.account.UpdateUserInfo;

import java.util.HashMap;
import java.util.Map;

public class AccountNetwork {
	
	/**
	 * Logs in through the CAS client library instead of HttpUtil. This method has no try/catch, so
	 * any exception thrown by CasClient reaches the caller rather than turning into a null result.
	 */
	public static ResultObject accountLogin(String account, String password) {
		// The two path format strings, the server domain, the port and the SSO base URL are handed
		// to CasClient together, with an empty string as the last argument.
		CasClient casClient = new CasClient("%s/login", "%s/mobile/UserInfo/Logining", AppConfig.getServerDomain(), AppConfig.serverPort, AppConfig.ssoBaseUrl, "");
		// The listener body is empty, so abnormal-login notices from CasClient cause no action in
		// this class.
		casClient.setOnLoginAbnormal(new CasClient.LoginAbnormalListener() {
			@Override
			public void onLoginAbnormal() {
			}
		});
		com.hb.cas.net.model.ResultObject resultObject = casClient.accountLogin(null, account, password);
		// The CAS result is a different ResultObject class from the one this app uses. Only the
		// head code, the head message and the data are copied across; no other field carries over.
		ResultObject result = new ResultObject();
		result.getHead().setCode(resultObject.getHead().getCode());
		result.getHead().setMessage(resultObject.getHead().getMessage());
		result.setData(resultObject.getData());
		return result;
	}
	
	/**
	 * Posts the new number and the SMS code under the keys newTelNumber and smsCode to
	 * UserInfo/UpdateUserInfoTelNumber.
	 */
	public static ResultObject changePhoneNumber(String newTelNumber, String smsCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newTelNumber", newTelNumber);
		map.put("smsCode", smsCode);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		// The result starts as null and is assigned only after a successful post and parse. The
		// catch below leaves it untouched, so null is the failure value.
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/UpdateUserInfoTelNumber", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getPostList  error:", e);
		}

		return result;
	}
	
	
	/**
	 * Sends the number, the code and the requestType Integer together to
	 * ValidateCode/ValidatePhoneCode. The server's verdict comes back in the parsed head.
	 */
	public static ResultObject checkSMSCode(String telNumber, String smsCode, Integer requestType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telNumber", telNumber);
		map.put("requestType", requestType);
		map.put("smsCode", smsCode);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "ValidateCode/ValidatePhoneCode", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "checkSMSCode  error:", e);
		}

		return result;
	}
	/**
	 * Posts the SMS code together with the new password to UserInfo/ActivateAccountWithPwd, so
	 * activation and password setting happen in one request.
	 */
	public static ResultObject checkSMSCodeActivate(String telNumber, String smsCode ,String newPassword) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telNumber", telNumber);
		map.put("smsCode", smsCode);
		map.put("newPassword", newPassword);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/ActivateAccountWithPwd", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "checkSMSCodeActivate  error:", e);
		}

		return result;
	}

	/**
	 * Posts feedback text and a contact number to News/AppComment.
	 */
	public static ResultObject feedBack(String content,String phoneNumber) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("phoneNumber", phoneNumber);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "News/AppComment", requestObject.toString());
			// Logs the raw reply at info level before parsing, so the server's text is visible
			// even when parsing fails.
			LogUtil.i("返回的测试值为", str + "aaaaaaaaaaa");
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "feedBack  error:", e);
		}

		return result;
	}
	
	/**
	 * Resets a forgotten password: the number, the SMS code and the new password go together to
	 * UserInfo/FindUserPassword.
	 */
	public static ResultObject findPwdNewPwd(String telNumber, String smsCode, String newPassword) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telNumber", telNumber);
		map.put("smsCode", smsCode);
		map.put("newPassword", newPassword);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/FindUserPassword", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "findPwdNewPwd  error:", e);
		}

		return result;
	}

	/**
	 * Posts an empty data map to UserInfo/GetServeContext.
	 */
	public static ResultObject getApplicationContext(String account) {
		Map<String, Object> map = new HashMap<String, Object>();
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/GetServeContext", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getApplicationContext  error:", e);
		}

		return result;
	}

	/**
	 * Posts an empty data map to UserInfo/GetPostList.
	 */
	public static ResultObject getPostList(String account) {
		Map<String, Object> map = new HashMap<String, Object>();
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/GetPostList", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getPostList  error:", e);
		}

		return result;
	}

	/**
	 * Uses getRquestUrl_hb rather than postRequestPortal_hb, with a RequestObject whose data is
	 * never set.
	 */
	public static ResultObject getStudyInfo(String account) {
		
		RequestObject requestObject = new RequestObject();
		
		ResultObject result = null;
		try {			
			String str = HttpUtil.getRquestUrl_hb(AppConfig.getInstance().getServerHost(), "user/mobileStudySummary/findStudySummaryInfoList", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getStudyInfo  error:", e);
		}

		return result;
	}

	/**
	 * Fetches the profile with an empty request, converts the data to AccountLoginResultData and,
	 * when credentials are given, stores them on it. If account or password is null, or if the
	 * converted data is null, the call inside the try throws. The catch then logs, and the already
	 * parsed result is returned with its unconverted data.
	 */
	public static ResultObject getUserInfo(String account, String password) {
		RequestObject requestObject = new RequestObject();
		ResultObject result = null;
		try {
			String strHttpResult = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/GetUserInfo", requestObject.toString());

			LogUtil.d("lt", "====strHttpResult======" + strHttpResult);
			result = JSON.parseObject(strHttpResult, ResultObject.class);
			AccountLoginResultData data = ResultObject.getData(result, AccountLoginResultData.class);
			// The credentials are copied when either one is non-empty. For example, account "u1"
			// with password "" stores both values, so the password becomes "". Two empty strings
			// leave the data as the server sent it.
			if(!account.equals("") || !password.equals("")) {
				//登录信息不为空，则设置账号和密码
				data.setAccount(account);
				data.setPassword(password);
			}
			// Puts the typed AccountLoginResultData back in place of the parsed data, so callers
			// receive the converted object.
			result.setData(data);
		} catch (Exception e) {
			LogUtil.e("network", "getUserInfo  error:", e);
		}

		return result;
	}

	/**
	 * Sends the old and new passwords together to UserInfo/UpdateUserPassWord.
	 */
	public static ResultObject modifyPassword(String oldPassword, String newPassword) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("oldPassword", oldPassword);
		map.put("newPassword", newPassword);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/UpdateUserPassWord", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "modifyPassword  error:", e);
		}

		return result;
	}

	/**
	 * Logs out with an empty request through getRquestUrl_hb to UserInfo/LoginOut.
	 */
	public static ResultObject outLogin(String account) {
		RequestObject requestObject = new RequestObject();
		ResultObject result = null;
		try {
			String str = HttpUtil.getRquestUrl_hb(AppConfig.getInstance().getServerHost(), "UserInfo/LoginOut", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "outLogin  error:", e);
		}

		return result;
	}

	/**
	 * Asks the server to send a code to telNumber. requestType is sent as given, and checkSMSCode
	 * sends the same key.
	 */
	public static ResultObject sendSMSCode(String telNumber, Integer requestType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telNumber", telNumber);
		map.put("requestType", requestType);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "ValidateCode/SendPhoneValidateCode", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "sendSMSCode  error:", e);
		}

		return result;
	}
	
	
	/**
	 * Copies eight fields of the UpdateUserInfo into the body; a null field is sent as a null map
	 * value. The getters run before the try, so a null info throws to the caller instead of
	 * yielding null.
	 */
	public static ResultObject updateUserInfo(UpdateUserInfo info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", info.getUserId());
		map.put("name", info.getName());
		map.put("email", info.getEmail());
		map.put("unitID", info.getUnitID());
		map.put("unitName", info.getUnitName());
		map.put("areaCode", info.getAreaCode());
		map.put("areaName", info.getAreaName());
		map.put("displayPhotoUrl", info.getDisplayPhotoUrl());
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "UserInfo/UpdateUserInfo", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "updateUserInfo  error:", e);
		}

		return result;
	}
}
