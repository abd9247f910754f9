/*
 * Backs a single-choice menu list where each MenuItem carries its own checked flag. getView binds
 * the title, icon, badge, remark and divider, and a row click leaves exactly one item checked
 * before telling the OnItemClickListener. Items are added one at a time through
 * addDataToFooter(MenuItem), since the list-based add methods do nothing. setSelectPosition sets
 * the selection from code and redraws through notifyDataSetChanged. A click instead updates the
 * visible rows in place through the ListView given to the constructor.
 */
package com.hb.universal.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.oe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单适配器
 */
public class SelectableMenuAdapter extends BaseListAdapter<SelectableMenuAdapter.MenuItem> implements View.OnClickListener{
	/**
	 * Cached child views of one row, stored as the row's tag. position is rewritten on every bind,
	 * so a click on a recycled row maps to the item it currently shows.
	 */
	protected class MenuItemHolder{
		CheckedTextView checkContent;
		TextView numView;
		View lineView;
		CheckedTextView remarkView;
		int position;
		
	}
	private OnItemClickListener listener;
	/**
	 * Used only in onClick to reach the visible rows; when it is null, clicks do nothing at all,
	 * not even calling the listener.
	 */
	private ListView listView;

	public SelectableMenuAdapter(Context context,ListView listView) {
		super(context);
		this.listView=listView;
	}
	
	
	@Override
	public void addDataToFooter(List<MenuItem> paramList) {
	}

	/**
	 * Appends one item at the end, creating the list on first use, and redraws.
	 */
	public void addDataToFooter(MenuItem item){
		if (dataList == null) {
			dataList = new ArrayList<MenuItem>();
		}

		dataList.add(dataList.size(), item);

		this.notifyDataSetChanged();
	}
	
	@Override
	public void addDataToHeader(List<MenuItem> paramList) {
	}
	
	/**获取菜单选中的项目索引*/
	public int getSelectPosition(){
		// Returns the index of the first checked item. With no checked item or no data it also
		// returns 0, so that case reads the same as the first item being selected.
		int reValue=0;
		if (dataList != null) {
			int idx=0;
			for (MenuItem item : dataList) {
				if(item.checked){
					reValue=idx;
					break;
				}
				idx++;
			}
		}
		
		return reValue;
	}
	
	/** 获取列表视图 */
	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		MenuItemHolder itemHolder = null;
		CheckedTextView chkView=null;
		try {
			if (convertView != null) {
				itemHolder = (MenuItemHolder) convertView.getTag();

			} else {
				convertView = inflater.inflate(R.layout.menu_item, null);

				itemHolder = new MenuItemHolder();

				convertView.setTag(itemHolder);

				itemHolder.checkContent = (CheckedTextView) convertView.findViewById(R.id.chkContent);
				itemHolder.numView = (TextView) convertView.findViewById(R.id.tvNum);
				itemHolder.remarkView= (CheckedTextView) convertView.findViewById(R.id.chkRemark);

				itemHolder.lineView=  convertView.findViewById(R.id.view_line);
				convertView.setOnClickListener(this);
			}

			// Any exception while binding is only printed, and the row is returned with whatever
			// it showed before.
			MenuItem item = dataList.get(position);
			
			chkView=itemHolder.checkContent;
			itemHolder.position=position;
			
			chkView.setText(item.title);
			chkView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
			chkView.setChecked(item.checked);
			
			
			// The badge is hidden, with its space kept, for zero or negative counts, and its text
			// is capped: 7 shows "7", 10 shows "10", 11 shows "10+".
			if(item.badgeNum<=0){
				itemHolder.numView.setText("");
				itemHolder.numView.setVisibility(View.INVISIBLE);
			}
			else{
				itemHolder.numView.setVisibility(View.VISIBLE);
				itemHolder.numView.setText(item.badgeNum>10?"10+":String.valueOf(item.badgeNum));
			}



			// The divider line is shown only on the row at position 2, the third row.
			if(position==2){
				itemHolder.lineView.setVisibility(View.VISIBLE);
			}
			else{
				itemHolder.lineView.setVisibility(View.INVISIBLE);
			}
			itemHolder.remarkView.setText(item.remark);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	public void setOnClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View paramView) {
		if(listView!=null){
			MenuItemHolder itemHolder =(MenuItemHolder)paramView.getTag();
			int clickIndex= itemHolder.position;
			MenuItem item = dataList.get(clickIndex);
			
			// Clicking the already checked item changes no flags but still reaches the listener
			// below.
			if(!item.checked){
				item.checked=true;
				
				MenuItemHolder vHolder;			
				int tempIdx=0;
				View tempView;
				
				for(MenuItem tempItem:dataList){
					if(tempIdx!=clickIndex){
						tempItem.checked=false;
					}
					
					// 数据索引换算为当前可见子视图的索引
					int childIdx=tempIdx-listView.getFirstVisiblePosition()+listView.getHeaderViewsCount();
					// With first visible position 3 and one header view, data item 4 maps to child
					// 4 - 3 + 1 = 2. Rows off screen give null here and pick up their new flag the
					// next time getView binds them.
					tempView=listView.getChildAt(childIdx);
					if(tempView!=null){
						vHolder=(MenuItemHolder)tempView.getTag();
						vHolder.checkContent.setChecked(tempItem.checked);
						tempView.invalidate();
					}
					
					tempIdx++;
				}
			}
			
			
			if(listener!=null){
				listener.onListItemClick(paramView, clickIndex);
			}
		}
		
	}



	/**
	 * Out-of-range positions and missing data are ignored. Otherwise only the given item is
	 * checked, the list is redrawn and the listener is called with a null view, so listeners must
	 * not rely on the view.
	 */
	public void setSelectPosition(int position){
		if(dataList!=null && position>=0 && position<dataList.size()){
			int idx=0;
			for (MenuItem item : dataList) {
				if(idx!=position){
					item.checked=false;
				}	
				else{
					item.checked=true;
				}
				idx++;
			}
			
			notifyDataSetChanged();
			
			if(listener!=null){
				listener.onListItemClick(null,position);
			}
		}
	}
	
	/**
	 * Data for one menu row; the adapter changes checked in place on these same objects.
	 */
	public static class MenuItem{
		public String title="";
		public int iconRes=0;
		public String remark="";
		public boolean checked = false;
		public int badgeNum=0;
		
		public MenuItem(){}
		public MenuItem(String title,int res,boolean checked,int badgeNum){
			this.title=title;
			this.iconRes=res;
			this.checked=checked;
			this.badgeNum = badgeNum;
		}

		public MenuItem(String title,int res,boolean checked,int badgeNum,String remark){
			this.title=title;
			this.iconRes=res;
			this.checked=checked;
			this.badgeNum = badgeNum;
			this.remark = remark;
		}
	}
	
	public interface OnItemClickListener {
		void onListItemClick(View v, int position);
	}
	
}
