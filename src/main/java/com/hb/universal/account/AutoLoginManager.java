/*
 * Logs the app back in from the last locally stored account and reports the outcome to a Handler
 * the caller supplies. It also holds static helpers for session timeout, logout and cached
 * platform info. autoLogin(Context, Handler) stores the result Handler, reads the last DBAccount
 * and sends a login request whose reply reaches loginHandler. On success it asks UserInfoLoader to
 * fetch and save the profile, then sends 0 for success or 1 for failure. The platform helpers
 * share PlatformDbHelper storage: getPlatformInfo reads it, and on a miss it fires a request whose
 * reply platformInfoHandler writes back, while session state lives in the AppConfig singleton.
 */
package com.hb.universal.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.interfaces.VideoApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.net.model.video.GetPlatformInfoResultData;
import com.hb.universal.net.model.video.PlatformModel;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.sqlite.dao.PlatformDbHelper;
import com.hb.universal.sqlite.model.DBAccount;
import com.hb.universal.sqlite.model.DBPlatform;
import com.hb.universal.ui.account.AccountLoginActivity;
import com.hb.universal.ui.mine.SettingActivity;

import java.util.List;

public class AutoLoginManager {
    private Context context;

    /**
     * Receives the login reply. It resets the inherited isRequesting flag before the superclass
     * sees the message, then routes by msg.what through dispatchResult.
     */
    protected Handler loginHandler = new NetworkResultHandler() {
        @Override
        public void handleMessage(Message msg) {
            isRequesting = false;
            super.handleMessage(msg);
            AutoLoginManager.this.dispatchResult(msg.what, msg.obj, true);
        }
    };

    /**
     * Sends what 0 to the caller's Handler, and notifyLoginFailure sends 1. When no handler is
     * set, as when the no-argument autoLogin runs first, both do nothing.
     */
    private void notifyLoginSuccess() {
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Routes a network reply by its action code: the login reply goes to handleLoginResult and any
     * other code counts as failure. A null reply returns early, so the caller then gets no message
     * at all. The success flag is not read.
     */
    private void dispatchResult(int action, final Object rawResult, boolean success) {
        if (rawResult == null)
            return;
        switch (action) {
            // login response
            case 258:
                handleLoginResult((ResultObject) rawResult);
                break;
            default:
                notifyLoginFailure();
                break;
        }
    }

    private void handleLoginResult(ResultObject resultObject) {
        // Only a success status code leads on to the profile fetch. Any other code is reported as
        // failure at once.
        if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
            UserInfoLoader loader = new UserInfoLoader();
            loader.getUserInfo(account.getAccount(), account.getPassword());
            // The callback is assigned after the request is sent. UserInfoLoader reads it only
            // when the reply is handled, so it must be set before that message is processed.
            loader.setUserInfoCallback(new UserInfoLoader.UserInfoCallback() {
                @Override
                public void saveUserInfo(int result) {
                    // UserInfoLoader yields 1 when the profile was saved, 3 for an account that is
                    // not activated and 0 otherwise. Both 3 and 0 therefore end here as login
                    // failure.
                    if(result == 1) {
                        AutoLoginManager.this.notifyLoginSuccess();
                    } else {
                        AutoLoginManager.this.notifyLoginFailure();
                    }
                }
            });
        } else {
            notifyLoginFailure();
        }

    }

    /**
     * Ends an expired session. Blanking the stored password makes the next autoLogin stop at its
     * empty-password check without a network call. The current user becomes an empty UserModel and
     * the login flag is set to false.
     */
    public static void accoutTimeout() {
        AccountDbHelper.updatePasswordByUserId(AppConfig.getInstance().getCurrentUser().getUserId(), "");
        AppConfig.getInstance().setUserLogin(false);
        AppConfig.getInstance().setCurrentUser(new UserModel());
    }

