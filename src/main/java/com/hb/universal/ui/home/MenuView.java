/*
 * A RelativeLayout side menu. It inflates the menu layout and puts a header row with the current
 * user's avatar, name and post above a list backed by SelectableMenuAdapter. Callers append
 * entries through the addMenuFunItem overloads, and invalidate rebinds both the list and the
 * header from AppConfig. Network replies arrive on handler, which releases the host activity's
 * load lock and dispatches by action. A successful company list with more than one entry has the
 * current company removed and is offered in a dialog. Choosing an entry opens AccountLoginActivity
 * and finishes the host. The context must be a MainActivity, since initLayout casts it.
 */
package com.hb.universal.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.NetworkResultHandler;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.account.GetCompanyListResultData;
import com.hb.universal.net.model.user.CompanyModel;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.ui.account.AccountLoginActivity;
import com.hb.universal.ui.account.CompanySelectAdapter;
import com.hb.universal.ui.widget.CircleImageView;
import com.hb.universal.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends RelativeLayout implements View.OnClickListener {
    private View                menuRoot;
    private ListView            menuList;

    /**
     * Created by initFunList during construction, so it is non-null once any constructor returns.
     */
    public SelectableMenuAdapter mFunAdapter;
    /**
     * Written by handleCompanyList; checkCompanyItem reads it by the positions reported from the
     * company dialog.
     */
    private List<CompanyModel>  companyList;

    private MainActivity activity;

    // 用户信息行
    private View userInfoLayout;
    private CircleImageView     avatarView;
    private TextView            userNameView;
    private TextView            userPostView;

    /**
     * Every constructor funnels into initLayout, so each inflation path builds the same view tree.
     */
    public MenuView(Context context) {
        super(context);
        initLayout(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /** Custom callback handler */
    protected Handler handler = new NetworkResultHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears the handler's locked flag before the base handling, so a new request can be
            // sent once this reply arrives.
            locked = false;
            super.handleMessage(msg);
            dispatchResult(msg.what, msg.obj, true);
        }
    };

    private void initViews() {
        // Works only after initLayout has added menuRoot, because the lookup searches this view's
        // children.
        menuList = (ListView) this.findViewById(R.id.lv_menu);

        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.menu_top, null);
        // The header is added before initFunList calls setAdapter, the order older ListView
        // versions require.
        menuList.addHeaderView(header);
        menuList.setHeaderDividersEnabled(true);
        menuList.setFooterDividersEnabled(true);

        // 用户信息行
        userInfoLayout = header.findViewById(R.id.layout_menu_userinfo);
        avatarView = (CircleImageView) header
                .findViewById(R.id.img_menu_header);
        userNameView = (TextView) header.findViewById(R.id.tv_menu_userName);
        userPostView = (TextView) header.findViewById(R.id.tv_menu_userPost);
    }

    private void dispatchResult(int action, Object data, boolean cache) {
        // The activity's load lock is released before the null check, so even an empty reply
        // unlocks it.
        activity.unLockLoadData();
        if (data == null)
            return;

        switch (action) {
            // Only this action is handled; any other action id is ignored after unlocking.
            case 257: // 获取公司
                handleCompanyList((ResultObject) data);
                break;
        }
    }

    private void initLayout(Context context) {
        // A context that is not a MainActivity throws ClassCastException here, before anything is
        // inflated.
        activity = (MainActivity) context;
        menuRoot = LayoutInflater.from(context).inflate(R.layout.menu, null);
        // The menu is as wide as its content and fills the parent's height.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        menuRoot.setLayoutParams(params);
        this.addView(menuRoot);
        initViews();
        initFunList();
    }

    /**
     * 处理公司列表
     */
    private void handleCompanyList(ResultObject resultObject) {
        if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
            GetCompanyListResultData resultData = ResultObject
                    .getData(resultObject,
                            GetCompanyListResultData.class);
            // The list is kept in the field so a later item check can index into the same list the
            // dialog shows.
            companyList = resultData.getCompanyList();
            // 公司列表大于一个
            if (companyList != null && companyList.size() > 1) {
                // 在整个选择公司列表中，去掉当前登录公司
                for (int i = 0; i < companyList.size(); i++) {
                    // Only the first entry equal to the user's current company is removed, and
                    // break stops the loop before shifted indices are read. For example, [A,B,C]
                    // with current B becomes [A,C] in the dialog.
                    if (companyList.get(i).equals(AppConfig.getInstance()
                            .getCurrentUser().getCompanyInfo())) {
                        companyList.remove(i);
                        break;
                    }
                }
                // After the removal the dialog may list a single company.
                showCompanyDialog(companyList);
            } // 公司列表只有一个
            else if (companyList != null && companyList.size() == 1) {
                // Exactly one company gives this toast; a null or empty list gives the toast in
                // the else branch.
                ToastUtils.showToast(activity, R.string.only_one_company);
            } // 公司列表为空
            else {
                ToastUtils.showToast(activity, R.string.login_company_empty);
            }
        } else {
            // On a failure code, the server's own message is shown.
            ToastUtils.showToast(activity, resultObject.getHead().getMessage());
        }
    }

    /**
     * 显示公司对话框
     */
    private void showCompanyDialog(List<CompanyModel> companyList) {
        // A null or empty list shows no dialog.
        if (companyList == null || companyList.size() < 1) {
            return;
        }
        CompanySelectAdapter companyAdapter = new CompanySelectAdapter(
                activity);
        // Positions from the adapter go to checkCompanyItem, which indexes the companyList field.
        // This works because the same list object is loaded into the adapter below.
        companyAdapter.setOnCompanyCheckListener(new CompanySelectAdapter.OnCompanyCheckListener() {

            @Override
            public void checkItem(int position) {
                checkCompanyItem(position);
            }
        });
        View view = activity.getLayoutInflater().inflate(
                R.layout.choose_company, null);
        ListView companyListView = (ListView) view
                .findViewById(R.id.lv_company);
        companyListView.setAdapter(companyAdapter);
        // 每次弹出dialog都需要重新显示公司列表
        companyAdapter.cleanData();
        // 重新获取去除当前登录公司的公司列表
        companyAdapter.addDataToHeader(companyList);
        DialogUtils.createDialog(activity, view,
                R.style.transparentFrameWindowStyle,
                R.style.select_photo_dialog_animstyle,
                1);
    }

    private void initFunList() {
        // The adapter starts empty; entries arrive only through addMenuFunItem, which appends at
        // the footer end.
        mFunAdapter = new SelectableMenuAdapter(getContext(), menuList);
        ArrayList<SelectableMenuAdapter.MenuItem> list = new ArrayList<SelectableMenuAdapter.MenuItem>();

        mFunAdapter.setData(list);

        menuList.setAdapter(mFunAdapter);
        // A transparent cache color hint keeps the list background transparent while scrolling.
        menuList.setCacheColorHint(Color.TRANSPARENT);
        // 用户信息行
        userInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * The resource id is resolved to a string, and the remark defaults to an empty string.
     */
    public SelectableMenuAdapter.MenuItem addMenuFunItem(int itemName, int resId,
                                   boolean checked, int badgeNum) {
        return addMenuFunItem(getResources().getString(itemName), resId,
                checked, badgeNum, "");
    }

    public SelectableMenuAdapter.MenuItem addMenuFunItem(int itemName, int resId,
                                   boolean checked, int badgeNum, String remark) {
        // Resolves the string resource and forwards the caller's remark unchanged.
        return addMenuFunItem(getResources().getString(itemName), resId,
                checked, badgeNum, remark);
    }

    /**
     * 将item或subItem添加到主菜单中
     */
    public SelectableMenuAdapter.MenuItem addMenuFunItem(String itemName, int resId,
                                   boolean checked, int badgeNum, String remark) {
        SelectableMenuAdapter.MenuItem item = new SelectableMenuAdapter.MenuItem(itemName, resId, checked,
                badgeNum,remark);
        // Appended after the existing entries; the item is returned so the caller can keep and
        // update it later.
        mFunAdapter.addDataToFooter(item);
        return item;
    }

    /**
     * 选择公司列表项
     */
    public void checkCompanyItem(int position) {
        // Returns without action when the list is null or empty, or when the entry at the position
        // is null.
        if (companyList == null || companyList.size() < 1
                || companyList.get(position) == null) {
            return;
        }
        CompanyModel company = companyList.get(position);
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        // Opens the login screen with ACTION_FLAG set to 1, then finishes the host activity.
        intent.putExtra(AccountLoginActivity.ACTION_FLAG, 1);
        activity.startActivity(intent);
        activity.finish();
    }

    /*
     * 获取主菜单当前项id
     */
    public int getFunListSelectPosition() {
        // Returns 0 when the adapter is missing, the same value as the first position.
        if (mFunAdapter != null) {
            return mFunAdapter.getSelectPosition();
        } else {
            return 0;
        }
    }

    /*
     * 获取item 对象
     */
    public SelectableMenuAdapter.MenuItem getItemData(int position) {
        // A null adapter item maps to null; any other item is cast to MenuItem.
        Object obj = mFunAdapter.getItem(position);
        if (obj != null) {
            return (SelectableMenuAdapter.MenuItem) obj;
        } else {
            return null;
        }
    }

    /*
     * 获取主菜单当前项id
     */
    public int getSelectPosition() {
        // Unlike getFunListSelectPosition this has no null check, relying on the adapter the
        // constructor created.
        return mFunAdapter.getSelectPosition();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Each invalidate call also refreshes the list and rebinds the header, so a redraw request
        // reloads the user data too.
        if (mFunAdapter != null) {
            mFunAdapter.notifyDataSetChanged();
        }

        // Assumes a current user is set in AppConfig; its photo, name and post are rebound on
        // every call.
        UserModel userModel = AppConfig.getInstance().getCurrentUser();
        final String iconUrl = userModel.getDisplayPhotoUrl();
        // user_photo is passed as the fallback drawable for the avatar.
        ImageLoaderHelper.displayImage(iconUrl,
                avatarView, R.drawable.user_photo);
        userNameView.setText(userModel.getName());
        userPostView.setText(userModel.getPostName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /*
     * 设置主菜单当前选中项
     */
    public void setFunListSelectPosition(int position) {
        if (mFunAdapter != null) {
            // A missing adapter makes this a no-op.
            mFunAdapter.setSelectPosition(position);
        }
    }

    // 监听主菜单
    private SelectableMenuAdapter.OnItemClickListener menuItemClickListener;

    /**
     * This overload takes the adapter's listener type and does not replace
     * View.setOnClickListener. Menu item clicks go through the adapter.
     */
    public void setOnClickListener(SelectableMenuAdapter.OnItemClickListener listener) {
        menuItemClickListener = listener;
        mFunAdapter.setOnClickListener(menuItemClickListener);
    }

}
