/*
 * Holds one notice as a mutable bean: string content, id, title, publish time and publisher name,
 * plus an integer view count. Each getter returns its field as last set, which is null for an
 * unset string and 0 for an unset count, and no setter checks its input.
 */
package com.hb.universal.net.model.message;

/**
 * 消息通知
 */
public class DetailDemo {

	//消息内容
	private String content;

	//消息编号
	private String noticeId;

	//消息标题
	private String noticeTitle;

	//消息发布时间
	private String publicTime;

	//消息发布人
	private String publishUserName;

	//浏览数
	private int viewCount;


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

	public String getPublishUserName() {
		return publishUserName;
	}

	public int getViewCount() {
		return viewCount;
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

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	/**
	 * Takes any int, negatives included.
	 */
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
}
