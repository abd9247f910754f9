package com.hb.universal.net.interfaces;

import android.os.Handler;

import com.hb.universal.net.http.HttpTaskManager;
import com.hb.universal.net.interfaces.impl.CousreNetwork;

public class CourseApi {
	// 根据当前用户及课程ID获得课程相关信息
	public static void getCourseDetail(Handler handler, String courseId, String trainingClassId) {
		// A null class id is sent as an empty string, so the request always carries two
		// strings.
		String classId = "";
		if (trainingClassId != null) {
			classId = trainingClassId;
		}
		Object[] objs = new Object[2];
		// String.valueOf on a null String gives the text "null". A missing course id therefore
		// does not become empty the way the class id does.
		objs[0] = String.valueOf(courseId);
		objs[1] = classId;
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
	public static void getCourseChapterList(Handler handler, String courseId, String trainingClassId) {
		String classId = "";
		if (trainingClassId != null) {
			classId = trainingClassId;
		}
		Object[] objs = new Object[2];
		objs[0] = courseId;
		objs[1] = classId;
		HttpTaskManager.getInstance().setTask(1797, handler,
				CousreNetwork.class.getName(), "getCourseChapterList", objs);
	}

	// 根据课程ID，获得课程配套测试信息
	public static void getCourseTestInfo(Handler handler, String trainingClassId, String courseId) {
		// Both inputs fall back to empty strings when they are null.
		String classId = "";
		String courseNO = "";
		if (trainingClassId != null) {
			classId = trainingClassId;
		}
		if (courseId != null) {
			courseNO = courseId;
		}
		Object[] objs = new Object[2];
		objs[0] = classId;
		objs[1] = courseNO;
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
	public static void getMyOptionalList(Handler handler, String courseTypeId, String keyWord, int orderColumn,
			int orderType, int pageNo, int pageSize) {
		Object[] objs = new Object[6];
		objs[0] = courseTypeId;
		objs[1] = keyWord;
		// Unlike the exam and collect calls, the page and order values here are boxed Integers,
		// not strings.
		objs[2] = orderColumn;
		objs[3] = orderType;
		objs[4] = pageNo;
		objs[5] = pageSize;
		HttpTaskManager.getInstance().setTask(776, handler,
				CousreNetwork.class.getName(), "getMyOptionalList", objs);
	}

	// 获得课程章节下的资源
	public static void getCourseResourceInfo(Handler handler, String courseId, String coursewareId, Integer playType) {
		Object[] objs = new Object[3];
		objs[0] = courseId;
		objs[1] = coursewareId;
		// playType is an Integer object that may be null, and it is stored as given.
		objs[2] = playType;
		HttpTaskManager.getInstance().setTask(778, handler,
				CousreNetwork.class.getName(), "getCourseResourceInfo", objs);
	}
}
