package com.hb.universal.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.account.UserInfoLoader;
import com.hb.universal.util.Validator;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.AccountApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.account.UpdateUserInfo;
import com.hb.universal.net.model.user.UserModel;
import com.hb.universal.sqlite.dao.AccountDbHelper;
import com.hb.universal.sqlite.model.DBAccount;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.CustomTitleBar.OnTitleClickListener;
import com.hb.universal.ui.CustomTitleBar.STYLES_LEFT_BUTTON;
import com.hb.universal.ui.CustomTitleBar.STYLES_RIGHT_BUTTON;
import com.hb.universal.ui.CustomTitleBar.TITLE_CHILDVIEW_FLAG;
import com.hb.universal.ui.widget.ClearEditText;

import org.android.eventbus.eventbus.EventBus;

/**
 * 用户个人资料修改界面
 */
public class ModifyProfileActivity extends BaseFragmentActivity
{
    /**
     * MODIFY_NAME and MODIFY_EMAIL are the values read from the MODIFY_TYPE extra; any other value
     * leaves the title, originalValue and the updated field unset.
     */
    public static int MODIFY_NAME = 0;

    public static int MODIFY_EMAIL = 1;

    /**
     * Extra keys under which the caller puts the serialized UserModel and the edit type.
     */
    public static String USER_MODEL = ".USER_MODEL";

    public static String MODIFY_TYPE = ".MODIFY_TYPE";

    private CustomTitleBar titleBar;

    private ClearEditText mInputView;

    private UserModel userModel;

    private UpdateUserInfo updateInfo;

    private Dialog mExitDialog;

    private TextView mExitConfirmText;

    private Button mExitConfirmButton;

    private Button mExitCancelButton;

    /**
     * 修改类型
     * MODIFY_NAME       姓名
     * MODIFY_EMAIL      邮箱
     */
    private int modifyType;

    /**
     * Becomes the model's current name or email; it may be null if the model has none, and the
     * later checks account for that.
     */
    private String originalValue = "";

