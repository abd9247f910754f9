/*
 * Ties a player's position to study records. initStudyPlay hands the courseware and markers to
 * EnvironmentConfig. onPlayInitFinished seeks to the last position and starts a repeating report
 * on the main thread. reportProgress saves and submits the current position. Subclasses supply
 * getCurPosition, getLength, seek and the start, pause and stop hooks; onPause and deselection
 * call pauseStudy, and onDestroy calls stopStudy.
 */
package com.hb.studycontrol.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.download.EnvironmentConfig;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.ResourceModel;

import java.util.List;

/**
 * 播放器的学习上报：打开课件时初始化播放环境，初始化完成后跳到上次的位置，
 * 并按学习策略的间隔保存学习记录、提交进度（位置/长度：视频为毫秒，PDF 为页）；暂停、停止时也上报一次。
 * 试听时不保存、不提交。
 */
public abstract class StudyPlayFragment extends StudyViewBaseFragment {

    /**
     * Main-thread handler, shared with subclasses, for posting results back from worker threads
     * and for running the repeating report.
     */
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** 初始化成功后才上报 */
    private boolean initSuccess;
    /** 上次上报的位置，位置不变时不再上报 */
    private int reportedPosition;
    private TextView statusText;

    /**
     * Reposts itself after each run while the interval is positive. The interval is re-read each
     * round, so a new value applies to the next delay.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            int interval = EnvironmentConfig.getInstance().getIntervalTime();
            // The interval is in seconds, so 30 gives a 30000 ms delay. A value of 0 or -1 ends
            // the repetition.
            if (interval > 0) uiHandler.postDelayed(this, interval * 1000L);
        }
    };

    /**
     * 播放区的高度：容器按内容定高时（课程界面）为宽度的 16:9，fill 为 true 时（全屏阅读）为可用的全部高度；
     * 容器定了高度时（播放界面）不变
     */
    static int coreHeightMeasureSpec(int widthMeasureSpec, int heightMeasureSpec, boolean fill) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // A height fixed by the parent is kept as is.
        if (mode == View.MeasureSpec.EXACTLY) return heightMeasureSpec;
        // For example, a width of 1080 gives 1080*9/16 = 607.
        int height = View.MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
        if (mode == View.MeasureSpec.AT_MOST) {
            // In full screen the whole offered height is used. Otherwise the 16:9 height is capped
            // by it, so 607 with 500 offered gives 500.
            height = fill ? View.MeasureSpec.getSize(heightMeasureSpec) : Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        // UNSPECIFIED also ends here with the plain 16:9 height.
        return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    /** 课件第一个资源的地址，没有时为 "" */
    protected String getPlayUrl() {
        CourseWareModel courseWare = getCurCourseWareModel();
        if (courseWare != null) {
            List<ResourceModel> resList = courseWare.getResList();
            // Only the first resource is used. A null address there yields "" even when later
            // resources exist.
            if (resList.size() > 0 && resList.get(0).getResUrl() != null) return resList.get(0).getResUrl();
        }
        return "";
    }

    /** 已缓存课件的下载标识，未缓存为 "" */
    protected String getVsid() {
        CourseWareModel courseWare = getCurCourseWareModel();
        return courseWare == null ? "" : courseWare.getVsid();
    }

    /** 在状态层显示文字，null 时隐藏 */
    protected void showStatus(String text) {
        // The status layer is inflated on first use and needs an attached activity. Without one,
        // the call does nothing.
        if (statusText == null && getActivity() != null) {
            setStatusView(LayoutInflater.from(getActivity()).inflate(R.layout.study_status, null));
            statusText = (TextView) statusView.findViewById(R.id.study_tv_status);
        }
        if (statusText != null) {
            statusText.setText(text == null ? "" : text);
            // Hiding also clears the text.
            statusText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void initStudyPlay(String classId, String courseId, int coursewareType, String courseWareId) {
        // Uses the fragment's own markerList field.
        initStudyPlay(classId, courseId, coursewareType, courseWareId, markerList);
    }

    @Override
    public void initStudyPlay(String classId, String courseId, int coursewareType, String courseWareId, List<Object> markerList) {
        CourseWareModel courseWare = getCurCourseWareModel();
        // The outcome arrives later as an EventPlayInitFinish through onPlayInitFinished.
        EnvironmentConfig.getInstance().initStudyPlay(paramUserId, classId, courseId, courseWareId, courseId, coursewareType,
                getPlayUrl(), courseWare == null ? "" : courseWare.getMultimediaId(),
                getParamCoursewareListResultData().getOriginalAbilityId(), markerList, true);
    }

    /**
     * 播放环境初始化完成（由 StudyViewFactoryFragment 转来）：跳到上次的位置，开始按间隔上报
     */
    public void onPlayInitFinished(EventPlayInitFinish event) {
        // A failed init leaves initSuccess false, which turns every later reportProgress into a
        // no-op.
        initSuccess = event.isIsSuccess();
        if (initSuccess && event.getLastPosition() > 0) {
            // The last position is in the player's own unit and is narrowed to int; a PDF player
            // receives a page number.
            seek((int) event.getLastPosition());
        }
        // Removing any pending report first keeps a repeated init from running two report loops.
        uiHandler.removeCallbacks(reportRunnable);
        int interval = EnvironmentConfig.getInstance().getIntervalTime();
        // In trial mode or with a non-positive interval nothing is scheduled. Pause and stop still
        // call reportProgress, which applies the same checks.
        if (initSuccess && !test && interval > 0) {
            uiHandler.postDelayed(reportRunnable, interval * 1000L);
        }
    }

    /**
     * 保存当前位置并提交进度
     */
    protected void reportProgress() {
        int position = getCurPosition();
        int length = getLength();
        // Skips when init failed, in trial mode, before a position or length exists, or when the
        // position equals the last one reported. Repeated pauses on the same page therefore send
        // nothing.
        if (!initSuccess || test || position <= 0 || length <= 0 || position == reportedPosition) return;
        reportedPosition = position;
        EnvironmentConfig.getInstance().saveStudyRecord(paramUserId, paramClassId, paramCourseId, paramCourseWareId,
                platformCourseId, position, length);
        EnvironmentConfig.getInstance().submitStudyRecord(paramUserId, paramClassId, paramCourseId, paramCourseWareId, markerList);
        // Progress is in percent and capped at 100; for example, position 45000 of length 60000
        // gives 75.
        setCurrentCourseWareProgress(Math.min(100d, position * 100d / length));
        onCourseWareProgressUpdateSeparator();
    }

    /** 停止按间隔上报 */
    protected void stopReport() {
        uiHandler.removeCallbacks(reportRunnable);
    }

    /** 屏幕方向变化（由 StudyViewFactoryFragment 转来） */
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public void onSelectedFragment(boolean selected) {
        // Leaving the tab pauses and reports in the same way as onPause.
        if (!selected) pauseStudy();
    }

    @Override
    public void onPause() {
        // Every pause goes through the subclass's pauseStudy, which reports the current position.
        pauseStudy();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // stopStudy runs before super.onDestroy, so subclasses can send a final report and release
        // their resources.
        stopStudy();
        super.onDestroy();
    }

    @Override
    public void onPlayUrlEmptyEvent() {
        showStatus(getString(R.string.study_play_url_empty));
    }
}
