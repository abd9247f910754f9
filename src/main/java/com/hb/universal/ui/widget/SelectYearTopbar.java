/*
 * Top bar with a fixed label and a row of year tabs built from a list of strings. selectedIndex
 * holds the checked tab's position in contentLayout, or -1 after the label is clicked.
 * selectedYear holds the text passed to the listener. A tab click unchecks the label and the
 * previous tab, while a label click unchecks every tab and reports "-1". setYearContent checks the
 * first tab and reports it, so the listener must be set beforehand to receive that first value.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;

import java.util.List;

public class SelectYearTopbar extends RelativeLayout {

	private LinearLayout contentLayout;
	private CheckedTextView yearLabel;
	private Context context;
	private String selectedYear;// 当前选择的年，是文本描述
	private int selectedIndex;

	private OnSelectYearListener listener;

	public interface OnSelectYearListener {
		void onSelectYear(String year);
	}

	public SelectYearTopbar(Context context) {
		super(context);
		initView(context);
	}

	public SelectYearTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SelectYearTopbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 清除所有View
	 */
	public void clearView() {
		// Removes only the tabs, and selectedIndex and selectedYear keep their values. A later
		// setYearContent can then rebuild the row, which it otherwise skips.
		if (contentLayout != null && contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
	}

	/**
	 * 消除所有选择状态
	 */
	public void clearYearSelect() {
		// Casts every child to CheckedTextView, so contentLayout must hold only tabs.
		// selectedIndex is left unchanged; the label's click handler sets it to -1 itself.
		if (contentLayout != null && contentLayout.getChildCount() > 0) {
			for (int i = 0; i < contentLayout.getChildCount(); i++) {
				CheckedTextView childView = (CheckedTextView) contentLayout.getChildAt(i);
				if (childView.isChecked()) {
					childView.setChecked(false);
					childView.setTextColor(getResources().getColor(R.color.font_more_light_gray));
				}
			}

		}
	}

	public void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.select_year_top_bar, null);

		contentLayout = (LinearLayout) view.findViewById(R.id.ll_train_index_content_year);
		yearLabel = (CheckedTextView) view.findViewById(R.id.ctv_train_index_year_label);

		yearLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicking the label while it is already checked does nothing, so "-1" is reported
				// only when switching to it.
				if (!yearLabel.isChecked()) {
					selectedIndex = -1;
					yearLabel.setChecked(true);
					clearYearSelect();

					selectedYear = "-1";
					if (listener != null) {
						listener.onSelectYear(selectedYear);
					}
				}
			}
		});

		addView(view);
	}

	// 设置监听
	public void setOnSelectYearListener(OnSelectYearListener listener) {
		this.listener = listener;
	}

	public void setYearContent(List<String> yearList) {
		// While tabs exist, a new list is ignored until clearView empties the row. An empty list
		// adds nothing and leaves the selection as it was.
		if (contentLayout != null && contentLayout.getChildCount() > 0) {
			// 已经设置完成，不需要重复设置
			return;
		}
		// 根据消息内容设置
		for (int i = 0; i < yearList.size(); i++) {
			final CheckedTextView item = new CheckedTextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			item.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			// The tag equals the tab's child index because tabs are added in list order. The click
			// handler relies on this to find the previous tab with getChildAt.
			item.setTag(i);
			layoutParams.setMargins(DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 13), DensityUtil.dip2px(context, 0));
			item.setLayoutParams(layoutParams);
			item.setGravity(Gravity.CENTER);
			item.setText(yearList.get(i));
			item.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_train_index_selected));
			item.setTextColor(getResources().getColor(R.color.font_more_light_gray));

			if (i == 0) {
				// 默认值为第一个页签
				item.setChecked(true);
				item.setTextColor(getResources().getColor(R.color.common_red));
				selectedIndex = 0;
				selectedYear = item.getText().toString().trim();
				if (listener != null) {
					listener.onSelectYear(selectedYear);
				}
			}

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (yearLabel.isChecked()) {
						yearLabel.setChecked(false);
					}

					int index = (Integer) arg0.getTag();
					// Clicking the tab already selected does nothing. With tab 2 checked, clicking
					// tab 0 checks tab 0, unchecks child 2 and reports tab 0's text. After a label
					// click selectedIndex is -1, so no previous tab is unchecked.
					if (index != selectedIndex) {
						item.setChecked(true);
						item.setTextColor(getResources().getColor(R.color.common_red));
						selectedYear = item.getText().toString().trim();
						if (selectedIndex != -1) {
							CheckedTextView childView = (CheckedTextView) contentLayout.getChildAt(selectedIndex);
							childView.setChecked(false);
							childView.setTextColor(getResources().getColor(R.color.font_more_light_gray));
						}

						selectedIndex = index;
						if (listener != null) {
							listener.onSelectYear(selectedYear);
						}
					}
				}
			});
			contentLayout.addView(item);
		}
	}
}
