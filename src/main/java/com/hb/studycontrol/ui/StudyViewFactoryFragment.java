/*
 * Hosts the player for one courseware in a child container, picking the player class from the
 * courseware type and replacing the player when a different courseware is set. setData checks that
 * the courseware exists and restarts the current player if the same courseware is asked for.
 * Otherwise it stores every parameter and shows the player at once, or through pendingShow once
 * the view exists. It is registered on the EventBus from onCreate to onDestroy and forwards
 * play-init-finished events for the current courseware, orientation changes, key presses and
 * selection state to the player. A listener hears every courseware change and, when the player
 * class changes, the player change too.
 */
package com.hb.studycontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hb.studycontrol.R;
import com.hb.studycontrol.download.EnvironmentConfig;
import com.hb.studycontrol.net.model.Event.EventOrientationChanged;
import com.hb.studycontrol.net.model.Event.EventPdfReaderSizeChanged;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 学习播放界面：按课件类型放入对应的播放器（1 PDF 阅读器，2、3 视频播放器），
 * 并把播放初始化完成、屏幕方向变化转给它。
 */
public class StudyViewFactoryFragment extends Fragment {

    private StudyPlayerChangeListener studyPlayerChangeListener;
    /** 当前的播放器 */
    private StudyPlayFragment studyFragment;
    /** setData 时界面还没创建，创建后再放入播放器 */
    private boolean pendingShow;

    private String userId;
    private String classId;
    private String courseId;
    private String coursewareId;
    private GetCourseResourceInfoResultData resourceInfo;
    private List<ChapterModel> chapterList;
    private boolean test;
    private boolean screenChangeEnable;
    private boolean autoPlay;
    private boolean shareable;
    private List<Object> markerList;

