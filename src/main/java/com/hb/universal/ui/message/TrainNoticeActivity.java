/*
 * Shows the paged list of training notices. Pulling down requests page 1, and pulling up requests
 * the page after the adapter's page count; both requests are given loadHandler, and replies are
 * handled in onResultReceived. A successful page replaces or extends the adapter's data, raises
 * its page count, passes each notice id to MessageDbHelper with read flag 0, and decides whether
 * pulling up stays enabled. initViews must run before initPage, which creates the empty view and
 * adapter that the later callbacks use. On return from a notice's detail screen the list is
 * redrawn so title colours follow the stored read state.
 */
package com.hb.universal.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hb.oe.R;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.MessageApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.message.GetMessagePagerResultData;
import com.hb.universal.net.model.message.MessageModel;
import com.hb.universal.sqlite.dao.MessageDbHelper;
import com.hb.universal.sqlite.model.DBMessage;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.LoadDataEmptyView;

import java.util.List;

/**
 * 培训公告--列表
 */
public class TrainNoticeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private com.hb.common.android.view.widget.ListView listView;
    private TrainNoticeAdapter adapter;
    private LoadDataEmptyView emptyView;


    @Override
    protected void onResultReceived(int process, Object resultObj) {
        // Null results are ignored entirely, leaving the refresh indicators as they are.
        if (resultObj != null) {
            // Only process 1281 carries a page of notices. Any other process marks the pull-up
            // load as failed and ends the pull-down.
            switch (process) {
                //处理结果
                case 1281:
                    this.handleResult((ResultObject) resultObj);
                    break;
                default:
                    // 上拉失败，下拉成功
                    listView.onRefreshBottomComplete(false);
                    listView.onRefreshHeaderComplete(true);
                    emptyView.setEmptyState(1);
                    break;
            }
        }
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        listView = (com.hb.common.android.view.widget.ListView) findViewById(R.id.lsv_content);

    }

    private void handleResult(ResultObject resultObj) {
        //保存数据
        if (resultObj.getHead().getCode() == ApiConstants.statusSuccess) {
            emptyView.setEmptyState(5);
            emptyView.setTextMagin(5, 46);
            GetMessagePagerResultData result = ResultObject.getData(resultObj, GetMessagePagerResultData.class);
            // The page number comes from the reply, not the request. Page 1 clears the data, which
            // also resets the page count to 0, before inserting at the top; any other page is
            // appended. Both merges skip notices already held.
            if (result.getPageNO() == 1) {
                adapter.cleanData();
                adapter.addDataToHeader(result.getNoticeList());
            } else {
                adapter.addDataToFooter(result.getNoticeList());
            }
            // After a page-1 load the count is 1, so the next pull-up asks for page 2.
            adapter.addPageNumber();//加一页
            saveDbMessage(result.getNoticeList());
            // Pull-down stays enabled, but pull-up stays enabled only while the server still
            // returns notices, so an empty page stops further loading.
            setRefreshState(true, !result.getNoticeList().isEmpty());
            listView.onRefreshBottomComplete(true);
            listView.onRefreshHeaderComplete(true);
        } else {
            // On a non-success code the list data is left unchanged; only the empty view and the
            // indicators are updated.
            emptyView.setEmptyState(2);
            listView.onRefreshBottomComplete(false);
            listView.onRefreshHeaderComplete(true);
        }
    }


    /**
     * 设置上拉和下拉状态
     */
    private void setRefreshState(boolean headerView, boolean footerView) {
        if (listView != null) {
            listView.setIsHeaderRefresh(headerView);
            listView.setIsFooterRefresh(footerView);
        }
    }

    private void initPage() {
        emptyView = new LoadDataEmptyView(this);
        listView.addEmptyView(emptyView);

        titleBar.setPageTitle(this.getString(R.string.train_notice), false);
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {

            @Override
            public void onClick(View child, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
                if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
                    TrainNoticeActivity.this.finish();
                }
            }
        });

        // Pull-up stays off until the first page arrives and handleResult turns it on.
        setRefreshState(true, false);
        listView.setIsHeaderRefresh(true);

        listView.setOnRefreshListener(new com.hb.common.android.view.widget.ListView.OnRefreshListener() {
            @Override
            public void onRefreshBottom() {
                emptyView.setEmptyState(0);
                // adapter is created further down in this same method, before any refresh can
                // fire.
                MessageApi.getMessagePager(loadHandler, adapter.getPageNumber() + 1);
            }

            @Override
            public void onRefreshTop() {
                emptyView.setEmptyState(0);
                MessageApi.getMessagePager(loadHandler, 1);
            }
        });

        adapter = new TrainNoticeAdapter(this);
        listView.setAdapter(adapter);
        // Starts the first page-1 load as soon as the screen is set up.
        listView.startRefreshHeader();
    }

    /**
     * Writes one DBMessage per notice with read flag 0; an empty list writes nothing.
     */
    public void saveDbMessage(List<MessageModel> list) {
        for (int i = 0; i < list.size(); i++) {
            DBMessage dbMessage = new DBMessage();
            dbMessage.setNoticeId(list.get(i).getNoticeId());
            dbMessage.setRead(0);
            MessageDbHelper.saveDBMessage(dbMessage);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // The detail screen is started with startActivityForResult by TrainNoticeAdapter, so
        // closing it lands here. Rows are then redrawn whatever the codes, which makes each title
        // colour re-read its record from the database.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fg_message);
        initViews();
        initPage();
    }

    /**
     * Redraws rows on every resume so title colours follow the local message table.
     */
    @Override
    public void onResume() {
        //刷新界面
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onStart() {
        // adapter already exists here because onCreate built it. An empty list at start also
        // triggers a pull-up refresh, which asks for page pageNumber + 1.
        if (listView != null && adapter.getCount() == 0) {
            listView.startRefreshFooter();
        }
        super.onStart();
    }

}
