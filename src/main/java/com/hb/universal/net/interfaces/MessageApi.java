/*
 * Queues message requests on HttpTaskManager. Each method puts its one argument into an array and
 * passes it with a task id, the caller's Handler and the MessageNetwork class and method names. No
 * state is shared, so the calls are independent.
 */
package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.MessageNetwork;

public class MessageApi {
    // 获得消息列表
    public static void getMessagePager(Handler handler, int pageNo) {
        Object[] param = new Object[1];
        // pageNo is sent as text. For example, 2 becomes "2".
        param[0] = String.valueOf(pageNo);
        HttpTaskManager.getInstance().setTask(1281, handler,
                MessageNetwork.class.getName(), "getMessagePager", param);
    }

    // 获得消息详情
    public static void getMessageDetail(Handler handler, String noticeId) {
        Object[] param = new Object[1];
        // The notice id is passed unchanged, with no null check.
        param[0] = noticeId;
        HttpTaskManager.getInstance().setTask(1282, handler,
                MessageNetwork.class.getName(), "getMessageDetail", param);
    }

    // 删除消息
    public static void deleteMsg(Handler handler, String messageId) {
        Object[] objs = new Object[1];
        // deleteMsg uses its own task id, 1283, separate from the two read calls.
        objs[0] = messageId;
        HttpTaskManager.getInstance().setTask(1283, handler,
                MessageNetwork.class.getName(), "deleteMsg", objs);
    }
}
