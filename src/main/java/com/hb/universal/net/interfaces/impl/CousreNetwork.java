/*
 * Loads course data (outline, detail, play resources, practice, selected-course lists, download
 * lists and likes) from the server through HttpUtil and fastjson. getCourseChapterList and
 * getCourseResourceInfo first check connectivity. When the device is offline and the local
 * download tables hold rows for the course, they build a success ResultObject from ChapterDao,
 * CoursewareDao and MediaDao records instead of calling the server. Several methods convert the
 * parsed data to a typed class with ResultObject.getData, set request values on it and put it
 * back. Exceptions are logged, and the method returns whatever result was assigned by then.
 */
package com.hb.universal.net.interfaces.impl;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.LogUtil;
import com.hb.studycontrol.net.model.course.MultimediaModel;
import com.hb.studycontrol.sqlite.dao.ChapterDao;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.dao.MediaDao;
import com.hb.studycontrol.sqlite.model.DBDownloadChapter;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.studycontrol.sqlite.model.DBDownloadMedia;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.model.RequestObject;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.ChapterModel;
import com.hb.universal.net.model.course.CourseWareModel;
import com.hb.universal.net.model.course.GetCourseCenterResultData;
import com.hb.universal.net.model.course.GetCourseChapterListResultData;
import com.hb.universal.net.model.course.GetCourseResourceInfoResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CousreNetwork {
	/**
	 * The offline branch is used only when there is no network and the course has downloaded
	 * chapters. With zero chapter rows, the method falls through to the server request even when
	 * offline.
	 */
	public static ResultObject getCourseChapterList(String courseId, String trainingClassId) {
		//判断当前网络是否可用，可用走网络，不可用，走本地数据库
		ResultObject result = null;
		if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
			List<DBDownloadChapter> dbDownloadChapterList = ChapterDao.getDBDownloadChapterWithCourseId(courseId);
			if (dbDownloadChapterList.size() > 0) {
				result = new ResultObject();
				result.getHead().setCode(ApiConstants.statusSuccess);
				GetCourseChapterListResultData charpterData = new GetCourseChapterListResultData();
				// Each chapter row becomes a ChapterModel whose courseware list is filled from
				// CoursewareDao by chapter id.
				for (DBDownloadChapter dbDownloadChapter : dbDownloadChapterList) {
					ChapterModel chapterModel = new ChapterModel();
					chapterModel.setChapterId(dbDownloadChapter.getChapterId());
					chapterModel.setChapterName(dbDownloadChapter.getChapterName());
					List<DBDownloadCourseWare> dbDownloadCourseWareList = CoursewareDao.getCoursewareListByChapterId(chapterModel.getChapterId());
					//过滤课件列表，只显示下载完毕的
					for (DBDownloadCourseWare dbDownloadCourseWare : dbDownloadCourseWareList) {
						// Only coursewares whose download state equals 4 are kept.
						if(dbDownloadCourseWare.getDownloadState() == 4) {
							CourseWareModel model = new CourseWareModel();
							model.setCoursewareId(dbDownloadCourseWare.getCourseWareId());
							model.setCoursewareName(dbDownloadCourseWare.getCourseWareName());
							model.setType(dbDownloadCourseWare.getCourseWareType());
							model.setCoursewareLength(dbDownloadCourseWare.getCourseWareLength());
							chapterModel.getCoursewareList().add(model);
						}
					}
					
					// A chapter with no kept courseware is left out. If every chapter is left out,
					// the result still has the success code and an empty chapter list.
					if (chapterModel.getCoursewareList().size() > 0) {
						charpterData.getChapterList().add(chapterModel);
					}
					
				}
				result.setData(charpterData);
				
				return result;
			} 
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		// An empty trainingClassId sends objectType and objectValue as "-1". Any other value, null
		// included, sends objectType "1" with the id as objectValue, so null gives objectValue
		// null.
		if ("".equals(trainingClassId)) {
			map.put("objectType","-1");
			map.put("objectValue","-1");
		} else {
			map.put("objectType","1");
			map.put("objectValue",trainingClassId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCourseOutLine", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getCourseChapterList error:", e);
		}

		return result;
	}
	
	/**
	* @Title: getCourseDetail 
	* @Description: 获取课程信息
	* @param courseId 课程id
	* @return ResultObject 返回结果
	 */
	public static ResultObject getCourseDetail(String courseId,String traingClassId) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		// Same object-type rule as getCourseChapterList: "" maps to the pair "-1","-1", and any
		// other value maps to "1" plus the id.
		if ("".equals(traingClassId)) {
			map.put("objectType","-1");
			map.put("objectValue","-1");
		} else {
			map.put("objectType","1");
			map.put("objectValue",traingClassId);
		}
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str =  HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCourseById", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		
		} catch (Exception e) {
			LogUtil.e("network", "getCourseDetail error:", e);
		}
		
		return result;
	}

	/**
	 * Offline with downloaded coursewares for the course, the play list is rebuilt from local
	 * records. Otherwise it is fetched from Course/GetCoursePlay. In both paths the test flag is
	 * false only when playType is 2.
	 */
	public static ResultObject getCourseResourceInfo(String courseId,String coursewareId,Integer playType) {
		//判断当前网络是否可用，可用走网络，不可用，走本地数据库
		ResultObject result = null;
		// playType is unboxed by the comparison below, so a null playType throws here. In this
		// offline branch that exception reaches the caller.
		if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
			LogUtil.i("网络不可用：","当前网络处于不可用状态");
			List<DBDownloadCourseWare> dbDownloadCourseWareList = CoursewareDao.getCoursewareList(courseId);	
			if (dbDownloadCourseWareList.size() > 0) {
				result = new ResultObject();
				result.getHead().setCode(ApiConstants.statusSuccess);
				GetCourseResourceInfoResultData data = new GetCourseResourceInfoResultData();
				data.setCourseId(courseId);
				if (2 == playType) {
					data.setTest(false);
				} else {
					data.setTest(true);
				}
				for (DBDownloadCourseWare dbDownloadCourseWare : dbDownloadCourseWareList) {
					CourseWareModel model = new CourseWareModel();
					model.setCoursewareId(dbDownloadCourseWare.getCourseWareId());
					model.setCoursewareName(dbDownloadCourseWare.getCourseWareName());
					model.setType(dbDownloadCourseWare.getCourseWareType());
					model.setCoursewareLength(dbDownloadCourseWare.getCourseWareLength());
					// Only coursewares that have a media record are added to the play list,
					// carrying the record's resource and lecture lists. Coursewares without one
					// are dropped, so the list can be empty while the head still reports success.
					DBDownloadMedia mediaRecord = MediaDao.getMediaRecord(model.getCoursewareId());
					if (null != mediaRecord) {
						MultimediaModel multimediaModel = new MultimediaModel();
						multimediaModel.setMultimediaId(mediaRecord.getMultimediaId());
						multimediaModel.setResList(mediaRecord.getResListModel());
						multimediaModel.setLectureList(mediaRecord.getLectureModel());
						model.getMultimediaList().add(multimediaModel);
						data.getCoursewarePlayList().add(model);
					}
				}
				result.setData(data);
				
				return result;
			} 
		}
		
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("coursewareId", coursewareId);
		map.put("playType", playType);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		try {
				String str ="";
				if (2 == playType) {
					str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCoursePlay", requestObject.toString());
				} else {
					str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCoursePlay", requestObject.toString());
				}
				
				result = JSON.parseObject(str, ResultObject.class);
				if (result != null) {
					GetCourseResourceInfoResultData resData = ResultObject.getData(result, GetCourseResourceInfoResultData.class);
					if (resData != null) {
						// A non-empty coursewareId replaces the server's last played courseware,
						// so playback starts at the requested item. With null or "", the server's
						// value is kept.
						if(null != coursewareId && !"".equals(coursewareId)){  
			                //指定了课件ID时，直接定位到该课件
							resData.setLastPlayCoursewareId(coursewareId);
			            }
						// Integer.valueOf(2).equals(playType) is null-safe. A null playType would
						// already have thrown at the unboxing comparison above, inside the try.
						if (Integer.valueOf(2).equals(playType)) {
							resData.setTest(false);
						} else {
							resData.setTest(true);
						}
						result.setData(resData);
					}
				}
			} catch (Exception e) {
				Log.e("network", "getCourseResourceInfo  error:", e);
			}
		
		return result;
	}
	
	/**
	 * Posts both ids to Course/GetCoursePractise. The result is null if the request or the parse
	 * throws.
	 */
	public static ResultObject getCourseTestInfo(String trainingClassId, String courseId) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("trainingClassId", trainingClassId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		
		try {
				String str =  HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCoursePractise", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
			
		} catch (Exception e) {
			Log.e("network", "getCourseTestInfo  error:", e);
		}
	
		
		return result;
	}
	
	/**
	* @Title: getMyOptionalList 
	* @Description: 获取课程列表信息 
	* @param courseTypeId 课程类型id
	* @param keyWord 关键字
	* @param orderColumn 排序字段
	* @param orderType 排序方式
	* @param pageNo 页码
	* @param pageSize 页面大小
	* @return ResultObject 返回结果
	 */
	public static ResultObject getMyOptionalList(String courseTypeId,String keyWord,Integer orderColumn,Integer orderType,Integer pageNo,Integer pageSize) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseTypeId", courseTypeId);
		map.put("keyWord", keyWord);
		map.put("orderColumn", orderColumn);
		map.put("orderType", orderType);
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		
		try {
			// Sent through getRquestUrl_hb. On a non-null reply with non-null typed data, the
			// requested page number is written onto GetCourseCenterResultData. A null pageNo
			// throws at intValue inside the try and leaves the reply unconverted.
			String str =  HttpUtil.getRquestUrl_hb(AppConfig.getInstance().getServerHost(), "user/mobileChooseCourseCenter/findMySelectCourseListByQuery", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
			
			
			if (null != result) {
				GetCourseCenterResultData data = ResultObject.getData(result, GetCourseCenterResultData.class);
				if (null != data) {
					data.setPageNo(pageNo.intValue());
					result.setData(data);
				}
			}
		} catch (Exception e) {
			LogUtil.e("network", "getOptionalCourseList error:", e);
		}
		
		return result;
	}
	
	/**
	 * Posts courseId to Course/GetCourseDownloadList and returns the parsed reply unchanged.
	 */
	public static ResultObject getRelativeInformation(String courseId) {
	
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str = HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/GetCourseDownloadList", requestObject.toString());
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "getRelativeInformation  error:", e);
		}

		return result;
	}
	
	/**
	 * The Boolean is sent as a string through String.valueOf, so true becomes "true", false
	 * becomes "false" and null becomes "null".
	 */
	public static ResultObject likeCourse(String courseId,Boolean like) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courseId", courseId);
		map.put("isPraise", String.valueOf(like));
		RequestObject requestObject = new RequestObject();
		requestObject.setData(map);
		ResultObject result = null;
		try {
			String str =  HttpUtil.postRequestPortal_hb(AppConfig.getInstance().getServerHost(), "Course/UpdateCoursePraise", requestObject.toString());
		
			result = JSON.parseObject(str, ResultObject.class);
		} catch (Exception e) {
			LogUtil.e("network", "likeCourse e rror:", e);
		}
	
				
		return result;
	}

}
