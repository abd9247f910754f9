/*
 * Shows a course's chapters and coursewares as an expandable list whose groups are opened once
 * filled. Tapping a courseware starts its offline download or points to the download manager, and
 * a prompt line counts downloading and finished items. onCreate reads intent extras and binds
 * views, then either uses a chapter list passed as JSON or requests it through CourseApi, with the
 * reply arriving in onResultReceived. setCoursewareDownloadType merges stored state from
 * CourseDao, ChapterDao and CoursewareDao into the chapter models, and each download event handler
 * calls it again after updating the adapter. Events are received between register in onCreate and
 * unregister in onDestroy; canDownload links onInitFinish to later clicks.
 */
package com.hb.universal.ui.download;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.studycontrol.download.CourseDownloadManager;
import com.hb.studycontrol.download.EnvironmentConfig;
import com.hb.studycontrol.net.model.Event.EventDownlodCreated;
import com.hb.studycontrol.net.model.Event.EventDownlodFailed;
import com.hb.studycontrol.net.model.Event.EventDownlodFinished;
import com.hb.studycontrol.net.model.Event.EventDownlodProgress;
import com.hb.studycontrol.net.model.Event.EventPlayInitFinish;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.ResourceModel;
import com.hb.studycontrol.sqlite.dao.ChapterDao;
import com.hb.studycontrol.sqlite.dao.CourseDao;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.ChapterModel;
import com.hb.universal.net.model.course.CourseModel;
import com.hb.universal.net.model.course.CourseWareModel;
import com.hb.universal.net.model.course.GetCourseChapterListResultData;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.util.ToastUtils;

import java.util.Collections;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 课程下载缓存页面
 */
public class DownloadCourseActivity extends BaseFragmentActivity implements View.OnClickListener {

    /******** 参数定义 ***********/
    private String userId;
    /** 课程ID */
    private String courseId;
    /** 培训id */
    private String trainId;
    /** 班级名称 */
    private String className;
    /** 课程名称 */
    private String courseName;
    /** 课程播放类型 */
    private int playType = 1;
    /** 课程模型 */
    private CourseModel courseModel;
    /** 章节列表 */
    private List<ChapterModel> chapterList;

