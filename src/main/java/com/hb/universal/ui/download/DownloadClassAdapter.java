/*
 * Shows classes as groups in an ExpandableListView, and shows each course of a class as a child
 * row that is itself a nested ExpandableListView, backed by a DownloadCourseAdapter holding just
 * that course. The class list, the editState flag and each course's hasExpand flag are shared
 * across these rows. setEditState, setSelected and onChangedSelectState call cleanExpand before
 * notifying, so every nested list is expanded again when rows are rebuilt. Selection is stored on
 * the courseware objects, and the selected count is pushed to the hosting
 * ManagerCourseDownloadActivity. Download state and progress updates are applied in place and
 * ignored while editing.
 */
package com.hb.universal.ui.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.CourseClassModel;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SelectStateListener so that each nested DownloadCourseAdapter it creates can call
 * back here when a courseware's selection is toggled.
 */
public class DownloadClassAdapter extends BaseExpandableListAdapter implements DownloadCourseAdapter.SelectStateListener {

    /**
     * Stays null until setData or getData creates it; getGroupCount returns 0 while it is null,
     * but most other members index into it directly.
     */
    private List<CourseClassModel> classList;
    /**
     * Cast to ManagerCourseDownloadActivity in onChangedSelectState and setSelected, so the
     * adapter must be built with that activity as its context.
     */
    private Context context;
    /**
     * Copied into nested adapters during getChildView, and it blocks download state and progress
     * updates while true.
     */
    private boolean editState = false;
    public interface ChildClickListener{
    	/**
    	 * groupPosition is the class index, childPosition is the course index within that class,
    	 * and childchildpos is the courseware index within that course.
    	 */
    	public void onclick(int groupPosition,int childPosition,int childchildpos);
    }
    /**
     * Optional; while null, courseware clicks in nested lists are not forwarded anywhere.
     */
    ChildClickListener childClickListener;
    class ClassViewHolder {
        private TextView classNameView;
        private View dividerView;
    }

    public DownloadClassAdapter(Context context) {
        this.context = context;

    }

    @Override
    public void onChangedSelectState() {
        // The count comes from a full rescan of every courseware. For example, 3 selected calls
        // setDeleteCourseNumber(3) and then setItemOnClick, while 0 only calls
        // setDeleteCourseNumber(0).
        int selectNumber = getSelectedCourseWareList().size();     
        if (selectNumber > 0) {
            ((ManagerCourseDownloadActivity) context).setDeleteCourseNumber(selectNumber);
            ((ManagerCourseDownloadActivity) context).setItemOnClick();
        } else {
            ((ManagerCourseDownloadActivity) context).setDeleteCourseNumber(0);
        }
        // Resets every hasExpand to true before rebinding, so each rebuilt nested list opens with
        // its courseware visible.
        cleanExpand();
        notifyDataSetChanged();
    }


