// Replacement for the maker's common Android library (outside code that can't be had): base of
// the app's list adapters, written from its callers (CommonAdapter and CourseListAdapter are the
// same base under other names and extend this one).
package com.hb.common.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows in dataList, which is never null after construction. Subclasses add rows through
 * addDataToFooter/addDataToHeader and build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /** The same context as {@link #context}. */
    protected Context adapterContext;
    protected LayoutInflater inflater;
    protected List<T> dataList;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.adapterContext = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = new ArrayList<T>();
    }

    /** Appends the rows not already in the list. */
    public abstract void addDataToFooter(List<T> list);

    /** Puts the rows not already in the list in front. */
    public abstract void addDataToHeader(List<T> list);

    /** Empties the list in place and redraws. */
    public void cleanData() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        if (dataList == null) {
            dataList = new ArrayList<T>();
        }
        return dataList;
    }

    /** Uses the given list as the rows (an empty one for null) and redraws. */
    public void setData(List<T> list) {
        dataList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /** The row at position, or null when there is no such row. */
    @Override
    public Object getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