    /**
     * 获取传递的参数
     */
    public void getBundles() {

        // resourceInfo supplies the original ability id passed to initStudyPlay when a download
        // starts.
        resourceInfo = (GetCourseResourceInfoResultData) getIntent().getSerializableExtra(".PARAM_COURSE_RESOURCE");
        
        courseModel = (CourseModel) getIntent().getSerializableExtra(".PARAM_COURSE_MODEL");
        courseId = getIntent().getStringExtra(".PARAM_COURSE_ID");
        trainId = getIntent().getStringExtra(".PARAM_TRAIN_ID");
        className = getIntent().getStringExtra(".PARAM_CLASS_NAME");
        courseName = getIntent().getStringExtra(".PARAM_COURSE_NAME");
        // Defaults to 1 when the extra is absent, the same as the field's initial value.
        playType = getIntent().getIntExtra(".PARAM_COURSE_PLAY_TYPE", 1);
        
        // When the caller passes chapters as a JSON array they are parsed here, and initContral
        // then skips the network request; without the extra, chapterList keeps its current value.
        String chapterJson = getIntent().getStringExtra(".PARAM_CHAPTER_LIST");

        if (chapterJson != null) {

            chapterList = JSON.parseArray(chapterJson, ChapterModel.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_course);

        // Order matters: extras must be read and views bound before initContral uses courseName,
        // chapterList and the views.
        getBundles();
        setContral();
        initContral();
        
        // 初始化下载组件
        CourseDownloadManager.getInstance().initService(MyApplication.getInstance());

        // Registered only after the adapter and chapter list exist, because every event handler
        // uses them.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {

        // Tells other subscribers to reload chapter information when this screen closes; the
        // payload is an empty Object, so only the tag carries meaning.
        EventBus.getDefault().post(new Object(), ".REFRESH_CHAPTER_INFO");
        
        EventBus.getDefault().unregister(this);
        
        super.onDestroy();
    }

    /******** 视图控件 ***********/
    /** 标题 */
    private CustomTitleBar titleBar;
    /** 可伸缩列表 */
    private ExpandableListView expandableListView;
    /** 可伸缩列表适配器 */
    private CourseDownloadAdapter adapter;
    /** 缓存提示文字框 */
    private TextView promptView;

    public void setContral() {

        // 获取标题栏
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        // 可伸缩列表实例化
        expandableListView = (ExpandableListView) findViewById(R.id.expand_listview);
        // 提示文字实例化
        promptView = (TextView) findViewById(R.id.cache_page_down_promt);
    }

    public void initContral() {
        
        // userId is used for every DAO query and download task created on this screen.
        userId = AppConfig.getInstance().getCurrentUser().getUserId();
        
        // 设置标题文字信息
        titleBar.setCenterText(courseName);
        
        // 设置左部返回按钮
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        // 设置点击事件
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {

                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    finish();

                } else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
                    
                }
            }
        });
        // 设置可伸缩列表适配器
        adapter = new CourseDownloadAdapter(DownloadCourseActivity.this);
        // The adapter starts empty; refreshChapterList fills it once chapters are available.
        expandableListView.setAdapter(adapter);
        // 子条目点击事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {

                // Group and child positions index straight into the adapter's chapter list and
                // that chapter's courseware list.
                final ChapterModel chapter = adapter.getDatas().get(groupPosition);
                final CourseWareModel chapterChild = chapter.getCoursewareList().get(childPosition);

                Logger.i("下载状态值为：", "" + chapterChild.getDownloadState());

                List<DBDownloadCourse> list = CourseDao.getAllCourses(
                        AppConfig.getInstance().getCurrentUser().getUserId(), trainId);
                
                for (int i = 0; i < list.size(); i++) {
                    DBDownloadCourse course = list.get(i);
                    
                    if (courseId.equals(course.getCourseId())) {
                        if (courseId.equals(course.getCourseId())) {
                            chapterChild.setDownloadState(chapterChild.getDownloadState());
                        } else {
                            chapterChild.setDownloadState(0);
                        }
                    }
                }

                // The state stored in the courseware model decides which branch of
                // startCourseWareDownload runs.
                onChildrenClick(chapterChild.getDownloadState(), chapter, chapterChild);

                // Returning true marks the click as handled.
                return true;
            }
        });
        // 设置默认文本
        promptView.setText(getString(R.string.cache_page_down_promt, "0", "0"));

        // No chapters came with the intent, so the screen is blocked and they are requested;
        // handleChapterListResult releases the block through unLockLoadData_Block.
        if (chapterList == null) {
            lockLoadData_Block();

            CourseApi.getCourseChapterList(blockLoadHandler, courseId, trainId);

        } else {
            refreshChapterList();
        }

        // 设置点击事件
        promptView.setOnClickListener(this);
    }

    /**
     * 子课件下载点击监听方法
     */
    public void onChildrenClick(final int downloadState, final ChapterModel chapter, final CourseWareModel courseWare) {

        // Without a network the click ends with a toast and nothing else happens.
        if (NetworkUtils.isNetworkAvailable(this) == false) {
            ToastUtils.showToast(this, getString(R.string.no_network_promt));
            return;
        }

        // Network state 2 is the case the dialog text calls 3G/4G; only there can a confirmation
        // be asked.
        if ((NetworkUtils.isNetworkAvailable(this)) && NetworkUtils.getNetworkState(this) == 2) {

            // 开关的值，true 不弹 false 弹提示框
            boolean switchState = ConfigStore.getInstance().getSwitchButtonState();

            // The dialog appears only while the stored switch is false and the courseware is in
            // state 0 or 1.
            if (switchState == false && (downloadState == 1 || downloadState == 0)) {

                DialogUtils.showDialogPromt(DownloadCourseActivity.this, "", "当前处于3G/4G环境下，你确定要\n进行缓存吗？", false,
                        new DialogUtils.DialogClickListener() {

                            @Override
                            public void onClick(Dialog dialog, int which) {

                                // Only which == 0 starts the download, and it also stores true in
                                // the switch, so later taps skip the dialog; any button closes it.
                                if (0 == which) {
                                    startCourseWareDownload(downloadState, chapter, courseWare);
                                    ConfigStore.getInstance().setSwitchButtonState(true);
                                }

                                dialog.dismiss();
                            }
                        });

                // Returns so the download waits for the dialog answer instead of starting at once.
                return;
            }
        }

        // Reached when no dialog is needed: the network is not state 2, the switch is true, or the
        // courseware is in a state other than 0 or 1.
        startCourseWareDownload(downloadState, chapter, courseWare);
    }

    /** 是否可以下载 */
    private boolean canDownload = true;
    /** 课程资源信息 */
    private GetCourseResourceInfoResultData resourceInfo;

    /**
     * 开始下载课程
     */
    private void startCourseWareDownload(int downloadState, final ChapterModel chapter, final CourseWareModel courseWare) {

        // State 0 creates a task, states 1 to 4 only point to offline course management, and any
        // other value does nothing.
        switch (downloadState) {
        // 未下载
        case 0:

            List<ResourceModel> resourceList = courseWare.getResList();

            // Nothing happens for a courseware with no resources, or when no CourseModel came with
            // the intent.
            if (resourceList.size() > 0 && courseModel != null) {

                // The shared courseModel gets this class's id and name before it is handed to
                // createDownloadTask.
                courseModel.setClassId(trainId);
                courseModel.setClassName(className);

                // Type 1 initializes the play environment with getResUrl and other types with
                // getResUrl2; the download task below always uses getResUrl.
                if (courseWare.getType() == 1) {
                    // 初始化播放环境
                    EnvironmentConfig.getInstance().initStudyPlay(userId, trainId, courseId, courseWare.getCoursewareId(), courseId,
                            playType, resourceList.get(0).getResUrl(),
                            courseWare.getMultimediaId(), resourceInfo.getOriginalAbilityId(), null, false);
                    
                } else {
                    // 初始化播放环境
                    EnvironmentConfig.getInstance().initStudyPlay(userId, trainId, courseId, courseWare.getCoursewareId(), courseId,
                            playType, resourceList.get(0).getResUrl2(),
                            courseWare.getMultimediaId(), resourceInfo.getOriginalAbilityId(), null, false);
                }

                // Converts the screen's ChapterModel to the study-control ChapterModel by a JSON
                // round trip, so fields carry over by matching names; if the conversion fails it
                // stays null and no task is created.
                com.hb.studycontrol.net.model.course.ChapterModel chapterModel = null;

                try {
                    chapterModel = JSON.parseObject(JSON.toJSONString(chapter),
                            com.hb.studycontrol.net.model.course.ChapterModel.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // canDownload is false once onInitFinish reported a failed init; the play
                // environment above was still initialized.
                if (null == chapterModel || false == canDownload) {
                    break;
                }

                // A false result calls unLockLoadData at once; a true result only shows a toast,
                // and onEventDownloadCreated later calls unLockLoadData as well.
                if (false == CourseDownloadManager.getInstance().createDownloadTask(userId, trainId, className, "",
                        resourceList.get(0).getResUrl(), courseModel, chapterModel, courseWare)) {
                    unLockLoadData();
                } else {
                    ToastUtils.showToast(DownloadCourseActivity.this, "任务启动成功！");
                }
            }

            break;

        // States 1 to 4 all show the same toast pointing to offline course management.
        case 1:

            ToastUtils.showToast(DownloadCourseActivity.this, "请到离线课程管理查看下载进程");
            break;

        case 2:

            ToastUtils.showToast(DownloadCourseActivity.this, "请到离线课程管理查看下载进程");
            break;

        case 3:

            ToastUtils.showToast(DownloadCourseActivity.this, "请到离线课程管理查看下载进程");
            break;

        case 4:

            ToastUtils.showToast(DownloadCourseActivity.this, "请到离线课程管理查看下载进程");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResultReceived(int resultFlag, Object result) {

        // Null results are dropped, and only flag 1797, the chapter-list request, is handled.
        if (result != null) {

            switch (resultFlag) {
            // 获取课程章节列表
            case 1797:

                handleChapterListResult((ResultObject) result);
                break;

            default:
                break;
            }
        }
    }

    /**
     * 处理获取课程章节列表结果
     * 
     * @param resultObject
     */
    private void handleChapterListResult(ResultObject resultObject) {

        // Unblocks first, so the block clears even when the screen is finishing or the request
        // failed.
        unLockLoadData_Block();

        // A reply that arrives after finish() is ignored, so a closing screen's views are not
        // touched.
        if (isFinishing() == false) {

            if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {

                GetCourseChapterListResultData chapterListResultData = ResultObject.getData(resultObject,
                        GetCourseChapterListResultData.class);

                // Replaces any chapter list held before.
                chapterList = chapterListResultData.getChapterList();

                refreshChapterList();

            } else {

                ToastUtils.showToast(this, resultObject.getHead().getMessage());
            }
        }
    }

    private void refreshChapterList() {

        // A null or empty list leaves the adapter and prompt unchanged.
        if (chapterList != null && chapterList.size() > 0) {

            // 设置课件为下载模式
            setCoursewareDownloadType(chapterList);
            // 添加到列表适配器
            adapter.setDatas(chapterList);
            // 设置列表为展开样式
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                // Expands every group; notifyDataSetChanged runs once per group, so n chapters
                // cause n refreshes.
                expandableListView.expandGroup(i);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the prompt line is handled: it opens ManagerCourseDownloadActivity and finishes
        // this screen, which also triggers the refresh post in onDestroy.
        switch (v.getId()) {
        case R.id.cache_page_down_promt:

            Intent intent = new Intent(DownloadCourseActivity.this, ManagerCourseDownloadActivity.class);
            startActivity(intent);
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 课件为可下载状态模式
     *
     * @param chapterList
     *            章节集合
     */
    public void setCoursewareDownloadType(List<ChapterModel> chapterList) {

        // Evaluated once and applied to every courseware matched below.
        boolean isExist = CourseDao.isCourseExist(userId, trainId, courseId);
        
        // Chapter models change only when a stored course of this user and training has this
        // courseId; if none matches, the models and the prompt keep their current values.
        List<DBDownloadCourse> list = CourseDao.getAllCourses(AppConfig
                .getInstance().getCurrentUser().getUserId(), trainId);

        for (int i = 0; i < list.size(); i++) {
            DBDownloadCourse course = list.get(i);
        
            if (courseId.equals(course.getCourseId())) {

                // 下载完成数量
                int finishCount = 0;
                
                // 正在下载数量
                int loadingCount = 0;
                
                for (int j = 0; j < chapterList.size(); j++) {

                    ChapterModel chapterModel = chapterList.get(j);

                    // Chapters missing from the local chapter table are skipped.
                    if (false == ChapterDao.isChapterExist(chapterModel.getChapterId())) {
                        continue;
                    }
                    
                    List<DBDownloadCourseWare> dbcourseWareList = CoursewareDao.getCoursewareListByChapterId(chapterModel.getChapterId());

                    List<CourseWareModel> courseWareModels = chapterModel.getCoursewareList();

                    // Skips a chapter when either the server list or the stored list of
                    // coursewares is null or empty.
                    if (null == courseWareModels || courseWareModels.size() <= 0 
                            || null == dbcourseWareList || dbcourseWareList.size() <= 0) {
                        continue;
                    }

                    // Matches each model to a stored row by courseware id; the break below makes
                    // the first match win.
                    for (int k = 0; k < courseWareModels.size(); k++) {

                        CourseWareModel courseWareModel = courseWareModels.get(k);

                        for (DBDownloadCourseWare courseware : dbcourseWareList) {

                            if (false == courseware.getCourseWareId().equals(courseWareModel.getCoursewareId())) {
                                continue;
                            }
                            
                            // With the course stored, the state comes from the database, where 2
                            // counts as downloading and 4 as finished; otherwise the model is
                            // reset to 0. For example, stored states 2, 4 and 4 make the prompt
                            // show 1 downloading and 2 finished.
                            if (isExist && courseId.equals(course.getCourseId())) {

                                // 从数据库中查询出状态：正在下载
                                if (courseware.getDownloadState() == 2) {
                                    loadingCount++;
                                }

                                // 从数据库中查询出状态：已下载
                                if (courseware.getDownloadState() == 4) {
                                    finishCount++;
                                }
                                
                                // 设置状态
                                courseWareModel.setDownloadState(courseware.getDownloadState());
                            } else {

                                // 设置状态
                                courseWareModel.setDownloadState(0);
                            }

                            // 设置进度
                            courseWareModel.setDownloadProgress(courseware.getDownloadProgress());
                            
                            // Progress was copied in both branches before leaving the inner loop.
                            break;
                        }
                    }
                }
                
                // 设置提示文字
                promptView.setText(getString(R.string.cache_page_down_promt, "" + loadingCount, "" + finishCount));
            }
        }
    }

    /**
     * 下载任务创建事件
     * 
     * @param model
     */
    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_CREATED")
    private void onEventDownloadCreated(EventDownlodCreated model) {

        // Clears the load lock as soon as a task is reported created.
        unLockLoadData();
        
        try {

            // 状态
            int state = 1;

            // A created task shows state 1, or 4 when it is already reported at 100 percent.
            if (model.getPercent() == 100) {
                state = 4;
            }

            // Looks up every stored courseware with the event's vsid; only those of this course
            // are updated, and each update is followed by a full re-merge from the database.
            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(model.getVsid());

            if (coursewareList != null) {
                
                for (DBDownloadCourseWare storedCourseWare : coursewareList) {
                    if (null != courseId && null != storedCourseWare.getCourseId()) {
                        if (storedCourseWare.getCourseId().equals(courseId)) {
                            
                            adapter.updateCourseWareState(storedCourseWare.getCourseWareId(), state, model.getPercent(), true);
                            
                            Logger.i("Event_DOWNLOAD_COURSEWARE_CREATED", "" + model.getPercent());
                            
                            // 更新UI
                            setCoursewareDownloadType(chapterList);
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in the first pass returns before the direct update below.
            return;
        }

        try {

            // 状态
            int state = 1;

            if (model.getPercent() == 100) {
                state = 4;
            }

            // This second pass updates by the courseware id carried in the event itself, and any
            // exception is ignored.
            adapter.updateCourseWareState(model.getCourseWareId(), state, model.getPercent(), true);

        } catch (Exception e) {
        }
    }

    /**
     * 下载失败事件
     */
    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_FAILED")
    private void onEventDownloadFailed(EventDownlodFailed model) {
    
        // 设置课件下载类型
        setCoursewareDownloadType(chapterList);
        // On failure the state is re-read from the database and not taken from the event; the lock
        // is cleared and a toast is shown.
        adapter.notifyDataSetChanged();

        unLockLoadData();
        
        ToastUtils.showToast(DownloadCourseActivity.this, "下载失败", Toast.LENGTH_SHORT);
    }

    /**
     * 下载完成事件
     * @param model 完成信息
     */
    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_FINISHED")
    private void onEventDownloadFinished(EventDownlodFinished model) {

        try {

            // A finished event's state comes from the event itself, not a fixed value.
            int state = model.getDownloadState();

            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(model.getVsid());

            // A null or empty lookup result leaves the list unchanged.
            if (coursewareList != null && coursewareList.size() > 0) {

                for (DBDownloadCourseWare storedCourseWare : coursewareList) {
                    if (null != courseId && null != storedCourseWare.getCourseId()) {
                        if (storedCourseWare.getCourseId().equals(courseId)) {

                            adapter.updateCourseWareState(storedCourseWare.getCourseWareId(), state, model.getPercent(), true);

                            Logger.i("Event_DOWNLOAD_COURSEWARE_FINISHED", "" + model.getPercent());

                            // 更新UI
                            setCoursewareDownloadType(chapterList);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 更新下载进度信息
     * @param model 进度信息
     */
    @Subcriber(tag = ".Event_DOWNLOAD_COURSEWARE_PROGRESS")
    private void onEventDownloadProgress(EventDownlodProgress model) {
        
        try {
            
            // 状态
            int state = 2;
            
            // Progress events show state 2, or 4 once the percent reaches 100.
            if (model.getPercent() == 100) {
                state = 4;
            }
            
            List<DBDownloadCourseWare> coursewareList = CoursewareDao.getCoursewareListByVsid(model.getVsid());
            
            if (coursewareList != null && coursewareList.size() > 0) {
            
                for (DBDownloadCourseWare storedCourseWare : coursewareList) {
                    if (null != courseId && null != storedCourseWare.getCourseId()) {
                        if (storedCourseWare.getCourseId().equals(courseId)) {
                            
                            adapter.updateCourseWareState(storedCourseWare.getCourseWareId(), state, model.getPercent(), true);
                            
                            // 更新UI
                            setCoursewareDownloadType(chapterList);
                            
                            Logger.i("Event_DOWNLOAD_COURSEWARE_PROGRESS", "" + model.getPercent());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放环境初始化完成但不可播放事件
     */
    @Subcriber(tag = ".Event_PlayInit_Finished_NoPlay")
    private void onInitFinish(EventPlayInitFinish model) {
        // A successful init changes nothing; only a failed one turns downloading off.
        if (model.isIsSuccess()) return;
        // 不可下载
        canDownload = false;
        // This holds for the rest of the activity: later state-0 clicks make no task. The task
        // already started for the refused courseware is deleted as the management screen does.
        DBDownloadCourseWare started = CoursewareDao.getCoursewareById(model.getCourseWareId());
        // If no stored row has the event's courseware id, nothing is deleted, but the toast still
        // shows.
        if (started != null) {
            CourseDownloadManager.deleteCoursewareList(Collections.singletonList(started), null);
        }
        ToastUtils.showToast(DownloadCourseActivity.this, "当前课程不可下载！");
    }
    
    /** 刷新章节阶段列表 */
    @Subcriber(tag = ".REFRESH_CACHE_CHAPTER")
    public void onUpdateCourseCacheChapter(List<ChapterModel> chapterList) {
        
        // Chapters are read again from the intent extras, then merged with stored state and shown
        // by refreshChapterList.
        getBundles();
        
        refreshChapterList();
    }
}
