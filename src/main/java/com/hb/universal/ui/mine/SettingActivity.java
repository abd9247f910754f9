/*
 * Runs the settings screen: a cellular-data switch saved in ConfigStore, a cache size that is the
 * sum of two directories, cache clearing, update checks, feedback and logout. onCreate creates
 * messageHandler with this activity as its callback, then binds views, then loads data. Cache
 * clearing runs on a worker thread and reports back through that handler with message 0, which
 * resets the shown size. The logout and clear-cache dialogs share one layout and the same view
 * fields.
 */
package com.hb.universal.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.account.AutoLoginManager;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.CacheManager;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.WiperSwitchView;
import com.hb.update.UpdateManager;
import com.hb.update.net.model.UpdateResponseModel;

import java.io.File;

import org.android.eventbus.eventbus.EventBus;

public class SettingActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener {

    /**
     * External-storage folder whose size is added to the shown cache total and whose contents are
     * cleared along with the information cache.
     */
    public static String FILE_LOCAL_STUDYCONTROL = Environment.getExternalStorageDirectory().getPath() + "/hb/studycontrol/";// 本地存储路径

    /**
     * 标题栏
     */
    private CustomTitleBar titleBar;

    /**
     * 开关
     */
    private WiperSwitchView wiperSwitch;

    /**
     * 清除缓存
     */
    private LinearLayout clearCacheLayout;

    /**
     * 缓存大小
     */
    private TextView cacheSizeView;

    /**
     * 检查更新
     */
    private LinearLayout checkUpdateLayout;

    /**
     * 新版本提示
     */
    private TextView newUpdateView;

    /**
     * 右箭头
     */
    private ImageView rightArrowView;

    /**
     * 检查版本名称
     */
    private TextView updateStatusView;

    /**
     * feedBack
     */
    private LinearLayout feedBackLayout;

    /**
     * 注销
     */
    private Button logoutButton;

    /**
     * 注销时候提示
     */
    private TextView exitConfirmView;

    /**
     * 确定注销
     */
    private Button exitButton;

    /**
     * 取消注销
     */
    private Button cancelButton;

    /**
     * 对话框
     */
    private Dialog exitDialog;

    /**
     * 消息处理
     */
    private Handler messageHandler;

    /**
     * 系统存储文件的selectdir
     */
    private File cacheDir;

    /**
     * 状态
     */
    private boolean switchState;

    /**
     * 缓存大小
     */
    private long cacheSizeSystem;

    /**
     * 学控文件夹的大小
     */
    private long cacheSizeStudy;

    /**
     * 文件路径
     */
    private File studyControlDir;

    /**
     * 缓存大小
     */
    private String cacheSizeText = "0KB";

