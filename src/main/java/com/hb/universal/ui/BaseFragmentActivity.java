/*
 * FragmentActivity counterpart of BaseActivity, with the same session persistence, login-state
 * receiver and 401 handling. It adds queries for the current lock state and a helper that hides
 * the soft keyboard. onSaveInstanceState stores the AppConfig, HttpUtil and LoginCookieStore
 * values under fixed keys. restoreLoginState reads them back in onCreate and again in
 * onRestoreInstanceState. Network results go through loadHandler or blockLoadHandler, which unlock
 * first, then through handleResultMessage to the abstract onResultReceived.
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
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

/**
 * FragmentActivity基类，可添加通用方法
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Null after onDestroy; handleResultMessage checks it before opening the login screen.
     */
    protected Activity activity;
    
    private ProgressHelper loadingController;
    
    /**
     * Set to true only after registerReceiver returns in onCreate, and read in onDestroy.
     */
    private boolean receiverRegistered = false;

    /**
     * The unlock runs before dispatch, so a follow-up lockLoadData inside onResultReceived stays
     * in effect.
     */
    protected Handler loadHandler = new NetworkResultHandler() {
        public void handleMessage(Message msg) {
            unLockLoadData();
            super.handleMessage(msg);
            handleResultMessage(msg);
        }
    };

    /**
     * Use this handler after lockLoadData_Block.
     */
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
            if (intent.getAction().equals(BroadcastActions.ACTION_LOGIN_STATE)) {
                // A broadcast with no "state" extra arrives here as 1.
                onLoginStateChanged(intent.getIntExtra("state", 1));
            }
        }
    };

    /**
     * Hides the keyboard only when the input method manager reports itself active. Focus is
     * cleared only in that case; otherwise the field keeps it.
     */
    public void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            editText.clearFocus();
        }
    }
    
    /**
     * Example: a bundle with a session map but no "LoginCookieModel" entry restores user, plan,
     * study, level name and session, and leaves the current cookie store as it is. A bundle with
     * no "session" entry changes nothing. Login state comes from "engine_loginstate" and defaults
     * to false.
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
        // When obj is null, nothing is delivered to onResultReceived.
        if (msg.obj != null) {

            if (msg.obj instanceof ResultObject) {
                ResultObject result = (ResultObject) msg.obj;

                // On 401 the event post and the AutoLoginManager call run even when the activity
                // is finishing or already destroyed; only the toast and the login launch need a
                // live activity.
                if (result.getHead().getCode() == 401) {
                    EventBus.getDefault().post("2", ".LOGIN_STATE");
                    AutoLoginManager.accoutTimeout();
                    if (activity != null && !activity.isFinishing()) {
                        
                        // Once the launcher-login flag is true, further 401 results skip the toast
                        // and the login launch.
                        if(!AppConfig.getInstance().isLauncherLogin()){
                            AppConfig.getInstance().setLauncherLogin(true); //跳过一次
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.login_overdue_remind));
                            
                            // 当前账号已经到期，需要重新登录
                            Intent intent = new Intent(activity, AccountLoginActivity.class);
                            intent.putExtra(AccountLoginActivity.GET_PHONE_NUMBER, result.getHead().getAccount()); // 携带手机号去登录
                            startActivity(intent);
                        }
                       
                    }
                    // The rewritten head stays in msg.obj, so onResultReceived sees the expiry
                    // text instead of the server's message.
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
     *  登录状态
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
     * 是否正在锁定数据加载
     */
    public boolean isLockLoadData() {
        // Reports ProgressHelper's non-blocking lock state. loadingController is null before
        // onCreate, so call this only after onCreate.
        return loadingController.isLockLoadData();
    }

    /**
     * 是否正在阻塞式锁定数据加载
     */
    public boolean isLockLoadData_Block() {
        return loadingController.isLockLoadData_Block();
    }

    public void lockLoadData() {
        lockLoadData(getString(R.string.data_loading));
    }

    public void lockLoadData(String message) {
        loadingController.lockLoadData(message);
    }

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
        // Created before restoreLoginState and before the receiver is registered, so lock calls in
        // a subclass's onCreate work once super.onCreate has returned.
        loadingController = new ProgressHelper(this);
        restoreLoginState(savedInstanceState);

        IntentFilter loginStateFilter = new IntentFilter(BroadcastActions.ACTION_LOGIN_STATE);
        registerReceiver(loginStateReceiver, loginStateFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {

        // Because the receiver is nulled after unregistering, a second onDestroy skips this block.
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
        MobclickAgent.onResume(this);
        // The application's top-activity reference points at whichever base activity resumed last.
        MyApplication.getInstance().setTopActivity(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d("BaseActivity", "onSaveInstanceState()");
        //XXX 此方法在系统因为内存不足将此Activity进程杀死前调用或系统配置发生变化（如屏幕旋转等）时调用
        outState.putBoolean("engine_loginstate", AppConfig.getInstance().isUserLogin());
        // Each key must match restoreLoginState. "session" controls the whole restore, so if the
        // session map is null, nothing else is applied when the activity is recreated.
        outState.putSerializable("engine_user", AppConfig.getInstance().getCurrentUser());
        outState.putSerializable("engine_plan", AppConfig.getInstance().getPlanObject());
        outState.putSerializable("engine_study", AppConfig.getInstance().getStudyObject());
        outState.putSerializable("session", HttpUtil.getSessionIDData());
        outState.putString("engine_studymap_pointname", AppConfig.getInstance().getStudyLevelName());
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