    /**
     * 显示退出对话框
     */
    private void showExitDialog()
    {
        // A new view is inflated on each call and kept in mExitDialog, so hideExitLoginDialog can
        // dismiss it; confirming finishes the activity, cancelling only dismisses.
        View view = getLayoutInflater().inflate(R.layout.dlg_select_exit_login,
            null);
        mExitConfirmText = (TextView) view.findViewById(R.id.tv_out_login_confirm);
        mExitConfirmButton = (Button) view.findViewById(R.id.bt_exit_login);
        mExitCancelButton = (Button) view.findViewById(R.id.btn_cancel);
        mExitConfirmText.setText("确定放弃编辑吗？");
        mExitConfirmButton.setText("确定");
        mExitConfirmButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mExitCancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideExitLoginDialog();

            }
        });
        mExitDialog = DialogUtils.createDialog(this,
            view,
            R.style.transparentFrameWindowStyle,
            R.style.select_photo_dialog_animstyle);

    }

    /**
    *
    * @param value
    * 输入框的值
    * @param originalValue
    * 输入框的原始值
    */
    private void finishOrConfirm(String value, String originalValue)
    {
        // If originalValue is null, equals is false, so even an empty field asks for confirmation
        // instead of closing.
        if (value.equals(originalValue))
        {
            finish();
        }
        else
        {
            showExitDialog();
        }
    }

    /**
     * 回调消息处理
     */

    @Override
    protected void onResultReceived(int requestId, Object result)
    {
        // Null results are dropped, and only request id 277, the profile update, is handled.
        if (result == null)
        {
            return;
        }
        switch (requestId)
        {

        // 修改
            case 277:
                onUpdateUserInfo((ResultObject) result);
                break;

        }

    }

    /**
     *检验输入框输入内容的合法性
     *
     * @return isLegalStyle
     * 输入内容是否合法
     */
    public boolean checkStyle()
    {
        // Validation runs in order: the email must pass Validator.isEmail, the name must be
        // non-empty after trimming, and then a value equal to originalValue is rejected. For
        // example, original "Li" and input " Li " trims to "Li", shows input_repeat and returns
        // false. updateInfo is changed only when this returns true.
        boolean isLegalStyle = false;
        String value = mInputView.getText().toString().trim();
        if (modifyType == MODIFY_EMAIL)
        {
            if (!Validator.getInstance()
                .isEmail(value))
            {
                DialogUtils.showDialog(this,
                    getResources().getString(R.string.empty_format_email));
                return isLegalStyle;
            }
        }
        else if (modifyType == MODIFY_NAME)
        {
            if (value == null || value.equals(""))
            {
                DialogUtils.showDialog(this,
                    getResources().getString(R.string.empty_student_name));
                return isLegalStyle;
            }
        }

        if (value.equals(originalValue))
        {
            DialogUtils.showDialog(this,
                getResources().getString(R.string.input_repeat));
        }
        else
        {
            if (modifyType == MODIFY_NAME)
            {
                updateInfo.setName(value);
            }
            else if (modifyType == MODIFY_EMAIL)
            {
                updateInfo.setEmail(value);
            }
            isLegalStyle = true;
        }
        return isLegalStyle;
    }

    /**
     * 屏闭系统返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Consuming the back key-down routes it through finishOrConfirm, so unsaved edits are not
        // discarded without the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finishOrConfirm(mInputView.getText()
                .toString()
                .trim(), originalValue);

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void findViews()
    {
        titleBar = (CustomTitleBar) findViewById(R.id.modify_profile_titlebar);
        mInputView = (ClearEditText) findViewById(R.id.et_common_modify_profile);
    }

    public void getBundles(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Without a UserModel, a toast is shown and modifyType and originalValue keep their
        // defaults.
        userModel = (UserModel) bundle.getSerializable(USER_MODEL);
        if (userModel == null)
        {
            ToastUtils.showToast(this,
                getResources().getString(R.string.init_wrong));
            return;
        }
        // A missing extra gives -1, which matches neither edit type.
        modifyType = bundle.getInt(MODIFY_TYPE, -1);
        if (modifyType == MODIFY_NAME)
        {
            originalValue = userModel.getName();
        }
        else if (modifyType == MODIFY_EMAIL)
        {
            originalValue = userModel.getEmail();
        }

    }

    /**
     * 隐藏退出对话框
     */
    public void hideExitLoginDialog()
    {
        if (mExitDialog != null && mExitDialog.isShowing())
        {
            mExitDialog.dismiss();
        }
    }

    public void init()
    {
        if (modifyType == MODIFY_NAME)
        {
            titleBar.setCenterText(getResources().getString(R.string.title_name));
        }
        else if (modifyType == MODIFY_EMAIL)
        {
            titleBar.setCenterText(getResources().getString(R.string.email));
        }
        titleBar.setLeftButtonStyle(STYLES_LEFT_BUTTON.TYPE_TEXT);
        titleBar.setLeftButtonText(getResources().getString(R.string.cancel));
        titleBar.setRightButtonStyle(STYLES_RIGHT_BUTTON.TYPE_TEXT);
        titleBar.setRightButtonText(getResources().getString(R.string.save));
        titleBar.setOnTitleClickListener(new OnTitleClickListener()
        {
            @Override
            public void onClick(View v, TITLE_CHILDVIEW_FLAG flag)
            {
                /**
                 * 取消
                 */
                if (TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag)
                {
                    finishOrConfirm(mInputView.getText()
                        .toString()
                        .trim(), originalValue);

                }
                /**
                 * 保存
                 */
                else if (TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON == flag)
                {
                    if (checkStyle())
                    {
                        // lockLoadData runs only after validation has passed, just before the
                        // request goes out.
                        lockLoadData();
                        modifyUserInfo();
                    }

                }
            }
        });
        // The caret is moved to the end of the prefilled text so typing appends to it.
        if (originalValue != null && !originalValue.equals(""))
        {
            mInputView.setText(originalValue);
            Selection.setSelection(mInputView.getText(),
                mInputView.getText().length());
        }
        updateInfo = new UpdateUserInfo();
        updateInfo.setUserId(userModel.getUserId());
        updateInfo.setName(userModel.getName());
        updateInfo.setEmail(userModel.getEmail());
        updateInfo.setUnitID(userModel.getUnitID());
        updateInfo.setUnitName(userModel.getUnitName());
        updateInfo.setAreaCode(userModel.getAreaCode());
        updateInfo.setAreaName(userModel.getAreaName());
        updateInfo.setDisplayPhotoUrl(userModel.getDisplayPhotoUrl());
    }

    /**
     * 更改用户信息
     */
    public void modifyUserInfo()
    {
        // The reply reaches onResultReceived through loadHandler.
        AccountApi.updateUserInfo(loadHandler, updateInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_profile);
        findViews();
        getBundles(getIntent());
        init();
        EventBus.getDefault()
            .register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault()
            .unregister(this);
    }

    /**
     * 处理修改个人信息的请求结果
     * 
     * @param object
     */
    public void onUpdateUserInfo(ResultObject object)
    {
        if (object.getHead()
            .getCode() == ApiConstants.statusSuccess)
        {
            if (modifyType == MODIFY_NAME)
            {
                ToastUtils.showToast(this, "姓名修改成功");
            }
            else if (modifyType == MODIFY_EMAIL)
            {
                ToastUtils.showToast(this, "邮箱修改成功");
            }
            UserModel model = ResultObject.getData(object, UserModel.class);
            // The login name and password of the last stored account are reused, so the saved user
            // record keeps its credentials along with the new profile data.
            DBAccount account = AccountDbHelper.getLastAccount();

            UserInfoLoader.saveUserInfoToSqlite(model,
                account.getAccount(),
                account.getPassword(),
                null);
            // Posts with the ".UPDATE_USERINFO" tag so subscribers can reload the profile; on
            // failure the page stays open with the server message, and the user can retry.
            EventBus.getDefault()
                .post("updateUserInfo", ".UPDATE_USERINFO");
            finish();
        }
        else
        {
            ToastUtils.showToast(this, object.getHead()
                .getMessage());
        }
    }
}
