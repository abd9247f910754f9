/*
 * Carries one Serializable page of training classes with its page number, page size and total
 * count. The paging fields are stored as given and never checked against the list length.
 */
package com.hb.universal.net.model.train;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 培训班列表结果类实体
 */
public class GetTrainListResultData implements Serializable {

	private List<TrainModel> trainingClassList;
	
	// 页码
	private int pageNO;

	// 页面大小
	private int pageSize;

	// 总数
	private int totalSize;

	public int getPageNO() {
		return pageNO;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	/**
	 * Creates and stores an empty list when the field is null, so callers always get a list they
	 * can add to.
	 */
	public List<TrainModel> getTrainingClassList() {
		if (trainingClassList==null) {
			trainingClassList=new ArrayList<TrainModel>();
		}
		return trainingClassList;
	}

	public void setPageNO(int pageNO) {
		this.pageNO = pageNO;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setTrainingClassList(List<TrainModel> trainingClassList) {
		this.trainingClassList = trainingClassList;
	}
	
}
