/*
 * Opens a course player for the course id passed in the intent and hosts a
 * StudyViewFactoryFragment in layout_player. If the intent carries no chapter list, the chapter
 * list is fetched first and then the course resource info; otherwise only the resource info is
 * fetched. onResultReceived routes the responses by request code: 1797 for chapters, 778 for
 * resources. The resource info decides which courseware plays and whether the screen is portrait
 * or landscape. playCourseWare hands everything to the fragment's setData, asking first when
 * Wi-Fi-only playback is on and the device uses mobile data. A failed request or a missing
 * courseware shows a toast and finishes with RESULT_CANCELED.
 */
package com.hb.universal.ui.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.studycontrol.StudyControl;
import com.hb.studycontrol.net.model.course.ChapterModel;
import com.hb.studycontrol.net.model.course.CourseWareModel;
import com.hb.studycontrol.net.model.course.GetCourseResourceInfoResultData;
import com.hb.studycontrol.ui.StudyViewFactoryFragment;
import com.hb.universal.AppConfig;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.GetCourseChapterListResultData;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.ui.widget.cornerprogressbar.RoundCornerProgressBar;

import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class PlayerActivity extends BaseFragmentActivity{
	
	private Context context = this;
	
	/**
	 * From the intent; when null or empty, handleResourceInfo plays the last-played courseware
	 * instead.
	 */
	private String coursewareId = null;

	private String trainId;
	
	private boolean portrait = true;
	
	private boolean dataLoaded = false;
	
	/**
	 * Picks course mode 1 when true and 2 otherwise, and is passed on to setData.
	 */
	private boolean courseTest = false;
	
	/**
	 * Either parsed from the intent or loaded from the server; passed to the fragment unchanged.
	 */
	private List<ChapterModel> chapterList;
	
	private StudyViewFactoryFragment studyFragment;

	private String courseId;

	/**
	 * Set only by handleResourceInfo. Until then, playCourseWare and applyCoursewareOrientation do
	 * nothing.
	 */
	private GetCourseResourceInfoResultData resourceInfo;

	/**
	 * Installs the fragment before any data arrives. Its listener re-applies orientation and data
	 * whenever the player reports a new courseware together with resource info.
	 */
	private void setupPlayerFragment()
	{
		studyFragment = new StudyViewFactoryFragment();
		
		studyFragment.setOnStudyPlayerChangeListener(new StudyViewFactoryFragment.StudyPlayerChangeListener() {
			
			@Override
			public void onStudyPlayerChange(CourseWareModel courseWareModel,
					GetCourseResourceInfoResultData res) {
				if( courseWareModel==null || res == null )
					return;
				
				String userId = AppConfig.getInstance().getCurrentUser().getUserId();
				
				if( courseWareModel != null )
				{
					// Type 1 maps to portrait and every other type to landscape.
					int courseType = courseWareModel.getType() == 1 ? 1 : 0;
					setOrientation(courseType);
				}

				dataLoaded = true;
				try{
					// Goes on with the courseware and resource data the player reports.
					studyFragment.setData(userId, trainId, res.getCourseId(), courseWareModel.getCoursewareId(), res, chapterList, courseTest, false, false, false);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}

			@Override
			public void onCourseWareChange(CourseWareModel courseWareModel) {
			}
		});
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.layout_player,
				studyFragment, "");
		fragmentTransaction.commit();
	}
	
	private void handleChapterList(ResultObject ro)
	{
		// A response can arrive after the screen began closing; returning here avoids further
		// requests, toasts or a second finish.
		if( isFinishing() ) 
		{
			return;
		}
			
		
		if( ro.getHead().getCode() == ApiConstants.statusSuccess && ro.getData() != null )
		{
			GetCourseChapterListResultData res = ResultObject.getData(ro, GetCourseChapterListResultData.class);
			
			// The serialise-then-parse round trip turns whatever getChapterList returns into
			// ChapterModel objects the fragment accepts.
			chapterList = JSON.parseArray(JSON.toJSONString(res.getChapterList()), ChapterModel.class);
			
			// Chained here, so resource info is always requested after the chapters are known.
			loadResourceInfo();
		}else
		{
			ToastUtils.showToast(this, ro.getHead().getMessage() );
			
			finish();
		}
	}
	
	/**
	 * Looks the id up in resourceInfo; nothing changes if resourceInfo is null or the id is not
	 * found.
	 */
	private void applyCoursewareOrientation(String courseWareId)
	{
		if( resourceInfo != null )
		{
			CourseWareModel courseWareModel = resourceInfo.getCourseWareModelById(courseWareId);
			
			if( courseWareModel != null )
			{
				int courseType = courseWareModel.getType() == 1 ? 1 : 0;
				setOrientation(courseType);
			}
		}
	}
	
	/**
	 * Malformed chapter JSON is logged and leaves chapterList null, so loadData falls back to
	 * fetching it. Only the course id is required.
	 */
	private boolean readIntentParams(Intent intent)
	{
		courseId = intent.getStringExtra(".PARAM_COURSE_ID");
		
		coursewareId = intent.getStringExtra(".PARAM_COURSEWARE_ID");
		
		courseTest = intent.getBooleanExtra(".PARAM_COURSE_ISTEST", false);
		
		trainId = intent.getStringExtra(".PARAM_TRAIN_ID");
		
		String chapterListJson = intent.getStringExtra(".PARAM_COURSE_CHAPTERLIST");
		if( chapterListJson!=null && !"".equals(chapterListJson) )
		{
			try{
				chapterList = JSON.parseArray(chapterListJson, ChapterModel.class);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if( courseId==null || "".equals(courseId) )
		{
			return false;
		}
		
		else
		{
			return true;
		}
	}
	
	private void loadData()
	{
		// Platform type 5 forces landscape up front; a later setOrientation from the courseware
		// type can still change it.
		if( StudyControl.getInstance().getStudyPlatformType() == 5 )
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			portrait = false;
		}
		
		if( chapterList == null )
		{
			loadChapterList();
		}else
		{
			loadResourceInfo();
		}
		
	}
	
	/**
	 * Type 1 gives portrait, 0 gives landscape, and any other value leaves the orientation
	 * unchanged.
	 */
	private void setOrientation( int courseType )
	{
		if( courseType == 1 )
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if( courseType==0 )
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Chooses the intent's courseware id, or the last-played id when that is empty. An id missing
	 * from the resource info closes the screen.
	 */
	private void handleResourceInfo(ResultObject ro)
	{
		if( isFinishing() ) 
		{
			return;
		}

		if( ro.getHead().getCode() == ApiConstants.statusSuccess )
		{
			resourceInfo= ResultObject.getData(ro, GetCourseResourceInfoResultData.class);
			// Null data closes the screen, as a courseware that can't be found does.
			if( resourceInfo != null )
			{
				String courseWareId = coursewareId;
				if( courseWareId==null || "".equals(courseWareId) )
					courseWareId = resourceInfo.getLastPlayCoursewareId();
				
				CourseWareModel courseWareModel = resourceInfo.getCourseWareModelById(courseWareId);
				if( courseWareModel != null )
				{
					// Applied here as well, so the screen turns even while the mobile-data dialog
					// in playCourseWare waits for an answer.
					applyCoursewareOrientation(courseWareId);

					String userId = AppConfig.getInstance().getCurrentUser().getUserId();

					// Caught so a player failure does not propagate out of onResultReceived.
					try{
						playCourseWare(courseWareModel.getCoursewareId());
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}else
				{
					ToastUtils.showToast(this, "无法定位课程资源");
					finish();
				}
			}else
			{
				ToastUtils.showToast(this, "无法定位课程资源");
				finish();
			}
		
		}else
		{
			ToastUtils.showToast(this, ro.getHead().getMessage() );
			
			finish();
		}
	}
	
	private int getCourseMode()
	{
		return courseTest? 1:2;
	}
	
	private void loadChapterList()
	{
		lockLoadData_Block();
		CourseApi.getCourseChapterList(blockLoadHandler, courseId, trainId);
	}
	
	private void loadResourceInfo()
	{
		lockLoadData_Block();
		// The courseware argument is empty; the courseware is picked locally from the returned
		// data in handleResourceInfo.
		CourseApi.getCourseResourceInfo(blockLoadHandler, courseId, "", getCourseMode());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// Registers platform 6 and the server host before any study call; a failure is logged
			// and the screen goes on.
			StudyControl.getInstance().setStudyPlatform(6, AppConfig.getInstance().getServerHost());
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// Starts in portrait until a courseware type is known.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_player);

		// Without a course id the screen closes before the fragment or any request is set up.
		if( !readIntentParams(getIntent()) )
		{
			ToastUtils.showToast(this, getString(R.string.data_error));
			
			finish();
		}else
		{
			Logger.d("home", "onCreatePlayerActivity");
			setupPlayerFragment();
			
			loadData();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}
	

	@Override
	public void finish() {
		// Every call to finish, whether on error or a normal close, reports RESULT_CANCELED to the
		// caller.
		setResult(RESULT_CANCELED);
		super.finish();
	}
	
	@Override
	protected void onResultReceived(int requestCode, Object params) {

		if( isFinishing() ) return;
		if(params == null) return;
		if( isFinishing() )
		{
			return;
		}
		
		switch (requestCode) {
		case 778:
			
			handleResourceInfo((ResultObject)params);
	
			break;
		case 1797:
			
			handleChapterList((ResultObject)params);
			
			break;
		// Any other request code is treated as a network failure: toast, then close.
		default:
			ToastUtils.showToast(this, getString(R.string.no_network));
			finish();
			break;
		}

	}
	
	/**
	 * Does nothing until both the fragment and the resource info exist. With no network it only
	 * shows a toast and keeps the screen open. Dialog button 0 calls onSelectedFragment(true)
	 * without sending data; button 1 plays. The dialog is dismissed in both cases.
	 */
	public void playCourseWare( final String courseWareId )
	{
		if( studyFragment == null || resourceInfo == null ) return;
		
		if( ! NetworkUtils.isNetworkAvailable(this) )
		{
			ToastUtils.showToast(this, getString(R.string.no_network));
		}else
		{
			// Network state 2 is mobile data
			if( NetworkUtils.getNetworkState(this) == 2
						&& AppConfig.getInstance().isOnlyWifiPlay() )
			{
				LayoutInflater inflater = LayoutInflater.from(this);
				View contentView = inflater.inflate(R.layout.course_continueplay_dialog_content, null);
				RoundCornerProgressBar prgStudy = (RoundCornerProgressBar)contentView.findViewById(R.id.prg_study);
				TextView tvProgress = (TextView)contentView.findViewById(R.id.tv_progress);
				DialogUtils.showConfirmDialog(this, "", "您当前正在使用移动网络\n继续播放将消耗流量",  
						 getString(R.string.course_dialog_button4), getString(R.string.course_dialog_button1), new DialogUtils.ConfirmDialogListener() {
					 
						@Override
						public void onClick(Dialog dialog, int button) {
							if( button ==0 )
							{
								if( studyFragment != null )
									studyFragment.onSelectedFragment(true);
							}else
							if( button == 1 )
							{
								// Cleared so later calls to playCourseWare take the direct branch
								// without asking again.
								AppConfig.getInstance().setOnlyWifiPlay(false);
								
								applyCoursewareOrientation(courseWareId);

								String userId = AppConfig.getInstance().getCurrentUser().getUserId();
								
								try{
									studyFragment.setData(userId, trainId, resourceInfo.getCourseId(), courseWareId, resourceInfo, chapterList, courseTest, false, false, false);
								}catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							
							dialog.dismiss();
						}
					});
				
				
			}else
			{
				// Wi-Fi or Wi-Fi-only off: orientation and data are applied at once.
				applyCoursewareOrientation(courseWareId);
				String userId = AppConfig.getInstance().getCurrentUser().getUserId();
				
				try{
					studyFragment.setData(userId, trainId, resourceInfo.getCourseId(), courseWareId, resourceInfo, chapterList, courseTest, false, false, false);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int orientation=this.getResources().getConfiguration().orientation;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
		
	}
	
	

	
}
