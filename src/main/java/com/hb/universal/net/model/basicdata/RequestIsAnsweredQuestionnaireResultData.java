/*
 * Response data with one flag that tells whether the user has answered the questionnaire; it reads
 * false when absent.
 */
package com.hb.universal.net.model.basicdata;

import java.io.Serializable;

/**
 * 根据用户id,问卷对象id判断用户是否答题完成返回的数据
 */
public class RequestIsAnsweredQuestionnaireResultData implements Serializable
{
	/** 是否答题 */
	boolean	answered;

	public boolean isAnswered()
	{
		return answered;
	}

	public void setAnswered(boolean answered)
	{
		this.answered = answered;
	}

}
