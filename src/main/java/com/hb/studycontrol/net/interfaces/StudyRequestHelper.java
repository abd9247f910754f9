package com.hb.studycontrol.net.interfaces;

import android.os.Handler;

import com.hb.studycontrol.net.http.HttpTaskManager;
import com.hb.studycontrol.net.interfaces.impl.StudyPlatformNetwork;
import com.hb.studycontrol.net.model.study.CustomDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues calls to StudyPlatformNetwork methods, which are named by string. Each array must list
 * the arguments in that method's parameter order, so renaming a method or reordering its
 * parameters has to be mirrored here.
 */
public class StudyRequestHelper {

	/**
	 * Replaces every null element with an empty String, whatever the parameter type, and changes
	 * the passed array in place. Non-null elements are left alone.
	 */
	public static Object[] formatObjectWithNull(Object[] objs){
		for(int i=0;i<objs.length;i++){
			if(objs[i]==null&&!(objs[i] instanceof List)){
				objs[i]="";
			}
		}
		return objs;
	}
	
	/**
     * 反跳帧内容拉取
     * 
     * @param handler
     * @param userId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 学习内容ID 
     */
	public static void getAnitFakeContent(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId){
		// The order matches StudyPlatformNetwork.getAntiFakeContent(userId, classId, courseId,
		// courseWareId).
		Object[] objs=new Object[]{userId,classId,courseId,courseWareId};
		objs=formatObjectWithNull(objs);
		HttpTaskManager.getInstance().setTask(2050,handler,StudyPlatformNetwork.class.getName(),"getAntiFakeContent", objs);
	}
	
	/**
     * 初始化学习环境参数,返回 init结果
     * 
     * @param handler
     * @param userId 学生帐号
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param courseWareId 内容ID
     */
    public static void playInit_5(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId){
    	Object[] objs=new Object[]{userId,classId,courseId,courseWareId};
    	objs=formatObjectWithNull(objs);
		HttpTaskManager.getInstance().setTask(1795,handler,StudyPlatformNetwork.class.getName(),"playInit_5", objs);
    }
    
    /**
     * 向学习平台请求播放所需的地址、学习管理策略等信息
     * 
     * @param handler
     * @param userId
     *            学生帐号
     * @param classId
     *            班级ID，若无为""
     * @param courseId
     *            课程ID
     * @param courseWareId
     *            课程内容ID
     * @param multiMediaId
     *            学习平台中为multiMediaId 标识某课程内容中具体视频或音频文件
     * @param url
     *            视频或音频文件地址，若有动态Token验证 则传入带有Token的视频ID
     * @param type
     *            1：视频 2：音频
     * @param originalId
     *            原始的内容ID，点播或直播的ID，多分辨率传0，综合体传-1
     */
    public static void playInit_6(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId,String multiMediaId,String url,String type,String originalId){
    	// Passes a null markerList, so the 8-element array is queued and the 8-parameter
    	// StudyPlatformNetwork.playInit_6 is named.
    	playInit_6(handler, userId, classId, courseId, courseWareId, multiMediaId,
				url, type, originalId,null,true);
    }
    
    public static void playInit_6(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId,String multiMediaId,String url,String type,String originalId,List<Object> markerList,Boolean isPlay){
    	// This runs before the null pass below, so a missing originalId is sent as "-1" rather
    	// than "".
    	if(originalId==null){
    		originalId="-1";
    	}
    	// Only the 10-element form carries isPlay, so a false one goes with an empty marker list.
    	if(markerList==null&&Boolean.FALSE.equals(isPlay)) markerList=new ArrayList<Object>();
    	Object[] objs=null;
    	// The array length picks the target overload: 8 elements without marker data, 10 with
    	// markerList and isPlay. In the 10-element case markerList is never null, but a null
    	// isPlay becomes "".
    	if(markerList==null){
    		objs=new Object[]{userId,classId,courseId,courseWareId,multiMediaId,url,type,originalId};
    		objs=formatObjectWithNull(objs);
    		
    	}else{
    		objs=new Object[]{userId,classId,courseId,courseWareId,multiMediaId,url,type,originalId,markerList,isPlay};
    		objs=formatObjectWithNull(objs);
    	}
		HttpTaskManager.getInstance().setTask(1797,handler,StudyPlatformNetwork.class.getName(),"playInit_6", objs);
    }
    
