// Stand-in for the online exam engine com.hb.paper (outside code that can't be had): the user's
// platform ids and the exam server's address, a copy of the app's application context.
package com.hb.paper.net.model.exam;

public class ExamPlatformInfo {
    private String examServeDomain;
    private String organizationId;
    private String platformId;
    private String platformVersionId;
    private String projectId;
    private String studyServeDomain;
    private String subProjectId;
    private String trainSourceId;
    private String unitId;
    private String userId;
    private boolean asyncExaminePaper;

    public String getExamServeDomain() { return examServeDomain; }
    public void setExamServeDomain(String examServeDomain) { this.examServeDomain = examServeDomain; }

    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }

    public String getPlatformId() { return platformId; }
    public void setPlatformId(String platformId) { this.platformId = platformId; }

    public String getPlatformVersionId() { return platformVersionId; }
    public void setPlatformVersionId(String platformVersionId) { this.platformVersionId = platformVersionId; }

    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }

    public String getStudyServeDomain() { return studyServeDomain; }
    public void setStudyServeDomain(String studyServeDomain) { this.studyServeDomain = studyServeDomain; }

    public String getSubProjectId() { return subProjectId; }
    public void setSubProjectId(String subProjectId) { this.subProjectId = subProjectId; }

    public String getTrainSourceId() { return trainSourceId; }
    public void setTrainSourceId(String trainSourceId) { this.trainSourceId = trainSourceId; }

    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    public boolean isAsyncExaminePaper() { return asyncExaminePaper; }
    public void setAsyncExaminePaper(boolean asyncExaminePaper) { this.asyncExaminePaper = asyncExaminePaper; }
}
