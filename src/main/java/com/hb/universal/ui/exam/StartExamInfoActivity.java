/*
 * Shows an exam round's pre-exam details and decides what the bottom button does. onCreate reads
 * ids and states from the Intent, binds views, sets up the title bar and dialog, requests the
 * preview, makes sure an exam-server context is loaded, and registers for EventBus events. The
 * preview response builds tag/value rows and the high-score area, and showExamBtn then sets the
 * button label and enterPaperMode. The start button and the title's right button set pendingAction
 * and reach startExamFlow, which only hands URL parameters to PaperManager. Navigation happens in
 * onExamLoginResult when a ".EXAM_LOGIN_RESULT" event arrives: it opens a paper screen for action
 * 0 or AnsweredHistoryActivity for action 1.
 */
package com.hb.universal.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.paper.PaperManager;
import com.hb.paper.net.model.exam.ExamInterfaceParams;
import com.hb.paper.net.model.exam.ExamPlatformInfo;
import com.hb.paper.ui.paper.LookAnswerCardActivity;
import com.hb.paper.ui.paper.PaperCoreActivtiy;
import com.hb.universal.AppConfig;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.interfaces.ExamApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.GetApplicationContextResultData;
import com.hb.universal.net.model.exam.GetExamPreviewResultData;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.paper.PaperCoreTitleCenterView;
import com.hb.universal.ui.widget.PromptDialog;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class StartExamInfoActivity extends BaseFragmentActivity  implements View.OnClickListener , PromptDialog.PromptDialogListener {
	
	private CustomTitleBar titleBar;
	
	private TextView examNameView;

	private LinearLayout contentLayout;

	private View dividerView;
	

	private TextView highScoreTagView;

	private ImageView passIconView;

	private TextView highScoreView;

	private TextView highScoreUnitView;

	private String roundId = "";
	
	private String trainId = "";
	
	private int publishWay;
	
	private Button startButton;
	
	/**
	 * Last successful preview; null until one arrives, and every button path checks it first.
	 */
	private GetExamPreviewResultData examPreview;
	
	/**
	 * Exam-server context, taken from ConfigStore or from the server; setExamUrlParams does
	 * nothing while it is null.
	 */
	private GetApplicationContextResultData applicationContext;
	
	/**
	 * Chooses between PaperCoreActivtiy (true) and LookAnswerCardActivity (false) in
	 * openPaperActivity; after initialization it is only ever assigned false, in showExamBtn and
	 * gotoPaper.
	 */
	private boolean enterPaperMode = true;

	private RelativeLayout bottomLayout;
	
	/**
	 * Created only for a not-yet-started exam that has remaining time; it is stopped in onDestroy.
	 */
	private PaperCoreTitleCenterView countdownView;

	private PromptDialog dialog;
	
	/**
	 * A value of 2 from the Intent makes showExamBtn show the missed label and makes gotoPaper
	 * return at once.
	 */
	private int examPaperStatus;

	/**
	 * 0 when the start button was pressed, 1 when the title's right button was pressed;
	 * onExamLoginResult reads it to choose the screen to open.
	 */
	private int pendingAction = 0;

	/**
	 * Inflates one row with no parent; contentLayout gives it layout params when it is added.
	 */
	private View createInfoItem(String tag, String value) {
		View item = LayoutInflater.from(this).inflate(R.layout.exam_pre_info_item, null);
		TextView tagView = (TextView) item.findViewById(R.id.tv_tag);
		TextView tagValueView = (TextView) item.findViewById(R.id.tv_tag_value);
		tagView.setText(tag);
		tagValueView.setText(value);
		return item;
	}
	
	private void initViews (){
		titleBar = ((CustomTitleBar) findViewById(R.id.view_titleBar));
		examNameView = ((TextView) findViewById(R.id.tv_exam_name));
		contentLayout =(LinearLayout) findViewById(R.id.layout_content);
		dividerView = findViewById(R.id.view_line);
		
		highScoreTagView = (TextView) findViewById(R.id.tv_exam_high_tag);
		highScoreView = (TextView) findViewById(R.id.tv_exam_high_score);
		highScoreUnitView = (TextView) findViewById(R.id.tv_exam_high_score_unit);
		passIconView = (ImageView) findViewById(R.id.img_pass_icon);
		
		startButton = (Button) findViewById(R.id.btn_start_exam);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
	}
	
	/**
	 * A null result is ignored, and a failure code only shows the server message, leaving earlier
	 * content in place. Old rows are removed before rebuilding because this also runs after each
	 * answer submission and when the start countdown ends.
	 */
	private void handlePreviewResult(ResultObject resultObject) {
		if (resultObject != null) {
			if (resultObject.getHead().getCode() != ApiConstants.statusSuccess) {
				ToastUtils.showToast(this, resultObject.getHead()
						.getMessage());
				return;
			}
			examPreview = ResultObject.getData(resultObject, GetExamPreviewResultData.class);
			if (examPreview != null) {
				setContentVisible(true);
				contentLayout.removeAllViews();
				examNameView.setText(examPreview.getName());
				
				View infoItem = createInfoItem(getString(R.string.pre_exam_total_score), 
						FormatUtils.transOnePoint(examPreview.getTotalScore()));
				contentLayout.addView(infoItem);
				
				infoItem = createInfoItem(getString(R.string.pre_exam_pass_score), 
						FormatUtils.transOnePoint(examPreview.getPassScore()));
				contentLayout.addView(infoItem);
				
				infoItem = createInfoItem(getString(R.string.pre_exam_duration), 
						getString(R.string.exam_duration ,examPreview.getExamTimeLength()));
				contentLayout.addView(infoItem);
				
				int mode = examPreview.getExamModeType();
				// Mode 1 adds a remaining-attempts row: -1 shows the unlimited text, and any other
				// value such as 3 is formatted into the limited text.
				if (mode == 1) {
					String value = "";
					if (examPreview.getRestExamCount() == -1L) {
						value = getString(R.string.pre_exam_rest_count_not_limit);
					} else {
						value = getString(R.string.pre_exam_rest_count_limit , examPreview.getRestExamCount());
					}
					infoItem = createInfoItem(getString(R.string.pre_exam_rest_count), 
							value);
					contentLayout.addView(infoItem);
				}
				
				// Mode 2 adds the no-entry row only when its time is non-zero.
				if (mode == 2) {
					if (examPreview.getCannotExamTime() != 0) {
						infoItem = createInfoItem(getString(R.string.pre_exam_not_enter), 
								getString(R.string.pre_exam_not_enter_value,
										FormatUtils.transOnePoint(
												examPreview.getCannotExamTime())));
						contentLayout.addView(infoItem);
					}
				} 
				
				// Shown only when the time before submitting is allowed is non-zero.
				if (examPreview.getCannotHandExamTime() != 0) {
					infoItem = createInfoItem(getString(R.string.pre_exam_allow_to_submit_time), 
							getString(R.string.pre_exam_allow_to_submit_time_value,
									FormatUtils.transOnePoint(
											examPreview.getCannotHandExamTime())));
					contentLayout.addView(infoItem);
				}
				
				
				infoItem = createInfoItem(getString(R.string.pre_exam_publish_way), 
						examPreview.getPublishWayText(this));
				contentLayout.addView(infoItem);
				
				// Publish type 2 also adds the scheduled score publish time.
				if (examPreview.getPublishType() == 2) {
					infoItem = createInfoItem(getString(R.string.pre_exam_publish_time_tag), 
							FormatUtils.formatToMinute(examPreview.getScorePublishTime()));
					contentLayout.addView(infoItem);
				}
				
				infoItem = createInfoItem(getString(R.string.pre_exam_time_tag), 
						getString(R.string.pre_exam_start_end_time, 
								FormatUtils.formatToMinute(examPreview.getBeginTime()),
								FormatUtils.formatToMinute(examPreview.getEndTime())));
				contentLayout.addView(infoItem);
				
				List<String> examPreConditions = examPreview.getExamPreConditions();
				// Joins the conditions with newlines and no trailing one, e.g. ["A","B"] gives
				// "A\nB"; an empty list adds no row.
				if (examPreConditions.size() != 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < examPreConditions.size(); i++) {
						sb.append(examPreConditions.get(i));
						if (i != examPreConditions.size() - 1) {
							sb.append("\n");
						}
					}
					infoItem = createInfoItem(getString(R.string.pre_exam_condition), 
							sb.toString());
					contentLayout.addView(infoItem);
				}
				
				// Publish type 0 shows the no-publish text and a maximum grade of -1 shows "-",
				// both in plain style; any other grade is shown large and red, with its unit.
				if (examPreview.getPublishType() == 0) {
					setHighScoreStyle(true);
					highScoreView.setText(getString(R.string.publish_no));
				} else if (examPreview.getMaxGrade() == - 1) {
					setHighScoreStyle(true);
					highScoreView.setText("-");
				} else {
					setHighScoreStyle(false);
					String score = FormatUtils.transOnePoint(examPreview.getMaxGrade());
					highScoreView.setText(score);
				}
				
				// The pass icon depends only on a grade existing, so it can appear even when
				// publish type is 0.
				if (examPreview.getMaxGrade() != -1) {
					showPassIcon(true);
					setPassIcon(examPreview.isPassExam());
				}
				showExamBtn(examPreview);				
			}
		}
	}
	
	/**
	 * Toggles every part below the exam name together, so nothing shows before the first preview
	 * arrives.
	 */
	private void setContentVisible(boolean flag) {
		if (flag) {
			contentLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			highScoreTagView.setVisibility(View.VISIBLE);
			highScoreUnitView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			highScoreTagView.setVisibility(View.GONE);
			highScoreUnitView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Needs initViews to have run first. Besides the title bar, it wires the start button, creates
	 * the one-button dialog once, hides the content, and sends both startup requests.
	 */
	private void initTitleBar() {
		titleBar.setCenterText(getString(R.string.txt_exam_detail));
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setRightButtonStyle(CustomTitleBar.STYLES_RIGHT_BUTTON.TYPE_CARD);
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				} else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag) {// 答题历史记录
					// The history list opens only after the exam login event, so this marks the
					// action and goes through the same flow.
					pendingAction = 1;
					startExamFlow();
				}
			}
 		});
		startButton.setOnClickListener(this);
		if (dialog == null) {
			dialog = PromptDialog.newInstance(this, this);
			dialog.setButtonCount(1);
			dialog.setTitleTextGravity(Gravity.LEFT);
		}
		showPassIcon(false);
		setContentVisible(false);
		requestPreExamInfo();
		loadApplicationContext();
	}

	/**
	 * Stamps the current user id, makes the domain end in "/" (e.g. "abc" becomes "abc/"), stores
	 * the context as JSON, and then sets AppConfig's domain from the value read back from
	 * ConfigStore.
	 */
	private void handleAppContextResult(ResultObject resultObject) {
		if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
			GetApplicationContextResultData applicationContextResultData = ResultObject.getData(
					resultObject, GetApplicationContextResultData.class);
			applicationContextResultData.setUserId(AppConfig.getInstance().getCurrentUser().getUserId());
			if (!applicationContextResultData.getExamServeDomain().endsWith("/")) {
				applicationContextResultData.setExamServeDomain(applicationContextResultData.getExamServeDomain() + "/");
			}
			
			ConfigStore store = ConfigStore.getInstance();
			store.setApplicationContext(JSON.toJSONString(applicationContextResultData));
			applicationContext = applicationContextResultData;
			AppConfig.setExamServerDomain(store.getApplicationContext().getExamServeDomain());
		} else {
			ToastUtils.showToast(this, resultObject.getHead().getMessage());
		}
	}

	/**
	 * true gives the small plain black text with the unit hidden; false gives the 30sp red score
	 * with its unit and 12px bottom padding.
	 */
	private void setHighScoreStyle(boolean flag) {
		if (flag) {
			highScoreUnitView.setVisibility(View.GONE);
			highScoreView.setPadding(0, 0, 0, 0);
			highScoreView.setTextColor(getResources().getColor(R.color.font_txt_black));
			highScoreView.setTextSize(16f);
		} else {
			highScoreUnitView.setVisibility(View.VISIBLE);
			highScoreView.setPadding(0, 0, 0, 12);
			highScoreView.setTextColor(getResources().getColor(R.color.common_red));
			highScoreView.setTextSize(30f);
		}
	}
	
	/**
	 * Runs at creation, after each answer-submission event and when the start countdown reaches
	 * zero.
	 */
	private void requestPreExamInfo(){
		lockLoadData(); 
		ExamApi.getPreExamInfo(loadHandler, roundId , trainId);
	}

	/**
	 * Null data is ignored. Tag 1541, and tag 1552 on success, both continue into startExamFlow.
	 */
	@Override
	protected void onResultReceived(int tag, Object data) {
		if (data != null) {
			ResultObject resultObject = (ResultObject) data;
			switch (tag) {
			case 1544:
				handlePreviewResult(resultObject);
				break;
			case 278:
				handleAppContextResult(resultObject);
				break;
			case 1552:
				handleRoundResult(resultObject);
				break;
			case 1541:
				startExamFlow();
				break;
			default:
				break;
			}
		}
	}
	
	private void handleRoundResult(ResultObject resultObj) {
		if (resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
			startExamFlow();
		} else {
			ToastUtils.showToast(this, resultObj.getHead().getMessage());
		}
	}

	/**
	 * publishWay defaults to -1 and examPaperStatus to 0 when the extras are absent.
	 */
	public void getBundle() {
		Intent intent = getIntent();
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY", -1);
		examPaperStatus = intent.getIntExtra(".PARAM_EXAMPAPER_STATUS", 0);
		roundId = intent.getStringExtra(".PARAM_EXAM_ROUNDID");
		trainId = intent.getStringExtra(".PARAM_TRAIN_ID");
		
	}

	/**
	 * 设置合格未合格的图标
	 */
	private void setPassIcon(boolean flag) {
		if (flag) {
			passIconView.setImageResource(R.drawable.ic_pass);
		} else {
			passIconView.setImageResource(R.drawable.ic_not_pass);
		}
	}

	
	/**
	 * 获取服务器信息
	 */
	private void loadApplicationContext() {
		// A stored context with a non-empty domain is used directly. The server is asked only when
		// no usable context is stored and AppConfig has no domain either; any exception is logged
		// and ignored.
		ConfigStore store = ConfigStore.getInstance();
		try {
			applicationContext = store.getApplicationContext();
			if (applicationContext != null && !"".equals(applicationContext.getExamServeDomain())) {
				applicationContext.setUserId(AppConfig.getInstance().getCurrentUser().getUserId());
				if (!applicationContext.getExamServeDomain().endsWith("/")) {
					applicationContext.setExamServeDomain(applicationContext.getExamServeDomain() + "/");
				}
				AppConfig.setExamServerDomain(applicationContext.getExamServeDomain());
			}
			
			if (applicationContext == null 
					|| applicationContext.getExamServeDomain() == null
					|| applicationContext.getExamServeDomain().equals("")) {
				if (AppConfig.getExamServerDomain() == null 
						|| "".equals(AppConfig.getExamServerDomain())) {
					AccountApi.getApplicationContext(loadHandler);
				}
			}
		} catch (Exception e) {
			Logger.e("loginInfo", "loginInfo  error:", e);
		}
	}
	
	private void createExamPaper() {
		lockLoadData();
		ExamApi.createExamPaper(loadHandler,  roundId , trainId);
	}
	/**
	 * Reuses the view's params when it has some, otherwise wrap-content ones, so the countdown is
	 * centred in bottomLayout.
	 */
	private void centerCountdownView() { //将控件显示在显示区域的中心
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} 
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		countdownView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Viewing is refused for publishWay 0, and for publishWay 2 until the scheduled score is
	 * shown; publishWay 1 always allows it. It relies on examPreview being non-null.
	 */
	private boolean canViewPaper () { //答题试卷查看规则
		return !(publishWay == 0
				|| (publishWay == 2 && (!examPreview.isShowLimitPublishScore())));
	}
	
	private void openPaperActivity() {
		int publishType;
		publishType = examPreview.getPublishType(); // 0不公布试卷 ， 1即时公布
		// A scheduled publish whose time has come is passed to the paper screen as immediate (1).
		if (publishType == 2 && examPreview.isShowLimitPublishScore()) { // 定时公布 再次等于 即时公布
			publishType = 1;
		}
		if (enterPaperMode) { // 进入考试
			Intent intent = new Intent(StartExamInfoActivity.this, PaperCoreActivtiy.class);
			intent.putExtra(".PARAM_JUMP_TAG", StartExamInfoActivity.class.getName());
			intent.putExtra(".PARAM_ROUNDID", examPreview.getExamRoundId());
			intent.putExtra(".PARAM_EXAMNAME", examPreview.getName());
			intent.putExtra(".PARAM_EXAM_STATE", enterPaperMode);
			intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishType);
			startActivityForResult(intent, 20);
		} else { // 查看答卷
			Intent intent = new Intent(StartExamInfoActivity.this, LookAnswerCardActivity.class);
			intent.putExtra(".PARAM_EXAM_STATE", enterPaperMode);
			intent.putExtra(".PARAM_EXAMNAME", examPreview.getName());
			intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishType);
			intent.putExtra(".PARAM_PAPERID", examPreview.getAnswerExamPaperId());
			intent.putExtra(".PARAM_HISTORY_PAPERID", examPreview.getHistoryAnswerExamPaperId());
			intent.putExtra("PARAM_IS_VIEW_LAST_ONE", false);
			startActivityForResult(intent, 10);
		}
		// This screen closes right after launching either target.
		finish();
	}

	/**
	 * Paths are fixed relative strings. Platform info is copied from applicationContext by a JSON
	 * round trip; if parsing fails, an empty ExamPlatformInfo is passed instead.
	 */
	private void setExamUrlParams() {
		if (applicationContext != null) {
			ExamInterfaceParams urlParams = new ExamInterfaceParams();
			
			urlParams.setExamLogin("mobileLogin/login");
			urlParams.setFetchForExam("mobileOnlineExam/enterExamRound");
			urlParams.setLookForExam("mobileOnlineExam/viewExamPaper");
			urlParams.setSubmitSigleQuestionAnswer("mobileOnlineExam/submitQuestion");
			urlParams.setSubmitAllQuestionAnswer("mobileOnlineExam/completeExam");
			urlParams.setServerHotExamDomain(AppConfig.mobilePathFormat);
			
			ExamPlatformInfo examPlatformInfo = new ExamPlatformInfo();
			try {
				examPlatformInfo = JSON.parseObject(JSON.toJSONString(applicationContext), ExamPlatformInfo.class); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			PaperManager.getInstance().setUrlParams(examPlatformInfo, urlParams);
		}
	}

	/**
	 * Does nothing until a preview has arrived; it only configures PaperManager and opens no
	 * screen itself.
	 */
	private void startExamFlow() {
		if (examPreview != null) {
			setExamUrlParams();
		}
	}
	
	@Subcriber(tag = ".EXAM_LOGIN_RESULT")
	private void onExamLoginResult(String result) {// 答题历史记录
		// Compares the event payload with the literal "true"; anything else shows an error toast.
		if (result.equals("true")) {
			if (pendingAction == 0) {
				openPaperActivity();
			} else if (pendingAction == 1) {
				Intent intent = new Intent(this, AnsweredHistoryActivity.class);
				intent.putExtra(".PARAM_TRAIN_ID", trainId);
				intent.putExtra(".PARAM_EXAM_ROUNDID", roundId);
				intent.putExtra(".PARAM_EXAM_PUBLISHWAY", publishWay);
				if (examPreview != null) {
					intent.putExtra(".PARAM_EXAMNAME", examPreview.getName());
				}
				startActivity(intent);
			}
		} else {
			ToastUtils.showToast(this, "获取数据异常");
		}
	}
	
	/**
	 * Refreshes the preview so state, attempts and grade reflect the submitted answers.
	 */
	@Subcriber(tag = ".SUBMIT_QUESTION_ANSWER_SUCCESS")
	private void onSubmitQuestionAnswerSuccess(Object empty) {
		requestPreExamInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a launched screen closes this one as well.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strat_exam_info);
		getBundle();
		initViews();
		initTitleBar();
		
		// Registers after the views exist, because subscriber methods use them; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (countdownView != null ) countdownView.stopTime();
	}
	
	/**
	 * 去答题
	 */
	public void gotoPaper() {
		// Also stops when no preview has arrived or examPaperStatus is 2. States 1 and 3 create a
		// paper, 4 opens the answer view when allowed, and 0, 2, 5, 6 and 7 only explain in the
		// dialog why entry is refused.
		if (examPreview == null) return;
		if (examPaperStatus == 2) return;
		switch (examPreview.getExamState()) {
		case 0: //未参加(考试未开始)   
			dialog.showDialog(getString(R.string.txt_can_not_enter_exam), 
					getString(R.string.txt_exam_time_not_start), getString(R.string.ok), "");
			break;
		case 1: // 正常考试
			createExamPaper();
			break;
		case 2: // 未参加(已过进入考试时间)
			dialog.showDialog(getString(R.string.txt_can_not_enter_exam), 
					getString(R.string.txt_exam_miss_enter_time), getString(R.string.ok), "");
			break;
		case 3: // 考试未完成  继续答题
			createExamPaper();
			break;
		case 4: // 不能在进入考试查看试卷
			if (canViewPaper()) {
				// 2：定时公布
				if (examPreview.getPublishType() == 2 && examPreview.isShowLimitPublishScore()) {
					enterPaperMode = false;
					// Forcing publishWay to 1 keeps later canViewPaper checks and the history
					// screen's publish way in line with an already published score.
					publishWay = 1;
					startExamFlow();
				} else {
					enterPaperMode = false;
					startExamFlow();
				}
			}
			break;
		case 5: // 考试未合格不能考试 
			dialog.showDialog(getString(R.string.txt_can_not_enter_exam), 
					getString(R.string.txt_not_arrive_pass_condition), getString(R.string.ok), "");
			break;
		case 6: //允许考试次数为0 
			dialog.showDialog(getString(R.string.txt_can_not_enter_exam), 
					getString(R.string.txt_exam_count_none), getString(R.string.ok), "");
			break;
		case 7: //已经合格
			dialog.showDialog(getString(R.string.txt_can_not_enter_exam), 
					getString(R.string.txt_exam_pass), getString(R.string.ok), "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Any click resets the pending action, so a start-button press never opens the history
		// list.
		pendingAction = 0;
		switch (view.getId()) {
		case R.id.btn_start_exam:
			gotoPaper();
			break;

		default:
			break;
		}
	}

	@Override
	public void onButtonClick(int which) {
		switch (which) {
		default:
			break;
		}

	}

	@Override
	public void onDismiss() {
		if (dialog != null) dialog.close();
	}
	
	/**
	 * Besides setting the label, this can change state: it sets enterPaperMode to false for the
	 * view-paper cases and rewrites the preview's exam state.
	 */
	public void showExamBtn(GetExamPreviewResultData data) {
		if (examPaperStatus == 2) {
			startButton.setText(R.string.exam_pre_miss);
		} else {
			switch (data.getExamState()) {
			case 0: // 未参加(考试未开始)
				// With no remaining time, the button keeps its layout label and no countdown is
				// shown.
				if (data.getRestTime() != 0) {
					countdownView = new PaperCoreTitleCenterView(this);
					centerCountdownView();
					bottomLayout.addView(countdownView);
					countdownView.setLeftText("考试将于");
					countdownView.setRightText("开考");
					countdownView.startTime((int)data.getRestTime());
					countdownView.setOnTimeChangeListner(new PaperCoreTitleCenterView.OnTimeChangeListener() {
						@Override
						public void onChanged(int cTime, int uTime) {
							// When the countdown reaches zero it is hidden, the button comes back
							// as "enter", and the preview is reloaded for the new state.
							if (uTime == 0) {
								countdownView.setVisibility(View.GONE);
								startButton.setVisibility(View.VISIBLE);
								startButton.setText(R.string.exam_pre_center);
								requestPreExamInfo();
							}
						}
					});
					startButton.setVisibility(View.GONE);
				}
				break;
				
			case 1: // 可继续答题: 进入考试
				// With zero attempts left, the state becomes 4, so gotoPaper takes the view-paper
				// branch instead of creating a paper.
				if (data.getRestExamCount() == 0) { //剩余次数为0  按钮显示为查看试卷 
					enterPaperMode = false;
					data.setExamState(4);
					startButton.setText(R.string.exam_pre_look);
				} else { //进入考试
					startButton.setText(R.string.exam_pre_center);
				}
				break;
				
			case 2: // 未参加(已过进入考试时间)
				startButton.setText(R.string.pre_enter_to_exam_time_end);
				break;
				
			case 3: // 考试未完成  继续答题
				startButton.setText(R.string.exam_pre_continue);
				break;
				
			case 4: // 不能在进入考试查看试卷
				enterPaperMode = false;
				startButton.setText(R.string.exam_pre_look);
				// The publish type can replace the view label: publish type 0 always does, and
				// publish type 2 does until its scheduled score is shown, giving the publish time.
				switch (examPreview.getPublishType()) { // 0：不公布 ， 1：即时公布， 2：定时公布
				case 0:
					startButton.setText(R.string.txt_not_viewpaper_no_publish);
					break;
				case 2:
					if (!examPreview.isShowLimitPublishScore()) { //查看试卷判断
						startButton.setText(getString(R.string.txt_not_viewpaper_limit_publish , FormatUtils.formatToMinute(examPreview.getScorePublishTime()))); 
					}
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Hidden at startup and shown once the preview has a grade other than -1.
	 */
	public void showPassIcon(boolean flag){
		if (flag) {
			passIconView.setVisibility(View.VISIBLE);
		} else {
			passIconView.setVisibility(View.GONE);
		}
	}
	
}