    @Override
    public DBDownloadCourse getChild(int groupPosition, int childPosition) {
        return classList.get(groupPosition).getCourseList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableListView childView;
        if (convertView == null) {
            // Child rows always come from getExpandableListView, so a recycled convertView can be
            // cast back to ExpandableListView.
            childView = getExpandableListView();
        } else {
            childView = (ExpandableListView) convertView;
        }
        ArrayList<DBDownloadCourse> listCourses = new ArrayList<DBDownloadCourse>();
        DBDownloadCourse currnetCourse = getChild(groupPosition, childPosition);
        // The nested list is given a single-element list, so it has exactly one group: the course
        // at this position.
        listCourses.add(currnetCourse);
        DownloadCourseAdapter courseAdapter = null;
        if (null == childView.getAdapter() || !(childView.getAdapter() instanceof DownloadCourseAdapter)) {
            courseAdapter = new DownloadCourseAdapter(context, this);
        }
        courseAdapter.setData(listCourses);
        childView.setAdapter(courseAdapter);
        // Runs once, because there is one group; it expands only when the course's hasExpand flag
        // is set.
        for (int i=0; i<courseAdapter.getGroupCount(); i++) {
            if (currnetCourse.isHasExpand()) {
                childView.expandGroup(i);
            }
        }

        // Only pushed when editing is on, after which every course is marked expanded again and
        // the nested rows are redrawn.
        if (isEditState()) {
            courseAdapter.setEditState(editState);
            cleanExpand();
            courseAdapter.notifyDataSetChanged();
        }
        // childPos from the nested list is the courseware index, while the captured groupPosition
        // and childPosition pick out the class and course. Returning false leaves the nested
        // list's default handling in place.
        childView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPos, int childPos, long id) {
				if(childClickListener!=null){
					childClickListener.onclick(groupPosition, childPosition, childPos);
					Log.e("Xxx", "恭喜你,点击了"+groupPosition+"childpos>>>"+childPosition+"childIndex>>>"+childPos);
				}
				return false;
			}
		});
        // Mirrors the expand or collapse into the course's hasExpand flag, which the next bind
        // uses to re-expand. Returning false keeps the list's own toggle. nestedGroupPos is
        // ignored and the course is looked up by the captured positions.
        childView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int nestedGroupPos, long id) {
				Log.e("Xxx", "恭喜你,点击了"+groupPosition+"childpos>>>"+childPosition);
				DBDownloadCourse currnetCourse = getChild(groupPosition, childPosition);
                if (currnetCourse.isHasExpand()) {
                	currnetCourse.setHasExpand(false);
                } else {
                	currnetCourse.setHasExpand(true);
                }
				return false;
			}
		});
        
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of courses in the class; classList must already be set.
        return classList.get(groupPosition).getCourseList().size();
    }

    // 一级View数据
    @Override
    public Object getGroup(int groupPosition) {
        return classList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return (classList != null) ? classList.size() : 0;
    }

    public List<CourseClassModel> getData() {
        if (null == classList) {
            // Lazily creates the list, so the loops in other methods can run before setData
            // without a null check.
            classList = new ArrayList<CourseClassModel>();
        }
        return classList;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ClassViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the row layout's own root layout parameters are not
            // applied here.
            convertView = inflater.inflate(R.layout.download_parent_group_item, null);
            holder = new ClassViewHolder();
            holder.classNameView = (TextView) convertView.findViewById(R.id.class_name);
            holder.dividerView = convertView.findViewById(R.id.line4);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }
        holder.classNameView.setText(classList.get(groupPosition).getClassName());
        // Hides the divider on the first class so that no line is drawn above the top group.
        if (groupPosition == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer child rows are not selectable; courseware clicks are handled inside each nested
        // list.
        return false;
    }

    public boolean isEditState() {
        return editState;
    }

    public boolean isSelectedAllCourseWare() {
        // Returns true only when every courseware in every course is selected, so an empty list
        // yields true. The labeled break leaves only the current class's course loop, and later
        // classes are still scanned.
        getData();
        boolean isSelectedAll = true;
        for (int i = 0; i < classList.size(); i++) {
            loop: for (DBDownloadCourse course : classList.get(i).getCourseList()) {
            	for (DBDownloadCourseWare courseWare : course.getCourseWareList()) {
                    if (!courseWare.isSelected()) {
                        isSelectedAll = false;
                        break loop;
                    }
                }
            }
        }
        return isSelectedAll;
    }

    public void setData(List<CourseClassModel> list) {
        // Reuses the existing list when both lists exist, so a reference obtained from getData
        // stays valid. A null argument leaves the adapter with an empty list.
        if (list != null && classList != null) {
            classList.clear();
        } else {
            classList = new ArrayList<CourseClassModel>();
        }
        if (list != null) {
            classList.addAll(list);
        }
        // Clears all selection, which also rebuilds the rows and reports 0 to the activity.
        setSelected(false);
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
        cleanExpand();
        notifyDataSetChanged();
    }

    /**
     * Sets one flag on all courseware. For example, true selects all of them, and the activity
     * then receives the total courseware count.
     */
    public void setSelected(boolean isSelectedAllCourse) {
        getData();
        for (int i = 0; i < classList.size(); i++) {
            for (DBDownloadCourse course : classList.get(i).getCourseList()) {
            	for (DBDownloadCourseWare courseWare : course.getCourseWareList()) {
                    courseWare.setSelected(isSelectedAllCourse);
                }
            }
        }
        cleanExpand();
        notifyDataSetChanged();
        int selectNumber = getSelectedCourseWareList().size();
            if (selectNumber > 0) {
                ((ManagerCourseDownloadActivity) context).setDeleteCourseNumber(selectNumber);
            } else {
                ((ManagerCourseDownloadActivity) context).setDeleteCourseNumber(0);
            }
    }
    
    /**
     * Marks every course as expanded. It does not call getData, so classList must already exist.
     */
    public void cleanExpand() {
        for (int i = 0; i < classList.size(); i++) {
            for (DBDownloadCourse course : classList.get(i).getCourseList()) {
                course.setHasExpand(true);
            }
        }
    }
    
    /**
     * Matches with equals on each stored id, updating every match. Pass false for isNotifyDataSet
     * to batch several updates and notify once.
     */
    public void updateCourseWareSate(String courseWareId, int state, boolean isNotifyDataSet) {
        if (!editState) {
            getData();
            for (int i = 0; i < classList.size(); i++) {
            	for (DBDownloadCourse course : classList.get(i).getCourseList()) {
            		for (DBDownloadCourseWare courseWare : course.getCourseWareList()) {
            			if (courseWare.getCourseWareId().equals(courseWareId)) {
                            courseWare.setDownloadState(state);
                        }
                    }
                }
            }
            if (isNotifyDataSet) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The state is read back from CoursewareDao, and only progress and size come from the caller.
     * classList must already be set. totalSize is narrowed to int, so sizes above
     * Integer.MAX_VALUE wrap.
     */
    public void updateCourseWareProgress(String courseWareId, int percent, long totalSize) {
        if (!editState) {
            // The DAO is read once, before the loop, and its state is copied onto every courseware
            // with the matching id.
            DBDownloadCourseWare currentCourseWare = CoursewareDao.getCoursewareById(courseWareId);
            for (int i = 0; i < classList.size(); i++) {
            	for (DBDownloadCourse course : classList.get(i).getCourseList()) {
            		for (DBDownloadCourseWare courseWare : course.getCourseWareList()) {
                        if (courseWare.getCourseWareId().equals(courseWareId)) {
                            courseWare.setDownloadState(currentCourseWare.getDownloadState());
                            courseWare.setDownloadProgress(percent);
                            courseWare.setCourseWareSize((int) totalSize);
                        }
                    }
                }
            }           
            // Notifies whenever not editing, even when no courseware matched the id.
            notifyDataSetChanged();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ExpandableListView getExpandableListView() {
        CustomExpandableListView listView = new CustomExpandableListView(context);
        listView.setGroupIndicator(null);
        listView.setDividerHeight(0);
        listView.setChildDivider(null);
        listView.setGroupIndicator(null);
        listView.setChildIndicator(null);
        listView.setScrollBarSize(0);
        return listView;
    }

	/**
	 * Walks class by class, then course by course, then courseware by courseware, building a new
	 * list on each call.
	 */
	public List<DBDownloadCourseWare> getSelectedCourseWareList() {
        getData();
        List<DBDownloadCourseWare> list = new ArrayList<DBDownloadCourseWare>();
        for (int i = 0; i < classList.size(); i++) {
        	for (DBDownloadCourse course : classList.get(i).getCourseList()) {
        		for (DBDownloadCourseWare courseWare : course.getCourseWareList()) {
                    if (courseWare.isSelected()) {
                        list.add(courseWare);
                    }
                }
            }
        }
        return list;
    }
	public void setOnChildListener(ChildClickListener childclickListener){
		this.childClickListener=childclickListener;
	}
    
}
