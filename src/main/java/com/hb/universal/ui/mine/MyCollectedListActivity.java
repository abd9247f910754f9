/*
 * Shows the user's collected items in a paged pull-to-refresh swipe list and lets them be removed
 * in an edit mode. setupContent wires the title bar, the empty view, the adapter and the refresh
 * listener; a pull-down reloads page 1 and a pull-up requests the adapter's page counter. Replies
 * come back through onResultReceived by request id, 3841 for list pages and 3843 for cancel
 * results. The title's right button toggles isEditMode, which shows the bottom cancel bar and
 * turns list refreshing off while editing. The cancel button sends collectIdList, the list shared
 * with the adapter. Two EventBus tags refresh single items when their collect or download state
 * changes.
 */
package com.hb.universal.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hb.common.android.view.widget.ListView.OnRefreshListener;
import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.CollectApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.GetRelativeInformationResultData;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.CustomTitleBar.OnTitleClickListener;
import com.hb.universal.ui.CustomTitleBar.STYLES_LEFT_BUTTON;
import com.hb.universal.ui.CustomTitleBar.STYLES_RIGHT_BUTTON;
import com.hb.universal.ui.CustomTitleBar.TITLE_CHILDVIEW_FLAG;
import com.hb.universal.ui.widget.LoadDataEmptyView;
import com.hb.universal.ui.widget.swipe.CustomSwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;
import org.android.eventbus.eventbus.Subcriber;

