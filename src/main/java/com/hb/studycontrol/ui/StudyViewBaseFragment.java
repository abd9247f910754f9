/*
 * Abstract base fragment for a study player screen. Its view stacks five FrameLayout layers from
 * study_viewbase_fg (core player, help, status, touch and control), and views are placed into them
 * through the set*View methods. setData stores the user, class, course and courseware ids together
 * with the result data that getCurCourseWareModel searches. Playback itself (start, pause, stop,
 * seek, position, length, key handling) is left to subclasses, while progress and handout events
 * reach outside code through listener interfaces. PlayMessageHandler shows a VideoPlayerDialog on
 * any message and calls onPlayUrlEmptyEvent when the dialog closes.
 */
package com.hb.studycontrol.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hb.studycontrol.R;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.net.model.course.HandOutModel;
import com.hb.studycontrol.ui.videoplayer.VideoPlayerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面
 */

public abstract class StudyViewBaseFragment extends Fragment {
	/**
	 * Created once by PlayMessageHandler and reused for later messages.
	 */
	protected VideoPlayerDialog videoPlayerDialog;

	/**
	 * The layer fields are bound by findControl when the root view is first inflated, and they
	 * stay null until then.
	 */
	protected FrameLayout helpLayout;//控件帮助层
	protected FrameLayout statusLayout;//控制状态层
	protected FrameLayout touchLayout;//触控层

	protected FrameLayout coreLayout;//核心播放器层
	protected FrameLayout controlLayout;//控制层

	/**
	 * Views currently assigned to the layers. Each setter stores its view here even when its layer
	 * does not exist yet.
	 */
	protected View helpView;//帮助层控件
	protected View statusView;//状态层控件
	protected View coreView;//核心播放器
	protected View controlView;//控制层控件


	protected View touchView;//手势感应控件

	protected boolean playerChange = false;
	protected ImageView imgLogo;
	protected String logoText;
	protected int logoResId;

	protected CourseWareChangeListener courseWareChangeListener;
	protected HandOutListener handOutListener;


	/**
	 * Replaced on every setData call, including by null. getMarker recreates an empty list when
	 * the field is null.
	 */
	protected List<Object> markerList;

	protected boolean test;
	protected boolean screenChangeEnable;

	protected String platformCourseId;
	protected String paramCourseWareId;
	protected String paramClassId;
	protected String paramCourseId;
	protected String paramUserId;
	/**
	 * May be null until setData runs or getParamCoursewareListResultData creates an empty
	 * instance.
	 */
	protected GetCourseResourceInfoResultData coursewareListResultData;
	protected List<ChapterModel> paramChapterList;

	protected boolean paramShareable;

	protected CourseWareProgressListener progressListener;
	/**
	 * Written with setCurrentCourseWareProgress and read by the progress listener through the
	 * fragment passed to it.
	 */
	protected double currentCourseWareProgress;

	/**
	 * Built when the fragment is constructed, so the no-argument Handler constructor binds it to
	 * the Looper of the thread creating the fragment. setPlayMesageHandler can install a
	 * replacement.
	 */
	protected PlayMessageHandler playMessageHandler = new PlayMessageHandler();
	protected boolean paramAutoPlay = false;//自动播放
	/**
	 * Kept across onCreateView calls, so a recreated fragment view reuses the same layer
	 * hierarchy.
	 */
	private View rootView;//根布局
	private StudyViewFactoryFragment viewFactoryFragment;

	/**
	 * Replaces whatever the core layer held. Before onCreateView the layout is null, so only the
	 * field is set and this call does not show the view.
	 */
	protected void setViewCore(View view) {
		coreView = view;
		if (coreLayout != null) {
			coreLayout.removeAllViews();
			coreLayout.addView(coreView);
		}
	}


	/**
	 * 实例化控制View
	 *
	 */
	protected void findControl(View v) {
		// Each id must exist in study_viewbase_fg. A missing id leaves that layer null, and its
		// setter then only stores the view.
		coreLayout = findView(v,R.id.layout_core);
		helpLayout = findView(v,R.id.layout_help);
		statusLayout = findView(v,R.id.layout_status);
		touchLayout = findView(v,R.id.layout_touch);
		controlLayout = findView(v,R.id.layout_control);
	}

	/**
	 * The generic cast lets callers assign the result to any View subtype without writing a cast.
	 * A wrong type fails with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View v, int resId) {
		return (T) v.findViewById(resId);
	}



	public View getControlView() {
		return controlView;
	}

	/**
	 * Returns null when no result data or no courseware id has been given; otherwise it looks up
	 * paramCourseWareId.
	 */
	public CourseWareModel getCurCourseWareModel(){
		if(coursewareListResultData!=null && paramCourseWareId!=null){
			return coursewareListResultData.getCourseWareModelById(paramCourseWareId);
		}else{
			return null;
		}
	}
	public abstract int getCurPosition();

	public double getCurrentCourseWareProgress() {
		return currentCourseWareProgress;
	}

	public View getHelpView() {
		return helpView;
	}


	public ImageView getImgLogo() {
		return imgLogo;
	}

