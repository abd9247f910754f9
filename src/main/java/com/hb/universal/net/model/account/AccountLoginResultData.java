/*
 * Data returned by the quick login: the account, two int flags, the password, and the plan,
 * study-stage and user objects. The three object getters create and store an empty object when the
 * field is null, so callers can read into them without null checks, and later reads share that
 * same instance. The string fields are returned as stored, and the int flags read 0 when the
 * response omits them.
 */
package com.hb.universal.net.model.account;

import com.hb.universal.net.model.study.CurrentStudyModel;
import com.hb.universal.net.model.study.PlanModel;
import com.hb.universal.net.model.user.UserModel;

import java.io.Serializable;

/**
 * 快捷登录返回的数据
 */
public class AccountLoginResultData implements Serializable
{
	private String				account;

	/**
	 * Kept as an int exactly as received; it reads 0 when absent.
	 */
	private int					isActived;

	private int					isCompletionInfo;

	private String				password;

	/** 当前的培训项目对象 */
	private PlanModel			planObject;

	/** 当前的学习阶段 */
	private String				studyLevelName;

	/** 当前的学习阶段对象 */
	private CurrentStudyModel	studyObject;

	/** 用户信息对象 */
	private UserModel			userInfo;

	public String getAccount()
	{
		return this.account;
	}

	public int getIsActived()
	{
		return this.isActived;
	}

	public int getIsCompletionInfo()
	{
		return this.isCompletionInfo;
	}

	public String getPassword()
	{
		return this.password;
	}

	/** 当前的培训项目对象 */
	public PlanModel getPlanObject()
	{
		// The created object is stored, so changes made through the returned instance stay on this
		// result.
		if (this.planObject == null)
		{
			this.planObject = new PlanModel();
		}

		return this.planObject;
	}

	/** 当前的学习阶段 */
	public String getStudyLevelName()
	{
		return this.studyLevelName;
	}

	/** 当前的学习阶段对象 */
	public CurrentStudyModel getStudyObject()
	{
		if (this.studyObject == null)
		{
			this.studyObject = new CurrentStudyModel();
		}

		return this.studyObject;
	}

	/** 用户信息对象 */
	public UserModel getUserInfo()
	{
		if (this.userInfo == null)
		{
			this.userInfo = new UserModel();
		}

		return this.userInfo;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public void setIsActived(int isActived)
	{
		this.isActived = isActived;
	}

	public void setIsCompletionInfo(int isCompletionInfo)
	{
		this.isCompletionInfo = isCompletionInfo;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/** 当前的培训项目对象 */
	public void setPlanObject(PlanModel planObject)
	{
		this.planObject = planObject;
	}

	/** 当前的学习阶段 */
	public void setStudyLevelName(String studyLevelName)
	{
		this.studyLevelName = studyLevelName;
	}

	/** 当前的学习阶段对象 */
	public void setStudyObject(CurrentStudyModel studyObject)
	{
		this.studyObject = studyObject;
	}

	/** 用户信息对象 */
	public void setUserInfo(UserModel userInfo)
	{
		this.userInfo = userInfo;
	}

}
