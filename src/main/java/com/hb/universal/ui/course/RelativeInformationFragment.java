/*
 * Lists the related information for one lesson in a pull-to-refresh list. onCreateView reads the
 * lesson id from the arguments, finds the list, attaches an empty view and an adapter, enables
 * pull-down refresh only and starts a header refresh; onRefreshTop then sends the request. The
 * response comes back through onResultReceived, where handleResult replaces the adapter's contents
 * and ends the refresh indicators. refresh passes an updated model on to the adapter.
 */
package com.hb.universal.ui.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hb.common.android.view.widget.ListView;
import com.hb.oe.R;
import com.hb.universal.net.interfaces.CourseApi;
import com.hb.universal.net.model.ResultObject;
import com.hb.universal.net.model.course.GetRelativeInformationResultData;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseFragment;
import com.hb.universal.ui.widget.LoadDataEmptyView;

public class RelativeInformationFragment extends BaseFragment {
	private ListView listView;
	private LoadDataEmptyView emptyView;
	private RelativeInformationAdapter adapter;
	private String lessonId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_relative_information, null);
    loadArguments();
		findViews(view);
		setupList();
		return view;
	}

	@Override
	public void onSelectedFragment(boolean show) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

  private void loadArguments() {
    // getArguments must not be null here; a missing id becomes the empty string, so requestList
    // never sends null.
    lessonId = getArguments().getString(".mParamLessonId");
    if (lessonId == null) {
      lessonId = "";
    }
  }

	private void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.lsv_content);
	}

	private void handleResult(ResultObject result) {
		int resultCode = result.getHead().getCode();
		// 获取数据成功
		if (resultCode == 200) {
			// On success the empty view gets the no-data image and text before the list is filled;
			// when the data is null, the bottom refresh ends with false.
			emptyView.setEmptyState(3,
					R.drawable.ic_information_empty_data, R.string.txt_information_empty_data);
			GetRelativeInformationResultData data = ResultObject.getData(result,
					GetRelativeInformationResultData.class);
			if (data != null) {
				// Existing items are cleared before the new list is added, so each refresh
				// replaces the contents rather than appending to them.
				adapter.cleanData();
				adapter.addDataToHeader(data.getInformationList());
				listView.onRefreshBottomComplete(true);
				listView.onRefreshHeaderComplete(true);
			} else {
				listView.onRefreshBottomComplete(false);
				listView.onRefreshHeaderComplete(true);
			}
		} else {
			// Any code other than 200 sets the empty view to state 2 and still ends the header
			// refresh.
			emptyView.setEmptyState(2);
			listView.onRefreshBottomComplete(false);
			listView.onRefreshHeaderComplete(true);
		}
  }

	/**
	 * 设置是否允许下拉刷新上拉加载
	 */
	private void setRefreshState(boolean headerRefresh, boolean footerRefresh) {
		if (listView != null) {
			listView.setIsHeaderRefresh(headerRefresh);
			listView.setIsFooterRefresh(footerRefresh);
		}
	}

	private void setupList() {
		emptyView = new LoadDataEmptyView(getActivity());
		listView.addEmptyView(emptyView);
		adapter = new RelativeInformationAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pull-down refresh only, matching the empty onRefreshBottom below.
		setRefreshState(true, false);
		listView.setOnRefreshListener(new ListView.OnRefreshListener() {

			@Override
			public void onRefreshTop() {
				requestList();
			}

			@Override
			public void onRefreshBottom() {
			}

		});
    // Starts the header refresh as soon as the list is set up.
    listView.startRefreshHeader();
	}

	@SuppressWarnings("deprecation")
	private void requestList() {
    CourseApi.getRelativeInformation(loadHandler, lessonId);
	}

	@Override
	protected void onResultReceived(int reqeustCode, Object result) {
		if (result == null) {
			return;
		}
		if (!(result instanceof String)) {
			ResultObject resultObject = (ResultObject) result;
			switch (reqeustCode) {
				// relative information list
				case 520:
					handleResult(resultObject);
					break;
				default:
					// An unexpected request code ends both refreshes and sets the empty view to
					// state 1.
					listView.onRefreshBottomComplete(true);
					listView.onRefreshHeaderComplete(true);
					emptyView.setEmptyState(1);
					break;
			}
		}
	}

	/**
	 * Ignores a null model, and also a call made before onCreateView has created the adapter.
	 */
	public void refresh(RelativeInformationModel newModel) {
		if (newModel != null) {
			if (adapter != null) {
				adapter.refresh(newModel);
			}
		}
	}
}
