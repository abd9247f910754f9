/*
 * Queues two basic-data requests on HttpTaskManager. Each one packs a single argument into an
 * array and passes it with its task id (2817 or 2818), the caller's Handler and the
 * BasicDataNetwork class and method names.
 */
package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.BasicDataNetwork;

public class BasicDataApi {

	// 获得活动列表
	public static void getActivityList(Handler handler, int type) {
		Object[] param = new Object[1];
		// The type is sent as text. For example, type 10 becomes "10", not an Integer.
		param[0] = String.valueOf(type);
		HttpTaskManager.getInstance().setTask(2817, handler,
				BasicDataNetwork.class.getName(), "getActivityList", param);
	}

	// 是否需要做问卷调查
	public static void requestionIsAnsweredQuestionnaire(Handler handler, String userNo) {
		Object[] param = new Object[1];
		// userNo is stored as given, and null is not replaced with an empty string.
		param[0] = userNo;
		HttpTaskManager.getInstance().setTask(2818, handler,
				BasicDataNetwork.class.getName(), "requestionIsAnsweredQuestionnaire", param);
	}

}
