/*
 * Shows one training class: a header with either progress or a pass/fail result, and a tab bar
 * that switches one RecyclerView between a course catalogue adapter and an exam list adapter.
 * onCreate reads the TrainModel from the intent, binds views, sets up tabs and adapters, and then
 * fires three requests (detail, course list, exam list). Their replies come back through
 * onResultReceived, keyed by action code. The detail reply redraws the header through refreshUI
 * and then applyTrainModel. Each list reply fills its adapter and records a loading status, which
 * refreshEmptyView applies only to the visible tab; pull-to-refresh and two EventBus tags re-issue
 * some of these requests.
 */
package com.hb.universal.ui.train;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.ExamApi;
import com.hb.universal.net.interfaces.TrainApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.CourseCenterModel;
import com.hb.universal.net.model.exam.GetExamPaperResultData;
import com.hb.universal.net.model.train.GetCourseCatagolueResultData;
import com.hb.universal.net.model.train.TrainModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.exam.ExamConditionAdapter;
import com.hb.universal.ui.home.ArcProgressbar;
import com.hb.universal.ui.widget.DropDownPopupWindow;
import com.hb.universal.ui.widget.OutSizeProgressbar;
import com.hb.universal.ui.widget.PromptDialog;
import com.hb.universal.ui.widget.SupportEmptyViewRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

/**
 * 培训班课程详情界面2
 */

public class TrainClassDetailActivityV7 extends BaseFragmentActivity implements AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, PromptDialog.PromptDialogListener {

    /**
     * The class being shown, taken from the intent and replaced by the server copy when a detail
     * reply carries data. Most methods use it without a null check, which holds because onCreate
     * finishes the activity when it is absent.
     */
    private TrainModel trainModel;
    /**
     * 标题栏
     */
    private CustomTitleBar titleBar;

    /**
     * TabLayout
     */
    private TabLayout tabLayout;

    /**
     * tab的 标题
     */
    private List<String> tabTitles;

    /**
     * 顶部
     */
    private View layoutTop;

    /**
     * 带圆弧的进度bar
     */
    private ArcProgressbar arcProgressBar;

    /**
     * 外圈的圆形进度条
     */
    private OutSizeProgressbar circleProgressBar;

    /**
     * 状态
     */
    private TextView statusText;

    /**
     * 进度文字
     */
    private TextView progressText;

    /**
     * 培训年度
     */
    private TextView yearText;

    /**
     * 课程进度
     */
    private TextView courseProgressText;

    /**
     * 考试成绩
     */
    private TextView passExamCountText;

    /**
     * 显示考试图标
     */
    private ImageView resultImage;

    /**
     * 上方范围线性布局
     */
    private LinearLayout trainStateLayout;

    /**
     * 课程目录布局
     */
    private LinearLayout courseLayout;

    /**
     * 考试考核布局
     */
    private LinearLayout examLayout;
    /**
     * Alternative exam block. refreshUI shows exactly one of it and examLayout, and picks this one
     * when assessment is configured but the exam tab is not shown.
     */
    private LinearLayout examLayoutAlt;

    /**
     * 课程目录Adapter
     */
    private CourseCatalogueAdapter courseAdapter;

    /**
     * 考试的Adapter
     */
    private ExamListAdapter examAdapter;

    /**
     * 提示的Dialog
     */
    private PromptDialog statusDialog;

    /**
     * 参加考试的条件
     */
    private DropDownPopupWindow examConditionPopup;

    /**
     * Header content that initControl keeps INVISIBLE until the first successful detail reply
     * reaches refreshUI.
     */
    private RelativeLayout topContent;

    /**
     * 考试条件Adapter
     */
    private ExamConditionAdapter examConditionAdapter;

    /**
     * 考试条件弹出的View
     */
    private View examConditionView;
    /**
     * Index of the tab whose adapter is on the list: 0 for courses, 1 for exams. refreshEmptyView
     * compares against it, so a reply for the hidden tab leaves the visible empty view alone.
     */
    private int currentTab = 0; // 默认显示课程列表

    private SupportEmptyViewRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;

