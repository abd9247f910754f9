package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.TrainNetwork;

/**
 * Static entry points for training requests, routed to TrainNetwork by method name.
 */
public class TrainApi {

    // 获得培训列表
    public static void getTrainList(Handler handler, Integer pageIndex, String pageSize, int type, int selTrainYer) {
        Object[] objs = new Object[4];
        // intValue() throws a NullPointerException on a null pageIndex. The int is then boxed back
        // to an Integer, while pageSize stays a String.
        objs[0] = pageIndex.intValue();
        objs[1] = pageSize;
        objs[2] = type;
        objs[3] = selTrainYer;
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
    public static void getTrainCourseList(Handler handler, String courseNo, int sortType, int startIndex, int pageSize, int optionalState) {
        Object[] objs = new Object[5];
        objs[0] = courseNo;
        // All int arguments are boxed as Integers, in the order sortType, startIndex, pageSize,
        // optionalState.
        objs[1] = sortType;
        objs[2] = startIndex;
        objs[3] = pageSize;
        objs[4] = optionalState;
        HttpTaskManager.getInstance().setTask(2051, handler, TrainNetwork.class.getName(),
                "getTrainCourseList", objs);

    }
    
    //报名
    public static void registerTrainClass(Handler handler, String courseNo) {
        Object[] objs = new Object[1];
        objs[0] = courseNo;
        HttpTaskManager.getInstance().setTask(2052, handler, TrainNetwork.class.getName(),
                "registerTrainClass", objs);

    }
    
    //恢复播放
    public static void resumePlay(Handler handler, String coursenos,int ispublic) {
        Object[] objs = new Object[2];
        objs[0] = coursenos;
        // ispublic is boxed as an Integer, not sent as text.
        objs[1] = ispublic;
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