    /**
     * 初始化界面
     */
    private void initViews() {
        // Must run before initData, which dereferences each of these views.
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        wiperSwitch = (WiperSwitchView) findViewById(R.id.toggleImage);
        clearCacheLayout = (LinearLayout) findViewById(R.id.clearCache);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.check_version_update);
        newUpdateView = (TextView) findViewById(R.id.tv_newUpdate);
        rightArrowView = (ImageView) findViewById(R.id.img_right_arrow);
        feedBackLayout = (LinearLayout) findViewById(R.id.feed_back);
        logoutButton = (Button) findViewById(R.id.outlogin);
        updateStatusView = (TextView) findViewById(R.id.tv_update_text);
    }

    /**
     * 初始化数据
     */
    private void initData() throws PackageManager.NameNotFoundException {
        // The switch starts from the stored value, so the screen reflects the last choice.
        switchState = ConfigStore.getInstance().getSwitchButtonState();
        wiperSwitch.setOn(switchState);
        titleBar.setPageTitle(getString(R.string.setting), false);
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
            @Override
            public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    finish();
                }
            }
        });
        // Each change is saved to ConfigStore right away, and a toast states the new mode.
        wiperSwitch.setOnSwitchStateChangeListener(new WiperSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean switchState) {
                if (switchState == true) {
                    Toast.makeText(SettingActivity.this, "您开启了3G/4G下播放和下载，请注意流量使用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this, "您关闭了3G/4G下播放和下载", Toast.LENGTH_SHORT).show();
                }
                ConfigStore.getInstance().setSwitchButtonState(switchState);
            }
        });
        checkUpdateLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        // Checks for an update as the screen opens: state 0 shows the badge and arrow, and any
        // other state hides them and shows the up-to-date text instead.
        UpdateManager.checkIsUpdateWithPgy(this, AppConfig.appKey, AppConfig.appSecret,
                new UpdateManager.UpdateCallback() {

                    @Override
                    public void onUpdateReturned(int state, UpdateResponseModel responseModel) {
                        if (state == 0) {// 有更新
                            newUpdateView.setVisibility(View.VISIBLE);
                            rightArrowView.setVisibility(View.VISIBLE);
                            newUpdateView.setText("new");
                        } else {
                            newUpdateView.setVisibility(View.GONE);
                            rightArrowView.setVisibility(View.GONE);
                            updateStatusView.setText(getString(R.string.new_version_text));
                        }
                    }
                });
        // These are the two directories that are measured here and later emptied by
        // clearCacheThread.
        cacheDir = new File(RelativeInformationModel.FILE_LOCAL_DIR);
        studyControlDir = new File(FILE_LOCAL_STUDYCONTROL);
        cacheSizeStudy = calculteCacheSize(studyControlDir);
        cacheSizeSystem = calculteCacheSize(cacheDir);
        // onClick offers clearing only when this text differs from "0KB", so that check depends on
        // how formatFileSize renders a zero total.
        cacheSizeText = CacheManager.formatFileSize(cacheSizeSystem + cacheSizeStudy);
        cacheSizeView.setText(cacheSizeText);
    }

    /**
     * The login-state event is posted right after logout is started, without waiting for its
     * result on messageHandler.
     */
    private void logout() {
        AutoLoginManager.logout(SettingActivity.this, messageHandler);
        EventBus.getDefault().post("2", ".LOGIN_STATE");
    }

    /**
     * 显示注销对话框
     */
    private void showExitLoginDialog() {
        // The same layout as the clear-cache dialog is used, and both dialogs overwrite
        // exitConfirmView, exitButton and cancelButton.
        View view = getLayoutInflater().inflate(R.layout.dlg_select_exit_login, null);
        exitConfirmView = (TextView) view.findViewById(R.id.tv_out_login_confirm);
        exitButton = (Button) view.findViewById(R.id.bt_exit_login);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        exitConfirmView.setText(R.string.out_login_confirm);
        exitButton.setText(R.string.make_sure_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExitLoginDialog();
            }
        });
        // The dialog is kept in a field so hideExitLoginDialog can dismiss it from the cancel
        // button.
        exitDialog = DialogUtils.createDialog(this, view, R.style.transparentFrameWindowStyle,
                R.style.select_photo_dialog_animstyle);
    }

    /**
     * 清缓冲对话框
     */
    private void showClearCacheDialog() {
        // This dialog is held in a local variable, so only its own two buttons dismiss it.
        View view = getLayoutInflater().inflate(R.layout.dlg_select_exit_login, null);
        exitConfirmView = (TextView) view.findViewById(R.id.tv_out_login_confirm);
        exitButton = (Button) view.findViewById(R.id.bt_exit_login);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        exitConfirmView.setText(R.string.clear_cache_confirm);
        exitButton.setText(R.string.sure);
        final Dialog dialog = DialogUtils.createDialog(this, view, R.style.transparentFrameWindowStyle,
                R.style.select_photo_dialog_animstyle);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is only started here; the size label changes when the worker thread's
                // message arrives.
                clearCacheThread();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResultReceived(int what, Object msg) {
        // Results are ignored once the activity is finishing or when no payload was delivered.
        if (isFinishing()) {
            return;
        }

        if (msg == null) {
            return;
        }
    }

    /**
     * 缓存大小
     */
    public long calculteCacheSize(File file) {
        // Returns the directory size from CacheManager, clamped so a negative result becomes 0 and
        // never lowers the shown total.
        long dataSize = 0;
        if (file != null && !file.equals("")) {
            dataSize = CacheManager.getDirSize(file);
        }
        if (0 > dataSize) {
            dataSize = 0;
        }
        return dataSize;
    }

    /**
     * 缓存清理线程
     */
    public void clearCacheThread() {
        // Deletion runs off the UI thread; message 0 then reaches handleMessage on the thread
        // where messageHandler was built in onCreate.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CacheManager.clearCacheFolder(studyControlDir);
                CacheManager.clearCacheFolder(cacheDir);
                messageHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 means clearing finished. Resetting the text to "0KB" makes the next
        // clear-cache tap show the nothing-to-clear toast instead of the dialog.
        switch (msg.what) {
            case 0:
                cacheSizeText = "0KB";
                cacheSizeView.setText(cacheSizeText);
                Toast.makeText(SettingActivity.this, "缓存清理完成", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 隐藏对话框
     */
    public void hideExitLoginDialog() {
        // Safe to call when the dialog was never built or is already closed.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_version_update:
                // Each tap runs a fresh check: state 1 shows an up-to-date toast, state 0 starts
                // the update flow, and any other state does nothing. The result is dropped if the
                // activity is finishing by the time it arrives.
                UpdateManager.checkIsUpdateWithPgy(this, AppConfig.appKey, AppConfig.appSecret,
                        new UpdateManager.UpdateCallback() {

                            @Override
                            public void onUpdateReturned(int state, UpdateResponseModel responseModel) {
                                if (SettingActivity.this == null) {
                                    return;
                                }
                                if (SettingActivity.this.isFinishing()) {
                                    return;
                                }
                                if (state == 1) {// 没有更新
                                    ToastUtils.showToast(SettingActivity.this, "已是最新版本");
                                } else if (state == 0) {// 有更新
                                    UpdateManager.pgyUpdate(SettingActivity.this, AppConfig.appKey, AppConfig.appSecret);
                                }
                            }
                        });

                break;
            case R.id.outlogin:
                // The dialog is not built while the activity is finishing.
                if (!isFinishing()) {
                    showExitLoginDialog();
                }
                break;
            case R.id.feed_back:
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.clearCache:
                // Relies on cacheSizeText, which initData sets and handleMessage resets, rather
                // than measuring the directories again.
                if (cacheSizeText.equals("0KB")) {
                    Toast.makeText(SettingActivity.this, "暂无缓存，无需清理", Toast.LENGTH_SHORT).show();
                } else {
                    showClearCacheDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_setting);
        // Created before initViews and initData because clearCacheThread and logout both send
        // through this handler.
        messageHandler = new Handler(this);
        initViews();
        // If the exception is thrown, it is printed and the rest of initData is skipped, so later
        // listeners and the cache size may not be set.
        try {
            initData();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
