/*
 * Holds one page of answer history: the records and the current page number.
 */
package com.hb.universal.net.model.exam;

import java.util.ArrayList;

/**
 * 答题历史Data
 */
public class GetAnsweredHistoryListResultData {
	// 答题历史答卷
	private ArrayList<AnsweredHistoryListModel> answerHistoryList;
	// 当前页数
	private int pageNo;

	/**
	 * Creates and stores an empty list on first read of a null, so callers can iterate it
	 * directly.
	 */
	public ArrayList<AnsweredHistoryListModel> getAnswerHistoryList() {
		if (answerHistoryList == null) {
			answerHistoryList = new ArrayList<AnsweredHistoryListModel>();
		}
		return answerHistoryList;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setAnswerHistoryList(
			ArrayList<AnsweredHistoryListModel> answerHistoryList) {
		this.answerHistoryList = answerHistoryList;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

}
