/*
 * Response data describing the application context: the exam and study service domains, the
 * platform, project, organization, unit and user identifiers, and whether paper grading is
 * asynchronous. Only the exam domain, study domain and project ID getters replace null with an
 * empty string, so only those can be concatenated or compared without a null check. The other
 * string getters can return null. The boolean reads false when the response omits it.
 */
package com.hb.universal.net.model.basicdata;

import java.io.Serializable;

/**
 * 获取应用程序上下文对象返回的数据
 */
public class GetApplicationContextResultData implements Serializable
{
	/** 评估服务地址 */
	private String				examServeDomain;

	/** 组织结构Id */
	private String				organizationId;

	/** 平台ID */
	private String				platformId;

	/** 平台版本ID */
	private String				platformVersionId;

	/** 项目ID */
	private String				projectId;

	/** 是否评卷异步 */
	private boolean				asyncExaminePaper;

	/** 学习服务地址 */
	private String				studyServeDomain;

	/** 子项目ID */
	private String				subProjectId;

	/** 训练来源ID */
	private String				trainSourceId;

	/** 企业Id */
	private String				unitId;

	/** 用户Id */
	private String				userId;

	/** 评估服务地址 */
	public String getExamServeDomain()
	{
		// The empty string is written back to the field, so the null check does its work only once
		// per object.
		if (examServeDomain == null)
		{
			examServeDomain = "";
		}

		return examServeDomain;
	}

	/** 组织结构Id */
	public String getOrganizationId()
	{
		return organizationId;
	}

	/** 平台ID */
	public String getPlatformId()
	{
		return platformId;
	}

	/** 平台版本ID */
	public String getPlatformVersionId()
	{
		return platformVersionId;
	}

	/** 项目ID */
	public String getProjectId()
	{
		// Same null-to-empty rule as the exam domain; the organization, platform, sub-project,
		// train source, unit and user IDs keep null.
		if (projectId == null)
		{
			projectId = "";
		}

		return projectId;
	}

	/** 学习服务地址 */
	public String getStudyServeDomain()
	{
		if (studyServeDomain == null)
		{
			studyServeDomain = "";
		}

		return studyServeDomain;
	}

	/** 子项目ID */
	public String getSubProjectId()
	{
		return subProjectId;
	}

	/** 训练来源ID */
	public String getTrainSourceId()
	{
		return trainSourceId;
	}

	/** 企业Id */
	public String getUnitId()
	{
		return unitId;
	}

	/** 用户Id */
	public String getUserId()
	{
		return userId;
	}

	/** 是否评卷异步 */
	public boolean isAsyncExaminePaper()
	{
		// The boolean getter uses the is prefix, so bean-style mapping derives the property name
		// asyncExaminePaper from it.
		return asyncExaminePaper;
	}

	/** 是否评卷异步 */
	public void setAsyncExaminePaper(boolean asyncExaminePaper)
	{
		this.asyncExaminePaper = asyncExaminePaper;
	}

	/** 评估服务地址 */
	public void setExamServeDomain(String examServeDomain)
	{
		this.examServeDomain = examServeDomain;
	}

	/** 组织结构Id */
	public void setOrganizationId(String organizationId)
	{
		this.organizationId = organizationId;
	}

	/** 平台ID */
	public void setPlatformId(String platformId)
	{
		this.platformId = platformId;
	}

	/** 平台版本ID */
	public void setPlatformVersionId(String platformVersionId)
	{
		this.platformVersionId = platformVersionId;
	}

	/** 项目ID */
	public void setProjectId(String projectId)
	{
		this.projectId = projectId;
	}

	/** 学习服务地址 */
	public void setStudyServeDomain(String studyServeDomain)
	{
		this.studyServeDomain = studyServeDomain;
	}

	/** 子项目ID */
	public void setSubProjectId(String subProjectId)
	{
		this.subProjectId = subProjectId;
	}

	/** 训练来源ID */
	public void setTrainSourceId(String trainSourceId)
	{
		this.trainSourceId = trainSourceId;
	}

	/** 企业Id */
	public void setUnitId(String unitId)
	{
		this.unitId = unitId;
	}

	/** 用户Id */
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
}
