/*
 * Runs the play-init and progress-submit requests for platform type 5. initStudyPlay sends four
 * ids through StudyRequestHelper with the base class's initHandler; a successful reply becomes the
 * current init data, is saved through StudyRecordDao with its schedule and position, sets the
 * interval and posts the init-finished event. submitStudyProgress rebuilds that init data from the
 * JSON stored on a record to send its primary key and custom data, and the reply, arriving through
 * progressHandler, updates the same record and posts a progress-changed event.
 */
package com.hb.studycontrol.download;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.studycontrol.net.interfaces.StudyRequestHelper;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.net.model.study.PlayInitResultData_5;
import com.hb.studycontrol.net.model.study.SubmitPlayProgressResultData_5;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class Platform5StudyPlay extends StudyPlayBase {

    @Override
    protected void handleInitResult(int what, Object obj) {
        PlayInitResultData_5 initResult ;
        switch (what) {
            // Message code 1795 carries the init reply; any other code reaches default and posts a
            // failure with empty ids and no data.
            case 1795:
                ResultObject resultObject = (ResultObject) obj;
                initResult = ResultObject
                        .getData(resultObject, PlayInitResultData_5.class);
                // Head code 200 means success; any other head code still posts the finish event
                // from the parsed reply, with success false and nothing saved.
                if (resultObject.getHead().getCode() == 200) {
                    //初始化成功，插入数据到数据库
                    setPlayInitData(initResult);
                    // The empty string fills the slot where platform 6 passes the lesson id.
                    StudyRecordDao.saveInitData(initResult.getUserId(), initResult.getClassId(), initResult.getCourseId(),
                            initResult.getCourseWareId(), "", initResult.getStudySchedule(),
                            initResult.getStudyCurrentScale(), initResult);
                    setIntervalTime(initResult.getIntervalTime());
                    postPlayInitFinish(true, initResult.getCourseId(),
                            initResult.getCourseWareId(), initResult.getStudySchedule(), initResult.getStudyCurrentScale(), initResult, true);

                } else {
                    postPlayInitFinish(false, initResult.getCourseId(), initResult.getCourseWareId(), initResult.getStudySchedule(), initResult.getStudyCurrentScale(), initResult, true);
                }
                break;
            default:
                // isPlay is true here, so the failure goes out under the playing tag, not the
                // no-play tag.
                postPlayInitFinish(false, "", "", 0L, 0L,
                        null, true);
                break;
        }
    }

    @Override
    protected void handleProgressResult(int what, Object obj) {
        ResultObject resultObject;
        SubmitPlayProgressResultData_5 progressResult;
        switch (what) {
            case 1796:
                resultObject = (ResultObject) obj;
                progressResult = ResultObject.getData(resultObject,
                        SubmitPlayProgressResultData_5.class);
                // Only a 200 reply changes anything; other head codes and message codes leave the
                // stored record as it was.
                if (resultObject.getHead().getCode() == 200) {
                    long studyCurrentScale = progressResult.getStudyCurrentScale();
                    EventChangedCourseWareProgress eventProgress = new EventChangedCourseWareProgress();
                    // Only the course and courseware ids are set; no schedule is attached for this
                    // platform.
                    eventProgress.setCourseId(progressResult.getCourseId());
                    eventProgress.setCourseWareId(progressResult.getCourseWareId());
                    EventBus.getDefault().post(eventProgress, ".Event_ChangedCourseWareProgress");
                    // The record id sent with the request comes back in the reply and selects the
                    // row; the schedule is written as 0.
                    StudyRecordDao.updateSubmitResult(progressResult.getRecordId(), studyCurrentScale, 0d);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void initStudyPlay(String userId, String userToken, String classId, String courseId, String courseWareId,
                              String contentId, int playType, String originalAbilityId) {
        // Only userId, classId, courseId and courseWareId are sent. The token, content id, play
        // type and the last string are not used here.
        StudyRequestHelper.playInit_5(initHandler, userId, classId, courseId, courseWareId);
    }

    @Override
    public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String multimediaId, String originalAbilityId, String url, int playType) {

    }

    @Override
    public void initStudyPlay(String userId, String classId, String courseId, String courseWareId, String multimediaId, String originalAbilityId, String url, int playType, List<Object> marker, boolean isPlay) {

    }

    @Override
    public void submitStudyProgress(DBStudyRecord record) {
        // Records with empty init data are skipped; a parse failure is printed and also sends
        // nothing.
        if (!"".equals(record.getStudyInitData())) {
            PlayInitResultData_5 initData = null;
            try {
                initData = JSON.parseObject(record.getStudyInitData(), PlayInitResultData_5.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (initData != null) {
                Logger.i("record", "record.getStudyPosition():" + record.getStudyPosition());
                // record.getId() is sent so the reply's record id can find this row again in
                // handleProgressResult.
                StudyRequestHelper.submitPlayProgress_5(progressHandler,
                        initData.getPrimaryKey(), record.getUserId(), record.getClassId(),
                        record.getCourseId(), record.getCoursewareId(), record.getStudyPosition(),
                        record.getId(),
                        initData.getCustomData());
            }
        }
    }

    @Override
    public void submitStudyProgress(DBStudyRecord record, List<Object> marker) {

    }
}
