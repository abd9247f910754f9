/*
 * Holds a list of exam type entries with no fixed element type.
 */
package com.hb.universal.net.model.exam;

import java.util.List;

public class GetExamPaperTypeResultData {
	private List<Object> examTypeList;

	public List<Object> getExamTypeList() {
		return examTypeList;
	}

	public void setExamTypeList(List<Object> examTypeList) {
		this.examTypeList = examTypeList;
	}

}
