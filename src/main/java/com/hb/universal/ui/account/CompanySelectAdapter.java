/*
 * Shows companies as a list of name rows, merges each new page onto either end of the list without
 * duplicates, and reports the clicked row's position to one registered listener. Paging uses a
 * page counter that starts at 1, goes up through addPageNumber, and is reset by cleanData together
 * with the data. Each row view carries a ViewHolder tag holding the position it currently shows,
 * and the shared click handler reads that tag to find the clicked item.
 */
package com.hb.universal.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.oe.R;
import com.hb.universal.net.model.user.CompanyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询公司的适配器
 */
public class CompanySelectAdapter extends BaseListAdapter<CompanyModel> implements
	View.OnClickListener {
	/**
	 * Page counter for paged queries: it starts at 1, addPageNumber raises it by one, and
	 * cleanData puts it back to 1.
	 */
	private int pageNumber = 1;

	private OnCompanyCheckListener listener;

	/**
	 * 条目选择回调接口
	 */
	public interface OnCompanyCheckListener {
		void checkItem(int position);
	}

	public CompanySelectAdapter(Context context) {
		super(context);
	}

	@Override
	public void addDataToFooter(List<CompanyModel> objects) {
		if (dataList == null) {
			dataList = new ArrayList<CompanyModel>();
		}
		if (objects != null) {
			for (CompanyModel item : objects) {
				// Duplicates are skipped through indexOf, so matching follows CompanyModel.equals;
				// for example, list [A,B] plus [B,C] becomes [A,B,C].
				if (dataList.indexOf(item) < 0) {
					dataList.add(dataList.size(), item);
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void addDataToHeader(List<CompanyModel> objects) {
		if (dataList == null) {
			dataList = new ArrayList<CompanyModel>();
		}
		if (objects != null) {
			// Walks the new items backwards and inserts each one at index 0, so their order is
			// kept: [A] plus [X,Y] first gives [Y,A], then [X,Y,A].
			for (int i = objects.size() - 1; i >= 0; i--) {
				CompanyModel item = objects.get(i);
				if (dataList.indexOf(item) < 0) {
					dataList.add(0, item);
				}
			}
			notifyDataSetChanged();
		}
	}

	public void addPageNumber() {
		setPageNumber(getPageNumber() + 1);
	}

	/**
	 * 点击后的回调函数
	 * 
	 * @param listener
	 */
	public void setOnCompanyCheckListener(OnCompanyCheckListener listener) {
		this.listener = listener;
	}

	@Override
	public void cleanData() {
		// The counter is reset together with the data, so the next load asks for page 1 again.
		setPageNumber(1);
		super.cleanData();
	}

	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_company_name);
			convertView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyModel item = (CompanyModel) getItem(position);
		if (item == null) {
			// A missing item is shown using a new blank CompanyModel, so setText still runs and a
			// recycled row does not keep its old name.
			item = new CompanyModel();
		}
		holder.nameText.setText(item.getCompanyName());
		// Recycled rows are rebound to new positions, so the stored position is refreshed on every
		// bind for onClick to read the right item.
		holder.position = position;
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) tag;
			CompanyModel model = (CompanyModel) getItem(holder.position);
			if (model != null) {
				// A listener must be registered with setOnCompanyCheckListener before any row is
				// clicked.
				listener.checkItem(holder.position);
			}
		}
	}

	public synchronized void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	protected static class ViewHolder {
		/** 位置 */
		private int position;
		/** 公司名称 */
		private TextView nameText;

	}
	
}