    private void notifyLoginFailure() {
        if (resultHandler != null) {
            Log.d("自动登录", "++++++++++++++++++自动登录失败+++++++++++++++++");
            resultHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Static, so it is shared by every caller. It stores the platform reply under the current
     * user's company so that later getPlatformInfo calls can answer from the database. A null
     * reply or a failed status stores nothing.
     */
    protected static Handler platformInfoHandler = new NetworkResultHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null)
                return;
            switch (msg.what) {
                // platform info response
                case 1793:
                    ResultObject resultObject = (ResultObject) msg.obj;
                    if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
                        // The company is read when the reply arrives, not when the request was
                        // sent. If the user changes in between, the row is filed under the new
                        // company.
                        String companyId = AppConfig.getInstance().getCurrentUser().getCompanyInfo().getCompanyId();
                        GetPlatformInfoResultData platformInfoResultData = ResultObject.getData(resultObject, GetPlatformInfoResultData.class);
                        DBPlatform dbPlatform = new DBPlatform();
                        // Long.valueOf throws NumberFormatException when the company id is not
                        // numeric text.
                        dbPlatform.setCompanyId(Long.valueOf(companyId));
                        dbPlatform.setCompany(AppConfig.getInstance().getCurrentUser().getCompanyInfo().getCompanyName());
                        dbPlatform.setPlmId(platformInfoResultData.getPlmId());
                        dbPlatform.setPvmId(platformInfoResultData.getPvmId());
                        dbPlatform.setPrmId(platformInfoResultData.getPrmId());
                        dbPlatform.setSubPrmId(platformInfoResultData.getSubPrmId());
                        dbPlatform.setUnitId(platformInfoResultData.getUnitId());
                        dbPlatform.setOrgId(platformInfoResultData.getOrgId());
                        PlatformDbHelper.saveDBPlatform(dbPlatform);
                    }
                    break;
            }
        }
    };

    /**
     * 获取平台信息，如果存在则在数据库找，如果没有就用网络请求，并做存储
     */
    public static PlatformModel getPlatformInfo() {
        // Answers from the database, using the first matching row, when one exists for the current
        // company. Otherwise it starts a request and returns null at once, so callers must handle
        // null and ask again later. For example, the first call with an empty table returns null,
        // and once platformInfoHandler has saved the reply, the next call returns the stored ids.
        PlatformModel platformModel;
        List<DBPlatform> list =  PlatformDbHelper.findDBPlatformByCompanyId(String.valueOf(AppConfig.getInstance().getCurrentUser().getCompanyInfo().getCompanyId()));
        if(list!=null&&list.size()!=0){
            DBPlatform dbPlatform = list.get(0);
            platformModel = new PlatformModel();
            platformModel.setPlmId(dbPlatform.getPlmId());
            platformModel.setPvmId(dbPlatform.getPvmId());
            platformModel.setPrmId(dbPlatform.getPrmId());
            platformModel.setSubPrmId(dbPlatform.getSubPrmId());
            platformModel.setUnitId(dbPlatform.getUnitId());
            platformModel.setOrgId(dbPlatform.getOrgId());
        }else{
            VideoApi.getPlatformInfo(platformInfoHandler);
            platformModel = null;
        }
        return platformModel;
    }

    private Handler resultHandler;

    private DBAccount account;

    /**
     * Sends the logout request with the caller's handler, then clears local state without waiting
     * for the reply. The account row is deleted and the session is reset. The login screen is
     * started in a new task that clears the back stack, and then the settings screen finishes.
     */
    public static void logout(SettingActivity context, Handler handler) {
        AccountApi.outLogin(handler);
        // The user id must be read here, before setCurrentUser below replaces the user with an
        // empty one.
        AccountDbHelper.deleteById(AppConfig.getInstance().getCurrentUser().getUserId());
        AppConfig.getInstance().setUserLogin(false);
        AppConfig.getInstance().setCurrentUser(new UserModel());
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra(AccountLoginActivity.ACTION_FLAG, -1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        ToastUtils.showToast(context, context.getResources().getString(R.string.exit_login_success));
        context.finish();
    }

    public AutoLoginManager() {
    }

    /**
     * Reads the most recently stored account, then either reports failure at once or sends a login
     * request whose reply goes to loginHandler. It uses whatever resultHandler was set earlier.
     */
    public void autoLogin() {
        account = AccountDbHelper.getLastAccount();

        if (account == null) {
            notifyLoginFailure();
            return;
        }

        // A null or empty account name or password counts as having no saved credentials, as after
        // accoutTimeout blanked the password. This case fails without a network call.
        if (account.getAccount() == null || account.getAccount().equals("") || account.getPassword() == null || account.getPassword().equals("")) {
            notifyLoginFailure();
            return;
        }
        AccountApi.accountLogin(loginHandler, account.getAccount(), account.getPassword());
    }

    public void autoLogin(Context context, Handler resultHandler) {

        // The handler is stored before autoLogin runs because the failure paths notify
        // synchronously within that call.
        this.resultHandler = resultHandler;
        this.context = context;
        autoLogin();
    }
}
