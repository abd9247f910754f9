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
	public static void getExamList(Handler handler, String strUserNo,int pageIndex,int pageSize){
		Object []objs = new Object[3];
		objs[0] = strUserNo;
		// Paging values are sent as text. For example, pageIndex 0 and pageSize 20 become "0" and
		// "20".
		objs[1] = String.valueOf(pageIndex);
		objs[2] = String.valueOf(pageSize) ;
		HttpTaskManager.getInstance().setTask(1537, handler, 
				ExamNetwork.class.getName(), "getExamList", objs);
	}
	
	//获得类型列表：
	public static void getTypeList(Handler handler){
		Object []objs = new Object[1];
		// Only the method name is sent, as a placeholder argument.
		objs[0] = String.valueOf("getTypeList") ;
		HttpTaskManager.getInstance().setTask(1540, handler, 
				ExamNetwork.class.getName(), "getTypeList", objs);
	
	
	}
	//根据当前用户ID，练习ID获得考试前基本信息
	public static void getPreExamInfo(Handler handler, String strExamNo,String strUserNo){
		Object []objs = new Object[2];
		objs[0] =strExamNo;
		objs[1] =strUserNo;
		HttpTaskManager.getInstance().setTask(1544, handler, 
				ExamNetwork.class.getName(), "getPreExamInfo", objs);
	
	
	}
	/**
	 * Loads a page of past answers for one exam and one user. Paging is sent as text, so
	 * startPageIndex 1 becomes "1".
	 */
	public static void getAnsweredHistoryList(Handler handler, String strExamNo,String strUserNo,int startPageIndex,int pageSize){
		Object []objs = new Object[4];
		objs[0] =strExamNo;
		objs[1] =strUserNo;
		objs[2] =String.valueOf(startPageIndex);
		objs[3] =String.valueOf(pageSize);
		HttpTaskManager.getInstance().setTask(1545, handler, 
				ExamNetwork.class.getName(), "getAnsweredHistoryList", objs);

	}
	/**
	 * 创建试卷
	 * @param handler
	 * @param strUserInfoNo
	 * @param strExamNo
	 */
	public static void createExamPaper(Handler handler,String strUserInfoNo,String strExamNo){
		Object []objs = new Object[2];
		// The user number comes first and the exam number second, which is the reverse of
		// getPreExamInfo.
		objs[0] =strUserInfoNo;
		objs[1] =strExamNo;
		HttpTaskManager.getInstance().setTask(1552, handler, 
				ExamNetwork.class.getName(), "createExamPaper", objs);
	}
}
