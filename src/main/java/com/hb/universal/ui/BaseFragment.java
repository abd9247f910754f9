/*
 * Base fragment with the same result handling as the activity bases. loadHandler and
 * blockLoadHandler release the matching ProgressHelper lock, turn code-401 results into an
 * expired-login prompt and pass the result to onResultReceived, but only while the fragment is
 * attached. It also offers the onRestoreState hook, which the lifecycle calls several times per
 * creation, and it resets the visibility and loaded flags when the view is destroyed.
 */
package com.hb.universal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.ui.account.AccountLoginActivity;

import org.android.eventbus.eventbus.EventBus;

/**
 * Fragment基类，可添加通用方法
 * 
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Captured once in onCreate; the 401 path checks it before opening the login screen.
     */
    private Activity activity;

    /**
     * Reset to false in onDestroyView together with isDataLoaded, so subclasses that check these
     * flags start over with the next view.
     */
    protected boolean isFragmentVisible = false;

    protected boolean isDataLoaded = false;

    protected boolean isReady = false;

    protected ProgressHelper loadingController;

    /**
     * super.handleMessage always runs, but unlocking and dispatch happen only while getActivity()
     * is non-null. A detached fragment keeps its indicator until onDestroy dismisses it.
     */
    protected Handler loadHandler = new NetworkResultHandler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (getActivity() != null) {
                unLockLoadData();
                handleResultMessage(msg);
            }

        }
    };

    protected Handler blockLoadHandler = new NetworkResultHandler() {
        public void handleMessage(Message msg) {
            // Unlike loadHandler, nothing runs here once the fragment is detached, not even the
            // base handler.
            if (getActivity() != null) {
                unLockLoadData_Block();
                super.handleMessage(msg);
                handleResultMessage(msg);
            }
        }
    };

    /**
     * 处理网络请求后获取到的message数据
     */
    private void handleResultMessage(Message msg) {
        if (msg.obj != null) {
            if (msg.obj instanceof ResultObject) {
                ResultObject result = (ResultObject) msg.obj;

                // Same 401 handling as the activity bases: the launcher-login flag lets only the
                // first expired result open AccountLoginActivity, and the message text is replaced
                // either way.
                if (result.getHead().getCode() == 401) {
                    EventBus.getDefault().post("2", ".LOGIN_STATE");
                    AutoLoginManager.accoutTimeout();
                    if (activity != null && !activity.isFinishing()) {
                        
                    	if(!AppConfig.getInstance().isLauncherLogin()){ //跳过一次
                    		AppConfig.getInstance().setLauncherLogin(true);
                    		ToastUtils.showToast(activity, activity.getResources().getString(R.string.login_overdue_remind));
                        	
                    		// 当前账号已经到期，需要重新登录
                    		Intent intent = new Intent(activity, AccountLoginActivity.class);
                    		intent.putExtra(AccountLoginActivity.GET_PHONE_NUMBER, result.getHead().getAccount()); // 携带手机号去登录
                    		startActivity(intent);
                    	}
                    }
                    result.getHead().setMessage(getResources().getString(R.string.login_overdue_remind));
                    msg.obj = result;
                }
            }
            onResultReceived(msg.what, msg.obj);
        }
    }

    /**
     * 收到账号变更消息，子类按需重写
     */
    public void onReceiveChangedAccountMSG(int accountType) {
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
     * Fragment被选中状态改变
     * 
     * @param isVisibleToUser
     *            是否可见
     */
    public abstract void onSelectedFragment(boolean isVisibleToUser);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onRestoreState is also called from onCreate, onCreateView, onViewCreated and
        // onViewStateRestored, so an override runs up to five times per creation. It must accept a
        // null bundle and repeated calls.
        onRestoreState(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Built from getActivity() in onCreate, so the lock methods work only from onCreate
        // onward.
        loadingController = new ProgressHelper(getActivity());
        onRestoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onRestoreState(savedInstanceState);
        // The base Fragment returns null here, so a subclass that needs a view must override this
        // method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingController != null) {
            // Dismissed after super.onDestroy, so a lock left open while the fragment was detached
            // does not outlive it.
            loadingController.dismissProgress(false);
            loadingController.dismissProgress(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentVisible = false;
        isDataLoaded = false;
    }

    public void onPause() {
        super.onPause();
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onRestoreState(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        onRestoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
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

    public void unLockLoadData() {
        loadingController.unLockLoadData();
    }

    public void unLockLoadData_Block() {
        loadingController.unLockLoadData_Block();
    }
}
