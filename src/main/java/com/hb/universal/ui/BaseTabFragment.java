/*
 * Tab-hosting fragment that keeps a FragmentTabManager built on the child fragment manager. It
 * forwards activity results to every non-null tab fragment, and account-change notices only to the
 * tabs that extend BaseFragment.
 */
package com.hb.universal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hb.common.android.view.FragmentTabManager;

/**
 * 多Tab Fragment基类，可添加通用方法
 * 
 */
public abstract class BaseTabFragment extends BaseFragment {
    // 管理各Tab对应的Fragment
    protected FragmentTabManager tabManager;

    /**
     * 收到账号变更消息，并转发给各Tab中的Fragment
     */
    @Override
    public void onReceiveChangedAccountMSG(int accountType) {
        super.onReceiveChangedAccountMSG(accountType);
        // tabManager is null before onCreate, and in that case nothing is forwarded.
        if (tabManager != null) {
            for (Fragment fragment : tabManager.getTabData()) {
                if (fragment != null && fragment instanceof BaseFragment) {
                    BaseFragment base = (BaseFragment) fragment;
                    base.onReceiveChangedAccountMSG(accountType);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabManager != null) {
            for (Fragment fragment : tabManager.getTabData()) {
                if (fragment != null) {
                    // Every non-null tab receives the same result, whatever the request code.
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a manager that a subclass assigned before super.onCreate.
        if (tabManager == null) {
            tabManager = new FragmentTabManager(getChildFragmentManager());
        }
    }

}