    public StudyViewFactoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Events can arrive before any player exists, which
        // is why the subscribers check studyFragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.study_factory_fg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finishes a setData call that came in before the view was created.
        if (pendingShow) {
            showPlayer();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setOnStudyPlayerChangeListener(StudyPlayerChangeListener listener) {
        this.studyPlayerChangeListener = listener;
    }

    public void setData(String userId, String classId, String courseId, String coursewareId, GetCourseResourceInfoResultData resourceInfo,
                        List<ChapterModel> chapterList, boolean test, boolean screenChangeEnable, boolean autoPlay, boolean shareable) {
        // Same as the full form with no study markers.
        setData(userId, classId, courseId, coursewareId, resourceInfo, chapterList, test, screenChangeEnable, autoPlay, shareable, null);
    }

    /**
     * 播放 coursewareId 指定的课件（在 resourceInfo 的播放列表中查找，找不到时不做什么）；
     * 正在播放的就是它时继续播放。
     *
     * @param test               试听：不保存、不提交学习进度
     * @param screenChangeEnable 允许切换全屏
     * @param autoPlay           自动播放
     * @param shareable          可分享
     * @param markerList         学习标记，可为 null
     */
    public void setData(String userId, String classId, String courseId, String coursewareId, GetCourseResourceInfoResultData resourceInfo,
                        List<ChapterModel> chapterList, boolean test, boolean screenChangeEnable, boolean autoPlay, boolean shareable,
                        List<Object> markerList) {
        // An unknown courseware is ignored silently: the stored parameters and the current player
        // stay unchanged.
        if (resourceInfo == null || resourceInfo.getCourseWareModelById(coursewareId) == null) {
            return;
        }
        // For the courseware already playing, only startStudy is called, and the other arguments
        // such as flags and markers are ignored.
        if (studyFragment != null && coursewareId.equals(studyFragment.getParamCourseWareId())) {
            studyFragment.startStudy();
            return;
        }
        this.userId = userId;
        this.classId = classId;
        this.courseId = courseId;
        this.coursewareId = coursewareId;
        this.resourceInfo = resourceInfo;
        this.chapterList = chapterList;
        // Trial mode is on when either the caller or the resource info asks for it.
        this.test = test || resourceInfo.isTest();
        this.screenChangeEnable = screenChangeEnable;
        this.autoPlay = autoPlay;
        this.shareable = shareable;
        this.markerList = markerList;
        // getView() is null until onCreateView has returned, so the player is deferred until
        // onViewCreated.
        if (getView() != null) {
            showPlayer();
        } else {
            pendingShow = true;
        }
    }

    /**
     * 换上当前课件的播放器，并通知监听者课件（播放器类型变化时还有播放器）变了
     */
    private void showPlayer() {
        // Cleared first so that a deferred show runs only once, even when the type turns out to be
        // unsupported.
        pendingShow = false;
        CourseWareModel courseWare = resourceInfo.getCourseWareModelById(coursewareId);
        StudyPlayFragment fragment;
        switch (courseWare.getType()) {
            case 1:
                fragment = new StudyPdfFragment();
                break;
            case 2:
            case 3:
                fragment = new StudyVideoFragment();
                break;
            // For an unsupported type the old player keeps running, and the listener is not told.
            default:
                Toast.makeText(getActivity(), R.string.study_unsupported, Toast.LENGTH_SHORT).show();
                return;
        }
        // Only a change of player class counts. A PDF followed by a video is a change; one video
        // followed by another is not.
        boolean playerChange = studyFragment == null || studyFragment.getClass() != fragment.getClass();
        if (studyFragment != null) {
            // The old player is stopped before its replacement is set up and swapped in.
            studyFragment.stopStudy();
        }
        // The global trial flag is set before the new player gets its data.
        EnvironmentConfig.getInstance().setTest(test);
        fragment.setStudyViewFactoryFragment(this);
        fragment.setData(userId, classId, courseId, coursewareId, resourceInfo, test, screenChangeEnable, autoPlay, markerList);
        fragment.setParamChapterList(chapterList);
        fragment.setParamShareable(shareable);
        fragment.setPlayerChange(playerChange);
        studyFragment = fragment;
        // commitAllowingStateLoss lets the swap go through even after the host has saved its
        // state, at the cost of the transaction not being kept in that saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.study_layout_player, fragment).commitAllowingStateLoss();

        if (studyPlayerChangeListener != null) {
            // onCourseWareChange fires on every switch; onStudyPlayerChange fires only when the
            // player class changed.
            studyPlayerChangeListener.onCourseWareChange(courseWare);
            if (playerChange) {
                studyPlayerChangeListener.onStudyPlayerChange(courseWare, resourceInfo);
            }
        }
    }

    public void onSelectedFragment(boolean selected) {
        if (studyFragment != null) {
            studyFragment.onSelectedFragment(selected);
        }
    }

    /**
     * 播放器处理了按键时返回 true
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no player, so the host handles the key itself.
        return studyFragment != null && studyFragment.onKeyDown(keyCode, event);
    }

    /**
     * PDF 阅读区大小变化：0 普通，1 全屏
     */
    public void postPdfReaderSizeChanged(int sizeFlag) {
        EventPdfReaderSizeChanged e = new EventPdfReaderSizeChanged();
        e.setSizeFlag(sizeFlag);
        // Posted under the tag that subscribers to PDF reader size changes listen on.
        EventBus.getDefault().post(e, ".Event_PdfReader_SizeChanged");
    }

    @Subcriber(tag = ".Event_PlayInit_Finished")
    private void onPlayInitFinished(EventPlayInitFinish e) {
        // Only an event whose courseware id matches the current player is passed on, so late
        // events meant for a replaced player are dropped and a null id is ignored.
        if (studyFragment != null && e.getCourseWareId() != null && e.getCourseWareId().equals(studyFragment.getParamCourseWareId())) {
            studyFragment.onPlayInitFinished(e);
        }
    }

    @Subcriber(tag = ".Event_OrientationChanged")
    private void onOrientationChanged(EventOrientationChanged e) {
        if (studyFragment != null) {
            studyFragment.onOrientationChanged(e.getOrientation());
        }
    }

    public interface StudyPlayerChangeListener {
        void onStudyPlayerChange(CourseWareModel courseWareModel, GetCourseResourceInfoResultData data);

        void onCourseWareChange(CourseWareModel courseWareModel);
    }
}
