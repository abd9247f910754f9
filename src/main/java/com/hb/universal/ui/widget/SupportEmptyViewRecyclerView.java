/*
 * Wraps a vertical RecyclerView and an empty-state view inflated from one layout, and switches
 * between them with addEmptyView. state records which was last shown, 0 for the list and 1 for the
 * empty view, so repeated calls with the same flag change nothing. Clicks on the empty view's
 * retry image and swipe-refresh callbacks go to optional listeners. setEmptyState hands its
 * arguments to the empty view.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hb.oe.R;

public class SupportEmptyViewRecyclerView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private RecyclerView recyclerView;
	private Context context;
	private LoadDataEmptyView emptyView;
	private ImageView retryImage;
	/**
	 * Starts at 0, which matches initView showing the list and hiding the empty view.
	 */
	private int state = 0;
	private OnRefreshTopListener refreshListener;
	private OnEmptyClickListener emptyClickListener;

	public interface OnRefreshTopListener {
		void onRefreshTop();
	}

	public interface OnEmptyClickListener {
		void onEmptyClick();
	}

	public SupportEmptyViewRecyclerView(Context context) {
		super(context);
		initView(context);
	}

	public SupportEmptyViewRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SupportEmptyViewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 增加一个无数据的View
	 */
	public void addEmptyView(boolean showEmpty) {
		// Showing the empty view leaves the list's visibility as it is; only switching back to the
		// list hides the empty view. Example: from state 0, calling true twice makes the empty
		// view visible once and sets state 1, and false then restores the list.
		if (showEmpty && state != 1) {
			emptyView.setVisibility(VISIBLE);
			state = 1;
		} else if (!showEmpty && state != 0) {
			recyclerView.setVisibility(VISIBLE);
			emptyView.setVisibility(GONE);
			state = 0;
		}
	}

	public void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.support_empty_recycler_view, null);
		emptyView = (LoadDataEmptyView) view.findViewById(R.id.support_empty_recyclerview_empty_view);
		recyclerView = (RecyclerView) view.findViewById(R.id.support_empty_recyclerview_recyclerview);
		// Looked up inside emptyView, so the empty layout must contain load_image_failed; its
		// clicks reach onClick.
		retryImage = (ImageView) emptyView.findViewById(R.id.load_image_failed);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setVisibility(VISIBLE);
		emptyView.setVisibility(View.GONE);

		retryImage.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_image_failed:
			if (emptyClickListener != null) {
				emptyClickListener.onEmptyClick();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefreshTop();
		}
	}

	public void setOnRefreshTopComplete() {

	}

	/**
	 * 设置刷新监听
	 * 
	 * @param listener
	 */
	public void setOnRefreshTopListener(OnRefreshTopListener listener) {
		this.refreshListener = listener;
	}

	public void setOnEmptyViewClickListener(OnEmptyClickListener listener) {
		this.emptyClickListener = listener;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	/**
	 * 设置Empty View状态
	 * 
	 * @param state
	 */
	public void setEmptyState(int state) {
		emptyView.setEmptyState(state);
	}

	/**
	 * @param state
	 * @param imageId
	 * @param loadingWords
	 */
	public void setEmptyState(int state, int imageId, int loadingWords) {
		emptyView.setEmptyState(state, imageId, loadingWords);
	}

}
