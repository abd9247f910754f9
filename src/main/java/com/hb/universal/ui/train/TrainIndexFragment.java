/*
 * Lists a user's training classes for a chosen year in a paged, pull-to-refresh list. initControl
 * sends a year-list request and a probe class request with page size 2; if the probe reply holds
 * exactly one class in state 1, TrainClassDetailActivityV7 opens for it. Normal page requests use
 * size 5 and come from a top pull, a bottom pull, a year selection or a year reply with no years.
 * onResultReceived routes replies by action code, and normal requests send trainState -1 with
 * currentYear.
 */
package com.hb.universal.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.common.android.view.widget.ListView;
import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.TrainApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.train.GetTrainListResultData;
import com.hb.universal.net.model.train.TrainModel;
import com.hb.universal.ui.BaseFragment;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.LoadDataEmptyView;
import com.hb.universal.ui.widget.SelectYearTopbar;

import java.util.Calendar;
import java.util.List;

/**
 * 培训首页的Fragment
 */
public class TrainIndexFragment extends BaseFragment implements View.OnClickListener, SelectYearTopbar.OnSelectYearListener {
    /**
     * 标题
     */
    private CustomTitleBar titleBar;
    /**
     * 选择年份
     */
    private SelectYearTopbar yearTopbar;

    /**
     * listView
     */
    private ListView trainListView;
    /**
     * adapter
     */
    private TrainListAdapter trainListAdapter;
    /**
     * 空View
     */
    private LoadDataEmptyView emptyView;
    /**
     * 培训班状态
     */
    private int trainState = -1;
    /**
     * 当前年份
     */
    private String currentYear = "";
    /**
     * 年份列表中的第一个年份
     */
    private String firstYear = "";

    /**
     * 初始化控件
     */
    private void initControl() {
        titleBar.setCenterText(getResources().getString(R.string.my_train));
        titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_TEXT);
        titleBar.setLeftButtonText("");
        // Until a year is chosen, requests use the device's current calendar year.
        currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        emptyView = new LoadDataEmptyView(getActivity());
        emptyView.setEmptyState(4);
        trainListView.addEmptyView(emptyView);

        trainListAdapter = new TrainListAdapter(getActivity());
        trainListView.setAdapter(trainListAdapter);

        trainListView.setOnRefreshListener(new ListView.OnRefreshListener() {
            @Override
            public void onRefreshTop() {
                // A top pull re-requests years only while none have been received; firstYear stays
                // empty if that reply failed or had no years.
                if (firstYear.equals("")) {
                    requestYears();
                }
                getTrainList(true);
            }

            @Override
            public void onRefreshBottom() {
                getTrainList(false);
            }
        });

