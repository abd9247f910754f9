/*
 * Carries one page of notices as MessageModel items, together with its page number and total
 * count.
 */
package com.hb.universal.net.model.message;

import java.util.ArrayList;
import java.util.List;

/***
 * 获取消息通知类
 */
public class GetMessagePagerResultData {
	
	private List<MessageModel> noticeList;
	
	private int pageNO;
	
	private int totalSize;

	/**
	 * Creates and stores an empty list when none is set, so this never returns null; after
	 * setNoticeList(null), the next call creates a fresh list.
	 */
	public List<MessageModel> getNoticeList() {
		if (noticeList==null) {
			noticeList=new ArrayList<MessageModel>();
		}
		return noticeList;
	}

	public int getPageNO() {
		return pageNO;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setNoticeList(List<MessageModel> noticeList) {
		this.noticeList = noticeList;
	}

	public void setPageNO(int pageNO) {
		this.pageNO = pageNO;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

}
