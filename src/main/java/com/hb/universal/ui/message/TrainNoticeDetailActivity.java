/*
 * Shows one training notice. onCreate lays out the views, sets up the title bar, and then requests
 * the notice by the id passed in the intent. The reply is handled in onResultReceived, which fills
 * in each field the server returned. It then flags the notice as read in the local message table,
 * which the notice list uses to colour its titles. Leaving through the title bar's back button or
 * the back key finishes with the same exit animation.
 */
package com.hb.universal.ui.message;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.MessageApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.message.DetailDemo;
import com.hb.universal.sqlite.dao.MessageDbHelper;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;

/**
 * 培训公告--详情
 */
public class TrainNoticeDetailActivity extends BaseFragmentActivity {
    private CustomTitleBar titleBar;
    private TextView titleView;
    private TextView timeView;
    private TextView personView;
    private TextView bodyView;
    private TextView countView;
    /**
     * Id of the notice shown; filled from the intent on the first load.
     */
    private String msgId = "";
    /**
     * Intent extra key shared with TrainNoticeAdapter, which puts the notice id under it.
     */
    public static String MSG_ID = "MSG_ID";
     
    @Override
    protected void onResultReceived(int process, Object resultObj) {
        // Replies that arrive after the screen has started finishing, and null replies, are
        // dropped.
        if (!isFinishing() && resultObj != null) {
            switch (process) {
                //处理结果
                case 1282://公告详情
                    this.handleResult((ResultObject) resultObj);
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        bodyView = (TextView) findViewById(R.id.tv_notice_content);
        personView = (TextView) findViewById(R.id.tv_msg_person);
        timeView = (TextView) findViewById(R.id.tv_msg_time);
        titleView = (TextView) findViewById(R.id.tv_msg_title);
        countView = (TextView) findViewById(R.id.tv_view_count);
    }

    private void handleResult(ResultObject resultObj) {
        if (resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
            DetailDemo result = ResultObject.getData(resultObj, DetailDemo.class);
            // Each field is set only when the reply has it, so missing fields keep the layout's
            // text, and a negative view count is not shown.
            if (result.getNoticeTitle() != null) {
                titleView.setText(result.getNoticeTitle());
            }
            if (result.getPublishUserName() != null) {
                personView.setText(result.getPublishUserName());
            }
            if (result.getViewCount() >= 0) {
                countView.setText(String.valueOf(result.getViewCount()));
            }
            if (result.getPublicTime() != null) {
                String time = FormatUtils.formatToShortCNMinute(result.getPublicTime());
                timeView.setText(time);
            }
            if (result.getContent() != null) {
                // Two full-width spaces indent the first line. Concatenating turns the Spanned
                // from Html.fromHtml into a plain String, so only the text is kept, without HTML
                // styling.
                bodyView.setText("　　" + Html.fromHtml(result.getContent()));
            }
            // The read flag is set only after a successful reply, never on failure.
            MessageDbHelper.updateDBMessage(msgId, 1);
        }
    }

    private void loadDetail() {
        // Reads the id from the intent only while none is set yet, then requests the detail with
        // loadHandler.
        if (msgId.equals("")) {
            msgId = getIntent().getStringExtra(MSG_ID);
        }
        MessageApi.getMessageDetail(loadHandler, msgId);
    }

    private void initTitleBar() {
        titleBar.setPageTitle(this.getString(R.string.message_detail), false);
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View child, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    TrainNoticeDetailActivity.this.finish();
                    // Applies no enter animation and photo_dialog_out_anim as the exit animation
                    // for this finish.
                    overridePendingTransition(0, R.anim.photo_dialog_out_anim);//弹窗效果实现退出动画
                } else if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON
                        == flag) {

                }
            }
        });
    }

    /**
     * 处理返回键
     */
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        // Matches any back key event, whether press or release. After finishing, the event still
        // goes on to the default handling in super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, R.anim.photo_dialog_out_anim);//弹窗效果实现退出动画
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.message_detail);
        initViews();
        initTitleBar();
        loadDetail();
    }

}