        trainListView.setIsHeaderRefresh(true);
        yearTopbar.setOnSelectYearListener(this);
        requestYears();
        // Page size 2 marks this request as the probe, because onGetTrainList recognises it by the
        // reply's page size; normal pages must therefore not use 2. It asks only for state 1.
        TrainApi.getTrainList(loadHandler, 1, currentYear, 1, 2); // 查询最近一个可访问的培训班
    }

    /**
     * 绑定View
     *
     * @param view 根View
     */
    private void bindViews(View view) {
        titleBar = (CustomTitleBar) view.findViewById(R.id.train_index_title_bar);
        trainListView = (ListView) view.findViewById(R.id.lv_train_index);
        yearTopbar = (SelectYearTopbar) view.findViewById(R.id.select_year_top_bar);
    }

    /**
     * 请求年份列表
     */
    private void requestYears() {
        TrainApi.getYearsOfTrain(loadHandler);
    }

    @Override
    protected void onResultReceived(int action, Object result) {
        if (result == null) {
            return;
        }
        ResultObject resultObject = (ResultObject) result;
        switch (action) {
            case 2049:
                onGetTrainList(resultObject);
                break;
            case 2054:
                onGetYearsOfTrain(resultObject);
                break;
            // Any other action code is treated as a failure: both refresh indicators are closed
            // and the empty view shows state 1.
            default:
                trainListView.onRefreshBottomComplete(false);
                trainListView.onRefreshHeaderComplete(true);
                emptyView.setEmptyState(1);
        }
    }

    /**
     * 获取培训班列表
     *
     * @param isFirstPage 是否第一个页面
     */
    public void getTrainList(boolean isFirstPage) {
        // Later pages ask for the adapter's page number, which onGetTrainList advances after each
        // non-empty page.
        lockLoadData();
        if (isFirstPage) {
            TrainApi.getTrainList(loadHandler, trainState, currentYear, 1, 5);
        } else {
            TrainApi.getTrainList(loadHandler, trainState, currentYear, trainListAdapter.getPageNumber(), 5);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_train_index, null);
        bindViews(rootView);
        initControl();
        return rootView;
    }


    /**
     * 返回培训班列表
     *
     * @param result 请求结果
     */
    public void onGetTrainList(ResultObject result) {
        // Probe replies never touch the list. Page 1 replaces the adapter data and closes the
        // header refresh, while later pages append and close the footer refresh.
        if (result.getHead().getCode() == ApiConstants.statusSuccess) {
            GetTrainListResultData getTrainListResultData = ResultObject.getData(result, GetTrainListResultData.class);
            List<TrainModel> list = getTrainListResultData.getTrainingClassList();
            int pageNumber = getTrainListResultData.getPageNO();
            if (getTrainListResultData.getPageSize() == 2) { // 为了获取可访问的培训班
                if (list.size() == 1 && list.get(0).getTrainingState() == 1) { // 只有一个可访问的培训班，直接跳到该培训班的列表
                    Intent intent = new Intent(getActivity(), TrainClassDetailActivityV7.class);
                    intent.putExtra("PARAM_TRAIN_MODEL", list.get(0));
                    startActivity(intent);
                }
            } else {
                if (pageNumber == 1) {
                    trainListAdapter.cleanData();
                    trainListAdapter.addDataToHeader(list);
                    trainListView.onRefreshHeaderComplete(true);
                } else {
                    trainListAdapter.addDataToFooter(list);
                    trainListView.onRefreshBottomComplete(true);
                }

                // An empty page shows the no-class empty state and stops further bottom loading. A
                // non-empty page advances the page number and keeps bottom loading on.
                if (list.size() == 0) {
                    emptyView.setEmptyState(3, R.drawable.iv_train_list_no_data, R.string.temp_no_train_class_data);
                    trainListView.setIsFooterRefresh(false);
                } else {
                    trainListAdapter.addPageNumber();
                    trainListView.setIsFooterRefresh(true);
                }
            }
        } else {
            emptyView.setEmptyState(2);
            trainListView.onRefreshBottomComplete(false);
            trainListView.onRefreshHeaderComplete(true);
        }
    }

    /**
     * 返回年份列表
     *
     * @param result 请求结果
     */
    public void onGetYearsOfTrain(ResultObject result) {
        if (result.getHead().getCode() == ApiConstants.statusSuccess) {
            // The data is cast straight to a list of year strings. An empty or missing list loads
            // page 1 for currentYear at once; otherwise only firstYear is recorded.
            List<String> yearList = (List<String>) result.getData();
            yearTopbar.setYearContent(yearList);
            if (yearList != null && yearList.size() > 0) {
                firstYear = yearList.get(0);
            } else {
                // 年份列表为空时直接加载培训班列表
                getTrainList(true);
            }
        } else {
            ToastUtils.showToast(getActivity(), result.getHead().getMessage());
        }
    }

    /**
     * 选择年份
     *
     * @param year 当前选择的年份
     */
    @Override
    public void onSelectYear(String year) {
        // Choosing a new year restarts the list at page 1.
        currentYear = year;
        getTrainList(true);
    }

    @Override
    public void onSelectedFragment(boolean isSelected) {
    }

    /**
     * 刷新年份及列表
     */
    public void refresh() {
        // Clears the year bar and re-requests years; the class list itself is not requested here.
        if (yearTopbar != null) {
            yearTopbar.clearView();
        }
        requestYears();
    }
}
