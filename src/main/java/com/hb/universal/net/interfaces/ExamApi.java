package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.ExamNetwork;
import com.hb.universal.net.model.basicdata.GetApplicationContextResultData;

/**
 * Static entry points for exam requests, routed to ExamNetwork by method name.
 */
public class ExamApi {
	// 考试登录
	public static void examLogin( Handler handler, GetApplicationContextResultData data){
		Object []objs = new Object[1];
		// The whole context result object is passed as one element.
		objs[0] = data;
		HttpTaskManager.getInstance().setTask(1541, handler, 
				ExamNetwork.class.getName(), "examLogin", objs);
	}
	
	// 获得考试列表
	public static void getExamList(Handler handler, String trainingClassId,int pageNo,int pageSize){
		Object []objs = new Object[3];
		objs[0] = trainingClassId;
		// Paging values are sent as text. For example, pageNo 1 and pageSize 10 become "1" and
		// "10".
		objs[1] = String.valueOf(pageNo);
		objs[2] = String.valueOf(pageSize) ;
		HttpTaskManager.getInstance().setTask(1537, handler, 
				ExamNetwork.class.getName(), "getExamList", objs);
	}
	
	//获得类型列表：
	public static void getTypeList(Handler handler){
		Object []objs = new Object[1];
		// Only the method name is sent, as a placeholder argument.
		objs[0] = "getTypeList";
		HttpTaskManager.getInstance().setTask(1540, handler, 
				ExamNetwork.class.getName(), "getTypeList", objs);
	
	
	}
	//根据当前用户ID，练习ID获得考试前基本信息
	public static void getPreExamInfo(Handler handler, String examRoundId,String trainingClassId){
		Object []objs = new Object[2];
		objs[0] =examRoundId;
		objs[1] =trainingClassId;
		HttpTaskManager.getInstance().setTask(1544, handler, 
				ExamNetwork.class.getName(), "getPreExamInfo", objs);
	
	
	}
	/**
	 * Loads a page of past answers for one exam round of a training class. Paging is sent as text,
	 * so pageNo 1 becomes "1".
	 */
	public static void getAnsweredHistoryList(Handler handler, String trainingClassId,String examRoundId,int pageNo,int pageSize){
		Object []objs = new Object[4];
		objs[0] =trainingClassId;
		objs[1] =examRoundId;
		objs[2] =String.valueOf(pageNo);
		objs[3] =String.valueOf(pageSize);
		HttpTaskManager.getInstance().setTask(1545, handler, 
				ExamNetwork.class.getName(), "getAnsweredHistoryList", objs);

	}
	/**
	 * 创建试卷
	 * @param handler
	 * @param examRoundId
	 * @param trainingClassId
	 */
	public static void createExamPaper(Handler handler,String examRoundId,String trainingClassId){
		Object []objs = new Object[2];
		// The exam round id comes first and the training class id second, the same order as
		// getPreExamInfo.
		objs[0] =examRoundId;
		objs[1] =trainingClassId;
		HttpTaskManager.getInstance().setTask(1552, handler, 
				ExamNetwork.class.getName(), "createExamPaper", objs);
	}
}
