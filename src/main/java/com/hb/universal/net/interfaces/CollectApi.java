/*
 * Queues favourite-list requests on HttpTaskManager. Each method fills an Object array in a fixed
 * order and passes it with a task id, the caller's Handler and the CollectNetwork class and method
 * names. Nothing is kept between calls.
 */
package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.CollectNetwork;

import java.util.List;

public class CollectApi {

	// 收藏
	public static void collect(Handler handler, String courseId, String informationId) {
		// The course id goes first and the information id second.
		Object[] objs = new Object[2];
		objs[0] = courseId;
		objs[1] = informationId;
		HttpTaskManager.getInstance().setTask(3842, handler, CollectNetwork.class.getName(),
				"collect", objs);
	}

	// 取消收藏
	public static void cancelCollect(Handler handler, List<String> collectIDs) {
		Object[] objs = new Object[1];
		// The whole list is placed as one element, not spread out, so an empty list still yields a
		// one-element array.
		objs[0] = collectIDs;
		HttpTaskManager.getInstance().setTask(3843, handler, CollectNetwork.class.getName(),
				"cancelCollect", objs);
	}

	// 收藏列表
	public static void getMyCollectedList(Handler handler, int pageNo, int pageSize) {
		Object[] objs = new Object[2];
		// Page values are sent as text. For example, pageNo 1 and pageSize 25 become "1" and
		// "25".
		objs[0] = String.valueOf(pageNo);
		objs[1] = String.valueOf(pageSize);
		HttpTaskManager.getInstance().setTask(3841, handler, CollectNetwork.class.getName(),
				"getMyCollectedList", objs);
	}
}
