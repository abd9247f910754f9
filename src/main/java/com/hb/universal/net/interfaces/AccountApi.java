/*
 * Queues account requests on the shared HttpTaskManager. Each static method copies its arguments
 * into an Object array in a fixed order. It passes that array on with a numeric task id, the
 * caller's Handler, the AccountNetwork class name and a method-name string that matches its own
 * name. Nothing is sent, checked or stored here, so the methods can be called in any order. Calls
 * that take no input still pass a one-element array that holds a placeholder string.
 */
package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.AccountNetwork;
import com.hb.universal.net.model.account.UpdateUserInfo;

public class AccountApi {

	// 修改密码
	public static void modifyPassword(Handler handler, String oldPassword, String newPassword) {
		// Index order carries meaning here: the old password goes first and the new one second, so
		// swapping them changes what is queued.
		Object[] objs = new Object[2];
		objs[0] = oldPassword;
		objs[1] = newPassword;
		HttpTaskManager.getInstance().setTask(260, handler,
				AccountNetwork.class.getName(), "modifyPassword", objs);
	}

	// 用户登录
	public static void accountLogin(Handler handler, String strMobile, String strPass) {
		Object[] objs = new Object[2];
		objs[0] = strMobile;
		objs[1] = strPass;
		HttpTaskManager.getInstance().setTask(258, handler,
				AccountNetwork.class.getName(), "accountLogin", objs);
	}

	// 退出登录
	public static void outLogin(Handler handler) {
		Object[] objs = new Object[1];
		// An empty string fills the single slot, so the array is never empty even though outLogin
		// takes no input.
		objs[0] = "";
		HttpTaskManager.getInstance().setTask(259, handler, AccountNetwork.class.getName(),
				"outLogin", objs);
	}

	// 获得用户学习信息
	public static void getStudyInfo(Handler handler) {
		Object[] objs = new Object[1];
		objs[0] = "";
		HttpTaskManager.getInstance().setTask(261, handler, AccountNetwork.class.getName(),
				"getStudyInfo", objs);
	}

	// 反馈
	public static void feedBack(Handler handler, String content, String phoneNumber) {
		Object[] objs = new Object[2];
		objs[0] = content;
		objs[1] = phoneNumber;
		HttpTaskManager.getInstance().setTask(265, handler, AccountNetwork.class.getName(),
				"feedBack", objs);
	}

	// 更新用户信息
	public static void updateUserInfo(Handler handler, UpdateUserInfo updateUserInfo) {
		Object[] objs = new Object[1];
		// The UpdateUserInfo object is stored as given, and null is not checked.
		objs[0] = updateUserInfo;
		HttpTaskManager.getInstance().setTask(277, handler,
				AccountNetwork.class.getName(), "updateUserInfo", objs);

	}

	// 获得的上下文
	public static void getApplicationContext(Handler handler) {
		Object[] objs = new Object[1];
		// The element is just the method name, as a placeholder argument.
		objs[0] = "getApplicationContext";
		HttpTaskManager.getInstance().setTask(278, handler,
				AccountNetwork.class.getName(), "getApplicationContext", objs);
	}

	// 获得文章列表
	public static void getPostList(Handler handler) {
		Object[] objs = new Object[1];
		objs[0] = "";
		HttpTaskManager.getInstance().setTask(276, handler,
				AccountNetwork.class.getName(), "getPostList", objs);

	}

	// 发送短信验证码
	public static void sendSMSCode(Handler handler, String mobile, int requestType) {
		Object[] objs = new Object[2];
		objs[0] = mobile;
		// requestType is autoboxed to an Integer. It is not turned into text the way page values
		// are in other calls.
		objs[1] = requestType;
		HttpTaskManager.getInstance().setTask(275, handler, AccountNetwork.class.getName(),
				"sendSMSCode", objs);
	}

	// 校验短信验证码
	public static void checkSMSCode(Handler handler, String mobile, String smsCode, int requestType) {
		Object[] objs = new Object[3];
		objs[0] = mobile;
		objs[1] = smsCode;
		objs[2] = requestType;
		HttpTaskManager.getInstance().setTask(274, handler, AccountNetwork.class.getName(),
				"checkSMSCode", objs);
	}

	// 校验短信验证码（激活）
	public static void checkSMSCodeActivate(Handler handler, String mobile, String smsCode, String password) {
		Object[] objs = new Object[3];
		objs[0] = mobile;
		objs[1] = smsCode;
		objs[2] = password;
		// This uses the same task id 274 as checkSMSCode. Only the method-name string and the
		// third element differ: a password string here, a boxed requestType there.
		HttpTaskManager.getInstance().setTask(274, handler, AccountNetwork.class.getName(),
				"checkSMSCodeActivate", objs);
	}

	// 找回密码-----修改密码请求
	public static void findPwdNewPwd(Handler handler, String strMobile, String strTelValidCode, String strNewPass) {
		Object[] objs = new Object[3];
		objs[0] = strMobile;
		objs[1] = strTelValidCode;
		objs[2] = strNewPass;
		HttpTaskManager.getInstance().setTask(273, handler,
				AccountNetwork.class.getName(), "findPwdNewPwd", objs);
	}

	// 根据用户ID获得用户信息
	public static void getUserInfo(Handler handler, String account, String password) {
		Object[] objs = new Object[2];
		// Account and password are stored as plain strings in this order, with no trimming and no
		// null check.
		objs[0] = account;
		objs[1] = password;
		HttpTaskManager.getInstance().setTask(272, handler, AccountNetwork.class.getName(),
				"getUserInfo", objs);
	}

	// 更改手机号
	public static void changePhoneNumber(Handler handler, String phoneNumber, String smsCode) {
		Object[] objs = new Object[2];
		// The new phone number goes first and the SMS code second.
		objs[0] = phoneNumber;
		objs[1] = smsCode;
		HttpTaskManager.getInstance().setTask(279, handler,
				AccountNetwork.class.getName(), "changePhoneNumber", objs);
	}

}
