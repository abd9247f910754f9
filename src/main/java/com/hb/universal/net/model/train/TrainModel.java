/*
 * Describes one training class as a Serializable bean: schedule strings, progress counts and
 * percentages, exam score thresholds, display and control flags, and a list of ExamConditionModel
 * assessment rules. Identity rests on trainingClassId alone, which equals and hashCode share, so
 * collections match an updated copy of a class to an older one. Nearly every accessor passes its
 * field through unchanged; getSignupType is the exception and always returns 1. Boolean flags
 * start false except the two tab flags, which start true, and other fields hold Java defaults
 * until a setter runs.
 */
package com.hb.universal.net.model.train;

import com.hb.universal.net.model.exam.ExamConditionModel;

import java.io.Serializable;
import java.util.List;

/***
 * 每项培训班的实体
 */
public class TrainModel implements Serializable {

    // 培训班结课是否需要学分
    private boolean needStudyOrPass;

    // 培训班开始课程时间
    private String trainingStartTime;

    // 获得学分时长
    private int getPeriod;

    // 介绍
    private String trainClassIntroduce;

    // 考核结果
    private int assessResult;

    // 考试规则集合
    private List<ExamConditionModel> assessList;

    // 总人数
    private int totalPersons;

    // 培训班年份
    private String trainingYear;

    // 培训班学习状态 1=未开始 2＝学习中 3=已学完
    private int trainingState;

    // 完成百分比
    private double completePercent;

    // 培训班ID
    private String trainingClassId;

    /**
     * A plain string that plays no part in equals or hashCode.
     */
    private String trainingClassName;
    // 培训班图片地址
    private String trainingClassImg;

    // 培训班结束时间
    private String trainingEndTime;

    // 已报名未学习的人数
    private int toSignupStudent;

    // 获得学习时长的数
    private int completedNum;

    // 学习时段控制标志
    private boolean studyPeriodConfig = false;

    // 在线考试控制标志
    private boolean examConfig = false;

    // 权限控制
    private boolean accessConfig = false;

    // 学时控制标志
    private boolean periodConfig = false;

    // 显示控制tab
    private boolean showCourseTab = true;

    // 显示控制tab
    private boolean showExamTab = true;

    // 报名开始时间
    private String signupStartTime;

    // 报名结束时间
    private String signupEndTime;

    // 已学时间/秒
    private int studyPeriod;

    // 已学课程百分比
    private double courseCompletePercent;

    // 还需要学完课程状态 0为不用学完，1为学完
    private int needPassNum;

    // 还需要学习课程状态 0为不用学习， 非0为需要学习的数量
    private int needStudyNum;

    // 已参加评估数
    private int testedNum;

    // 待参加评估数
    private int unTestNum;

    // 未学习的课程数量
    private int unStudyNum;

    // 剩余天数
    private int remanentDays;

    /**
     * Stored beside passExamScore, but no method here compares the two, so deciding a pass is left
     * to callers.
     */
    private double needPassExamScore;

    // 未完成课程数量
    private int unCompleteNum;

    // 报名类型 0 报名 1 不需要报名
    private int signupType;

    // 培训班课程 总数量
    private int trainingCourseNum;

    // 得到考试总成绩
    private double passExamScore;

    // 通过模式学习课程数量
    private int learningCourseNum;

    // 培训目的
    private String purposeOfTraining;

    /**
     * Two models are equal when their class ids match, whatever their progress fields hold. The
     * receiver's id must be non-null, while a null id on the argument just gives false.
     */
    @Override
    public boolean equals(Object data) {
        if (data != null && data instanceof TrainModel) {
            TrainModel model = (TrainModel) data;
            return this.getTrainingClassId().equals(model.getTrainingClassId());
        }
        return false;
    }

    /**
     * String.valueOf maps a null id to the text null, so this never throws, and equal ids always
     * give equal hashes.
     */
    @Override
    public int hashCode() {
        return String.valueOf(getTrainingClassId()).hashCode();
    }

    /**
     * Returns the stored reference, which is null until set. There is no lazy empty list as in the
     * page result classes, so callers must check for null.
     */
    public List<ExamConditionModel> getAssessList() {
        return assessList;
    }

