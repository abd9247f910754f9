package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.CousreNetwork;

public class CourseApi {
	// 根据当前用户及课程ID获得课程相关信息
	public static void getCourseDetail(Handler handler, String strCourseID, String strUserInfoNo) {
		// A null user number is sent as an empty string, so the request always carries two
		// strings.
		String userNo = "";
		if (strUserInfoNo != null) {
			userNo = strUserInfoNo;
		}
		Object[] objs = new Object[2];
		// String.valueOf on a null String gives the text "null". A missing course id therefore
		// does not become empty the way the user number does.
		objs[0] = String.valueOf(strCourseID);
		objs[1] = userNo;
		HttpTaskManager.getInstance().setTask(513, handler,
				CousreNetwork.class.getName(), "getCourseDetail", objs);
	}

	// 点赞/取消点赞课程
	public static void likeCourse(Handler handler, String strCourseId, Boolean isNeedLike) {
		Object[] objs = new Object[2];
		objs[0] = String.valueOf(strCourseId);
		// isNeedLike is passed as a Boolean object, and a null value stays null in the array.
		objs[1] = isNeedLike;
		HttpTaskManager.getInstance().setTask(514, handler, CousreNetwork.class.getName(),
				"likeCourse", objs);
	}

	// 根据课程ID，获得课程相关章节列表
	public static void getCourseChapterList(Handler handler, String strParam, String strUserId) {
		String usrId = "";
		if (strUserId != null) {
			usrId = strUserId;
		}
		Object[] objs = new Object[2];
		objs[0] = strParam;
		objs[1] = usrId;
		HttpTaskManager.getInstance().setTask(1797, handler,
				CousreNetwork.class.getName(), "getCourseChapterList", objs);
	}

	// 根据课程ID，获得课程配套测试信息
	public static void getCourseTestInfo(Handler handler, String strCourseNo, String strUserId) {
		// Both inputs fall back to empty strings when they are null.
		String courseNO = "";
		String userId = "";
		if (strCourseNo != null) {
			courseNO = strCourseNo;
		}
		if (strUserId != null) {
			userId = strUserId;
		}
		Object[] objs = new Object[2];
		objs[0] = courseNO;
		objs[1] = userId;
		HttpTaskManager.getInstance().setTask(519, handler,
				CousreNetwork.class.getName(), "getCourseTestInfo", objs);
	}

	// 获得相关信息
	public static void getRelativeInformation(Handler handler, String strCourseNo) {
		Object[] objs = new Object[1];
		objs[0] = strCourseNo;
		HttpTaskManager.getInstance().setTask(520, handler,
				CousreNetwork.class.getName(), "getRelativeInformation", objs);
	}

	// 获得我的自选课程列表
	public static void getMyOptionalList(Handler handler, String courseCatalog, String typeList, int pageIndex,
			int pageSize, int centerId, int optionalState) {
		Object[] objs = new Object[6];
		objs[0] = courseCatalog;
		objs[1] = typeList;
		// Unlike the exam and collect calls, the page and filter values here are boxed Integers,
		// not strings.
		objs[2] = pageIndex;
		objs[3] = pageSize;
		objs[4] = centerId;
		objs[5] = optionalState;
		HttpTaskManager.getInstance().setTask(776, handler,
				CousreNetwork.class.getName(), "getMyOptionalList", objs);
	}

	// 获得课程章节下的资源
	public static void getCourseResourceInfo(Handler handler, String couseNo, String chapterNo, Integer resouceFlag) {
		Object[] objs = new Object[3];
		objs[0] = couseNo;
		objs[1] = chapterNo;
		// resouceFlag is an Integer object that may be null, and it is stored as given.
		objs[2] = resouceFlag;
		HttpTaskManager.getInstance().setTask(778, handler,
				CousreNetwork.class.getName(), "getCourseResourceInfo", objs);
	}
}