public class MyCollectedListActivity extends BaseFragmentActivity implements
        OnClickListener
{

    private CustomTitleBar titleBar;

    private CustomSwipeListView listView;

    private LoadDataEmptyView emptyView;

    private RelativeInformationAdapter adapter;

    private LinearLayout bottomLayout;

    private Button cancelCollectButton;

    /**
     * 收藏资讯ID集合
     */
    private List<String> collectIdList;

    /**
     * 编辑状态标示
     */
    private boolean isEditMode = false;

    /**
     * Number of items asked for per page request.
     */
    private int pageSize = 10;

    @Override
    protected void onResultReceived(int requestId, Object result)
    {
        // Null or String results are ignored and leave the list indicators untouched; every other
        // result is cast to ResultObject before the switch, whatever its id.
        if (result == null || result instanceof String)
        {
            return;
        }
        ResultObject object = (ResultObject) result;
        switch (requestId)
        {
            case 3841:
                handleCollectedList(object);
                break;

            case 3843:
                handleCancelResult(object);
                break;
            // Any other request id ends both refresh animations, hides the edit button and shows
            // empty state 1.
            default:
                setRightVisible(false);
                listView.onRefreshBottomComplete(false);
                listView.onRefreshHeaderComplete(true);
                emptyView.setEmptyState(1);
                return;
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.btn_cancel_collect:
                // collectIdList is created in setupContent, so it is non-null after onCreate; an
                // empty selection only shows a toast and sends no request.
                if (collectIdList != null)
                {
                    if (collectIdList.size() == 0)
                    {
                        ToastUtils.showToast(this,
                            getString(R.string.txt_select_information));
                    }
                    else
                    {
                        cancelCollect();
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collected_list);
        initViews();
        setupContent();
        EventBus.getDefault()
            .register(this);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering before super.onDestroy stops the subscriber methods from being called on a
        // page that is being torn down.
        EventBus.getDefault()
            .unregister(this);
        super.onDestroy();
    }

    /**
     * 获取控件
     */
    private void initViews()
    {
        titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
        listView = (CustomSwipeListView) findViewById(R.id.lsv_content);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        cancelCollectButton = (Button) findViewById(R.id.btn_cancel_collect);
    }

    /**
     * 处理收藏资讯列表网络请求返回结果
     * 
     * @param object
     */
    private void handleCollectedList(ResultObject object)
    {
        // On success, the empty view shows the collect-empty image and text, so an empty list
        // reads as "nothing collected" rather than as an error.
        if (object.getHead()
            .getCode() == ApiConstants.statusSuccess)
        {
            // 设置空视图状态
            emptyView.setEmptyState(3,
                R.drawable.ic_collect_empty_data,
                R.string.txt_collect_empty_data);
            GetRelativeInformationResultData data = ResultObject.getData(object,
                GetRelativeInformationResultData.class);
            if (data == null)
            {
                setRightVisible(false);
            }
            else
            {
                setRightVisible(true);
                // Page 1 replaces the adapter's data (header refresh); later pages are appended
                // (footer refresh).
                if (data.getPageNo() == 1)
                {
                    adapter.cleanData();
                    adapter.addDataToHeader(data.getInformationList());
                    listView.onRefreshHeaderComplete(true);
                }
                else
                {
                    adapter.addDataToFooter(data.getInformationList());
                    listView.onRefreshBottomComplete(true);
                }
                // An empty page turns footer refresh off, since there is nothing more to load. A
                // non-empty page advances the adapter's page counter, which loadList(true) reads
                // for the next request.
                if (data.getInformationList()
                    .size() == 0)
                {
                    setRefreshFlags(true, false);
                }
                else
                {
                    adapter.addPageNumber();
                    setRefreshFlags(true, true);
                }
                // An empty first page means the user has no collected items, so the edit button is
                // hidden and both indicators end.
                if (data.getPageNo() == 1
                    && data.getInformationList()
                    .size() == 0)
                {
                    setRightVisible(false);
                    listView.onRefreshHeaderComplete(true);
                    listView.onRefreshBottomComplete(true);
                }
            }
        }
        else
        {
            // On failure, empty state 2 is shown and the footer refresh is reported as failed.
            setRightVisible(false);
            emptyView.setEmptyState(2);
            listView.onRefreshBottomComplete(false);
            listView.onRefreshHeaderComplete(true);
        }
    }

    /**
     * 刷新列表项
     * 
     * @param item
     */
    private void refreshItem(RelativeInformationModel item)
    {
        if (item != null)
        {
            // The size that adapter.refresh returns is checked; when it is 0, the edit button is
            // hidden.
            int size = adapter.refresh(item);
            if (size == 0)
            {
                setRightVisible(false);
            }
        }
    }

    /**
     * 设置右边按钮是否可编辑，实为显示/隐藏
     * 
     * @param visible
     */
    private void setRightVisible(boolean visible)
    {
        if (visible)
        {
            titleBar.setRightViewVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setRightViewVisibility(View.GONE);
        }
    }

    /**
     * 设置列表刷新flag
     * 
     * @param headerRefreshFlag
     *            头部刷新flag
     * @param footerRefreshFlag
     *            尾部刷新flag
     */
    private void setRefreshFlags(boolean headerRefreshFlag,
            boolean footerRefreshFlag)
    {
        // Guarded because this can run before initViews has set listView.
        if (listView != null)
        {
            listView.setIsHeaderRefresh(headerRefreshFlag);
            listView.setIsFooterRefresh(footerRefreshFlag);
        }
    }

    /**
     * 初始化布局
     */
    private void setupContent()
    {
        titleBar.setCenterText(getString(R.string.txt_my_collected));
        titleBar.setLeftButtonStyle(STYLES_LEFT_BUTTON.TYPE_BACK);
        titleBar.setRightButtonStyle(STYLES_RIGHT_BUTTON.TYPE_TEXT); // 右边按钮
        titleBar.setRightButtonText(getString(R.string.edit));
        // 初始化顶部编辑控件状态
        setRightVisible(false);
        titleBar.setOnTitleClickListener(new OnTitleClickListener()
        {
            @Override
            public void onClick(View v, TITLE_CHILDVIEW_FLAG flag)
            {
                if (flag == TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON)
                {
                    closePage();
                }
                else if (flag == TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON)
                {
                    // With no data, editing is refused and a toast is shown instead.
                    if (adapter != null && adapter.getData()
                        .size() == 0)
                    {
                        ToastUtils.showToast(MyCollectedListActivity.this, "暂无数据");
                        return;
                    }
                    if (!isEditMode)
                    {
                        titleBar.setRightButtonText(getString(R.string.cancel));
                    }
                    else
                    {
                        titleBar.setRightButtonText(getString(R.string.edit));
                    }
                    // Uses the value before the toggle: entering edit mode (false) disables both
                    // refresh directions, and leaving it (true) enables them again.
                    setRefreshFlags(isEditMode, isEditMode);
                    isEditMode = !isEditMode;
                    adapter.setIsEdit(isEditMode);
                    setBottomVisible(isEditMode);
                }
            }
        });
        cancelCollectButton.setOnClickListener(this);
        setBottomVisible(false);
        // The one instance made here is handed to the adapter and later sent by cancelCollect, so
        // both work on the same ids.
        if (collectIdList == null)
        {
            collectIdList = new ArrayList<String>();
        }
        // 初始化空数据视图
        emptyView = new LoadDataEmptyView(this);
        listView.addEmptyView(emptyView);
        // 初始化并设置适配器
        adapter = new RelativeInformationAdapter(this);
        adapter.setListView(listView);
        adapter.setHandler(loadHandler);
        adapter.setCollectIdList(collectIdList);
        listView.setAdapter(adapter);
        // Only header refresh is on at first; footer loading stays off until a non-empty page
        // arrives.
        setRefreshFlags(true, false);
        listView.setOnRefreshListener(new OnRefreshListener()
        {

            @Override
            public void onRefreshBottom()
            {
                // 加载下一页
                loadList(true);
            }

            @Override
            public void onRefreshTop()
            {
                // 重新加载第一页
                loadList(false);
            }
        });
        // The list is put into its header-refresh state once the adapter and listener are in
        // place.
        listView.startRefreshHeader();
    }

    /**
     * 处理取消收藏信息请求结果
     * 
     * @param object
     *            请求返回的结果对象
     */
    private void handleCancelResult(ResultObject object)
    {
        // On success, adapter.removeData drops the cancelled items. If the list is now empty, edit
        // mode is left, the bottom bar and edit button are hidden, and both refresh directions are
        // enabled again.
        if (object.getHead()
            .getCode() == ApiConstants.statusSuccess)
        {
            ToastUtils.showToast(this, R.string.txt_cancel_collect_success);
            // 移除数据
            adapter.removeData();
            if (adapter.getData() != null && adapter.getData()
                .size() == 0)
            {
                isEditMode = false;
                adapter.setIsEdit(isEditMode);
                titleBar.setRightButtonText(getString(R.string.edit));
                setBottomVisible(false);
                setRightVisible(false);
                setRefreshFlags(true, true);
            }
        }
        else
        {
            ToastUtils.showToast(this, object.getHead()
                .getMessage());
        }
    }

    /**
     * 发送请求加载列表
     * 
     * @param isLoadNext
     *            是否加载下一页
     */
    private void loadList(boolean isLoadNext)
    {
        // A first-page load shows the loading empty state (0) and always requests page 1, whatever
        // the adapter's counter holds.
        if (!isLoadNext)
        {
            // 等待View
            emptyView.setEmptyState(0);
            // 重新加载第一页数据
            CollectApi.getMyCollectedList(loadHandler, 1, pageSize);
        }
        else
        {
            CollectApi.getMyCollectedList(loadHandler,
                adapter.getPageNumber(),
                pageSize);
        }
    }

    /**
     * 取消收藏资讯请求
     */
    private void cancelCollect()
    {
        // The reply arrives as request 3843 and is handled by handleCancelResult.
        CollectApi.cancelCollect(loadHandler, collectIdList);
    }

    /**
     * 设置底部view的显示、隐藏
     */
    private void setBottomVisible(boolean visible)
    {
        if (visible)
        {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭该页面
     */
    private void closePage()
    {
        finish();
    }

    /**
     * 收藏状态变化时触发，刷新相应列表项
     * 
     * @param item
     */
    @Subcriber(tag = ".COLLECT_CHANGE")
    private void onCollectChange(RelativeInformationModel item)
    {
        // Receives items posted with the ".COLLECT_CHANGE" tag; null items are ignored by
        // refreshItem.
        refreshItem(item);
    }

    /**
     * 下载成功后触发，刷新相应列表项
     * 
     * @param item
     */
    @Subcriber(tag = ".DOWNLOAD_SUCCESS")
    private void onDownLoadSuccess(RelativeInformationModel item)
    {
        // Receives items posted with the ".DOWNLOAD_SUCCESS" tag and refreshes their rows the same
        // way.
        refreshItem(item);
    }
}
