/*
 * ActiveAndroid row in T_DOWNLOAD_MEDIA that holds a courseware's related resources and handouts
 * as JSON text, keyed by multimediaId and courseWareId. The two model getters parse that text with
 * fastjson on every call and never return null.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alibaba.fastjson.JSON;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.net.model.course.ResourceModel;

import java.util.ArrayList;
import java.util.List;

@Table(name = "T_DOWNLOAD_MEDIA")
public class DBDownloadMedia extends Model{

	@Column(name = "multimediaId")
	private String multimediaId;
	@Column(name = "courseWareId")
	private String courseWareId;//课件ID
	@Column(name = "resList")
	private String resList;//相关资源
	@Column(name = "lectureList")
	private String lectureList;//讲义



	public String getCourseWareId() {
		return courseWareId;
	}

	public String getLectureList() {
		return lectureList;
	}

	/**
	 * 讲义
	 */
	public List<HandOutModel> getLectureModel() {
		// Any parse exception is swallowed, and a null result becomes a new empty list, so bad or
		// missing JSON looks the same as having no handouts. The list is rebuilt on each call, and
		// changes to it are not written back to lectureList.
		List<HandOutModel> list = null;
		try{
			list =  JSON.parseArray(getLectureList(),HandOutModel.class);

		}catch (Exception e){
		}
		return list==null ? new ArrayList<HandOutModel>() : list;
	}

	public String getMultimediaId() {
		return multimediaId;
	}

	public String getResList() {
		return resList;
	}

	/**
	 * 相关资源
	 */
	public List<ResourceModel> getResListModel() {
		// Same rule as the handout list: a parse failure or a null result gives an empty list.
		List<ResourceModel> list = null;
		try{
			list =  JSON.parseArray(getResList(),ResourceModel.class);

		}catch (Exception e){
		}
		return list==null ? new ArrayList<ResourceModel>() : list;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public void setLectureList(String lectureList) {
		this.lectureList = lectureList;
	}


	public void setMultimediaId(String multimediaId) {
		this.multimediaId = multimediaId;
	}

	public void setResList(String resList) {
		this.resList = resList;
	}
}
