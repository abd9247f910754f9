/*
 * Holds one page of the exam list: the page's ExamModel items, the page number and the total
 * count.
 */
package com.hb.universal.net.model.exam;

import java.io.Serializable;
import java.util.List;

public class GetExamPaperResultData implements Serializable {

	// 当前页面数据
	private List<ExamModel> currentPageData;

	// 页面
	private int pageNo;

	// 总数
	private int totalSize;

	/**
	 * Returns the list as set, which may be null.
	 */
	public List<ExamModel> getCurrentPageData() {
		return currentPageData;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setCurrentPageData(List<ExamModel> currentPageData) {
		this.currentPageData = currentPageData;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}
}
