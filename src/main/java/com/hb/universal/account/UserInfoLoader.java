/*
 * Fetches a user's profile, writes it to the local account table and the session, and reports a
 * numeric result through UserInfoCallback. getUserInfo sends the request through handler, whose
 * reply goes to dispatchResult. The profile reply is parsed and saved in the background step of an
 * AsyncTask, and the result reaches the callback in onPostExecute. The static helpers also convert
 * between a stored DBAccount and a UserModel.
 */
package com.hb.universal.account;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.hb.universal.AppConfig;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.account.AccountLoginResultData;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.sqlite.model.DBAccount;

public class UserInfoLoader {

    public interface UserInfoCallback {
        void saveUserInfo(int result);
    }
    private UserInfoCallback callback;

    /**
     * Resets isRequesting before the superclass handles the reply. The success argument passed on
     * is never read.
     */
    protected Handler handler = new NetworkResultHandler() {
        @Override
        public void handleMessage(Message msg) {
            isRequesting = false;
            super.handleMessage(msg);
            UserInfoLoader.this.dispatchResult(msg.what, msg.obj, true);
        }
    };

    public void getUserInfoByThirdPartyLogin(String account){

    }

    public void getUserInfo(String account, String password){
        AccountApi.getUserInfo(handler,account, password);

    }

    /**
     * Must be called before the reply is handled, because dispatchResult calls the callback
     * without a null check.
     */
    public void setUserInfoCallback(UserInfoCallback callback){
        this.callback = callback;
    }

    private void dispatchResult(int action, final Object result, boolean success) {
        if (result == null)
            return;
        // A null reply returns early without calling the callback. Any action other than the
        // profile reply reports 0.
        switch (action) {
            // user info response
            case 272:
                // Parsing and the database write run off the main thread in doInBackground.
                // onPostExecute then hands the Integer back to the callback on the main thread.
                AsyncTask<Void,Void,Integer> task = new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        return onGetUserInfoResult((ResultObject) result);
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        callback.saveUserInfo(result);
                    }
                };

                task.execute();
                break;
            default:
                callback.saveUserInfo(0);
                break;
        }
    }

    /**
     * Returns 1 when a successful reply carries user info for an active account; in that case the
     * account and password from the reply are saved and the session is marked logged in. Returns 3
     * when getIsActived is 0, and nothing is saved. Returns 0 for a failed status or missing data.
     */
    public static int onGetUserInfoResult(ResultObject resultObject) {
        if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
            AccountLoginResultData loginData = ResultObject.getData(resultObject, AccountLoginResultData.class);

            if (loginData != null && loginData.getUserInfo() != null) {

                if (loginData.getIsActived() == 0) {//用户未激活
                    return 3;
                }
                saveUserInfoToSqlite(loginData.getUserInfo(), loginData.getAccount(), loginData.getPassword(),null);
                return 1;
            }

        }
        return 0;
    }

    /**
     * Builds a UserModel from a stored account and never returns null: for a null account it
     * returns an empty UserModel. Both the unit and the unit name are taken from the stored unit.
     */
    public static UserModel readAccountSQLite(DBAccount lastAccount){
        UserModel userModel = new UserModel();
        if(lastAccount != null){
            userModel.setUserId(lastAccount.getUserId());
            userModel.setDisplayPhotoUrl(lastAccount.getHeadImgUrl());
            userModel.setName(lastAccount.getUsername());
            userModel.setTelNumber(lastAccount.getPhoneNumber());
            userModel.setEmail(lastAccount.getEmail());
            userModel.setUnit(lastAccount.getUnit());
            userModel.setDepartment(lastAccount.getDepartment());
            userModel.setJob(lastAccount.getJob());
            userModel.setAreaCode(lastAccount.getAreaCode());
            userModel.setAreaName(lastAccount.getAreaName());
            userModel.setUnitID(lastAccount.getUnitId());
            userModel.setUnitName(lastAccount.getUnit());
            return userModel;
        }
        return userModel;
    }

    /**
     * Copies profile fields into a new DBAccount and saves it, then makes userInfo the current
     * user and sets the login flag. The profile's login account is replaced by curAccount, and the
     * password is stored, only when both curAccount and curPassword are non-null. For example,
     * passing a null password keeps the profile's account and leaves the password unset.
     */
    public static void saveUserInfoToSqlite(UserModel userInfo, String curAccount, String curPassword,String curOpenId) {
        DBAccount dbAccount = new DBAccount();
        dbAccount.setUserId(userInfo.getUserId());
        dbAccount.setHeadImgUrl(userInfo.getDisplayPhotoUrl());
        dbAccount.setUsername(userInfo.getName());
        dbAccount.setPhoneNumber(userInfo.getTelNumber());
        dbAccount.setEmail(userInfo.getEmail());
        dbAccount.setAccount(userInfo.getLoginAccount());
        dbAccount.setAreaCode(userInfo.getAreaCode());
        dbAccount.setAreaName(userInfo.getAreaName());
        dbAccount.setUnit(userInfo.getUnit());
        dbAccount.setUnitId(userInfo.getUnitID());
        if(curAccount != null && curPassword!=null){
            dbAccount.setAccount(curAccount);
            dbAccount.setPassword(curPassword);
        }
        AccountDbHelper.saveDBAccount(dbAccount,false);
        AppConfig.getInstance().setCurrentUser(userInfo);
        AppConfig.getInstance().setUserLogin(true);
    }
}