	public abstract int getLength();


	public List<Object> getMarker() {
		// Creates and keeps an empty list, so markers added to it remain until setData or
		// setMarker replaces the list.
		if(markerList==null) markerList = new ArrayList<>();
		return markerList;
	}

	public List<ChapterModel> getParamChapterList() {
		if(paramChapterList==null) paramChapterList = new ArrayList<>();
		return paramChapterList;
	}

	public String getParamClassId() {
		return paramClassId;
	}

	public String getParamCourseId() {
		return paramCourseId;
	}

	public String getParamCourseWareId() {
		return paramCourseWareId;
	}

	public GetCourseResourceInfoResultData getParamCoursewareListResultData() {
		// Creates and keeps an empty result object. After that, getCurCourseWareModel no longer
		// returns null merely because no data was set.
		if(coursewareListResultData==null) coursewareListResultData = new GetCourseResourceInfoResultData();
		return coursewareListResultData;
	}

	public String getParamUserId() {
		return paramUserId;
	}

	public PlayMessageHandler getPlayMesageHandler() {
		return playMessageHandler;
	}

	public View getStatusView() {
		return statusView;
	}

	public StudyViewFactoryFragment getStudyViewFactoryFragment() {
		return viewFactoryFragment;
	}


	public View getTouchView() {
		return touchView;
	}

	public View getViewCore() {
		return coreView;
	}

	public String getmPlatformCourseId() {
		return platformCourseId;
	}

	/**
	 * 初始化播放
	 * @param classId
	 * @param courseId
	 * @param coursewareType
	 * @param courseWareId
	 */
	public abstract void initStudyPlay(String classId,String courseId,int coursewareType,String courseWareId);

	/**
	 * 初始化播放
	 * @param classId
	 * @param courseId
	 * @param coursewareType
	 * @param courseWareId
	 * @param markerList
	 */
	public abstract void initStudyPlay(String classId,String courseId,int coursewareType,String courseWareId,List<Object> markerList);


	public boolean isParamShareable() {
		return paramShareable;
	}

	public boolean isPlayerChange() {
		return playerChange;
	}
	public abstract boolean isPlaying();




	public boolean isPortraint(){
		// True only for ORIENTATION_PORTRAIT. An undefined or square orientation reports false,
		// the same as landscape.
		return getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE &&
				getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
	}




	public boolean isScreenChangeEnable() {
		return screenChangeEnable;
	}

	public boolean isTest() {
		return test;
	}



