/*
 * Holds one notice in a list as a Serializable bean with content, id, title, publish time, view
 * count and a read flag, and each setter stores its value as given.
 */
package com.hb.universal.net.model.message;

import java.io.Serializable;

/***
 * 消息列表返回类
 */
public class MessageModel implements Serializable{
	
	private String content;
	
	private String noticeId;
	
	private String noticeTitle;

	private String publicTime;
	
	private int viewCount;
	
	/**
	 * Defaults to false, so a notice counts as unread until setRead(true) is called.
	 */
	private boolean isRead;

	public String getContent() {
		return content;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public int getViewCount() {
		return viewCount;
	}

	/**
	 * This is a bean-style boolean accessor: the field isRead is read through isRead() and written
	 * through setRead.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	
	
	

}
