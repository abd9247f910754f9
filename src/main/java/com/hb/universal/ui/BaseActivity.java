/*
 * Base activity that keeps the app's login session across process death and turns every network
 * result into a call to onResultReceived. onSaveInstanceState copies the user, plan, study, level
 * name, HTTP session map and login cookie from the AppConfig, HttpUtil and LoginCookieStore
 * globals into the bundle. restoreLoginState writes those values back in both onCreate and
 * onRestoreInstanceState. Requests report through loadHandler or blockLoadHandler, and each
 * releases its matching ProgressHelper lock before handleResultMessage turns code 401 into an
 * expired-login prompt and passes the result on. A login-state broadcast receiver lives from
 * onCreate to onDestroy and forwards to onLoginStateChanged.
 */
package com.hb.universal.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hb.cas.login.LoginCookieStore;
import com.hb.cas.net.model.LoginCookieModel;
import com.hb.common.android.util.Logger;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.broadcast.BroadcastActions;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.http.SessionMap;
import com.hb.universal.net.http.HttpUtil;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.study.CurrentStudyModel;
import com.hb.universal.net.model.study.PlanModel;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.ui.account.AccountLoginActivity;
import com.umeng.analytics.MobclickAgent;

import org.android.eventbus.eventbus.EventBus;

public abstract class BaseActivity extends Activity {
    /**
     * Set to this in onCreate and cleared after onDestroy, so a result that arrives after
     * destruction finds null and skips the login redirect.
     */
    protected Activity activity;

    private ProgressHelper loadingController;

    /**
     * Guards onDestroy so that unregisterReceiver runs only for a receiver that onCreate actually
     * registered.
     */
    private boolean receiverRegistered = false;

    /**
     * The unlock runs before dispatch, so an onResultReceived that starts another load with
     * lockLoadData is not undone by this message's unlock. Use this handler after lockLoadData;
     * blockLoadHandler is the one that goes with lockLoadData_Block.
     */
    protected Handler loadHandler = new NetworkResultHandler() {
        public void handleMessage(Message msg) {
            unLockLoadData();
            super.handleMessage(msg);
            handleResultMessage(msg);
        }
    };

    protected Handler blockLoadHandler = new NetworkResultHandler() {
        public void handleMessage(Message msg) {
            unLockLoadData_Block();
            super.handleMessage(msg);
            handleResultMessage(msg);

        }
    };

