/*
 * Shows a paged list of past answer records for one exam round, chosen by the train and round ids
 * in the launching Intent. onCreate reads the extras, binds the views, wires the adapter, empty
 * view and refresh listener, and then starts a header refresh on the list. Pull-down and pull-up
 * both go through loadHistoryPage to ExamApi, and the reply comes back through loadHandler to
 * onResultReceived. A page numbered 1 replaces the adapter's rows and any other page appends them;
 * the adapter holds the page counter that load-more reads.
 */
package com.hb.universal.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hb.common.android.view.widget.ListView;
import com.hb.oe.R;
import com.hb.universal.net.interfaces.ApiConstants;
import com.hb.universal.net.interfaces.ExamApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.exam.AnsweredHistoryListModel;
import com.hb.universal.net.model.exam.GetAnsweredHistoryListResultData;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;
import com.hb.universal.ui.widget.LoadDataEmptyView;

import java.util.ArrayList;

public class AnsweredHistoryActivity extends BaseFragmentActivity {
	
	private CustomTitleBar titleBar;
	
	private ListView listView;
	
	private LoadDataEmptyView emptyView;
	
	private AnsweredHistoryAdapter historyAdapter;
	
	/**
	 * Holds the list from the most recent successful page; it is replaced on every such response.
	 */
	private ArrayList<AnsweredHistoryListModel> historyList;
	
	private String roundId = "";
	
	private String trainId = "";
	
	private String examName = "";
	
	private int publishWay;
	
	/**
	 * Used as the page size for both refresh and load-more requests.
	 */
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answered_history_list);
		
		readIntentParams();
		
		initViews();
		
		initContent();
	}

	private void readIntentParams() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, so these ids can become null despite
		// their "" defaults; they go unchanged into every request.
		trainId = intent.getStringExtra(".PARAM_TRAIN_ID");
		roundId = intent.getStringExtra(".PARAM_EXAM_ROUNDID");
		// The field's own value is the default, so publishWay stays 0 when the extra is absent.
		publishWay = intent.getIntExtra(".PARAM_EXAM_PUBLISHWAY",
				publishWay);
		examName = intent.getStringExtra(".PARAM_EXAMNAME");
	}
	
	private void initViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		listView = (ListView) findViewById(R.id.lsv_content);
	}
	
	private void initContent() {
		titleBar.setCenterText(getString(R.string.answer_history));
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			
			@Override
			public void onClick(View view, CustomTitleBar.TITLE_CHILDVIEW_FLAG flag) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == flag) {
					finish();
				} 
			}
		});
		
		historyAdapter =new AnsweredHistoryAdapter(this);
		// Publish way and exam name reach the adapter before it is attached, so rows bound later
		// already see them.
		historyAdapter.setPublishType(publishWay);
		historyAdapter.setExamName(examName);
		
		listView.setAdapter(historyAdapter);
		emptyView = new LoadDataEmptyView(this);
		listView.addEmptyView(emptyView);
		
		// Both directions start enabled; handleHistoryResult later switches pull-up off or on
		// depending on whether a page was empty.
		setRefreshState(true, true);
		listView.setOnRefreshListener(new ListView.OnRefreshListener() {
			@Override
			public void onRefreshTop() {
				loadHistoryPage(true);
			}
			@Override
			public void onRefreshBottom() {
				loadHistoryPage(false);
			}
		});
		listView.startRefreshHeader();
	}
	
	/**
	 * Refresh always asks for page 1. Load-more asks for the page after the adapter's page counter,
	 * which advances only after a non-empty page arrives.
	 */
	private void loadHistoryPage(boolean isRefresh) {
		if (isRefresh) {
			// The empty view is reset only on refresh, before the request, so a load-more keeps
			// whatever state it showed.
			emptyView.setEmptyState(0);
			ExamApi.getAnsweredHistoryList(loadHandler, trainId, roundId, 1, pageSize);
		} else {
			// The page number comes from the adapter, e.g. a counter of 2 requests page 3 with 10
			// rows.
			ExamApi.getAnsweredHistoryList(loadHandler, trainId, roundId, 
					historyAdapter.getPageNumber() + 1, pageSize);
		}
	}
	
	private void setRefreshState(boolean pullHeader, boolean pullFooter) {
		if (listView != null) {
			listView.setIsHeaderRefresh(pullHeader);// 是否显示下拉刷新
			listView.setIsFooterRefresh(pullFooter);// 是否显示上划加载
		}
	}
	
	@Override
	protected void onResultReceived(int taskTag, Object data) {
		// Returns without completing either refresh indicator or changing the empty view.
		if (data == null) {
			return;
		}
		ResultObject result = (ResultObject) data;
		switch (taskTag) {
		case 1545:
			handleHistoryResult(result);
			break;
		default:
			// Any tag other than 1545 is handled as a failure: both refresh indicators end and the
			// empty view is set to state 1.
			listView.onRefreshBottomComplete(false);
			listView.onRefreshHeaderComplete(true);
			emptyView.setEmptyState(1);
			break;
		}
	}
	
	private void handleHistoryResult(ResultObject result) {
		if (result.getHead().getCode() == ApiConstants.statusSuccess) {
			// The history-specific image and text are set before the data is applied, so a first
			// page with no rows shows them.
			emptyView.setEmptyState(3,
					R.drawable.ic_answered_history_empty,
					R.string.txt_answered_history_empty_data);
			GetAnsweredHistoryListResultData historyResult = ResultObject.getData(
					result, GetAnsweredHistoryListResultData.class);
			if (historyResult != null) {
				historyList = historyResult.getAnswerHistoryList();
				// The page number in the response, not the gesture that sent the request, decides
				// between replacing and appending.
				if (historyResult.getPageNo() == 1) {
					historyAdapter.cleanData();
					historyAdapter.addDataToHeader(historyResult.getAnswerHistoryList());
					listView.onRefreshHeaderComplete(true);
				} else {
					historyAdapter.addDataToFooter(historyResult.getAnswerHistoryList());
					listView.onRefreshBottomComplete(true);
				}
				
				// An empty page turns off pull-up loading but keeps pull-down. A non-empty page
				// moves the counter on for the next onRefreshBottom and turns pull-up back on.
				if (historyResult.getAnswerHistoryList().size() == 0) {
					setRefreshState(true, false);
				} else {
					historyAdapter.addPageNumber();
					setRefreshState(true, true);
				}
			}
		} else {
			// A non-success code ends both indicators and sets empty state 2; the rows already
			// shown stay.
			emptyView.setEmptyState(2);
			listView.onRefreshBottomComplete(false);
			listView.onRefreshHeaderComplete(true);
		}
	}
}
