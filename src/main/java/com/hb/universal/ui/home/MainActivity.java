/*
 * Hosts the home screen: a two-page ViewPager holding the training page and the "mine" page, kept
 * in step with a RadioGroup of tabs. onCreate inflates the layout, finds the views, builds the tab
 * adapter and opens the page named by the launch intent. It then registers with EventBus and
 * starts an update check. init also asks the server whether the questionnaire was answered, and a
 * dialog appears only when a successful reply says it was not. The back key exits only on a second
 * press within two seconds. The two fragment references are saved to, and restored from, the
 * FragmentManager across state loss.
 */
package com.hb.universal.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hb.common.android.util.DensityUtil;
import com.hb.common.android.view.FragmentTabManager;
import com.hb.oe.R;
import com.hb.universal.AppConfig;
import com.hb.universal.MyApplication;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.BasicDataApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.basicdata.RequestIsAnsweredQuestionnaireResultData;
import com.hb.universal.ui.BaseFragment;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.mine.MineFragment;
import com.hb.universal.ui.train.TrainIndexFragment;
import com.hb.universal.ui.widget.NoScrollViewPager;
import com.hb.update.UpdateManager;
import com.hb.update.net.model.UpdateResponseModel;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Fragment管理
     */
    private FragmentTabManager	tabAdapter;

    // 主界面
    private NoScrollViewPager	viewPager;

    /**
     * Tab bar whose checked button and the pager's current page are mirrored in both directions by
     * the two listeners set in init.
     */
    private RadioGroup			tabGroup;

    // 训练界面
    private TrainIndexFragment	trainFragment;

    // 我的界面
    private MineFragment		mineFragment;

    private ImageView           redDotView;
    /** 程序上次返回时间 */
    private long	lastBackPressTime	= 0;

    /**
     * Created lazily on the first show and reused afterwards; its content view is replaced on
     * every show, and onDestroy dismisses it if it is still visible.
     */
    private Dialog questionnaireDialog;

    private void requestQuestionnaire() {
        // The reply goes to loadHandler, which is inherited from the base activity rather than
        // declared here.
        BasicDataApi.requestionIsAnsweredQuestionnaire(loadHandler,"");
    }

    /**
     * 通过intent进入页面
     */
    private void selectPageFromIntent(Intent intent) {
        // A missing extra falls back to 0, the training page, because init adds that fragment
        // first.
        int pageIndex = intent.getIntExtra(".PARAM_PAGE_INDEX", 0);
        // Negative or too-large indexes are ignored. The bound is the adapter's page count.
        if (viewPager != null && pageIndex >= 0 && pageIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * 处理问卷调查调查结果
     */
    private void handleQuestionnaireResult (ResultObject resultObject) {
        // Only a success code is inspected; any other code shows nothing and reports no error.
        if (resultObject.getHead().getCode() == ApiConstants.statusSuccess) {
            RequestIsAnsweredQuestionnaireResultData resultData = ResultObject
                    .getData(resultObject,
                            RequestIsAnsweredQuestionnaireResultData.class);
            // The dialog is raised only when the server reports the questionnaire as not yet
            // answered.
            if (!resultData.isAnswered()){
                showQuestionnaireDialog();
            }
        }
    }

    /**
     * 显示问卷调查对话框
     */
    private void showQuestionnaireDialog() {
        // inflate布局
        View contentView = getLayoutInflater().inflate(
                R.layout.dlg_questionnaire, null);
        // 初始化布局
        TextView contentText = (TextView) contentView
                .findViewById(R.id.tv_content);
        // The string resource is parsed as HTML, so markup in it is rendered as styled text.
        contentText.setText(Html.fromHtml(getResources().getString(R.string.dlg_qusetionnaire_text)));

        TextView sureText = (TextView) contentView.findViewById(R.id.tv_sure);
        // The activity itself is the click listener; onClick dismisses the dialog when this view's
        // id is tv_sure.
        sureText.setOnClickListener(this);

        // Reusing one Dialog instance keeps repeated shows from stacking up several windows.
        if (questionnaireDialog == null) {
            questionnaireDialog = new Dialog(MainActivity.this, R.style.dialog_style);
        }
        questionnaireDialog.setContentView(contentView);

        // 设置宽度，使其占屏幕宽度-60dip
        Window dialogWindow = questionnaireDialog.getWindow();

        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is the screen width minus the pixel value of 60dip; for example, if dip2px returns
        // 180 on a 1080px screen, the dialog is 900px wide.
        lp.width = screenW - DensityUtil.dip2px(this, 60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes are pushed back to the window here, so the width and height take
        // effect before show.
        questionnaireDialog.onWindowAttributesChanged(lp);

        questionnaireDialog.setCanceledOnTouchOutside(true);
        questionnaireDialog.show();
    }

    /**
     * 选择Fragment变更
     */
    private void syncFragmentSelection() {
        // Tells every page that is a BaseFragment whether it is now the visible one; pages of any
        // other type are skipped.
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                Fragment fragment = tabAdapter.getItem(i);
                if (fragment instanceof BaseFragment) {
                    if (i == position) {
                        ((BaseFragment) fragment).onSelectedFragment(true);
                    } else {
                        ((BaseFragment) fragment).onSelectedFragment(false);
                    }
                }
            }
        }
    }

    /**
     * 处理返回按键事件
     */
    private void handleBackPress() {
        // Two presses are needed. At t=0 the first press shows a toast and records the time. A
        // second press at 1500ms (not > 2000) exits. A press at 2500ms instead shows the toast
        // again and resets the timer. Because the field starts at 0, the first press always
        // toasts.
        if(System.currentTimeMillis() - lastBackPressTime > 2000){
            ToastUtils.showToast(this, getString(R.string.check_again_exit));
            lastBackPressTime = System.currentTimeMillis();
        }else{
            MyApplication.exitApplication();
        }
    }

    /**
     * 切换账号后刷新训练列表
     */
    @Subcriber(tag = ".CHANGE_ACCOUNT_UPDATE_TRAIN_LIST")
    private void refreshUi(Object args) {
        // Runs when EventBus delivers a post with this tag, which can only happen after register
        // in onCreate.
        if (trainFragment != null) {
            trainFragment.refresh();
        }
    }

    /**
     * 添加Tab页
     */
    protected BaseFragment addTab(BaseFragment fragment) {
        // A null fragment, or a call made before init creates the adapter, adds nothing, but the
        // argument is still returned.
        if (fragment != null && tabAdapter != null) {
            tabAdapter.addTab(fragment);
        }
        return fragment;
    }

    @Override
    protected void onResultReceived(int handleId, final Object data) {
        // Null or String payloads are dropped before any parsing.
        if (data == null || data instanceof String)
            return;

        ResultObject resultObject = null;
        // A payload of any other type leaves resultObject null.
        if (data instanceof ResultObject)
            resultObject = (ResultObject) data;
        switch (handleId) {
            //问卷调查
            case 2818:
                // This handle id routes the questionnaire reply.
                handleQuestionnaireResult (resultObject);
                break;
        }
    }

    /**
     * 监听Activity的键盘按键事件
     *
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled here alone. ACTION_DOWN is consumed so default back handling
        // never finishes the activity, and the exit logic runs on ACTION_UP.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBackPress();
                return true;
            }
        }
        // All other keys, and back actions other than down or up, take the normal path.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Must run after setContentView and before init, because init dereferences viewPager and
     * tabGroup.
     */
    public void findViews() {
        // 获取ViewPager（主界面）
        tabGroup = (RadioGroup) findViewById(R.id.rdg_tab);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_tabs_content);
        redDotView = (ImageView) findViewById(R.id.iv_mine_red_point);
    }

    public void init() {
        tabAdapter = new FragmentTabManager(getSupportFragmentManager());

        // 训练
        trainFragment = new TrainIndexFragment();
        // 我的
        mineFragment = new MineFragment();

        // The order sets the page indices: training is 0 and mine is 1. These match the radio ids
        // in the listeners below and the intent index.
        addTab(trainFragment);
        addTab(mineFragment);

        // 设置打开视图就绪的fragment数量(不发生重建)
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabAdapter);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio-to-page direction: the left tab selects page 0 and the right tab selects
                // page 1.
                switch (checkedId) {
                    case R.id.view_tab_left: // 训练
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.view_tab_right: // 我的
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page-to-radio direction, for swipes and programmatic changes. Checking a button
                // fires the checked listener above, which sets the same page again.
                switch (position) {
                    case 0: // 训练
                        tabGroup.check(R.id.view_tab_left);
                        break;
                    case 1: // 我的
                        tabGroup.check(R.id.view_tab_right);
                        break;
                }
                // Runs after the tab is updated, so fragments learn of their selection on every
                // page change.
                syncFragmentSelection();
            }
        });
        // Sent once per creation of the activity, so a recreated activity asks again.
        requestQuestionnaire();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 确认
            case R.id.tv_sure:
                // Skips dismissal while the activity is finishing and before the dialog exists.
                if (!isFinishing() && questionnaireDialog!=null){
                    questionnaireDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViews();
        init();
        // Handles the page index on first launch; onNewIntent handles it for later intents
        // delivered to this instance.
        selectPageFromIntent(getIntent());
        //---- 注册EventBus
        EventBus.getDefault().register(this);

        //---- 检查更新

        UpdateManager.checkIsUpdateWithPgy(this,AppConfig.appKey,AppConfig.appSecret, new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateReturned(int state, UpdateResponseModel updateResponseModel) {
                //---- 检查更新
                if (state == 0 && !MainActivity.this.isFinishing()) {
                    // The update flow starts only for state 0, and only while the activity is
                    // still alive when the callback returns.
                    UpdateManager.pgyUpdate(MainActivity.this, AppConfig.appKey, AppConfig.appSecret);
                }
            }
        });


    }

    @Override
    public void onDestroy() {

        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        if (questionnaireDialog!=null && questionnaireDialog.isShowing()){
            questionnaireDialog.dismiss();
        }

        // 注销消息事件
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectPageFromIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored instances replace the fresh fragments that
        // init created. A missing key leaves the existing field unchanged.
        if (savedInstanceState != null) {
            // 恢复Fragment
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragmentIndex = fm.getFragment(savedInstanceState, "TrainIndexFragment");
            if (fragmentIndex != null) {
                trainFragment = (TrainIndexFragment) fragmentIndex;
            }
            Fragment fragmentMine = fm.getFragment(savedInstanceState, "MineFragment");
            if (fragmentMine != null) {
                mineFragment = (MineFragment) fragmentMine;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty project id triggers a refresh of the shared application context on every resume
        // until it is filled.
        if(ConfigStore.getInstance().getApplicationContext().getProjectId().equals("")){
            ConfigStore.getInstance().updateApplicationContext();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存Fragment的状态
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (trainFragment != null) {
                fm.putFragment(outState, "TrainIndexFragment", trainFragment);
            }
            if (mineFragment != null) {
                fm.putFragment(outState, "MineFragment", mineFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectIndex(int selectIndex) {
        // Uses the same bounds as selectPageFromIntent; an out-of-range index is silently ignored.
        if (viewPager != null && selectIndex >= 0 && selectIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(selectIndex);
        }
    }
}
