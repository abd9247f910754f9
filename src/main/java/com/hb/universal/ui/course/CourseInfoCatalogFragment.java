/*
 * Shows one course's chapter catalog in an expandable list, with an entry to the after-course
 * practice and its answer record. onCreateView runs findViews, getBundle and init in that order,
 * and init sends two CourseApi requests through loadHandler. Their results come back through
 * onResultReceived by request code: 1797 goes to handleChapterList, which adds local download
 * states, fills the adapter and may post the chapters on EventBus, and 519 goes to
 * onGetCourseTestInfo, which stores courseTestInfo. Practice clicks read courseTestInfo and set
 * isPractiseEntry before showing the prompt dialog, and the dialog's confirm button opens the
 * practice paper only when that flag is true.
 */
package com.hb.universal.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.practice.PracticeManager;
import com.hb.practice.net.model.exam.PracticeExamInterfaceParams;
import com.hb.practice.net.model.exam.PracticeExamPlatformInfo;
import com.hb.practice.ui.paper.LookAnswerCardActivity;
import com.hb.practice.ui.paper.PaperCoreActivtiy;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.sqlite.dao.ChapterDao;
import com.hb.studycontrol.sqlite.dao.CourseDao;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.universal.AppConfig;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.GetApplicationContextResultData;
import com.hb.universal.net.model.course.ChapterModel;
import com.hb.universal.net.model.course.CourseTestInfoModel;
import com.hb.universal.net.model.course.CourseWareModel;
import com.hb.universal.net.model.course.GetCourseChapterListResultData;
import com.hb.universal.ui.BaseFragment;
import com.hb.universal.ui.widget.LoadDataEmptyView;
import com.hb.universal.ui.widget.PromptDialog;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class CourseInfoCatalogFragment extends BaseFragment implements
		View.OnClickListener , PromptDialog.PromptDialogListener {

	private CourseCatalogAdapter adapter;
	
	private ExpandableListView expandableListView;
	
	/** 适用课程课程名称 */
	private TextView courseNameText;
	
	/** 查看练习作答记录 */
	private ImageView flagImage;

	/** 课后练习入口布局 */
	private RelativeLayout afterCourseTestLayout;

	/** 课后练习成绩 */
	private TextView courseScoreText;

	/**
	 * 根据课程id，班级id获取课程目录
	 */
	private void loadChapterList() {
		CourseApi.getCourseChapterList(loadHandler, lessonId, trainingClassId);
	}

	/**
	 * 处理课程目录<br/>
	 * 如果课程目录数量大于0则通知获取课件资源信息
	 */
	private void handleChapterList(ResultObject resultObj) {
		// The reply can arrive after the hosting activity has begun to close, and then the views
		// are not updated.
		if (getActivity().isFinishing()) {
			return;
		}
		if (resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
			GetCourseChapterListResultData data = ResultObject.getData(resultObj, GetCourseChapterListResultData.class);
			if (data != null) {
				// An empty chapter list switches the empty view to state 3 with its own logo and
				// text; a null data object changes nothing on screen.
				if (data.getChapterList().size() > 0) {
					// Download states are written into the chapter models before the adapter
					// receives them, so the first drawing already shows them.
					setCoursewareDownloadType(data.getChapterList());
					adapter.setData(data.getChapterList());
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						expandableListView.expandGroup(i);
					}
					// The flag is read only when this reply is handled, so refreshData and
					// refreshList decide whether this load also posts the chapters for a
					// resource-info request.
					if(needResourceInfo) {
						EventBus.getDefault().post(data, ".GET_COURSE_RESOURCE_INFO");
					}
				} else {
					emptyView.setEmptyState(3);
					emptyView.setLogoDrawable(getResources().getDrawable(R.drawable.ic_course_detail_no_course_introduce));
					emptyView.setText("暂无课程目录");
				}
			}
		}
	}

	/**
	 * 课后测试该门课程是否完成学习
	 */
	private boolean completed = false;
	
	/**
	 * 当前选中的课件
	 */
	private String courseWareId;
	
	/**
	 * Before init creates the adapter, only the field is updated.
	 */
	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
		if(adapter != null) {
			adapter.setSelectedCourseWareId(courseWareId);
		}
	}
	
	private PromptDialog promptDialog;
	
	private boolean isPractiseEntry = false;
	
	/** 课后测试信息 */
	private CourseTestInfoModel courseTestInfo;

	private void loadCourseTestInfo() {
		CourseApi.getCourseTestInfo(loadHandler, trainingClassId, lessonId);
	}

	private String practiseExamName = "课后练习题";

	/**
	 * 根据剩余答题次数进入课后练习题<br/>
	 * 次数用完时提示，不限次数时直接进入，否则提示剩余次数
	 */
	private void checkPractiseEntry() {
		// Per the method comment, 0 means no attempts are left and -1 means no limit. For example,
		// 3 fills course_test_left_times with 3 and sets isPractiseEntry, so confirming opens the
		// paper; with 0 the flag is false and confirming does nothing.
		int leftPractise = courseTestInfo.getLeftPractise();
		if(leftPractise == 0) {
			isPractiseEntry = false;
			promptDialog.SetOnPromptDialogClickListener(this);
			promptDialog.showDialog("未满足课后练习题要求", "您的答题次数已用完", "取消", "确定");
		} else if(leftPractise == -1) {
			openPractisePaper();
		} else {
			isPractiseEntry = true;
			String message = getResources().getString(R.string.course_test_left_times, leftPractise);
			promptDialog.SetOnPromptDialogClickListener(this);
			promptDialog.showDialog("进入课后练习题", message, "取消", "确定");
		}
	}

	/**
	 * 打开练习题答题卡
	 */
	private void openAnswerCard() {
		// The practice module's URLs are set first, so the answer card can reach the server.
		initPracticeUrlParams();
		Intent intent = new Intent(getActivity(), LookAnswerCardActivity.class);
		// The exam-state extra is false here for review mode and true in openPractisePaper for
		// answering; the card receives the paper id and the history answer record id.
		intent.putExtra(".PARAM_EXAM_STATE", false);
		intent.putExtra(".PARAM_EXAMNAME", practiseExamName);
		intent.putExtra(".PARAM_PAPERID",
				courseTestInfo.getPractiseAnswerExamPaperId());
		intent.putExtra(".PARAM_CURRENT_PRACTICE_INFOID",
				courseTestInfo.getHistoryAnswerInfoId());
		startActivity(intent);
	}

	/**
	 * 打开练习题
	 */
	private void openPractisePaper() {
		initPracticeUrlParams();
		String practiseExamId = courseTestInfo.getPractiseExamId();
		Intent intent = new Intent(getActivity(), PaperCoreActivtiy.class);
		intent.putExtra(".PARAM_EXAM_STATE", true);
		intent.putExtra(".PARAM_EXAMNAME", practiseExamName);
		intent.putExtra(".PARAM_ROUNDID", practiseExamId);
		intent.putExtra(".PARAM_COURSE_ID", lessonId);
		startActivity(intent);
	}

	/**
	 * Builds the practice endpoint paths and platform info and stores both in the PracticeManager
	 * singleton, which both launch methods call before starting their activity.
	 */
	private void initPracticeUrlParams() {
		PracticeExamInterfaceParams interfaceParams = new PracticeExamInterfaceParams();
		interfaceParams.setExamLogin(ApiConstants.loginPath);
		interfaceParams.setFetchForExam("mobileOnlinePractise/enterPractise");
		interfaceParams.setLookForExam(ApiConstants.examHistoryPath);
		interfaceParams.setSubmitSigleQuestionAnswer("mobileOnlinePractise/submitQuestion");
		interfaceParams.setSubmitAllQuestionAnswer(ApiConstants.completeExamPath);
		PracticeExamPlatformInfo examPlatformInfo = new PracticeExamPlatformInfo();
		GetApplicationContextResultData applicationContext = ConfigStore.getInstance().getApplicationContext();
		examPlatformInfo.setExamServeDomain(applicationContext.getExamServeDomain());
		interfaceParams.setServerHotExamDomain(applicationContext.getExamServeDomain());
		try {
			// The JSON round trip copies each application-context property whose name matches one
			// in PracticeExamPlatformInfo, and replaces the object built above. If serialization
			// or parsing throws, the earlier object, which holds only the exam domain, is passed
			// on.
			String contextJson = JSON.toJSONString(applicationContext);
			examPlatformInfo = JSON.parseObject(contextJson, PracticeExamPlatformInfo.class);
			examPlatformInfo.setUserId(AppConfig.getInstance().getCurrentUser().getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		PracticeManager.getInstance().setUrlParams(examPlatformInfo, interfaceParams);
	}
	
	private LoadDataEmptyView emptyView;
	
	private String lessonId;
	private String trainingClassId;
	private String courseName;
	private String userId;
	private Bundle bundleData;

	@Override
	protected void onResultReceived(int requestCode, Object resultObj) {
		// Request code 519 carries the after-course test info and 1797 carries the chapter list.
		switch (requestCode) {
		case 519:
			onGetCourseTestInfo((ResultObject) resultObj);
			break;
		case 1797:
			handleChapterList((ResultObject) resultObj);
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before init, which uses every view found here.
	 */
	public void findViews(View view) {
		expandableListView = (ExpandableListView) view
				.findViewById(R.id.expand_listview);
		afterCourseTestLayout = (RelativeLayout) view
				.findViewById(R.id.course_info_after_course_test);
		courseScoreText = (TextView) view.findViewById(R.id.coursewareScore);
		flagImage = (ImageView) view.findViewById(R.id.imgv_flag);
		courseNameText = (TextView) view
				.findViewById(R.id.tv_course_detail_course_name);
		emptyView = (LoadDataEmptyView) view.findViewById(R.id.emptyview_courseinfo_catalog);
	}

	/**
	 * Missing lesson or class ids only raise a toast; loading still goes ahead with the null or
	 * empty values.
	 */
	public void getBundle() {
		// 获取传入参数
		Bundle bundle = getArguments();
		lessonId = bundle.getString(".mParamLessonId");
		trainingClassId = bundle.getString(".mTrainingClassId");
		courseName = bundle.getString(".mParamCourseName");
		if (lessonId == null || lessonId.isEmpty() || trainingClassId == null
				|| trainingClassId.isEmpty()) {
			ToastUtils.showToast(getActivity(),
					getResources().getString(R.string.init_wrong));
		}
	}
	
	public Bundle getBundleData() {
		return bundleData;
	}
	
	/**
	 * Relies on findViews and getBundle having run, because it uses their views, courseName,
	 * lessonId and trainingClassId.
	 */
	public void init() {
		userId = AppConfig.getInstance().getCurrentUser().getUserId();
		courseNameText.setText(courseName);
		emptyView.setEmptyState(0);
		expandableListView.setEmptyView(emptyView);
		expandableListView.setGroupIndicator(null);
		adapter = new CourseCatalogAdapter(getActivity());
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int chapterIndex, int position, long id) {
				// The group index picks the chapter and the child index picks the courseware
				// inside it.
				CourseWareModel lesson = adapter.getData().get(chapterIndex).getCoursewareList().get(position);
				adapter.setSelectedCourseWareId(lesson.getCoursewareId());
				// Only the group the adapter reports as selected stays open; every other chapter
				// is collapsed.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (adapter.getSelectGroupPosition() == i) {
						expandableListView.expandGroup(i);
					} else {
						expandableListView.collapseGroup(i);
					}
				}
				// Playback is requested by courseware id over EventBus, and returning true
				// consumes the click.
				EventBus.getDefault().post(lesson.getCoursewareId(), ".PLAY_COURSEWARE");
				return true;

			}
		});
		// The practice entry stays hidden until test info reports at least one question.
		afterCourseTestLayout.setVisibility(View.GONE);
		courseScoreText.setVisibility(View.GONE);
		afterCourseTestLayout.setOnClickListener(this);
		flagImage.setOnClickListener(this);
		promptDialog = PromptDialog.newInstance(getActivity(), this);
		promptDialog.setContentTextSize(16);
		promptDialog.setTitleTextStyle(false);
		loadChapterList();
		needResourceInfo = true;
		loadCourseTestInfo();
	}
	
	/**
	 * 获取课后测试信息
	 */
	public void onGetCourseTestInfo(ResultObject resultObj) {
		if (resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
			courseTestInfo = ResultObject.getData(resultObj,CourseTestInfoModel.class);
			// The score text is filled only when a practice history exists. The cast truncates a
			// fractional score, so 87.5 shows as 87.
			if(courseTestInfo.getQuestionAmount()>0){
				afterCourseTestLayout.setVisibility(View.VISIBLE);
				if (courseTestInfo.isHavePractiseHistory()) {// 已经测试，设置成绩
					courseScoreText.setVisibility(View.GONE);
					courseScoreText.setText(getString(R.string.course_score,
							(int) courseTestInfo.getScore()));
				} else {
					courseScoreText.setVisibility(View.GONE);
				}
			}
		}
	}	
	
	/**
	 * 设置当前课程目录视频的播放进度
	 * @param progress
	 */
	public void setSelectedCourseWareProgress(String courseWareId, float progress) {
		if(adapter != null) {
			adapter.updateCoursewareProgress(courseWareId, progress);
		}
	}
	
	/**
	 * Needs bundleData to be non-null first, as setCoursePlayResourse ensures; the whole chapter
	 * list is stored as JSON under ".PARAM_CHAPTER_LIST".
	 */
	public void setBundleData() {
		if(adapter.getData() != null) {
			bundleData.putString(".PARAM_CHAPTER_LIST", JSON.toJSONString(adapter.getData()));
		} 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 课后练习入口
		case R.id.course_info_after_course_test:
			if (courseTestInfo == null) {
				ToastUtils.showToast(getActivity(), "数据异常");
				return;
			}
			// With a precondition, progress must reach 100. For example, 80 shows the requirement
			// dialog with isPractiseEntry false, so confirming does nothing. Without a
			// precondition, the attempt check follows directly.
			int courseCompletedPercent = courseTestInfo.getCourseCompletedPercent();
			if (!courseTestInfo.getPreCondition()) {
				checkPractiseEntry();
				return;
			}
			// 有前置条件时
			// 进度需达到100%
			if (courseCompletedPercent < 100) {
				isPractiseEntry = false;
				promptDialog.SetOnPromptDialogClickListener(this);
				promptDialog.showDialog("未满足课后练习题要求", "该课程学习进度需达到100%！",
						"取消", "确定");
				return;
			}
			checkPractiseEntry();
			break;
		case R.id.imgv_flag:
			if(courseTestInfo == null){
				ToastUtils.showToast(getActivity(), "数据异常");
				return;
			}
			// The answer card opens only when a practice history exists; otherwise a toast says
			// there is no record.
			if (courseTestInfo.isHavePractiseHistory()) {
				openAnswerCard();
			} else {
				ToastUtils.showToast(getActivity(), "您尚未有作答记录！");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.courseinfo_catalog, null);
		findViews(rootView);
		getBundle();
		init();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The dialog is closed before the fragment is torn down.
		if (promptDialog != null) {
			promptDialog.close();
		}
		super.onDestroy();
	}
	
	/**
	 * Copies the multimedia list and type from the resource info onto each listed courseware with
	 * the same id. After each courseware, a fresh bundle is created and filled again with the
	 * chapter list, so the last bundle carries every update.
	 */
	public void setCoursePlayResourse(GetCourseResourceInfoResultData resourceInfo) {
		if(adapter != null) {
			for (ChapterModel chapterModel : adapter.getData()) {
				List<CourseWareModel> coursewareList = chapterModel.getCoursewareList();
				if(coursewareList != null) {
					for (CourseWareModel courseWare : coursewareList) {
						com.hb.studycontrol.net.model.course.CourseWareModel courseWareModelById = resourceInfo.getCourseWareModelById(courseWare.getCoursewareId());
						courseWare.setMultimediaList(courseWareModelById.getMultimediaList());
						Logger.i("1111111111111", courseWare.getResList() + "");
						courseWare.setType(courseWareModelById.getType());	
						bundleData = new Bundle();
						setBundleData();
					}
				}
			}
		}
	}
	
	@Override
	public void onButtonClick(int which) {
		// 0 is the cancel button and 1 is confirm. Confirm opens the paper only when the last
		// check allowed entry.
		switch (which) {
		// 取消
		case 0:

			break;
		// 确定
		case 1:
			if (isPractiseEntry) {
				openPractisePaper();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onSelectedFragment(boolean selected) {

	}

	/** 是否需要通知获取课件资源信息 */
	private boolean needResourceInfo = true;
	
	/**
	 * Reloads the chapters and asks again for resource info; refreshList reloads them without that
	 * request.
	 */
	public void refreshData() {
		loadChapterList();
		needResourceInfo = true;
	}
	
	public void refreshList() {
		loadChapterList();
		needResourceInfo = false;
	}

	public boolean isComplete() {
		return completed;
	}

	public void setComplete(boolean completed) {
		this.completed = completed;
	}

	/**
	 * 刷新课后测试情况
	 */
	public void refreshCourseExercise() {
		// Only the test info is fetched again; its reply updates the practice entry through
		// request code 519.
		loadCourseTestInfo();

	}
	
	/**
	 * 设置当前课程目录下课件的下载状态
	 * @param list
	 */
	public void setCoursewareDownloadType(List<ChapterModel> list) {
		// Existence is checked with the stored userId, while the stored course list is read for
		// the current user.
		boolean isCourseExist = CourseDao.isCourseExist(userId, trainingClassId, lessonId);
		List<DBDownloadCourse> allList = CourseDao.getAllCourses(AppConfig.getInstance().getCurrentUser().getUserId(),trainingClassId);
		for (int i = 0; i < allList.size(); i++) {
			DBDownloadCourse tmpCourse = allList.get(i);
			// Only the stored course whose id equals lessonId is used. For each chapter saved in
			// the local database, its coursewares are matched by id with the saved ones.
			if (lessonId.equals(tmpCourse.getCourseId())) {
				for (int j = 0; j < list.size(); j++) {
					ChapterModel chapter = list.get(j);					
					String chapterId = chapter.getChapterId();
					if(ChapterDao.isChapterExist(chapterId)) {	
						List<DBDownloadCourseWare> coursewareListByChapterId = CoursewareDao.getCoursewareListByChapterId(chapterId);
						List<CourseWareModel> coursePlayerItemList = chapter.getCoursewareList();
						if(coursePlayerItemList != null && coursePlayerItemList.size() > 0) {
							if(coursewareListByChapterId != null && coursewareListByChapterId.size() > 0) {
								for (int k = 0; k < coursePlayerItemList.size(); k++) {
									CourseWareModel tmpCoursePlayerItem = coursePlayerItemList.get(k);
									for (DBDownloadCourseWare dbCourseWare : coursewareListByChapterId) {
										if(dbCourseWare.getCourseWareId().equals(tmpCoursePlayerItem.getCoursewareId())) {
											// A matched courseware takes the saved download state
											// when the course exists for this user, and 0
											// otherwise. Chapters not saved locally and
											// coursewares without a match keep their state, and
											// the break stops at the first match.
											if(isCourseExist && lessonId.equals(tmpCourse.getCourseId())) {
												Logger.i("55555555555555555mParamLessonId", lessonId);
												Logger.i("55555555555tmpCourse.getCourseId()", tmpCourse.getCourseId());
												tmpCoursePlayerItem.setDownloadState(dbCourseWare.getDownloadState());
											} else {
												tmpCoursePlayerItem.setDownloadState(0);
											}
											break;
										}
									}
								}
							}
						}
					}					
				}
			}
		}
	}

}
