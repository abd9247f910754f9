package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.VideoNetwork;
import com.hb.universal.net.model.video.ParamCoreModel;
import com.hb.universal.net.model.video.ParamExtendModel;

/**
 * Static entry points for cloud video requests, routed to VideoNetwork by method name.
 */
public class VideoApi {
	//获取云视频平台相关信息
	public static void getPlatformInfo(Handler handler){
		Object[] objs = new Object[1];
		objs[0] = "";
		HttpTaskManager.getInstance().setTask(1793, handler, VideoNetwork.class.getName(), "getPlatformInfo", objs);
		
	}
	//获取云视频课程相关信息
	public static void getCourseWareList(Handler handler,String lessonId,String coursename,Boolean click){
		Object[] objs = new Object[3];
		objs[0] = lessonId;
		objs[1] = coursename;
		objs[2] = click;
		HttpTaskManager.getInstance().setTask(1794, handler, VideoNetwork.class.getName(), "getCourseWareList", objs);
		
	}
	//云视频播放初始化
	public static void playInit(Handler handler,boolean needCookies,String securityKey,
			String courseWareNo,String courseNo,String courseName,String courseRes,String coursePass,
			String userInfoNo,String chapterNo,String userNo,String userName,String realName,
			String departName,String bossName,String trainName,String extraParam,Object liveTime,String okParam){
		// There are eighteen positional slots. Inserting a parameter shifts every later index, and
		// the order must still match the receiving method.
		Object[] objs = new Object[18];
		// needCookies is sent as the text "true" or "false".
		objs[0] = String.valueOf(needCookies);
		objs[1] = securityKey;
		objs[2] = courseWareNo;
		objs[3] = courseNo;
		objs[4] = courseName;
		objs[5] = courseRes;
		objs[6] = coursePass;
		objs[7] = userInfoNo;
		objs[8] = chapterNo;
		objs[9] = userNo;
		objs[10] = userName;
		// realName and liveTime are the only playInit inputs that fall back to empty strings when
		// null. The others are stored as given.
		if (realName == null) {
			realName = "";
		}
		objs[11] = realName;
		objs[12] = departName;
		objs[13] = bossName;
		objs[14] = trainName;
		objs[15] = extraParam;
		if(liveTime == null){
			liveTime = "";
		}
		objs[16] = liveTime;
		objs[17] = okParam;
		HttpTaskManager.getInstance().setTask(1795, handler, VideoNetwork.class.getName(), "playInit", objs);
	}
	//提交视频播放进度
	public static void submitPlayProgress(Handler handler,String strKey,ParamCoreModel entity,ParamExtendModel extendEntity,String courseNO,String businessType){
		Object[] objs = new Object[5];
		objs[0] = strKey;
		objs[1] = entity;
		objs[2] = extendEntity;
		objs[3] = courseNO;
		// A null businessType is sent as an empty string, while the model objects are passed as
		// given.
		if (businessType == null) {
			businessType = "";
		}
		objs[4] = businessType;
		HttpTaskManager.getInstance().setTask(1796, handler, VideoNetwork.class.getName(), "submitPlayProgress", objs);
	}

}
