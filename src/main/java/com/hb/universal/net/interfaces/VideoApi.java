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
	public static void getCourseWareList(Handler handler,String courseId,String courseWareId,Boolean test){
		Object[] objs = new Object[3];
		objs[0] = courseId;
		objs[1] = courseWareId;
		objs[2] = test;
		HttpTaskManager.getInstance().setTask(1794, handler, VideoNetwork.class.getName(), "getCourseWareList", objs);
		
	}
	//云视频播放初始化
	public static void playInit(Handler handler,boolean test,String plmId,
			String pvmId,String prmId,String subPrmId,String unitId,String orgId,
			String usrId,String usrName,String objectId,String courseId,String courseWareId,
			String chapterId,String type,String originalAbilityId,String url,Object tag,String resultCourseId){
		// There are eighteen positional slots. Inserting a parameter shifts every later index, and
		// the order must still match the receiving method.
		Object[] objs = new Object[18];
		// test is sent as the text "true" or "false".
		objs[0] = String.valueOf(test);
		objs[1] = plmId;
		objs[2] = pvmId;
		objs[3] = prmId;
		objs[4] = subPrmId;
		objs[5] = unitId;
		objs[6] = orgId;
		objs[7] = usrId;
		objs[8] = usrName;
		objs[9] = objectId;
		objs[10] = courseId;
		// courseWareId and tag are the only playInit inputs that fall back to empty strings when
		// null. The others are stored as given.
		if (courseWareId == null) {
			courseWareId = "";
		}
		objs[11] = courseWareId;
		objs[12] = chapterId;
		objs[13] = type;
		objs[14] = originalAbilityId;
		objs[15] = url;
		if(tag == null){
			tag = "";
		}
		objs[16] = tag;
		objs[17] = resultCourseId;
		HttpTaskManager.getInstance().setTask(1795, handler, VideoNetwork.class.getName(), "playInit", objs);
	}
	//提交视频播放进度
	public static void submitPlayProgress(Handler handler,String studyType,ParamCoreModel core,ParamExtendModel extend,String courseId,String courseWareId){
		Object[] objs = new Object[5];
		objs[0] = studyType;
		objs[1] = core;
		objs[2] = extend;
		objs[3] = courseId;
		// A null courseWareId is sent as an empty string, while the model objects are passed as
		// given.
		if (courseWareId == null) {
			courseWareId = "";
		}
		objs[4] = courseWareId;
		HttpTaskManager.getInstance().setTask(1796, handler, VideoNetwork.class.getName(), "submitPlayProgress", objs);
	}

}