    /**
     * The extra key must match the one TrainIndexFragment uses when it starts this activity. A
     * missing model only produces a toast here; onCreate does the finishing.
     */
    private void readIntentModel() {
        trainModel = (TrainModel) getIntent().getSerializableExtra("PARAM_TRAIN_MODEL");
        if (trainModel == null) {
            ToastUtils.showToast(this, getString(R.string.init_wrong));
        }
    }

    /**
     * 当Tab选中改变时
     * 
     * @param tab 当前选中的Tab
     */
    private void selectTab(TabLayout.Tab tab) {
        // Only positions 0 and 1 exist. Switching replays the adapter's last stored loading
        // status, so the empty view matches the list that just became visible, even if its reply
        // arrived while the other tab was shown.
        int position = tab.getPosition();
        if (position == 0) { // 课程目录
            recyclerView.setAdapter(courseAdapter);
            currentTab = 0;
            refreshEmptyView(courseAdapter.getLoadingStatus(), position);
        } else if (position == 1) { // 考试
            recyclerView.setAdapter(examAdapter);
            currentTab = 1;
            refreshEmptyView(examAdapter.getLoadingStatus(), position);
        }
    }

    /**
     * 当目录获取课程列表返回
     */
    private void onCourseListResult(ResultObject result) {
        // Loading statuses shared by both adapters and refreshEmptyView are 1 for has data, 2 for
        // request failed and 3 for loaded but empty. A success reply whose data can't be read
        // leaves the status as it was.
        if (result.getHead().getCode() == ApiConstants.statusSuccess) {
            recyclerView.setOnRefreshTopComplete();
            GetCourseCatagolueResultData data = ResultObject.getData(result, GetCourseCatagolueResultData.class);
            if (data != null) {
                if (data.getCourseList().size() > 0) {
                    refreshEmptyView(1, 0);
                    courseAdapter.setmDatas(data.getCourseList());
                    courseAdapter.setLoadingStatus(1);
                } else {
                    courseAdapter.setLoadingStatus(3);
                    refreshEmptyView(3, 0);
                }
            }
        } else {
            courseAdapter.setLoadingStatus(2);
            refreshEmptyView(2, 0);
            ToastUtils.showToast(this, result.getHead().getMessage());
        }
    }

    /**
     * 根据培训班对象，修改界面属性
     */
    private void applyTrainModel(TrainModel trainModel) {
        // Runs after refreshUI for every successful detail reply, so its visibility changes
        // override the ones refreshUI made, for example to examLayout, which refreshUI may have
        // just made visible.
        boolean isAccessConfig = trainModel.isAccessConfig();
        boolean isPeriodConfig = trainModel.isStudyPeriodConfig();
        boolean isExamConfig = trainModel.isExamConfig();
        trainModel.isPeriodConfig();
        // The right title button opens the exam-condition popup through the click listener set in
        // initControl.
        if (isAccessConfig) { // 配置了考核
            titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_EXAM_CONDITION);
            if (!isExamConfig) { // 不显示参加考试条件
                examLayout.setVisibility(View.GONE);
            }
        } else {
            showStudyProgress(trainModel);
            examLayout.setVisibility(View.GONE); // 隐藏考核考试
            // Without study-period config the course block is hidden, and the progress text shows
            // the completion percent instead of the study period refreshUI wrote. For example,
            // getCompletePercent 87.6 truncates to 87 and shows "87%".
            if (!isPeriodConfig) { // 学习进度
                courseLayout.setVisibility(View.GONE);
                statusText.setText("学习进度");
                int percent = (int) trainModel.getCompletePercent();
                arcProgressBar.setProgress(percent);
                progressText.setText(String.valueOf(percent) + "%");
            }
        }
        