    public int getAssessResult() {
        return assessResult;
    }

    /**
     * A raw double with no range enforced; whether it runs from 0 to 1 or from 0 to 100 is not
     * fixed by this class.
     */
    public double getCompletePercent() {
        return completePercent;
    }

    public int getCompletedNum() {
        return completedNum;
    }

    public double getCourseCompletePercent() {
        return courseCompletePercent;
    }

    /**
     * The doubled "get" comes from the field being named getPeriod.
     */
    public int getGetPeriod() {
        return getPeriod;
    }

    public int getLearningCourseNum() {
        return learningCourseNum;
    }

    public double getNeedPassExamScore() {
        return needPassExamScore;
    }

    /**
     * The field comment gives 0 or 1, but any stored int comes back unchanged.
     */
    public int getNeedPassNum() {
        return needPassNum;
    }

    public int getNeedStudyNum() {
        return needStudyNum;
    }

    /**
     * Stored as a double, so scores may carry fractions.
     */
    public double getPassExamScore() {
        return passExamScore;
    }

    public String getPurposeOfTraining() {
        return purposeOfTraining;
    }

    public int getRemanentDays() {
        return remanentDays;
    }

    public String getSignupEndTime() {
        return signupEndTime;
    }

    public String getSignupStartTime() {
        return signupStartTime;
    }

    /**
     * Writes 1 into the field on every call, so a value stored by setSignupType is overwritten and
     * never returned.
     */
    public int getSignupType() {
        // 固定为不需要报名
        signupType = 1;
        return signupType;
    }

    public int getStudyPeriod() {
        return studyPeriod;
    }

    public int getTestedNum() {
        return testedNum;
    }

    public int getToSignupStudent() {
        return toSignupStudent;
    }

    public int getTotalPersons() {
        return totalPersons;
    }

    public String getTrainClassIntroduce() {
        return trainClassIntroduce;
    }

    public String getTrainingClassId() {
        return trainingClassId;
    }

    public String getTrainingClassImg() {
        return trainingClassImg;
    }

    public String getTrainingClassName() {
        return trainingClassName;
    }

    public int getTrainingCourseNum() {
        return trainingCourseNum;
    }

    public String getTrainingEndTime() {
        return trainingEndTime;
    }

    public String getTrainingStartTime() {
        return trainingStartTime;
    }

    /**
     * Returns the raw code; values outside 1 to 3 pass through unchanged, since nothing maps or
     * checks them.
     */
    public int getTrainingState() {
        return trainingState;
    }

    public String getTrainingYear() {
        return trainingYear;
    }

    public int getUnCompleteNum() {
        return unCompleteNum;
    }

    public int getUnStudyNum() {
        return unStudyNum;
    }

    public int getUnTestNum() {
        return unTestNum;
    }

    public boolean isAccessConfig() {
        return accessConfig;
    }

    public boolean isExamConfig() {
        return examConfig;
    }

    public boolean isNeedStudyOrPass() {
        return needStudyOrPass;
    }

    public boolean isPeriodConfig() {
        return periodConfig;
    }

    /**
     * True by default, so a fresh instance shows the tab until setShowCourseTab(false) is called;
     * the same holds for showExamTab.
     */
    public boolean isShowCourseTab() {
        return showCourseTab;
    }

    public boolean isShowExamTab() {
        return showExamTab;
    }

    /**
     * This flag and the accessConfig, examConfig and periodConfig flags default to false until
     * set.
     */
    public boolean isStudyPeriodConfig() {
        return studyPeriodConfig;
    }

