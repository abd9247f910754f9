/*
 * Shared base for the platform-specific study play classes. It keeps the latest init data and
 * interval, and owns two NetworkResultHandler instances that subclasses pass to
 * StudyRequestHelper: init replies go to handleInitResult, progress replies to
 * handleProgressResult. Before either hook runs, a 401 head code clears the login flag in
 * StudyControl and blanks the reply message. postPlayInitFinish turns an init result into an
 * EventPlayInitFinish posted under one of two tags chosen by isPlay.
 */
package com.hb.studycontrol.download;

import android.os.Handler;
import android.os.Message;

import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.net.interfaces.NetworkResultHandler;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.ResultObject;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public abstract class StudyPlayBase {

    @Deprecated
    public interface PlatformAbilityListener {
        void onInitFinished(boolean success, String courseWareId, double schedule, int studyCurrentScale, Object object);
    }

    /**
     * Typed as Object because each platform stores its own init result class; subclasses set it on
     * a successful init.
     */
    protected Object playInitData;

    @Deprecated
    protected PlatformAbilityListener platformAbilityListener;
    /**
     * Stays 0 until an init sets it.
     */
    protected int intervalTime;

    /**
     * Returns the value just stored.
     */
    public int setIntervalTime(int interval) {
        this.intervalTime = interval;
        return this.intervalTime;
    }

    protected void setPlayInitData(Object initData) {
        this.playInitData = initData;
    }

    /**
     * 属性 getter
     */

    public int getIntervalTime() {
        return intervalTime;
    }

    public Object getPlayInitData() {
        return playInitData;
    }

    protected void postPlayInitFinish(boolean success, String courseId,
                                      String courseWareId, long schedule, long studyCurrentScale,
                                      Object object, boolean isPlay) {
        EventPlayInitFinish evt = new EventPlayInitFinish();
        evt.setIsSuccess(success);
        evt.setCourseId(courseId);
        evt.setCourseWareId(courseWareId);
        // schedule becomes the event's progress and studyCurrentScale its last position.
        evt.setProgress(schedule);
        evt.setLastPosition(studyCurrentScale);
        evt.setInitResultData(object);
        // Each call posts under exactly one of the two tags, so subscribers to the playing and
        // no-play tags receive different events.
        if (isPlay) {
            EventBus.getDefault().post(evt, ".Event_PlayInit_Finished");
        } else {
            EventBus.getDefault().post(evt, ".Event_PlayInit_Finished_NoPlay");
        }
    }

    // 以下方法由各平台子类实现
    protected abstract void handleInitResult(int what, Object obj);

    protected abstract void handleProgressResult(int what, Object obj);

    public abstract void submitStudyProgress(DBStudyRecord record);

    public abstract void submitStudyProgress(DBStudyRecord record, List<Object> marker);

    /**
     * 初始化播放过程方法说明:
     *
     * @param userId            用户id
     * @param userToken         用户Token
     * @param classId           班级id
     * @param courseId          课程id
     * @param courseWareId      课件id
     * @param contentId         内容id
     * @param playType          播放类型
     * @param originalAbilityId 原始的学习能力ID
     */
    public abstract void initStudyPlay(String userId, String userToken,
                                       String classId, String courseId,
                                       String courseWareId, String contentId,
                                       int playType, String originalAbilityId);

    public abstract void initStudyPlay(String userId, String classId,
                                       String courseId, String courseWareId,
                                       String multimediaId, String originalAbilityId,
                                       String url, int playType);

    public abstract void initStudyPlay(String userId, String classId,
                                       String courseId, String courseWareId,
                                       String multimediaId, String originalAbilityId,
                                       String url, int playType, List<Object> marker, boolean isPlay);

    @Deprecated
    public void setStudyPlatormAbilityListener(PlatformAbilityListener listener) {
        this.platformAbilityListener = listener;
    }

    protected Handler initHandler = new NetworkResultHandler() {
        public void handleMessage(android.os.Message msg) {
            // A null result is dropped: neither the subclass hook nor the parent handling runs, so
            // no finish event is posted.
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof ResultObject) {
                ResultObject resultObject = (ResultObject) msg.obj;
                // 401 sets logined to false, which makes later platform 6 progress submissions
                // return early, and blanks the message before the subclass sees it.
                if (resultObject.getHead().getCode() == 401) {
                    StudyControl.getInstance().setLogined(false);
                    resultObject.getHead().setMessage("");
                    msg.obj = resultObject;
                }
            }
            // The subclass hook runs first, then the parent NetworkResultHandler handling.
            handleInitResult(msg.what, msg.obj);
            super.handleMessage(msg);
        }
    };

    protected Handler progressHandler = new NetworkResultHandler() {
        public void handleMessage(android.os.Message msg) {
            // Same null drop and 401 handling as initHandler, but results go to
            // handleProgressResult.
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof ResultObject) {
                ResultObject resultObject = (ResultObject) msg.obj;
                if (resultObject.getHead().getCode() == 401) {
                    StudyControl.getInstance().setLogined(false);
                    resultObject.getHead().setMessage("");
                    msg.obj = resultObject;
                }
            }
            handleProgressResult(msg.what, msg.obj);
            super.handleMessage(msg);
        }
    };

}
