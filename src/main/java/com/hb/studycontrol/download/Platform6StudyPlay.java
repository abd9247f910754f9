/*
 * Runs play-init and progress-submit requests for platform type 6, whose replies nest their values
 * in a core model and carry an isPlay flag. A successful init reply is kept, saved with lesson id,
 * schedule and position, and reported under the playing or no-play tag according to isPlay; the
 * interval is set only when isPlay is true. Progress submission rebuilds init data from the
 * record's stored JSON, checks login and platform settings, works out a percentage schedule in
 * schedule timing mode and sends it; the reply updates the record and posts a progress event
 * carrying the schedule.
 */
package com.hb.studycontrol.download;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.net.interfaces.StudyRequestHelper;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.CoreModel;
import com.hb.studycontrol.net.model.study.PlayInitResultData_6;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_6;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class Platform6StudyPlay extends StudyPlayBase {
    @Override
    protected void handleInitResult(int what, Object obj) {
        ResultObject resultObject;
        PlayInitResultData_6 initData;
        switch (what) {
            // Message code 1797 carries the init reply; other codes fall to default.
            case 1797:
                resultObject = (ResultObject) obj;
                initData = ResultObject.getData(resultObject, PlayInitResultData_6.class);
                if (resultObject.getHead().getCode() == 200) {
                    setPlayInitData(initData);
                    StudyRecordDao.saveInitData(initData.getUserId(), initData.getClassId(),
                            initData.getCourseId(), initData.getCourseWareId(),
                            initData.getCore().getLessonId(), initData.getCore().getStudySchedule(),
                            initData.getCore().getStudyCurrentScale(), initData);
                    // The reply's isPlay picks the event tag; the interval is read from the policy
                    // only on this branch, so a no-play init keeps the previous interval.
                    if (initData.getIsPlay()) {
                        setIntervalTime(initData.getObjectives().getPolicy().getIntervalTime());
                        // The schedule is cast to long, so a fractional value such as 42.7 is
                        // reported as 42.
                        postPlayInitFinish(true, initData.getCourseId(), initData.getCourseWareId(),
                                (long) initData.getCore().getStudySchedule(), initData.getCore().getStudyCurrentScale(), initData, true);
                    } else {
                        postPlayInitFinish(true, initData.getCourseId(), initData.getCourseWareId(),
                                (long) initData.getCore().getStudySchedule(), initData.getCore().getStudyCurrentScale(), initData, false);
                    }
                } else {
                    // A non-200 reply still posts with success false and the parsed values, but
                    // nothing is saved and the interval is unchanged.
                    if (initData.getIsPlay()) {
                        postPlayInitFinish(false, initData.getCourseId(),
                                initData.getCourseWareId(), (long) initData.getCore().getStudySchedule(), initData.getCore().getStudyCurrentScale(), initData, true);
                    } else {
                        postPlayInitFinish(false, initData.getCourseId(),
                                initData.getCourseWareId(), (long) initData.getCore().getStudySchedule(), initData.getCore().getStudyCurrentScale(), initData, false);
                    }
                }
                break;
            default:
                // For other message codes, isPlay is read from the result object when it parses,
                // so the failure goes under the matching tag; a null object, null data or a parse
                // exception falls through to the playing tag.
                if (obj != null) {
                    try {
                        initData = ResultObject.getData((ResultObject) obj,
                                PlayInitResultData_6.class);
                        if (initData != null) {
                            postPlayInitFinish(false, "", "", 0L, 0L,
                                    null, initData.getIsPlay());
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                postPlayInitFinish(false, "", "", 0L, 0L,
                        null, true);
                break;
        }
    }


    protected boolean isScheduleTiming(PlayInitResultData_6 initData) {
        boolean result = false;
        if (initData != null) {
            // Only the exact timing mode "schedule" returns true; a null initData returns false.
            if (initData.getCore().getTimingMode().equals("schedule")) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void handleProgressResult(int what, Object obj) {
        ResultObject resultObject;
        SubmitPlayProgressResultData_6 progressData;
        switch (what) {
            // Message code 1798 carries the progress reply; only head code 200 changes anything.
            case 1798:
                resultObject = (ResultObject) obj;
                progressData = ResultObject.getData(resultObject,
                        SubmitPlayProgressResultData_6.class);
                if (resultObject.getHead().getCode() == 200) {
                    double studySchedule = progressData.getCore().getStudySchedule();
                    int stuydCurrentScale = progressData.getCore().getStudyCurrentScale();
                    EventChangedCourseWareProgress evt = new EventChangedCourseWareProgress();
                    evt.setCourseId(progressData.getCourseId());
                    evt.setCourseWareId(progressData.getCourseWareId());
                    // Unlike platform 5, the event carries the reply's schedule.
                    evt.setSchedule(studySchedule);
                    EventBus.getDefault().post(evt, ".Event_ChangedCourseWareProgress");
                    // The record id echoed back selects the row, which gets the reply's scale and
                    // schedule.
                    StudyRecordDao.updateSubmitResult(progressData.getRecordId(),
                            stuydCurrentScale, studySchedule);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initStudyPlay(String userId, String userToken, String classId, String courseId, String courseWareId,
                              String contentId, int playType, String originalAbilityId) {

    }

    @Override
    public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String multimediaId, String originalAbilityId, String url, int playType) {
        // Delegates with no marker and isPlay true.
        initStudyPlay(userId, classId, courseId, courseWareId, multimediaId, originalAbilityId, url, playType, null, true);
    }

    /**
     * @param userId
     * @param classId
     * @param courseId
     * @param courseWareId
     * @param multimediaId
     * @param originalAbilityId
     * @param url
     * @param playType
     * @param marker            学习标记
     * @param isPlay            是否播放
     */
    @Override
    public void initStudyPlay(String userId, String classId,
                              String courseId, String courseWareId,
                              String multimediaId, String originalAbilityId,
                              String url, int playType,
                              List<Object> marker, boolean isPlay) {
        // A null class id is sent as an empty string.
        String requestClassId = classId == null ? "" : classId;
        String playTypeName = "";

        // Maps the numeric play type to the type string sent with the request: 1 pdf, 2 single, 3
        // three, 4 scorm. -1 and any other value send an empty string.
        switch (playType) {
            case -1:
                playTypeName = "";
                break;
            case 1:
                playTypeName = "pdf";
                break;
            case 2:
                playTypeName = "single";
                break;
            case 3:
                playTypeName = "three";
                break;
            case 4:
                playTypeName = "scorm";
                break;
            default:
                playTypeName = "";
                break;
        }

        StudyRequestHelper.playInit_6(initHandler, userId, requestClassId, courseId, courseWareId, multimediaId, url, playTypeName, originalAbilityId, marker, isPlay);
    }

    @Override
    public void submitStudyProgress(DBStudyRecord record) {
        // Delegates with a null marker; init data stored on the record can still supply one.
        submitStudyProgress(record,null);
    }

    @Override
    public void submitStudyProgress(DBStudyRecord record, List<Object> marker) {
        // Each guard here and below returns before any request is sent, logging why.
        if ("".equals(record.getStudyInitData())) {
            Logger.e("", "初始化数据为空，无法提交进度");
            return;
        }

        if (!StudyControl.getInstance().isLogined()) {
            Logger.w("", "帐号登录状态失效");
            return;
        }

        PlayInitResultData_6 initData = null;
        try {
            initData = JSON.parseObject(record.getStudyInitData(), PlayInitResultData_6.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (initData == null) {
            Logger.e("", "初始化数据格式不对，无法提交进度");
            return;
        }
        // A marker in the stored init data replaces the one passed in.
        if (initData.getMarker() != null) {
            //初始化数据中取
            marker = initData.getMarker();
        }
        String userID = initData.getUserId();
        CoreModel core = initData.getCore();


        if (StudyControl.getInstance().getBusinessPlatformModel() == null) {
            Logger.e("", "未设置平台信息，无法提交进度");
            return;
        }

        float studySchedule = 0f;
        long studyPosition = record.getStudyPosition();
        long resourceLength = record.getResourceLength();
        // Schedule is a percentage only in schedule timing mode with a non-zero length: position
        // 45 of length 180 gives 45 * 100 / 180 = 25.0; a zero length or any other timing mode
        // sends 0.
        if (resourceLength != 0 && isScheduleTiming(initData)) {
            studySchedule = studyPosition * 100f / resourceLength;
        }
        // Narrowed from long to int; this same value is sent both as the current scale and in a
        // later argument slot.
        int studyCurrentScale = (int) studyPosition;
        Logger.d("",  String.format("schedule>>%s studySchedule:%f studyCurrentScale:%d",
                core.getPrimaryKey(), studySchedule, studyCurrentScale));
        // record.getId() travels with the request so handleProgressResult can update this row; the
        // class id comes from the record, the other ids from the init data.
        StudyRequestHelper.submitPlayProgress_6(progressHandler, userID,
                record.getClassId(), initData.getCourseId(), initData.getCourseWareId(),
                core.getPrimaryKey(),
                studyCurrentScale,
                studySchedule,
                studyCurrentScale,
                core.getCoursewareRecordId(),
                core.getToken(),
                core.getLessonStatus(),
                core.getCourseRecordId(),
                record.getId(),
                core.getTimingMode(),
                initData.getOriginalAbilityId(),
                marker);
    }
}
