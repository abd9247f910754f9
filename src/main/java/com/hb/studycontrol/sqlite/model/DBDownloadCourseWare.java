/*
 * ActiveAndroid row in T_DOWNLOAD_COURSEWARE tracking the download of one courseware file: its
 * ids, size, length, type, state, index, percent progress and download id, tied to a course and a
 * chapter. Identity is courseWareId. getDownloadedSize turns the stored percent into a size.
 * getOfflineFileInfo lazily asks OfflineDownloadManager for file details by vsid. The selection
 * flag and the cached file info are held in memory only.
 */
package com.hb.studycontrol.sqlite.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.hb.vplayer.offline.OfflineDownloadManager;
import com.hb.vplayer.offline.OfflineFileInfo;

@Table(name = "T_DOWNLOAD_COURSEWARE")
public class DBDownloadCourseWare extends Model{
	@Column(name = "courseWareId")
	private String courseWareId;//课件ID
	@Column(name = "courseWareName")
	private String courseWareName;//课件名称

	@Column(name = "courseWareLength")
	private int courseWareLength;//课件时长
	@Column(name = "courseWareSize")
	private int courseWareSize;//课件文件大小


	@Column(name = "courseId")
	private String courseId;
	@Column(name = "downloadState")
	private int downloadState;//下载文件状态!
	@Column(name = "downloadIndex")
	private int downloadIndex;//文件索引
	@Column(name = "downloadProgress")
	private double downloadProgress;//文件下载进度(0~100);

	@Column(name = "chapterId")
	private String chapterId;

	@Column(name = "courseWareType")
	private int courseWareType;//课件类型
	@Column(name = "vsid")
	private String vsid;


	/**
	 * Not a column. It is cached by getOfflineFileInfo or set directly, and it is gone when the
	 * row is reloaded.
	 */
	private OfflineFileInfo offlineFileInfo;

	@Column(name = "downloadId")
	private int downloadId;//下载id

	/**
	 * Not a column, so the selection is not saved with the row.
	 */
	private boolean selected;//选中状态

	/**
	 * Compares courseWareId only, so a freshly loaded row matches one already held in a list.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DBDownloadCourseWare) {
			DBDownloadCourseWare other = (DBDownloadCourseWare) obj;
			return getCourseWareId().equals(other.getCourseWareId());
		} else {
			return false;
		}
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseWareId() {
		return courseWareId;
	}

	public int getCourseWareLength() {
		return courseWareLength;
	}

	public String getCourseWareName() {
		return courseWareName;
	}

	public int getCourseWareSize() {
		return courseWareSize;
	}

	public int getCourseWareType() {
		return courseWareType;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public int getDownloadIndex() {
		return downloadIndex;
	}

	public double getDownloadProgress() {
		return downloadProgress;
	}

	public int getDownloadState() {
		return downloadState;
	}

	/**
	 * Progress is a percent, so the result is size * progress / 100, truncated toward zero. For
	 * example, size 2000 at 37.5 gives 750, and size 999 at 50.5 gives 504.495, which becomes 504.
	 */
	public int getDownloadedSize() {
		return (int)(courseWareSize*downloadProgress*0.01);
	}

	/**
	 * For type 1, no lookup happens and only what setOfflineFileInfo stored is returned. For other
	 * types, the manager is queried by vsid while the cache is null. A null answer is not cached,
	 * so the next call asks again.
	 */
	public OfflineFileInfo getOfflineFileInfo() {
		if(getCourseWareType()!=1){
			if(offlineFileInfo==null && getVsid()!=null){
				offlineFileInfo = OfflineDownloadManager.getInstance().getFileInfo(getVsid());
			}
		}
		return offlineFileInfo;
	}

	/**
	 * Null is replaced by the empty string and stored, so callers never receive null.
	 */
	public String getVsid() {
		if(vsid==null) vsid = "";
		return vsid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public void setCourseWareLength(int courseWareLength) {
		this.courseWareLength = courseWareLength;
	}

	public void setCourseWareName(String courseWareName) {
		this.courseWareName = courseWareName;
	}

	public void setCourseWareSize(int courseWareSize) {
		this.courseWareSize = courseWareSize;
	}

	public void setCourseWareType(int courseWareType) {
		this.courseWareType = courseWareType;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public void setDownloadIndex(int downloadIndex) {
		this.downloadIndex = downloadIndex;
	}

	public void setDownloadProgress(double downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setOfflineFileInfo(OfflineFileInfo offlineFileInfo) {
		this.offlineFileInfo = offlineFileInfo;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setVsid(String vsid) {
		this.vsid = vsid;
	}
}