	public void onCourseWareProgressUpdateSeparator(){
		// Hands this fragment to the listener so it can read the current progress and ids. Nothing
		// happens when no listener is set.
		if(progressListener!=null) progressListener.onCourseWareProgressUpdate(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained root view may still be attached to the previous container. Android refuses to
		// add a view that already has a parent, so the view is detached first.
		if(rootView!=null){
			ViewParent vp = rootView.getParent();
			if(vp!=null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(rootView);
			}
		}else{
			// Inflated without a parent because the fragment machinery attaches the returned view.
			// findControl runs only here, once per root view.
			rootView = inflater.inflate(R.layout.study_viewbase_fg, null);
			findControl(rootView);
		}
		return rootView;
	}
	public void onHandOutSelected(HandOutModel model){
		if(handOutListener!=null) handOutListener.onHandOutSelected(model);
	}

	public void onHandOutViewShow(boolean show){
		if(handOutListener!=null) handOutListener.onHandOutShow(show);
	}
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract void onPlayUrlEmptyEvent();

	/**
	 * Empty hook that subclasses can override to react when this fragment is selected or
	 * deselected.
	 */
	public void onSelectedFragment(boolean selected){

	}

	public abstract void pauseStudy();


	public abstract boolean seek(int pos);




	public void setBackgroundColor(int col){
		// Requires onCreateView to have run, since rootView is only set there.
		rootView.setBackgroundColor(col);
	}

	/**设置控制层的View
	 *
	 * @param view
	 */
	public void setControlView(View view) {
		controlView = view;
		if (controlLayout != null) {
			controlLayout.removeAllViews();
			controlLayout.addView(controlView);
		}
	}

	public void setCurrentCourseWareProgress(double currentCourseWareProgress) {
		this.currentCourseWareProgress = currentCourseWareProgress;
	}

	/**
	 * Passes null markers, so this overload also clears any marker list set before.
	 */
	public void setData(String userId, String classId, String courseId, String courseWareId, GetCourseResourceInfoResultData coursewareListResultData, boolean test, boolean screenChangeEnable, boolean autoPlay){
		setData(userId,classId,courseId,courseWareId,coursewareListResultData,test,screenChangeEnable,autoPlay,null);
	}
	/**
	 * 数据设置
	 * @param autoPlay
	 * @param screenChangeEnable
	 * @param test
	 * @param userId
	 * @param classId
	 * @param courseId
	 * @param courseWareId
	 * @param coursewareListResultData
	 * @param markerList
	 */
	public void setData(String userId, String classId, String courseId, String courseWareId, GetCourseResourceInfoResultData coursewareListResultData, boolean test, boolean screenChangeEnable, boolean autoPlay,List<Object> markerList){
		// Only stores the values; nothing here refreshes views or playback.
		this.paramUserId = userId;
		this.paramClassId = classId;
		this.paramCourseId = courseId;
		this.paramCourseWareId = courseWareId;
		this.coursewareListResultData = coursewareListResultData;
		this.test = test;
		this.screenChangeEnable = screenChangeEnable;
		this.paramAutoPlay = autoPlay;
		this.markerList = markerList;
	}

	public void setHelpView(View view) {
		helpView = view;
		if (helpLayout != null) {
			helpLayout.removeAllViews();
			helpLayout.addView(helpView);
		}
	}

	public void setImgLogo(ImageView img){
		this.imgLogo = img;
	}

	public void setLogo(int resId,String text){
		this.logoResId = resId;
		this.logoText = text;
	}

	public void setMarker(List<Object> markerList){
		this.markerList = markerList;
	}

	/**
	 * A null listener is ignored, so these setters cannot clear a listener once it is set.
	 */
	public void setOnCourseWareChangeListener(CourseWareChangeListener listener){
		if(listener!=null) this.courseWareChangeListener = listener;
	}
	public void setOnCourseWareProgressUpdateListener(CourseWareProgressListener listener){
		if(listener!=null) this.progressListener = listener;
	}

	public void setOnHandOutSelectedListener(HandOutListener listener){
		if(listener!=null) this.handOutListener = listener;
	}

	public void setParamChapterList(List<ChapterModel> paramChapterList) {
		this.paramChapterList = paramChapterList;
	}

	public void setParamClassId(String paramClassId) {
		this.paramClassId = paramClassId;
	}

	public void setParamCourseId(String paramCourseId) {
		this.paramCourseId = paramCourseId;
	}

	public void setParamCourseWareId(String paramCourseWareId) {
		this.paramCourseWareId = paramCourseWareId;
	}

	@Deprecated
	public void setParamCoursewareListResultData(GetCourseResourceInfoResultData paramCoursewareListResultData) {
	}

	public void setParamShareable(boolean paramShareable) {
		this.paramShareable = paramShareable;
	}

	public void setParamUserId(String paramUserId) {
		this.paramUserId = paramUserId;
	}

	public void setPlayMesageHandler(PlayMessageHandler h) {
		playMessageHandler = h;
	}

	/**
	 * @param playerChange
	 */
	public void setPlayerChange(boolean playerChange) {
		this.playerChange = playerChange;
	}

	public void setScreenChangeEnable(boolean screenChangeEnable) {
		this.screenChangeEnable = screenChangeEnable;
	}

	/**设置状态控制的View
	 *
	 * @param view
	 */
	public void setStatusView(View view) {
		statusView = view;
		if (statusLayout != null) {
			statusLayout.removeAllViews();
			statusLayout.addView(statusView);
		}
	}

	public void setStudyViewFactoryFragment(StudyViewFactoryFragment fg) {
		this.viewFactoryFragment = fg;
	}


	/**设置感应的View
	 *
	 * @param view
	 */
	public void setTouchView(View view) {
		touchView = view;
		if (touchLayout != null) {
			touchLayout.removeAllViews();
			touchLayout.addView(touchView);
		}
	}


	public void setmPlatformCourseId(String platformCourseId) {
		this.platformCourseId = platformCourseId;
	}

	public abstract void startStudy();

	public abstract void stopStudy();


	/**
	 * Set through setOnCourseWareChangeListener and kept in the protected field
	 * courseWareChangeListener.
	 */
	public interface CourseWareChangeListener{
		void onCourseWareChange(CourseWareModel courseWareModel, StudyViewBaseFragment fragment);
		void onStudyPlayerChange(CourseWareModel courseWareModel, StudyViewBaseFragment fragment);
	}

	/**
	 * Receives the fragment itself on each onCourseWareProgressUpdateSeparator call.
	 */
	public interface CourseWareProgressListener{
		void onCourseWareProgressUpdate(StudyViewBaseFragment fragment);
	}

	public interface HandOutListener{
		void onHandOutSelected(HandOutModel model);
		void onHandOutShow(boolean show);
	}
	/**
	 * Inner class, so it can reach this fragment's dialog field and onPlayUrlEmptyEvent. The
	 * message content is not read, so any message shows the dialog.
	 */
	public class PlayMessageHandler extends Handler {//播放地址获取失败

		@Override
		public void handleMessage(Message msg) {
			if(videoPlayerDialog==null){
				// getActivity supplies the dialog's context, so the first message needs the
				// fragment to be attached to an activity.
				videoPlayerDialog = new VideoPlayerDialog(getActivity());
			}
			videoPlayerDialog.show();
			// The close listener is set again on every message, replacing the previous one with an
			// equivalent callback.
			videoPlayerDialog.setOnDialogCloseListener(new VideoPlayerDialog.OnDialogCloseListener() {
				@Override
				public void onClose() {
					StudyViewBaseFragment.this.onPlayUrlEmptyEvent();
				}
			});
		}
	}
}
