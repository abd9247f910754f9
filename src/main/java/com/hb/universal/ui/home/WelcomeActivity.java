/*
 * A splash screen. It registers with EventBus and, on API 23+, may open the system write-settings
 * screen. After a one-second delay it runs auto-login, maps the result code to nextStep and
 * requests the activity list. Whatever that request returns, navigateNext opens the main screen,
 * the guide or the login screen and finishes the splash.
 */
package com.hb.universal.ui.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.BasicDataApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.GetActivityListResultData;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.account.AccountLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class WelcomeActivity extends BaseFragmentActivity {
    /**
     * Replaced by the list from a successful activity-list reply.
     */
    private List<Object>  activityList;		// 活动列表
    /**
     * Set by handleLoginResult before the activity-list request and read when choosing the next
     * screen. Only the value 3 leads to MainActivity.
     */
    private int 		  nextStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initNothing();
        initStartup();
    }

    private Handler handler;
    private void initNothing() {
    }

    /**
     * 开始初始化
     */
    private void initStartup() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        activityList = new ArrayList<>();

        checkWriteSettingsPermission();

        // The delay is posted on the logo view, so auto-login starts about 1000ms after startup.
        findViewById(R.id.ic_login_logo).postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoLogin();
            }
        },1000);
    }


    /**
     * 开始自动登录
     */
    private void startAutoLogin() {
        // A fresh Handler is built on each call, so a retry from onActivityResult gets its own
        // callback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleLoginResult(msg.what);
            }
        };

        new AutoLoginManager().autoLogin(getBaseContext(),handler);
    }

    private void handleActivityList (ResultObject resultObject) {

        // Every branch here ends in navigateNext, so the list contents never change which screen
        // opens next.
        if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
            GetActivityListResultData resultData = ResultObject
                    .getData(resultObject, GetActivityListResultData.class);

            activityList = resultData.getActivityList();

            if (activityList != null && activityList.size() > 0) {
                navigateNext();
            } else {

                navigateNext();

            }
            return;
        }
        navigateNext();
    }

    /**
     * 自动登录之后的处理逻辑
     * <p/>
     * 1.登录成功，进入MainActivity
     * <p/>
     * 2.之前非第一次登录，进入AccountLoginActivity
     * <p/>
     * 3.第一次登录，进入GuideActivity
     */
    private void handleLoginResult(int loginResult) {

        // Once the activity is finishing, a late login reply is ignored.
        if (isFinishing())
            return;

        // Mapping: 0 gives 3, 3 gives 2, and anything else gives 1. Both 2 and 1 later fall
        // through to the guide or login check.
        switch (loginResult) {
            case 0:
            {

                nextStep = 3;
            }
            break;
            case 3: {

                nextStep = 2;
            }
            break;
            default: {
                nextStep = 1;
            }
            break;
        }
        //---- 获取活动列表
        BasicDataApi.getActivityList(loadHandler,0);
    }

    private void navigateNext(){
        Intent intent = null;
        if (nextStep == 3){

            // Posts "1" under the .LOGIN_STATE tag and marks the user as logged in before
            // MainActivity opens.
            EventBus.getDefault().post("1", ".LOGIN_STATE");
            AppConfig.getInstance().setUserLogin(true);

            intent = new Intent(WelcomeActivity.this, MainActivity.class);
        } else if(ConfigStore.getInstance().getFirstStartFlag() == 0){
            // A first-start flag of 0 sends a logged-out user to the guide instead of the login
            // screen.
            intent = new Intent(WelcomeActivity.this, GuideActivity.class);
        } else{
            AppConfig.getInstance().setUserLogin(false);
            intent = new Intent(WelcomeActivity.this, AccountLoginActivity.class);
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack.
        this.finish();
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkWriteSettingsPermission (){

        // Checked only on API 23+. When the app cannot write settings and the permission check is
        // not GRANTED, the system settings page opens under request code 10000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(this)) {

                int writeOfSettingsPermissionCheck = kr.co.namee.permissiongen.PermissionCheck.checkPermission(WelcomeActivity.this, AppConfig.writeSettingsPermission);

                if(writeOfSettingsPermissionCheck != kr.co.namee.permissiongen.PermissionCheck.GRANTED){
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10000);
                }
            }
        }
    }

    @Override
    protected void onResultReceived(int handleId, Object data) {

        // Results that arrive while finishing, or that carry null data, are dropped.
        if (isFinishing() || data == null)
            return;

        switch (handleId) {
            // 获取活动列表 -- 广告信息
            case 2817:
                handleActivityList((ResultObject) data);
                break;

            // Any other handle id skips the guide check and goes straight to MainActivity or the
            // login screen.
            default:
            {
                Intent intent = null;
                if (nextStep == 3){

                    EventBus.getDefault().post("1", ".LOGIN_STATE");
                    AppConfig.getInstance().setUserLogin(true);

                    intent = new Intent(this, MainActivity.class);
                } else{
                    AppConfig.getInstance().setUserLogin(false);
                    intent = new Intent(WelcomeActivity.this, AccountLoginActivity.class);
                }

                startActivity(intent);
                this.finish();
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 400 restarts auto-login with a new handler.
        if (requestCode == 400) {
            startAutoLogin();
        } else if(requestCode == 10000){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // After a return from the settings page with write access granted, the splash
                // relaunches itself only if it is already finishing.
                if (Settings.System.canWrite(this)) {
                    if (isFinishing()) {
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, balancing the register call made in initStartup.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
