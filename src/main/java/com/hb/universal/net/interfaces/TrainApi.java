package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.TrainNetwork;

/**
 * Static entry points for training requests, routed to TrainNetwork by method name.
 */
public class TrainApi {

    // 获得培训列表
    public static void getTrainList(Handler handler, Integer trainingState, String year, int pageNo, int pageSize) {
        Object[] objs = new Object[4];
        // intValue() throws a NullPointerException on a null trainingState. The int is then boxed
        // back to an Integer, while year stays a String.
        objs[0] = trainingState.intValue();
        objs[1] = year;
        objs[2] = pageNo;
        objs[3] = pageSize;
        HttpTaskManager.getInstance().setTask(2049, handler, TrainNetwork.class.getName(),
                "getTrainList", objs);

    }

    // 获得培训详情
    public static void getTrainDetail(Handler handler, String trainNo) {
        Object[] objs = new Object[1];
        objs[0] = trainNo;
        HttpTaskManager.getInstance().setTask(2050, handler, TrainNetwork.class.getName(),
                "getTrainDetail", objs);

    }
    
    //获得培训课程列表
    public static void getTrainCourseList(Handler handler, String trainingClassId, int sort, int ascOrDesc, int pageNo, int pageSize) {
        Object[] objs = new Object[5];
        objs[0] = trainingClassId;
        // All int arguments are boxed as Integers, in the order sort, ascOrDesc, pageNo,
        // pageSize.
        objs[1] = sort;
        objs[2] = ascOrDesc;
        objs[3] = pageNo;
        objs[4] = pageSize;
        HttpTaskManager.getInstance().setTask(2051, handler, TrainNetwork.class.getName(),
                "getTrainCourseList", objs);

    }
    
    //报名
    public static void registerTrainClass(Handler handler, String trainingClassId) {
        Object[] objs = new Object[1];
        objs[0] = trainingClassId;
        HttpTaskManager.getInstance().setTask(2052, handler, TrainNetwork.class.getName(),
                "registerTrainClass", objs);

    }
    
    //恢复播放
    public static void resumePlay(Handler handler, String trainingClassId,int type) {
        Object[] objs = new Object[2];
        objs[0] = trainingClassId;
        // type is boxed as an Integer, not sent as text.
        objs[1] = type;
        HttpTaskManager.getInstance().setTask(2053, handler, TrainNetwork.class.getName(),
                "resumePlay", objs);

    }
    // 获得培训年度列表
    public static void getYearsOfTrain(Handler handler) {
        Object[] objs = new Object[1];
        objs[0] = "";
        HttpTaskManager.getInstance().setTask(2054, handler, TrainNetwork.class.getName(),
                "getYearsOfTrain", objs);
    }

}