    public void setAccessConfig(boolean accessConfig) {
        this.accessConfig = accessConfig;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through this
     * model.
     */
    public void setAssessList(List<ExamConditionModel> assessList) {
        this.assessList = assessList;
    }

    public void setAssessResult(int assessResult) {
        this.assessResult = assessResult;
    }

    public void setCompletePercent(double completePercent) {
        this.completePercent = completePercent;
    }

    public void setCompletedNum(int completedNum) {
        this.completedNum = completedNum;
    }

    /**
     * Kept separate from completePercent, and neither percentage is computed from the counts in
     * this class.
     */
    public void setCourseCompletePercent(double courseCompletePercent) {
        this.courseCompletePercent = courseCompletePercent;
    }

    public void setExamConfig(boolean examConfig) {
        this.examConfig = examConfig;
    }

    public void setGetPeriod(int getPeriod) {
        this.getPeriod = getPeriod;
    }

    public void setLearningCourseNum(int learningCourseNum) {
        this.learningCourseNum = learningCourseNum;
    }

    public void setNeedPassExamScore(double needPassExamScore) {
        this.needPassExamScore = needPassExamScore;
    }

    public void setNeedPassNum(int needPassNum) {
        this.needPassNum = needPassNum;
    }

    public void setNeedStudyNum(int needStudyNum) {
        this.needStudyNum = needStudyNum;
    }

    public void setNeedStudyOrPass(boolean needStudyOrPass) {
        this.needStudyOrPass = needStudyOrPass;
    }

    public void setPassExamScore(double passExamScore) {
        this.passExamScore = passExamScore;
    }

    public void setPeriodConfig(boolean periodConfig) {
        this.periodConfig = periodConfig;
    }

    public void setPurposeOfTraining(String purposeOfTraining) {
        this.purposeOfTraining = purposeOfTraining;
    }

    /**
     * Stores any int, including negatives; no date arithmetic is done here.
     */
    public void setRemanentDays(int remanentDays) {
        this.remanentDays = remanentDays;
    }

    public void setShowCourseTab(boolean showCourseTab) {
        this.showCourseTab = showCourseTab;
    }

    public void setShowExamTab(boolean showExamTab) {
        this.showExamTab = showExamTab;
    }

    public void setSignupEndTime(String signupEndTime) {
        this.signupEndTime = signupEndTime;
    }

    public void setSignupStartTime(String signupStartTime) {
        this.signupStartTime = signupStartTime;
    }

    /**
     * The stored value stays only in the field, because getSignupType replaces it with 1 before
     * returning.
     */
    public void setSignupType(int signupType) {
        this.signupType = signupType;
    }

    public void setStudyPeriod(int studyPeriod) {
        this.studyPeriod = studyPeriod;
    }

    public void setStudyPeriodConfig(boolean studyPeriodConfig) {
        this.studyPeriodConfig = studyPeriodConfig;
    }

    public void setTestedNum(int testedNum) {
        this.testedNum = testedNum;
    }

    public void setToSignupStudent(int toSignupStudent) {
        this.toSignupStudent = toSignupStudent;
    }

    public void setTotalPersons(int totalPersons) {
        this.totalPersons = totalPersons;
    }

    public void setTrainClassIntroduce(String trainClassIntroduce) {
        this.trainClassIntroduce = trainClassIntroduce;
    }

    /**
     * Changing the id changes equals and hashCode, so set it before putting the model in a hash
     * set or using it as a map key, not after.
     */
    public void setTrainingClassId(String trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

    public void setTrainingClassImg(String trainingClassImg) {
        this.trainingClassImg = trainingClassImg;
    }

    public void setTrainingClassName(String trainingClassName) {
        this.trainingClassName = trainingClassName;
    }

    public void setTrainingCourseNum(int trainingCourseNum) {
        this.trainingCourseNum = trainingCourseNum;
    }

    public void setTrainingEndTime(String trainingEndTime) {
        this.trainingEndTime = trainingEndTime;
    }

    public void setTrainingStartTime(String trainingStartTime) {
        this.trainingStartTime = trainingStartTime;
    }

    /**
     * Accepts any int; nothing limits it to the documented 1, 2 and 3.
     */
    public void setTrainingState(int trainingState) {
        this.trainingState = trainingState;
    }

    public void setTrainingYear(String trainingYear) {
        this.trainingYear = trainingYear;
    }

    /**
     * Like the other course counters, this is stored on its own, and nothing keeps it in line with
     * trainingCourseNum or unStudyNum.
     */
    public void setUnCompleteNum(int unCompleteNum) {
        this.unCompleteNum = unCompleteNum;
    }

    public void setUnStudyNum(int unStudyNum) {
        this.unStudyNum = unStudyNum;
    }

    public void setUnTestNum(int unTestNum) {
        this.unTestNum = unTestNum;
    }
}