    /** 监听登录状态 */
    private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to 1 when the broadcast carries no "state" value.
            if (intent.getAction().equals(BroadcastActions.ACTION_LOGIN_STATE)) {
                onLoginStateChanged(intent.getIntExtra("state", 1));
            }
        }
    };

    /**
     * The same bundle may be applied twice, and each pass writes the same values to the globals.
     * Nothing is restored unless a session map was saved. When one was saved, user, plan, study
     * and level name are written even if they came back null, but the cookie store is only touched
     * when a cookie was saved.
     */
    private void restoreLoginState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            boolean loginState = savedInstanceState.getBoolean("engine_loginstate", false);
            UserModel userModel = (UserModel) savedInstanceState.getSerializable("engine_user");
            PlanModel planModel = (PlanModel) savedInstanceState.getSerializable("engine_plan");
            CurrentStudyModel studyModel = (CurrentStudyModel) savedInstanceState.getSerializable("engine_study");
            SessionMap sessionMap = (SessionMap) savedInstanceState.getSerializable("session");
            String studyLevelName = savedInstanceState.getString("engine_studymap_pointname");
            LoginCookieModel cookieModel = (LoginCookieModel) savedInstanceState.getSerializable("LoginCookieModel");

            if (sessionMap != null && !sessionMap.equals("")) {
                if (cookieModel != null) {
                    LoginCookieStore.setLoginCookieModel(cookieModel);
                }

                AppConfig.getInstance().setCurrentUser(userModel);
                AppConfig.getInstance().setPlanObject(planModel);
                AppConfig.getInstance().setStudyObject(studyModel);
                AppConfig.getInstance().setStudyLevelName(studyLevelName);
                HttpUtil.setSessionIDData(sessionMap);
                AppConfig.getInstance().setUserLogin(loginState, 0);
            }
        }
    }

    /**
     * 处理网络请求后获取到的message数据
     */
    private void handleResultMessage(Message msg) {
        // A message with a null obj is dropped, and onResultReceived is not called for it. Objects
        // that are not a ResultObject pass through unchanged.
        if (msg.obj != null) {

            if (msg.obj instanceof ResultObject) {
                ResultObject result = (ResultObject) msg.obj;

                // The event post and the AutoLoginManager call run even when no screen can be
                // shown; only the toast and the login launch need a live activity.
                if (result.getHead().getCode() == 401) {
                    EventBus.getDefault().post("2", ".LOGIN_STATE");
                    AutoLoginManager.accoutTimeout();
                    if (activity != null && !activity.isFinishing()) {
                        
                        // While the launcher-login flag is false, the first 401 sets it and opens
                        // the login screen. Later 401s only have their message rewritten.
                        if(!AppConfig.getInstance().isLauncherLogin()){
                            AppConfig.getInstance().setLauncherLogin(true); //跳过一次
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.login_overdue_remind));
                            
                            // 当前账号已经到期，需要重新登录
                            Intent intent = new Intent(activity, AccountLoginActivity.class);
                            intent.putExtra(AccountLoginActivity.GET_PHONE_NUMBER, result.getHead().getAccount()); // 携带手机号去登录
                            startActivity(intent);
                        }
                        
                    }
                    // The expiry text replaces the server message whether or not the login screen
                    // was opened, so onResultReceived always sees it on a 401.
                    result.getHead().setMessage(getResources().getString(R.string.login_overdue_remind));
                    msg.obj = result;
                }
            }
            onResultReceived(msg.what, msg.obj);
        }
    }

    /**
     * 登陆状态变化
     * 
     * @param state
     *            登录状态
     */
    protected void onLoginStateChanged(int state) {
    }

    /**
     * 响应网络请求后获得数据
     * 
     * @param what
     *            请求类型
     * @param obj
     *            返回的数据
     */
    protected abstract void onResultReceived(int what, Object obj);

    /**
     * Shows the non-blocking loading indicator with the default loading text. It is released by
     * unLockLoadData or by a message sent through loadHandler.
     */
    public void lockLoadData() {
        lockLoadData(getString(R.string.data_loading));
    }

    public void lockLoadData(String message) {
        loadingController.lockLoadData(message);
    }

    /**
     * Blocking variant, released by unLockLoadData_Block or by a message sent through
     * blockLoadHandler.
     */
    public void lockLoadData_Block() {
        lockLoadData_Block(getString(R.string.data_loading));
    }

    public void lockLoadData_Block(String message) {
        loadingController.lockLoadData_Block(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("BaseActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        receiverRegistered = false;
        activity = this;
        // loadingController must exist before any lock call, so a subclass calls super.onCreate
        // before it calls lockLoadData.
        loadingController = new ProgressHelper(this);
        restoreLoginState(savedInstanceState);

        IntentFilter loginStateFilter = new IntentFilter(BroadcastActions.ACTION_LOGIN_STATE);
        registerReceiver(loginStateReceiver, loginStateFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {

        // The receiver is nulled after unregistering, so a repeated onDestroy does not try to
        // unregister it again.
        if (loginStateReceiver != null && receiverRegistered) {
            unregisterReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }

        if (loadingController != null) {
            loadingController.dismissProgress(false);
            loadingController.dismissProgress(true);
        }
        super.onDestroy();
        activity = null;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.d("BaseActivity", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        restoreLoginState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Records this activity as the application's top activity on every resume, after the
        // analytics resume call.
        MobclickAgent.onResume(this);
        MyApplication.getInstance().setTopActivity(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d("BaseActivity", "onSaveInstanceState()");
        //XXX 此方法在系统因为内存不足将此Activity进程杀死前调用或系统配置发生变化（如屏幕旋转等）时调用
        outState.putBoolean("engine_loginstate", AppConfig.getInstance().isUserLogin());
        // These keys must match the ones restoreLoginState reads. The "session" entry decides
        // whether anything is restored at all.
        outState.putSerializable("engine_user", AppConfig.getInstance().getCurrentUser());
        outState.putSerializable("engine_plan", AppConfig.getInstance().getPlanObject());
        outState.putSerializable("engine_study", AppConfig.getInstance().getStudyObject());
        outState.putString("engine_studymap_pointname", AppConfig.getInstance().getStudyLevelName());
        outState.putSerializable("session", HttpUtil.getSessionIDData());
        outState.putSerializable("LoginCookieModel", LoginCookieStore.getLoginCookieModel());
        super.onSaveInstanceState(outState);
    }

    public void unLockLoadData() {
        loadingController.unLockLoadData();
    }

    public void unLockLoadData_Block() {
        loadingController.unLockLoadData_Block();
    }
}
