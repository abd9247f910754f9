/*
 * Builds the app's broadcast action strings by putting the running package name in front of each
 * suffix, so every action is specific to this package; senders and receivers must use these same
 * constants.
 */
package com.hb.universal.broadcast;

import com.hb.universal.MyApplication;

public class BroadcastActions {

	private static String packageName = "";

	static {
		// This runs before the constants below because static initializers execute in textual
		// order, and it needs MyApplication's context to exist when this class is first used.
		packageName = MyApplication.getContext().getPackageName();
	}

	public static final String changedAccount = packageName
			+ ".changed_account_Broadcast";// 修改保存的账号
	public static final String changedOptionalCourse = packageName
			+ ".changed_optional_course";
	public static final String changedExam = packageName
			+ ".changed_exam";

	public static final String submitPaperAnswerSuccess = packageName
			+ ".submit_paperanswer_success";//提交在线考试答案成功后通知
	public static final String submitEvaluationSuccess = packageName
			+ ".submit_evaluation_success";//提交评价内容成功后通知
	public static final String changedUserAnswer = packageName
			+ ".changed_useranswer";
	public static final String ACTION_LOGIN_STATE = packageName
			+ ".login_state";//登录状态变化
}
