/*
 * Routes study-play work for the whole app through one shared instance. Calls that touch a play
 * flow are wrapped by runOnMain, which either runs them at once or posts them to the main thread.
 * getStudyPlay then lazily creates and caches one flow per platform type. Saving a position goes
 * straight to StudyRecordDao on the caller's thread. The submit paths read pending records from
 * the DAO and hand each one to the flow chosen by the platform type stored in that record. The
 * test flag is stored here and is not read by this class.
 */
package com.hb.studycontrol.download;

import android.os.Handler;
import android.os.Looper;

import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.sqlite.dao.StudyRecordDao;
import com.hb.studycontrol.sqlite.model.DBStudyRecord;

import java.util.List;

/**
 * 学习环境：按 StudyControl 的平台类型持有 Platform6StudyPlay（类型 5 时为 Platform5StudyPlay），
 * 把播放初始化、学习记录保存和进度提交交给它。
 * 学习流程的 Handler 绑定创建它的线程，所以流程只在主线程创建、只在主线程调用；其他线程的调用转到主线程执行。
 */
public class EnvironmentConfig {
    private static EnvironmentConfig instance;

    /**
     * Bound to the main looper explicitly, so posting still works when the singleton is first
     * created on a background thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each flow is created at most once, on first use, and then reused; both fields are touched
     * only inside getStudyPlay.
     */
    private StudyPlayBase platform5StudyPlay;
    private StudyPlayBase platform6StudyPlay;
    /** 试听模式：不向平台请求，初始化返回测试数据（间隔 -1，不提交进度） */
    private volatile boolean test;

    private EnvironmentConfig() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time get the same
     * instance.
     */
    public static synchronized EnvironmentConfig getInstance() {
        if (instance == null) {
            instance = new EnvironmentConfig();
        }
        return instance;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    /**
     * 当前平台的学习流程，第一次使用时创建（须在主线程）。平台类型未设置时按 6。
     */
    private StudyPlayBase getStudyPlay() {
        // Reads the type set on StudyControl at call time; if the type changes later, the other
        // cached flow is returned, and neither flow is discarded.
        return getStudyPlay(StudyControl.getInstance().getStudyPlatformType());
    }

    private StudyPlayBase getStudyPlay(int platformType) {
        // Only type 5 selects the platform-5 flow; every other value, including 0 or an unknown
        // type, falls through to platform 6.
        if (platformType == 5) {
            if (platform5StudyPlay == null) platform5StudyPlay = new Platform5StudyPlay();
            return platform5StudyPlay;
        }
        if (platform6StudyPlay == null) platform6StudyPlay = new Platform6StudyPlay();
        return platform6StudyPlay;
    }

    private void runOnMain(Runnable runnable) {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so its work is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 初始化播放环境；结果以 EventBus 事件 .Event_PlayInit_Finished（isPlay 为 false 时 .Event_PlayInit_Finished_NoPlay）通知。
     *
     * @param platformCourseId  平台课程ID（平台 6 不用）
     * @param playType          课件类型：1 PDF，2 单视频，3 三分屏
     * @param url               播放地址
     * @param multimediaId      多媒体ID
     * @param originalAbilityId 原始的学习能力ID
     * @param marker            学习标记，可为 null
     * @param isPlay            是否播放
     */
    public void initStudyPlay(final String userId, final String classId, final String courseId, final String coursewareId,
                              final String platformCourseId, final int playType, final String url, final String multimediaId,
                              final String originalAbilityId, final List<Object> marker, final boolean isPlay) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Resolved inside the runnable, so the platform type is read when the work runs on
                // the main thread, not when the call was made.
                StudyPlayBase studyPlay = getStudyPlay();
                if (studyPlay instanceof Platform5StudyPlay) {
                    // The platform-5 overload gets an empty string in its second slot and
                    // coursewareId in both the fifth and sixth slots; url, multimediaId, marker
                    // and isPlay are not passed.
                    studyPlay.initStudyPlay(userId, "", classId, courseId, coursewareId, coursewareId, playType, originalAbilityId);
                } else {
                    // The platform-6 overload receives every argument except platformCourseId.
                    studyPlay.initStudyPlay(userId, classId, courseId, coursewareId, multimediaId, originalAbilityId,
                            url, playType, marker, isPlay);
                }
            }
        });
    }

    /**
     * 进度提交间隔（秒），初始化成功前为 0，试听为 -1
     */
    public int getIntervalTime() {
        // Not routed through runOnMain: it reads the current platform's flow directly and creates
        // it on the calling thread if it does not exist yet.
        return getStudyPlay().getIntervalTime();
    }

    /**
     * 保存本地学习位置（须先有初始化记录）
     */
    public void saveStudyRecord(String userId, String classId, String courseId, String coursewareId,
                                String platformCourseId, long studyPosition, long resourceLength) {
        // Runs synchronously on the caller's thread and does not go through a play flow.
        StudyRecordDao.saveStudyRecord(userId, classId, courseId, coursewareId, platformCourseId, studyPosition, resourceLength);
    }

    /**
     * 提交这个课件中本地位置超过平台位置的记录
     */
    public void submitStudyRecord(final String userId, final String classId, final String courseId,
                                  final String coursewareId, final List<Object> marker) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The DAO query runs inside the runnable, so it executes on the main thread;
                // records are submitted in list order.
                for (DBStudyRecord record : StudyRecordDao.getSubmitList(userId, classId, courseId, coursewareId)) {
                    submit(record, marker);
                }
            }
        });
    }

    /**
     * 提交所有未提交的学习记录（网络恢复时调用）
     */
    public void submitStudyRecordAll() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (DBStudyRecord record : StudyRecordDao.getAllSubmitList()) {
                    // No marker is available for the bulk pass, so platform-6 submissions get
                    // null.
                    submit(record, null);
                }
            }
        });
    }

    private void submit(DBStudyRecord record, List<Object> marker) {
        // Chooses by the record's stored platform type, not StudyControl's current one: a record
        // saved under type 5 still goes to the platform-5 flow after the app switches to type 6.
        StudyPlayBase studyPlay = getStudyPlay(record.getStudyPlatformType());
        // The platform-5 flow takes a one-argument submitStudyProgress, so marker is dropped for
        // it.
        if (studyPlay instanceof Platform5StudyPlay) {
            studyPlay.submitStudyProgress(record);
        } else {
            studyPlay.submitStudyProgress(record, marker);
        }
    }
}
