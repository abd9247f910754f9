/*
 * Runs a course detail screen that pairs a study player fragment with a view pager of catalog,
 * introduction and related-information tabs, and keeps them in step through event-bus tags.
 * onCreate configures StudyControl, locks portrait, reads the launching intent, builds the views
 * and tabs, and registers with the event bus last. When the ".GET_COURSE_RESOURCE_INFO" event
 * delivers a chapter list, a resource request is sent, and onResultReceived passes a result for
 * request 778 to handleResourceResult. That method merges multimedia data into the chapters, picks
 * a courseware and hands it to the player. chapterList, resourceInfo and coursewareId are the
 * state these steps share, and finish returns the course model and the added flag to the caller.
 */
package com.hb.universal.ui.course;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.view.FragmentTabManager;
import com.hb.oe.R;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.download.CourseDownloadManager;
import com.hb.studycontrol.net.model.Event.EventChangedCourseWareProgress;
import com.hb.studycontrol.net.model.Event.EventOrientationChanged;
import com.hb.studycontrol.net.model.Event.EventPdfReaderSizeChanged;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.MultimediaModel;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.account.CourseTaskManager;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CourseCenterModel;
import com.hb.universal.net.model.course.CourseModel;
import com.hb.universal.net.model.course.GetCourseChapterListResultData;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.download.DownloadCourseActivity;
import com.hb.universal.ui.widget.PromptDialog;
import com.hb.universal.ui.widget.cornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.GrantPermissionActivity;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class CourseDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
    PromptDialog.PromptDialogListener,GrantPermissionActivity.GrantedListener{

    /**
     * Storage permissions checked by requestStoragePermissions and passed in full to the granting
     * activity when any of them is denied.
     */
    private static final String[] storagePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE };

    /**
     * Course name from the intent; it is put into the tab fragments' arguments and the download
     * screen's extras.
     */
    private String courseName = "";

    /**
     * Course type from the intent, default 1. Type 3 makes readIntentParams read trainId, type 0
     * marks the course as added, types 0 and 2 make the forward flag depend on isAdded, and
     * onDestroy queues a task only for types 0, 1 and 3.
     */
    private int courseType = 1;

    private CourseTaskManager courseTaskManager;

    /**
     * Course id used for the resource request, the tab arguments and the download screen, and
     * matched against progress events so that only this course's progress reaches the catalog.
     */
    private String lessonId;

    /**
     * Never null once readIntentParams has run; playCourseware shows it as a toast when the play
     * model is "-1".
     */
    private String noticeContent = "";

    /**
     * Set only when courseType is 3; for other types it stays null and is passed along as null.
     */
    private String trainId;

    private RadioGroup tabGroup;

    private ViewPager viewPager;

    private ImageView btnBack;

    private ImageView btnCacheEntry;

    private CustomTitleBar titleBar;

    private boolean playDirect = false;

    // 播放模式
    private String playModel;

    // 播放课件的来源标记
    private String fromFlag = "";

    // 视频播放 学习 Fragment
    private StudyViewFactoryFragment studyViewFragment;

    private View lineAboveTitle;

    /**
     * Filled by finish() from the introduction fragment; onDestroy and onActivityResult read it,
     * so before finish has run it is null.
     */
    private CourseCenterModel courseCenterModel;

    private RelativeLayout centerContent;

    private ImageView coursePic;

    /**
     * True for course type 0 or after a successful add, false after a successful removal. A false
     * value makes types 0 and 2 play with the forward flag set, and finish returns it to the
     * caller as ".RETURN_ISADD".
     */
    private boolean isAdded = false;

    /**
     * Chapters parsed in onGetCourseResourceInfo and filled with multimedia data in
     * handleResourceResult. playCourseware gives the player a copy of them, while onButtonClick
     * and the cache-entry click pass this list itself.
     */
    private List<ChapterModel> chapterList;
    
    /**
     * Only read in this class; while it is false, handleResourceResult copies multimedia lists and
     * types into every chapter courseware.
     */
    private boolean chaptersLoaded = false;

    private String className;

    /**
     * Courseware to play: taken from the intent, replaced by the server's last-played id when
     * empty, then set to the id actually played. The ".PLAY_COURSEWARE" event also sets it, so a
     * later "continue" in onButtonClick plays the same item.
     */
    private String coursewareId;

    private Fragment currentFragment = null;

    private FragmentTabManager tabAdapter;

    private int tabIndex = 0;

    /**
     * Becomes true once the catalog fragment has the resource data; until then the cache-entry
     * button does nothing.
     */
    private boolean resourceReady = false;

    /**
     * Latest successful resource result. playCourseware returns early while it is null, so nothing
     * plays before handleResourceResult has run.
     */
    private GetCourseResourceInfoResultData resourceInfo;

    private PromptDialog promptDialog;

    private int currentTabCode = -1;

    private CourseInfoCatalogFragment catalogFragment;

    private CourseInfoIntroduceFragment introduceFragment;

    private RelativeInformationFragment relativeInfoFragment;

    private int recordCount = 0;

    /**
     * Returns a new list with a new ChapterModel per source chapter, so the player can change
     * chapter fields without touching chapterList. Multimedia lists inside the coursewares are
     * still shared by reference, a chapter with an empty courseware list gets null, and a null src
     * throws NullPointerException, which the callers' catch blocks absorb.
     */
    private List<ChapterModel> copyChapters(List<ChapterModel> src) {
        List<ChapterModel> dest = new ArrayList<ChapterModel>();
        
        for (ChapterModel model : src) {
            ChapterModel copy = new ChapterModel();
            copy.setChapterId(model.getChapterId());
            copy.setChapterName(model.getChapterName());
            copy.setChapterTimeLength(model.getChapterTimeLength());
            copy.setCoursewareList(copyCoursewares(model.getCoursewareList()));
            copy.setIsMaster(model.getIsMaster());
            
            dest.add(copy);
        }
        
        return dest;
    }

    /**
     * Must run before initTitleAndTabs, which sets a listener on the player fragment created here
     * and uses these views.
     */
    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        tabGroup = (RadioGroup) findViewById(R.id.rdg_tab);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnCacheEntry = (ImageView) findViewById(R.id.btn_cache_entry);
        viewPager = (ViewPager) findViewById(R.id.vp_tabs_content);
        lineAboveTitle = findViewById(R.id.view_line_above_title);
        centerContent = (RelativeLayout) findViewById(R.id.layout_center_content);
        coursePic = (ImageView) findViewById(R.id.iv_course_pic);
        
        studyViewFragment = new StudyViewFactoryFragment();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(R.id.layout_player, studyViewFragment, "");
        // commitAllowingStateLoss keeps the commit from throwing if the activity state has already
        // been saved.
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * 读取传入参数
     */
    private void readIntentParams(Intent intent) {
        lessonId = intent.getStringExtra(".mParamLessonId");
        className = intent.getStringExtra(".mParamClassName");
        coursewareId = intent.getStringExtra(".PARAM_COURSEWARE_ID");
        courseName = intent.getStringExtra(".mParamCourseName");
        playModel = intent.getStringExtra(".mParamPlayModel");
        // A missing or empty play model becomes "1", which getPlayModelCode maps to request code
        // 2; after this line playModel is never null, so later equals calls on it cannot throw.
        if (playModel == null || "".equals(playModel)) {
            playModel = "1";
        }
        // An absent course type falls back to 1.
        courseType = intent.getIntExtra("mParamCourseType", 1);
        if (courseType == 3) {
            trainId = intent.getStringExtra(".PARAM_TRAIN_ID");
        }
        noticeContent = intent.getStringExtra(".PARAM_NOTICE_CONTENT");
        if (noticeContent == null) {
            noticeContent = "";
        }
        fromFlag = intent.getStringExtra(".FROM_FLAG");
        // The current field value, false, is the default when the extra is absent.
        playDirect = intent.getBooleanExtra(".PARAM_PLAY_DIRECT", playDirect);
        if (!NetworkUtils.isNetworkAvailable(CourseDetailActivity.this)) {
        }
    }

    /**
     * 根据最新的课件信息更新当前已缓存的章节信息
     */
    private void updateCoursewareInChapters(CourseWareModel courseWare) {
        if (chapterList != null) {
            for (int i = 0, size = chapterList.size(); i < size; i++) {
                List<CourseWareModel> coursewres = chapterList.get(i).getCoursewareList();
                if (coursewres != null && coursewres.size() > 0) {
                    for (CourseWareModel chapterCoursware : coursewres) {
                        if (chapterCoursware.getCoursewareId().equals(courseWare.getCoursewareId())) {
                            chapterCoursware.setMultimediaList(courseWare.getMultimediaList());
                            chapterCoursware.setType(courseWare.getType());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Processes the resource-info reply: it caches it, attaches local download ids, merges media
     * data into the chapters, starts playback and unlocks the catalog and cache entry. A
     * non-success code shows the server message and closes the screen.
     */
    private void handleResourceResult(ResultObject result) {
        // The reply can arrive after the screen has started closing; returning here avoids toasts
        // and fragment calls on a finishing activity.
        if (isFinishing()) {
            return;
        }
        int code = result.getHead().getCode();
        if (code == ApiConstants.statusSuccess) {
            GetCourseResourceInfoResultData data = ResultObject.getData(result, GetCourseResourceInfoResultData.class);
            this.resourceInfo = data; 
            // With null data nothing else runs, so resourceReady stays false and the cache entry
            // stays disabled.
            if (data != null) {
                data.copyUrl2ToUrl();
                List<CourseWareModel> models = data.getCoursewarePlayList();
                DBDownloadCourseWare dbDownloadCourseWare = null;
                // For each playlist courseware, the local download record is looked up; when that
                // download is finished, its vsid is copied in. playCourseware later treats a
                // non-empty vsid as permission to play without a network.
                for (CourseWareModel courseWare : models) {
                    dbDownloadCourseWare = CoursewareDao.getCoursewareById(courseWare.getCoursewareId());
                    if (CourseDownloadManager.getInstance().isDownloadFinishWithCourseWare(dbDownloadCourseWare)) {// 已缓存
                        courseWare.setVsid(dbDownloadCourseWare.getVsid());
                    }
                }
                // The chapters get their multimedia lists and types before the player is handed a
                // copy of them.
                if (!chaptersLoaded) {
                    // chapterList is null when the JSON round trip in onGetCourseResourceInfo
                    // failed or produced nothing; the toast is shown but playback selection below
                    // still runs.
                    if (chapterList == null) {
                        ToastUtils.showToast(CourseDetailActivity.this, "当前章节不存在！");
                    } else {
                        CourseWareModel tempWare;
                        for (ChapterModel chapterModel : chapterList) {
                            List<CourseWareModel> coursewares = chapterModel.getCoursewareList();
                            if (coursewares != null) {
                                for (CourseWareModel ware : coursewares) {
                                    // Each chapter courseware takes the media list and type of the
                                    // resource entry with the same id, so every chapter courseware
                                    // is expected to have a matching entry.
                                    tempWare = data.getCourseWareModelById(ware.getCoursewareId());
                                    ware.setMultimediaList(tempWare.getMultimediaList());
                                    ware.setType(tempWare.getType());
                                    updateCoursewareInChapters(ware);
                                }
                            }
                        }
                    }
                }
                // Example: launched without ".PARAM_COURSEWARE_ID", the id is empty, so the
                // server's last-played courseware is chosen.
                String id = coursewareId;
                if (id == null || "".equals(id)) {
                    id = data.getLastPlayCoursewareId();
                }
                CourseWareModel playCourseWare = data.getCourseWareModelById(id);
                if (playCourseWare != null) {
                    AppConfig.getInstance().getCurrentUser().getUserId();
                    try {
                        coursewareId = playCourseWare.getCoursewareId();
                        // Playback starts before the catalog highlights the item; an exception
                        // from either is printed and does not stop the catalog setup below.
                        playCourseware(coursewareId);
                        setCatalogCourseWare(coursewareId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // finish() does not return from this method, so the catalog block below still
                    // runs after this toast.
                    ToastUtils.showToast(this, "无法定位课程资源");
                    finish();
                }
                // The catalog fragment is created in initTitleAndTabs, so in practice this always
                // runs and makes the cache entry usable.
                if (catalogFragment != null) {
                    catalogFragment.setCoursePlayResourse(resourceInfo);
                    catalogFragment.setComplete(true);
                    resourceReady = true;
                }
            }
        } else {
            ToastUtils.showToast(this, result.getHead().getMessage());
            finish();
        }
    }
    
    /**
     * Ignores the event when either the payload or the related-information fragment is missing.
     */
    private void refreshRelativeInfo(RelativeInformationModel relativeInfo) {
        if (relativeInfo != null && relativeInfoFragment != null) {
            relativeInfoFragment.refresh(relativeInfo);
        }
    }
    
    /**
     * Tells the catalog which courseware is current, if the catalog exists.
     */
    private void setCatalogCourseWare(String id) {
        if (catalogFragment != null) {
            catalogFragment.setCourseWareId(id);
        }
    }
    
    /**
     * Returns null for a null or empty source, otherwise new CourseWareModel objects whose
     * multimedia lists are shared with the source.
     */
    private List<CourseWareModel> copyCoursewares(List<CourseWareModel> src) {
        List<CourseWareModel> dest = null;
        
        if (src != null && src.size() != 0) {
            dest = new ArrayList<CourseWareModel>();
            for (CourseWareModel model : src) {
                CourseWareModel copy = new CourseWareModel();
                copy.setCoursewareId(model.getCoursewareId());
                copy.setCoursewareLength(model.getCoursewareLength());
                copy.setCoursewareName(model.getCoursewareName());
                copy.setDownloadState(model.getDownloadState());
                copy.setMultimediaList(model.getMultimediaList());
                copy.setType(model.getType());
                copy.setVsid(model.getVsid());
                
                dest.add(copy);
            }
        }
        
        return dest;
    }

    /**
     * 初始化Title及Tab
     */
    private void initTitleAndTabs() {

        titleBar.setCenterText(getString(R.string.mycourse));
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    finish();
                } else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {
                }
            }
        });

        // One Bundle instance is given to all three fragments.
        Bundle args = new Bundle();
        args.putString(".mParamLessonId", lessonId);
        args.putString(".mTrainingClassId", trainId);
        args.putString(".mParamCourseName", courseName);

        catalogFragment = new CourseInfoCatalogFragment();
        introduceFragment = new CourseInfoIntroduceFragment();
        relativeInfoFragment = new RelativeInformationFragment();

        catalogFragment.setArguments(args);
        introduceFragment.setArguments(args);
        relativeInfoFragment.setArguments(args);
        /*
         * 无网络时只加载课程目录页面
         */
        tabAdapter = new FragmentTabManager(getSupportFragmentManager());

        // Offline, the pager has only the catalog page and the tab group is hidden, so pages 1 and
        // 2 cannot be selected.
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getContext())) {
            tabAdapter.addTab(catalogFragment);
            viewPager.setOffscreenPageLimit(1); // 只保存一个
            viewPager.setAdapter(tabAdapter);
            tabGroup.setVisibility(View.GONE);
            lineAboveTitle.setVisibility(View.GONE);
        } else {
            tabAdapter.addTab(catalogFragment);
            tabAdapter.addTab(introduceFragment);
            tabAdapter.addTab(relativeInfoFragment);

            viewPager.setOffscreenPageLimit(3); // 都保存到缓存中
            viewPager.setAdapter(tabAdapter);
            viewPager.setCurrentItem(0);
            lineAboveTitle.setVisibility(View.VISIBLE);
        }

        // This activity is both the dialog's owner and its button listener; onButtonClick handles
        // the two buttons.
        promptDialog = PromptDialog.newInstance(this, this);
        promptDialog.setContentTextSize(16);
        if (courseType == 0) {
            isAdded = true;
        }
        studyViewFragment.setOnStudyPlayerChangeListener(new StudyViewFactoryFragment.StudyPlayerChangeListener() {

            @Override
            public void onStudyPlayerChange(CourseWareModel courseWareModel, GetCourseResourceInfoResultData data) {

            }

            @Override
            public void onCourseWareChange(CourseWareModel courseWareModel) {

            }
        });

        btnBack.setOnClickListener(this);
        btnCacheEntry.setOnClickListener(this);

        // Maps the three radio buttons to pager pages 0 to 2; the page listener below maps pages
        // back, so either control keeps the other in step.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.view_tab_first:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.view_tab_second:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.view_tab_third:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        tabGroup.check(R.id.view_tab_first);
                        break;
                    case 1:
                        tabGroup.check(R.id.view_tab_second);
                        break;
                    case 2:
                        tabGroup.check(R.id.view_tab_third);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Plays a courseware unless the play model is "-1", in which case only a notice toast is
     * shown. Playback needs the player fragment and resourceInfo, and either a network or a
     * locally cached copy. On the mobile network, when mobile playback is not allowed, it shows
     * the prompt and leaves the decision to onButtonClick. Otherwise it hides the cover, sets the
     * ability id and passes a copy of the chapters to the player.
     */
    private void playCourseware(String coursewareId) {
        if (coursewareId == null) {
            return;
        }
        if (playModel.equals("-1")) {
            if (noticeContent != null && !"".equals(noticeContent)) {
                ToastUtils.showToast(CourseDetailActivity.this, noticeContent);
            } else {
                ToastUtils.showToast(CourseDetailActivity.this, "暂时未开放！");
            }
        } else {
            if (studyViewFragment != null) {
                if (resourceInfo == null) {
                    return;
                }
                // The forward flag is true only for course types 0 and 2 when the course is not
                // yet added; types 1, 3 and others keep it false.
                boolean isFoward = false;
                switch (courseType) {
                    case 0:
                    case 2:
                        isFoward = isAdded ? false : true;
                        break;
                    case 1:
                    case 3:
                        break;
                    default:
                        break;
                }
                // Online, the right-hand check is skipped. Offline, the courseware must have a
                // non-empty vsid, which handleResourceResult sets only for finished downloads.
                if (NetworkUtils.isNetworkAvailable(this) || !resourceInfo.getCourseWareModelById(coursewareId).getVsid().equals("")) {
                    boolean mobileDataAllowed = ConfigStore.getInstance().getSwitchButtonState(); 

                    // 移动网络下且未允许流量播放时先弹出提示
                    if (NetworkUtils.getNetworkState(this) == 2
                        && !mobileDataAllowed) {
                        View contentView = LayoutInflater.from(this).inflate(R.layout.course_continueplay_dialog_content,
                            null);
                        RoundCornerProgressBar progressBar = (RoundCornerProgressBar) contentView
                            .findViewById(R.id.prg_study);
                        TextView tv_progress = (TextView) contentView.findViewById(R.id.tv_progress);
                        if (!mobileDataAllowed) {
                            // The listener is set again before every show, so the choice returns
                            // to onButtonClick: 0 continues with mobile data, 1 declines.
                            promptDialog.SetOnPromptDialogClickListener(this);
                            promptDialog.showDialog(getString(R.string.warn), "您当前正在使用移动网络，继续播放将消耗流量。",
                                getString(R.string.course_dialog_button1), getString(R.string.course_dialog_button4));
                        } else {
                            coursePic.setVisibility(View.GONE);
                            ConfigStore.getInstance().setSwitchButtonState(true);
                            String userId = AppConfig.getInstance().getCurrentUser().getUserId();
                            try {
                                String trainSourceStudyAbilityId = ConfigStore.getInstance().getApplicationContext().getTrainSourceId();
                                resourceInfo.setOriginalAbilityId(trainSourceStudyAbilityId);
                                // The player gets a copy of the chapters so that its changes do
                                // not alter chapterList.
                                studyViewFragment.setData(userId, trainId, resourceInfo.getCourseId(), coursewareId, resourceInfo,
                                    copyChapters(chapterList), isFoward, true, false, false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String userId = AppConfig.getInstance().getCurrentUser().getUserId();
                        try {
                            coursePic.setVisibility(View.GONE);
                            // The ability id is read from the config and applied to resourceInfo
                            // before every hand-off, so the player always sees the current value.
                            String trainSourceStudyAbilityId = ConfigStore.getInstance().getApplicationContext().getTrainSourceId();
                            resourceInfo.setOriginalAbilityId(trainSourceStudyAbilityId);
                            studyViewFragment.setData(userId, trainId, resourceInfo.getCourseId(), coursewareId, resourceInfo,
                                copyChapters(chapterList), isFoward, true, false, false, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showToast(this, getString(R.string.no_network));
                }
            }
        }
    }

    /**
     * Maps the play model to the request code: "1" gives 2, "0" gives 1, and any other integer
     * such as "-1" gives -1, which stops the resource request. A non-numeric string throws
     * NumberFormatException from Integer.valueOf.
     */
    private int getPlayModelCode() {
        int playModelParam = -1;
        if (playModel != null && !playModel.equals("")) {
            switch (Integer.valueOf(playModel)) {
                case 1:
                    playModelParam = 2;
                    break;
                case 0:
                    playModelParam = 1;
                    break;
            }
        }
        return playModelParam;
    }

    /**
     * On API 23 and above, opens the write-settings screen with request code 10000 if writing is
     * not allowed, unless the helper returns GRANTED. Storage permissions are then requested either way.
     * Below API 23 nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(CourseDetailActivity.this)) {
                if (kr.co.namee.permissiongen.PermissionCheck.checkPermission(this, AppConfig.writeSettingsPermission) != kr.co.namee.permissiongen.PermissionCheck.GRANTED) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10000);
                }
            }
            requestStoragePermissions();
        }
    }

    /**
     * Starts the granting activity only when at least one storage permission is denied, and passes
     * the whole list rather than just the denied ones. The static listener is pointed at this
     * activity so that onGrantSuccess is called back.
     */
    private void requestStoragePermissions() {
        List<String> dinedPermissions = kr.co.namee.permissiongen.PermissionHelper.findDeniedPermissions(this, storagePermissions);
        if (dinedPermissions.size() != 0) {
            Intent intent = new Intent(this, GrantPermissionActivity.class);
            intent.putExtra("PARAM_PERMISSION_NAME_LIST", storagePermissions);
            GrantPermissionActivity.mGrantedListener = this;
            startActivity(intent);
        }
    }

    /**
     * Favorite changes and finished downloads both push fresh related information into that tab.
     */
    @Subcriber(tag = ".COLLECT_CHANGE")
    private void onCollectChange(RelativeInformationModel relativeInfo) {
        refreshRelativeInfo(relativeInfo);
    }
    
    @Subcriber(tag = ".DOWNLOAD_SUCCESS")
    private void onDownLoadSuccess(RelativeInformationModel relativeInfo) {
        refreshRelativeInfo(relativeInfo);
    }
    
    /**
     * Only progress for this course reaches the catalog; the schedule is narrowed to float for the
     * catalog's progress display.
     */
    @Subcriber(tag = ".Event_ChangedCourseWareProgress")
    private void onEventChangeCourseWareProgress(EventChangedCourseWareProgress e) {
        if (e != null && e.getCourseId().equals(lessonId) && catalogFragment != null) {
            catalogFragment.setSelectedCourseWareProgress(e.getCourseWareId(), (float)e.getSchedule());
        }
    }
    
    /**
     * The JSON round trip builds new ChapterModel objects, so the later merging does not change
     * the publisher's list. If parsing throws, the previous chapterList is kept. The request is
     * sent only when the play model maps to a code other than -1.
     */
    @Subcriber(tag = ".GET_COURSE_RESOURCE_INFO")
    private void onGetCourseResourceInfo(GetCourseChapterListResultData resultData) {
        try {
            chapterList = JSON.parseArray(JSON.toJSONString(resultData.getChapterList()), ChapterModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int playModelCode = getPlayModelCode();
        if (playModelCode != -1) {
            lockLoadData_Block();
            CourseApi.getCourseResourceInfo(blockLoadHandler, lessonId, "", playModelCode);
        }
    }
    
    /**
     * Size flag 0 brings the back button, cache entry and center content back but leaves the title
     * bar as it is; any other flag hides all four.
     */
    @Subcriber(tag = ".Event_PdfReader_SizeChanged")
    private void onPdfReaderSizeChanged(EventPdfReaderSizeChanged e) {
        if (e == null || titleBar == null) return;
        if (e.getSizeFlag() == 0) {
            btnBack.setVisibility(View.VISIBLE);
            btnCacheEntry.setVisibility(View.VISIBLE);
            centerContent.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            centerContent.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnCacheEntry.setVisibility(View.GONE);
        }
    }
    
    /**
     * Storing the id first means a later "continue" in onButtonClick plays this courseware.
     */
    @Subcriber(tag = ".PLAY_COURSEWARE")
    private void onPlayCourseWare(String coursewareId) {
        this.coursewareId = coursewareId;
        playCourseware(coursewareId);
    }

    /**
     * Registration happens after initTitleAndTabs in onCreate, so catalogFragment is already set
     * when this event arrives.
     */
    @Subcriber(tag = ".REFRESH_CHAPTER_INFO")
    private void refreshChapterListInfo(Object arg) {
        catalogFragment.refreshList();
    }

    @Subcriber(tag = ".SUBMIT_PRACTISE_QUESTION_ANSWER_SUCCESS")
    private void refreshUi(Object arg) {
        if (catalogFragment != null) {
            catalogFragment.refreshCourseExercise();
        }
    }
    
    /**
     * Only request 778, the course resource query, is handled; null results are dropped.
     */
    @Override
    protected void onResultReceived(int requestId, Object resultObj) {
        if (resultObj != null) {
            switch (requestId) {
                case 778:
                    handleResourceResult((ResultObject) resultObj);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Every exit path goes through here: the introduction fragment's course model and the added
     * flag are written into the launching intent and returned with RESULT_OK. The model is also
     * kept in courseCenterModel for onDestroy.
     */
    @Override
    public void finish() {
        courseCenterModel = getCourseCenterModel();
        Intent intent = getIntent();
        try {
            intent.putExtra("return.data", courseCenterModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra(".RETURN_ISADD", isAdded);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Null only when the introduction fragment has not been created.
     */
    public CourseCenterModel getCourseCenterModel() {
        return introduceFragment != null ? introduceFragment.getCourseCenterModel() : null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501) {
            switch (courseType) {
                case 1:
                    courseTaskManager = CourseTaskManager.getInstance();
                    courseTaskManager.addRunnableToList(courseCenterModel.getCourseId(), 1, trainId);
                    break;
                case 0:
                    courseTaskManager = CourseTaskManager.getInstance();
                    courseTaskManager.addRunnableToList(courseCenterModel.getCourseId(), 0, trainId);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 10000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(CourseDetailActivity.this)) {
                    ToastUtils.showToast(this, getString(R.string.allow_write_settings));
                }
            }
        }
    }

    /**
     * The added flag changes only on success; the message is shown either way.
     */
    public void onAddOptionalCourseBack(CourseCenterModel courseCenterModel, boolean flag, String msg) {
        // 获取添加的返回参数.
        if (flag) {
            isAdded = true;
            ToastUtils.showToast(CourseDetailActivity.this, msg);
        } else {
            ToastUtils.showToast(CourseDetailActivity.this, msg);
        }

    }

    @Override
    public void onButtonClick(int flag) {
        switch (flag) {
            case 0:
                coursePic.setVisibility(View.GONE);
                ConfigStore.getInstance().setSwitchButtonState(true);
                boolean isFoward = false;
                String userId = AppConfig.getInstance().getCurrentUser().getUserId();
                try {
                    switch (courseType) {
                        case 0:
                        case 2:
                            isFoward = isAdded ? false : true;
                            break;
                        case 1:
                        case 3:
                            break;

                        default:
                            break;
                    }
                    String trainSourceStudyAbilityId = ConfigStore.getInstance().getApplicationContext().getTrainSourceId();
                    resourceInfo.setOriginalAbilityId(trainSourceStudyAbilityId);
                    studyViewFragment.setData(userId, trainId, resourceInfo.getCourseId(), coursewareId, resourceInfo, chapterList,
                        isFoward, true, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                coursePic.setVisibility(View.VISIBLE);
                if (studyViewFragment != null) {
                    studyViewFragment.onSelectedFragment(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cache_entry:
                if (resourceReady) {
                    Intent intent = new Intent(this, DownloadCourseActivity.class);
                    intent.putExtra(".PARAM_COURSE_ID", lessonId);// 课程ID
                    intent.putExtra(".PARAM_TRAIN_ID", trainId);
                    intent.putExtra(".PARAM_COURSE_NAME", courseName);
                    intent.putExtra(".PARAM_CLASS_NAME", className);
                    intent.putExtra(".PARAM_COURSE_RESOURCE", resourceInfo);
                    Bundle args = catalogFragment.getBundleData();
                    if (args == null) {
                        args = new Bundle();
                    }
                    CourseCenterModel ccm = getCourseCenterModel();
                    if (ccm != null) {
                        CourseModel courseModel = new CourseModel();
                        courseModel.setLessonId(ccm.getCourseId());
                        courseModel.setName(ccm.getCourseName());
                        courseModel.setPhoto(ccm.getCoursePicPath());
                        courseModel.setLessonType(ccm.getCourseTypeName());
                        args.putSerializable(".PARAM_COURSE_MODEL", courseModel);
                    }
                    intent.putExtras(args);
                    startActivity(intent);
                    EventBus.getDefault().post(chapterList, ".REFRESH_CACHE_CHAPTER");
                }
                
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (titleBar == null) {
            return;
        }
        // 检查屏幕状态变更
        int screenOrientation = getRequestedOrientation();
        // Example: a player that requested SCREEN_ORIENTATION_SENSOR_LANDSCAPE takes this branch,
        // so the title bar, center content and both buttons are hidden.
        if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == screenOrientation
            || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == screenOrientation) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.GONE);
            centerContent.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE);
            btnCacheEntry.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            btnBack.setVisibility(View.VISIBLE);
            btnCacheEntry.setVisibility(View.VISIBLE);
            centerContent.setVisibility(View.VISIBLE);
        }

        if (studyViewFragment != null) {
            studyViewFragment.onSelectedFragment(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        try {
            StudyControl.getInstance().setVideoPlayerType(1);
            MultimediaModel.isFilterRes = false;
            StudyControl.getInstance().setIsForward(false);
            // 设置学习平台
            int gwType = 6;
            String platformUrl = ConfigStore.getInstance().getApplicationContext().getStudyServeDomain();
            StudyControl.getInstance().setStudyPlatform(gwType, platformUrl);

            StudyControl.getInstance().setBusinessPlatformModel(ConfigStore.getInstance().getPlatformModel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.coursedetail);
        requestWriteSettingsPermission();
        readIntentParams(getIntent());
        initViews();
        initTitleAndTabs();

        // View.post queues this on the main thread to run after onCreate returns, so subscribers
        // receive the unspecified-orientation event once the player fragment has been added.
        tabGroup.post(new Runnable() {
            @Override
            public void run() {
                EventOrientationChanged e = new EventOrientationChanged();
                e.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                EventBus.getDefault().post(e, ".Event_OrientationChanged");
            }
        });
        
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (courseCenterModel != null && playModel.equals("1")) {
            switch (courseType) {
                case 1:
                    courseTaskManager = CourseTaskManager.getInstance();
                    courseTaskManager.addRunnableToList(courseCenterModel.getCourseId(), 1, trainId);
                    break;
                case 0:
                    courseTaskManager = CourseTaskManager.getInstance();
                    courseTaskManager.addRunnableToList(courseCenterModel.getCourseId(), 0, trainId);
                    break;
                case 3:
                    courseTaskManager = CourseTaskManager.getInstance();
                    courseTaskManager.addRunnableToList(courseCenterModel.getCourseId(), 3, trainId);
                    break;
            }
        }
        if (promptDialog != null) {
            promptDialog.close();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onGrantSuccess() {
    }

    /**
     * Keys the player does not consume fall through to the default handling, such as back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 播放器已处理按键时返回 false
        if (studyViewFragment != null && studyViewFragment.onKeyDown(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the added flag only on a successful removal; the message is shown through the base
     * context in both cases.
     */
    public void onRemoveOptionalCourseBack(String courseId, boolean flag, String msg) {
        if (flag) {
            isAdded = false;
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Subcriber(tag = ".CHANGED_COURSE_PROGRESS")
    public void onUpdateCourseProgress(CourseCenterModel courseCenterModel) {
        if (catalogFragment != null) {
            catalogFragment.refreshData();
        }
    }

}