  //提交学习进度接口(心跳包)
    /**
     * 提交学习进度相关数据，由客户端定时调用(心跳包)
     * 
     * @param handler
     * @param key
     *            主数据加密密钥，由学习平台生成
     * @param userId
     *            学生帐号
     * @param classId
     *            班级ID
     * @param courseId
     *            课程ID
     * @param courseWareId
     *            课程内容ID
     * @param studyCurrentScale
     *            当前文件播放时间点，单位：毫秒 多分辨率传0
     * @param recordId
     *            记录ID，标记一次学习记录
     * @param customDataModel
     *            自定义数据结构
     */
    public static void submitPlayProgress_5(android.os.Handler handler,String key,String userId,String classId,String courseId,String courseWareId,Long studyCurrentScale,Long recordId,CustomDataModel customDataModel){
    	// studyCurrentScale, recordId and customDataModel are objects, so a null among them is
    	// queued as "" like the Strings.
    	Object[] objs=new Object[]{key,userId,classId,courseId,courseWareId,studyCurrentScale,recordId,customDataModel};
    	objs=formatObjectWithNull(objs);
		HttpTaskManager.getInstance().setTask(1796,handler,StudyPlatformNetwork.class.getName(),"submitPlayProgress_5", objs);
    }
    
    /**
     * 学习者学习进度提交信息 包括视频观看进度
     * 
     * @param handler
     * @param userId
     *            学生帐号
     * @param classId
     *            班级ID
     * @param courseId
     *            课程ID
     * @param courseWareId
     *            课程内容ID
     * @param primaryKey
     *            主数据ID
     * @param studyCurrentScale
     *            当前文件播放时间点，单位：毫秒 多分辨率传0
     * @param studySchedule
     *            当前播放进度： 0到1之间
     * @param studyLastScale
     *            上次停止播放时间：单位：毫秒
     * @param recordId
     *            课程内容学习记录ID
     * @param token
     *            学习平台返回的加密令牌
     * @param status
     *            状态标识，0到2之间的值 正常播放：0
     * @param markerId
     *            课程学习记录ID
     * @param localRecordId
     *            记录ID、标识本次播放记录号
     * @param timingMode
     *            计时模式
     * @param originalAbilityId
     *            原始的内容ID，为null时传-1
     */
    public static void submitPlayProgress_6(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId,String primaryKey,Integer studyCurrentScale,Float studySchedule,Integer studyLastScale, String recordId,String token,String status,String markerId,Long localRecordId,String timingMode,String originalAbilityId){
    	// A null markerList keeps the request on the 15-argument form.
    	submitPlayProgress_6(handler, userId, classId, courseId, courseWareId, primaryKey, studyCurrentScale, studySchedule, studyLastScale, recordId, token, status, markerId, localRecordId, timingMode, originalAbilityId,null);
    }
    
    public static void submitPlayProgress_6(android.os.Handler handler,String userId,String classId,String courseId,String courseWareId,String primaryKey,Integer studyCurrentScale,Float studySchedule,Integer studyLastScale, String recordId,String token,String status,String markerId,Long localRecordId,String timingMode,String originalAbilityId,List<Object> markerList){
    	// userId and classId would also be blanked by formatObjectWithNull. originalAbilityId is
    	// instead defaulted to "-1".
    	if(classId==null) classId="";
    	if(userId==null) userId="";
    	if(originalAbilityId==null){
    		originalAbilityId="-1";
    	}
    	Object[] objs=null;
    	// 15 elements without markers and 16 with them. The 16th is always the non-null
    	// markerList.
    	if(markerList==null){
    		objs=new Object[]{userId,classId,courseId,courseWareId,primaryKey,studyCurrentScale,studySchedule,studyLastScale,recordId,token,status,markerId,localRecordId,timingMode,originalAbilityId};
        	objs=formatObjectWithNull(objs);
    	}else{
    		objs=new Object[]{userId,classId,courseId,courseWareId,primaryKey,studyCurrentScale,studySchedule,studyLastScale,recordId,token,status,markerId,localRecordId,timingMode,originalAbilityId,markerList};
        	objs=formatObjectWithNull(objs);
    	}
    	
		HttpTaskManager.getInstance().setTask(1798,handler,StudyPlatformNetwork.class.getName(),"submitPlayProgress_6", objs);
    }
    
}