        // The exam tab is removed only when the class neither configures an exam nor asks for the
        // tab. The title at index 1 is the exam title added in initControl.
        if (!isExamConfig && !trainModel.isShowExamTab()) { // 不显示考试Tab
            removeTabByTitle(tabTitles.get(1));
        }
    }
    
    /**
     * 移除Tabs
     * @param title 要移除的Tab标题
     */
    private void removeTabByTitle(String title) {
        // Matches tabs by their text and removes each match. The loop keeps going after a removal
        // and re-reads getTabCount, so later tabs shift down by one index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                CharSequence titleString = tab.getText();
                if (titleString.equals(title)) {
                    if (i < tabLayout.getTabCount()) {
                        tabLayout.removeTabAt(i);
                        // After a removal the bar is resized to wrap its remaining tabs instead of
                        // keeping its laid-out width.
                        ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tabLayout.setLayoutParams(layoutParams);
                        // Removing any tab other than the exam tab switches the list to the exam
                        // adapter and its stored status. Removing the exam tab, as applyTrainModel
                        // does, leaves the list as it is.
                        if (!title.equals(tabTitles.get(1))) {
                            recyclerView.setAdapter(examAdapter);
                            currentTab = 1;
                            refreshEmptyView(examAdapter.getLoadingStatus(), 1);
                        }
                    }
                }
            }
        }
        // With no tabs left, both the bar and the list are hidden.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        layoutTop = findViewById(R.id.layout_top);
        circleProgressBar = (OutSizeProgressbar) layoutTop.findViewById(R.id.layout_outsize_circle);
        arcProgressBar = (ArcProgressbar) layoutTop.findViewById(R.id.bar_top_status);
        statusText = (TextView) layoutTop.findViewById(R.id.tv_top_status);
        progressText = (TextView) layoutTop.findViewById(R.id.tv_top_progress);
        courseProgressText = (TextView) layoutTop.findViewById(R.id.tv_course_progress);
        yearText = (TextView) layoutTop.findViewById(R.id.tv_train_year);
        passExamCountText = (TextView) layoutTop.findViewById(R.id.tv_pass_exam_count);
        resultImage = (ImageView) layoutTop.findViewById(R.id.iv_result_exam);
        trainStateLayout = (LinearLayout) layoutTop.findViewById(R.id.layout_train_state);
        topContent = (RelativeLayout) layoutTop.findViewById(R.id.rl_train_class_top_content);
        recyclerView = (SupportEmptyViewRecyclerView) findViewById(R.id.support_empty_recycler_view_train_class_detail);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_train_class_detail);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_content);
        courseLayout = (LinearLayout) findViewById(R.id.courseLayout);
        examLayout = (LinearLayout) findViewById(R.id.examLayout);
        examLayoutAlt = (LinearLayout) findViewById(R.id.examLayout1);
    }

    /**
     * 显示培训结果状态
     * 
     * @param resultCode 结果
     */
    private void showResultIcon(int resultCode) {
        // The result icon replaces all three progress views. Codes other than 0 and 1 leave the
        // icon visible without setting its image.
        circleProgressBar.setVisibility(View.GONE);
        trainStateLayout.setVisibility(View.GONE);
        arcProgressBar.setVisibility(View.GONE);
        resultImage.setVisibility(View.VISIBLE);
        if (resultCode == 0) { // 不合格
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable
                    .result_unpass_exam));
        } else if (resultCode == 1) { // 合格
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable
                    .result_pass_exam));
        }
    }

    /**
     * 显示学习进度
     */
    private void showStudyProgress(TrainModel model) {
        // Reverses the visibility changes made by showResultIcon.
        circleProgressBar.setVisibility(View.VISIBLE);
        trainStateLayout.setVisibility(View.VISIBLE);
        arcProgressBar.setVisibility(View.VISIBLE);
        resultImage.setVisibility(View.GONE);
        // Gives the percent of the required period earned, truncated. For example, getGetPeriod 12
        // of getStudyPeriod 40 gives 0.3 × 100 = 30.
        int percent = (int) (model.getGetPeriod() * 1.0f / model.getStudyPeriod() * 100.0f);
        arcProgressBar.setProgress(percent);
    }

    /**
     * 考试列表返回
     */
    private void onExamListResult(ResultObject result) {
        // Uses the same status handling as onCourseListResult, applied to the exam adapter and tab
        // 1.
        if (result.getHead().getCode() == ApiConstants.statusSuccess) {
            recyclerView.setOnRefreshTopComplete();
            GetExamPaperResultData data = ResultObject.getData(result, GetExamPaperResultData.class);
            if (data != null) {
                if (data.getCurrentPageData().size() > 0) {
                    refreshEmptyView(1, 1);
                    examAdapter.setmDatas(data.getCurrentPageData());
                    examAdapter.setLoadingStatus(1);
                } else {
                    examAdapter.setLoadingStatus(3);
                    refreshEmptyView(3, 1);
                }
            }
        } else {
            examAdapter.setLoadingStatus(2);
            refreshEmptyView(2, 1);
            ToastUtils.showToast(this, result.getHead().getMessage());
        }
    }

    /**
     * The dialog is built with no buttons and closes on an outside touch. The reference is kept so
     * onButtonClick and onDestroy can close it.
     */
    private void showOverDialog() {
        statusDialog = PromptDialog.newInstance(this, this);
        statusDialog.setCanceledOnTouchOutside(true);
        statusDialog.setButtonCount(0);
        statusDialog.setShowIcon(true);
        statusDialog.setContentTextSize(16);
        statusDialog.showDialog("", getString(R.string.txt_train_status_over), "", "");
    }

    /**
     * 显示考试条件的弹窗
     */
    private void showExamConditionPopup() {
        // The view, adapter and popup are rebuilt on every open, so the condition list reflects
        // the current trainModel, including one replaced by a later detail reply.
        examConditionView = LayoutInflater.from(this).inflate(R.layout.train_exam_condition, null);
        ListView listView = (ListView) examConditionView.findViewById(R.id.ls_exam_condition);

        // Without an assess list a toast is shown, but the popup still opens with an unfilled
        // list.
        if (trainModel.getAssessList() != null) {
            examConditionAdapter = new ExamConditionAdapter(this, R.layout.train_exam_condition_item, trainModel.getAssessList());
            listView.setAdapter(examConditionAdapter);
        } else {
            ToastUtils.showToast(this, "数据异常");
        }

        getWindowManager().getDefaultDisplay();

        examConditionPopup = new DropDownPopupWindow(examConditionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches reach the popup and dismiss it.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        examConditionPopup.setBackgroundDrawable(cd);
        examConditionPopup.setOutsideTouchable(true);
        examConditionPopup.setFocusable(true);
        examConditionPopup.setTouchable(true);
        examConditionPopup.update();
        examConditionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // The window dims to 45% opacity while the popup is open. The dismiss listener restores
        // full opacity however the popup closes.
        examConditionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.45f);
        // The popup hangs from the right title button and is pulled up by 10dp, converted to
        // pixels for the screen density.
        int offset = DensityUtil.dip2px(this, 10);
        examConditionPopup.showAsDropDown(titleBar.getRightView(), 0, -offset);
    }

    /**
     * When the bus posts this tag, the first exam page (page 1, size 10) is reloaded so exam
     * results appear without a manual refresh.
     */
    @Subcriber(tag = ".SUBMIT_QUESTION_ANSWER_SUCCESS")
    private void onSubmitQuestionAnswerSuccess(Object object) {
        ExamApi.getExamList(loadHandler, trainModel.getTrainingClassId(), 1, 10);
    }

    /**
     * Routes each reply by the action code of its request: 2051 to the course list, 2050 to the
     * class detail and 1537 to the exam list; other codes are ignored. The spinner stops on the
     * first non-null reply, whichever of the three requests returns first.
     */
    @Override
    protected void onResultReceived(int action, Object result) {
        if (result == null)
            return;
        refreshLayout.setRefreshing(false);
        ResultObject resultObject = (ResultObject) result;
        switch (action) {
            case 2051:
                onCourseListResult(resultObject);
                break;
            case 2050:
                onGetTrainClassDetail(resultObject);
                break;
            case 1537:
                onExamListResult(resultObject);
                break;
        }

    }

    /**
     * 针对17以上的版本，通过反射重设各Tab的宽度和左右边距
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void changeWidthOfTab() {
        // Reads the private mTabStrip field of TabLayout, the LinearLayout that holds the tab
        // views, to give each tab zero width with weight 1 and 40dp start and end margins.
        // setMarginStart and setMarginEnd need API 17, hence the version guard in initControl. It
        // only touches tabs that exist when it is called, so it must run after the tabs are added.
        Class<?> tabClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout linearLayout = null;
        try {
            linearLayout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMarginStart(DensityUtil.dip2px(this, 40));
            params.setMarginEnd(DensityUtil.dip2px(this, 40));
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Prepares the views before any reply arrives. The listeners it sets call
     * showExamConditionPopup and selectTab.
     */
    public void initControl() {
        if (trainModel != null) {
            titleBar.setPageTitle(trainModel.getTrainingClassName());
        }
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_TRAIN_BACK);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG type) {
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == type) {  // 关闭按钮
                    finish();
                } else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == type) { // 参加考试的条件
                    if (examConditionPopup != null && examConditionPopup.isShowing()) {
                        examConditionPopup.dismiss();
                    } else {
                        showExamConditionPopup();
                    }
                }
            }
        });

        arcProgressBar.setBarColor(getResources().getColor(R.color.white));
        arcProgressBar.setBgColor(getResources().getColor(R.color.red_grey));

        courseAdapter = new CourseCatalogueAdapter(this);
        examAdapter = new ExamListAdapter(this);
        if (trainModel != null) {
            courseAdapter.setStatus(trainModel.getTrainingState());
            courseAdapter.setmTrainingClassId(trainModel.getTrainingClassId());
            courseAdapter.setmClassName(trainModel.getTrainingClassName());

            examAdapter.setTrainingClassStatus(trainModel.getTrainingState());
            examAdapter.setTrainingClassId(trainModel.getTrainingClassId());
        }
        topContent.setVisibility(View.INVISIBLE);
        // The order of titles fixes the tab positions, courses at 0 and exams at 1, which
        // selectTab, refreshEmptyView and applyTrainModel rely on.
        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.train_courses));
        tabTitles.add(getString(R.string.exam_name));
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            changeWidthOfTab();
        }
        // The listener is attached after the tabs exist, and the list gets the course adapter
        // directly, matching the default of 0 in currentTab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        recyclerView.setAdapter(courseAdapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.common_red);
    }

    @Override
    public void onButtonClick(int id) {
        // Only button id 2 is handled, and it closes the status dialog.
        switch (id) {
            case 2:
                statusDialog.close();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views, and the model must be read
        // before initControl and the requests use its class id.
        setContentView(R.layout.train_class_detail);
        readIntentModel();
        if (trainModel == null) {
            finish();
            return;
        }
        bindViews();
        initControl();
        // Registers for the bus tags handled by onSubmitQuestionAnswerSuccess and
        // onUpdateCourseProgress; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 培训班详情
        TrainApi.getTrainDetail(loadHandler, trainModel.getTrainingClassId());
        // 课程列表
        TrainApi.getTrainCourseList(loadHandler, trainModel.getTrainingClassId(), 0, 0, 1, 10);
        // 获取考试列表
        ExamApi.getExamList(loadHandler, trainModel.getTrainingClassId(), 1, 10);
    }

    @Override
    protected void onDestroy() {
        // statusDialog exists only after a detail reply has reported an ended class.
        if (statusDialog != null) {
            statusDialog.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Handles action 2050 replies, which come from onCreate, onRefresh and onUpdateCourseProgress.
     * On failure it keeps the current model and header and only shows the server message.
     */
    public void onGetTrainClassDetail(ResultObject result) {
        if (result.getHead().getCode() == ApiConstants.statusSuccess) {
            // The server copy, when the reply has one, replaces the intent model. refreshUI runs
            // before applyTrainModel, whose visibility and tab changes take precedence.
            if (result.getData() != null) {
                trainModel = ResultObject.getData(result, TrainModel.class);
            }
            refreshUI(trainModel);
            applyTrainModel(trainModel);
        } else {
            ToastUtils.showToast(this, result.getHead().getMessage());
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Swipe refresh is allowed only while the app bar is fully expanded (offset 0), so a
        // downward drag on a collapsed bar expands the bar instead of refreshing. The listener is
        // added in onResume and removed in onPause.
        if (verticalOffset == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Re-issues the same three requests as onCreate. The course and exam lists restart at page 1
     * with size 10, and onResultReceived stops the spinner.
     */
    @Override
    public void onRefresh() {
        // 课程列表
        TrainApi.getTrainCourseList(loadHandler, trainModel.getTrainingClassId(), 0, 0, 1, 10);
        // 详情
        TrainApi.getTrainDetail(loadHandler, trainModel.getTrainingClassId());
        // 获取考试列表
        ExamApi.getExamList(loadHandler, trainModel.getTrainingClassId(), 1, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * A course progress change reloads only the detail, which redraws the header through refreshUI
     * and applyTrainModel; the course list is not re-requested.
     */
    @Subcriber(tag = ".CHANGED_COURSE_PROGRESS")
    public void onUpdateCourseProgress(CourseCenterModel model) {
        TrainApi.getTrainDetail(this.loadHandler, trainModel.getTrainingClassId());
    }

    /**
     * Applies a loading status to the shared empty view only when tabPosition is the visible tab.
     * Status 1 removes the empty view, 2 shows the error state, and 3 shows the course or exam
     * empty picture and text for that tab; other values do nothing.
     */
    public void refreshEmptyView(int loadStatus, int tabPosition) {
        switch (loadStatus) {
            case 1:
                if (currentTab == tabPosition) {
                    recyclerView.addEmptyView(false);
                }
                break;
            case 2:
                if (currentTab == tabPosition) {
                    recyclerView.addEmptyView(true);
                    recyclerView.setEmptyState(2);
                }
                break;
            case 3:
                if (tabPosition == 0 && currentTab == tabPosition) {
                    recyclerView.addEmptyView(true);
                    recyclerView.setEmptyState(3, R.drawable.ic_course_detail_no_course_introduce, R.string.txt_course_empty_data);
                } else if (tabPosition == 1 && currentTab == tabPosition) {
                    recyclerView.addEmptyView(true);
                    recyclerView.setEmptyState(3, R.drawable.ic_exam_empty, R.string.txt_exam_empty_data);
                }
                break;
        }
    }

    /**
     * 更新两个列表的状态
     */
    public void refreshStatus() {
        // Pushes the current training state into both adapters. They received the intent model's
        // state in initControl and may need the server's value.
        if (courseAdapter != null) {
            courseAdapter.setStatus(trainModel.getTrainingState());
        }
        if (examAdapter != null) {
            examAdapter.setTrainingClassStatus(trainModel.getTrainingState());
        }
    }

    /**
     * 刷新UI
     * 
     * @param model 培训班对象
     */
    public void refreshUI(TrainModel model) {
        // Reveals the header hidden in initControl. State 2 opens the ended dialog on every
        // successful detail reply, including refreshes.
        topContent.setVisibility(View.VISIBLE);
        refreshStatus();
        if (model.getTrainingState() == 2) { // 已经结束
            showOverDialog();
        }
        // A pass result shows its icon outright. A fail icon is shown only once the class is not
        // in state 1, so a class still in state 1 with result 0 keeps showing progress.
        int assessResult = model.getAssessResult();
        if (assessResult == 1) { // 通过
            showResultIcon(1);
        } else if (assessResult == 0 && model.getTrainingState() != 1) { // 不合格且培训班已经不是进行中
            showResultIcon(0);
        } else { // 显示学习进度
            showStudyProgress(model);
        }
        // The progress text gets the study period here, and applyTrainModel may replace it with a
        // percent afterwards.
        progressText.setText(String.valueOf(model.getStudyPeriod()));
        titleBar.setPageTitle(model.getTrainingClassName());
        yearText.setText(model.getTrainingYear());
        String courseProgress = FormatUtils.getProgressText(Math.round(model.getCourseCompletePercent()));
        courseProgressText.setText(courseProgress + "/100");
        double passExamScore = model.getPassExamScore();
        // A score of -1 means no exam score yet, shown as a dash over the required score.
        if (passExamScore == -1) {
            passExamCountText.setText("-/" + FormatUtils.transOnePoint(model.getNeedPassExamScore()));
        } else {
            passExamCountText.setText(FormatUtils.transOnePoint(model.getPassExamScore()) + "/" +
                    FormatUtils.transOnePoint(model.getNeedPassExamScore()));
        }
        
        // When assessment is configured without the exam tab, examLayout is swapped for
        // examLayoutAlt. Every other case shows examLayout, though applyTrainModel may hide it
        // again.
        if (!model.isShowExamTab() && model.isAccessConfig()) {
            examLayout.setVisibility(View.GONE);
            examLayoutAlt.setVisibility(View.VISIBLE);
        } else {
            examLayoutAlt.setVisibility(View.GONE);
            examLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置半透明背景
     *
     * @param alpha 透明度
     */
    public void setBackgroundAlpha(float alpha) {
        // Sets the alpha of the whole window: 1 is opaque, and 0.45 is used while the condition
        // popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
