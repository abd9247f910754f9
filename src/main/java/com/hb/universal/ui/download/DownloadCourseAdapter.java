/*
 * Shows one or more courses as groups, with their courseware as child rows; each row has a name,
 * type icon, size, progress bar, and either a download icon or a selection radio. The three
 * clickable views in every row share this adapter as their click handler. The row's holder is
 * their tag and records the positions it was last bound to. In edit mode a click toggles the
 * courseware's selected flag and notifies the SelectStateListener. Otherwise the click acts on the
 * download state: it starts or pauses the task through CourseDownloadManager, or opens
 * CourseDetailActivity. It then re-reads the state from CoursewareDao and, on a change, refreshes
 * the rows and posts an EventBus event.
 */
package com.hb.universal.ui.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.studycontrol.download.CourseDownloadManager;
import com.hb.studycontrol.sqlite.dao.CoursewareDao;
import com.hb.studycontrol.sqlite.model.DBDownloadCourse;
import com.hb.studycontrol.sqlite.model.DBDownloadCourseWare;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.course.CourseDetailActivity;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.NetworkUtils;
import com.hb.universal.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class DownloadCourseAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Null until setData or getData; getGroupCount returns 0 while it is null.
     */
    private ArrayList<DBDownloadCourse> courseList;
    /**
     * May be null, and onClick checks for that before calling it.
     */
    private SelectStateListener classAdapter;
    private Context context;
    public interface SelectStateListener {
        public void onChangedSelectState();
    }
    public DownloadCourseAdapter(Context context, SelectStateListener classAdapter) {
    	this.context = context;
    	this.classAdapter = classAdapter;
    }
   
    
    class GroupViewHolder {
        private TextView sourceNameText;
    }
    
    /**
     * groupPosition and childPosition are rewritten on every bind, so a recycled row always points
     * at the courseware it now shows.
     */
    class ChildViewHolder {
        private LinearLayout itemLayout;
        private CheckedTextView downloadIcon;
        private RadioButton selectRadio;
        private TextView sizeText;
        private TextView nameText;
        private ProgressBar progressBar;
        private CheckedTextView typeIcon;
        private View dividerView;
        private int groupPosition;
        private int childPosition;
    }

    private boolean editState = false;


    /**
     * Returns the DBDownloadCourseWare at that course and courseware index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return courseList.get(groupPosition).getCourseWareList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.download_child_child, null);
            holder = new ChildViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_three_item);
            holder.downloadIcon = (CheckedTextView) convertView.findViewById(R.id.img_ic_download);
            holder.selectRadio = (RadioButton) convertView.findViewById(R.id.rb_select);
            holder.sizeText = (TextView) convertView.findViewById(R.id.course_size);
            holder.nameText = (TextView) convertView.findViewById(R.id.course_child_name);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_download);
            holder.typeIcon = (CheckedTextView) convertView.findViewById(R.id.course_type);
            holder.dividerView = convertView.findViewById(R.id.line2);
            // Listeners are attached only when a row is inflated; recycled rows keep them, and
            // only the tags and positions change.
            holder.downloadIcon.setOnClickListener(DownloadCourseAdapter.this);
            holder.selectRadio.setOnClickListener(DownloadCourseAdapter.this);
            holder.itemLayout.setOnClickListener(DownloadCourseAdapter.this);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        // A fresh LayoutParams is built on each bind; its gravity is chosen below and it is
        // applied to the size text.
        LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        DBDownloadCourse course = courseList.get(groupPosition);
        DBDownloadCourseWare courseWare = course.getCourseWareList().get(childPosition);

        
        // The last courseware of a course hides its divider line.
        if (childPosition == (course.getCourseWareList().size()-1)) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // While editing, the radio replaces the download icon and mirrors the selected flag;
        // outside edit mode, visibility is set later by the state checks.
        if (editState) {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.selectRadio.setVisibility(View.VISIBLE);
            if (courseWare.isSelected()) {
                holder.selectRadio.setChecked(true);
            } else {
                holder.selectRadio.setChecked(false);
            }
        }
        // State 4 outside edit mode hides both controls, sets only a right padding of 180, and
        // left-aligns the size; every other case centers the size.
        if (!editState && courseWare.getDownloadState() == 4) {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.selectRadio.setVisibility(View.INVISIBLE);
            holder.nameText.setPadding(0, 0, 180, 0);
            linearLP.gravity = Gravity.LEFT;
        } else {
            linearLP.gravity = Gravity.CENTER_HORIZONTAL;
        }
        holder.sizeText.setLayoutParams(linearLP);
        holder.nameText.setText(courseWare.getCourseWareName());
        // Type 1 gets the pdf drawable and types 2 and 3 the video drawable; any other type leaves
        // the drawable the view already had.
        if (courseWare.getCourseWareType() == 1) {
            holder.typeIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_catalog_child_type_pdf, 0);
        } else if (courseWare.getCourseWareType() == 2 || courseWare.getCourseWareType() == 3) {
            holder.typeIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_catalog_child_type_vedio, 0);
        }

        // States 1 to 3 show the downloaded size, state 4 shows the courseware's total size, and
        // any other state leaves the size text as it was.
        int realSize = courseWare.getDownloadedSize();
        long totalSize = courseWare.getCourseWareSize();
        String sizeText = String.format("%s", FormatUtils.newFormatDiskSize(realSize));
        switch (courseWare.getDownloadState()) {
            case 1:
                if (!editState) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.selectRadio.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_course_download, 0);
                }
                holder.sizeText.setText(sizeText);
                break;
            case 2:
                // States 2 and 3 set a left padding of 271 and a right padding of 180; state 1
                // does not touch the name padding.
                holder.nameText.setPadding(271, 0, 180, 0);
                if (!editState) {
                	holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.selectRadio.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_course_download, 0);
                }
                holder.sizeText.setText(sizeText);
                break;
            case 3:
                holder.nameText.setPadding(271, 0, 180, 0);
                if (!editState) {
                	holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.selectRadio.setVisibility(View.INVISIBLE);
                    holder.downloadIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_download_pause, 0);
                }
                holder.sizeText.setText(sizeText);
                break;
            case 4:
                holder.sizeText.setText(FormatUtils.newFormatDiskSize(totalSize));
                break;
            default:
                break;
        }

        double progressCompleteRate = courseWare.getDownloadProgress();
        // The progress value is truncated to an int before it reaches the bar.
        holder.progressBar.setProgress((int) progressCompleteRate);
        // Each bind resets the tags, so onClick receives the holder whose positions were just set.
        holder.downloadIcon.setTag(holder);
        holder.selectRadio.setTag(holder);
        holder.itemLayout.setTag(holder);
        holder.groupPosition = groupPosition;
        holder.childPosition = childPosition;
        return convertView;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // A course with a null courseware list counts as having no children.
        return (courseList.get(groupPosition).getCourseWareList() != null) ? courseList.get(groupPosition).getCourseWareList().size() : 0;
    }

    public List<DBDownloadCourse> getData() {
        if (null == courseList) {
            courseList = new ArrayList<DBDownloadCourse>();
        }
        return courseList;
    }

    @Override
    public Object getGroup(int groupPostion) {
        return courseList.get(groupPostion);
    }

    @Override
    public int getGroupCount() {
        return (courseList != null) ? courseList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPostion) {
        return groupPostion;
    }

    @Override
    public View getGroupView(int groupPostion, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.download_child_adapter, null);
            holder = new GroupViewHolder();
            holder.sourceNameText = (TextView)convertView.findViewById(R.id.sourse_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Each group row shows only the course name.
        holder.sourceNameText.setText(courseList.get(groupPostion).getCourseName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as selectable, unlike the outer adapter's rows.
        return true;
    }

    public boolean isEditState() {
        return editState;
    }

    @Override
    public void onClick(View view) {
        // Views whose tag is not a ChildViewHolder are ignored.
        Object object = view.getTag();
        if (object != null) {
            if (object instanceof ChildViewHolder) {
                ChildViewHolder holder = (ChildViewHolder) object;
                getData();
                final DBDownloadCourseWare courseWare = courseList.get(holder.groupPosition).getCourseWareList().get(holder.childPosition);
                switch (view.getId()) {
                    case R.id.layout_three_item:
                    case R.id.img_ic_download:
                    case R.id.rb_select:
                        if (editState) {
                            // Flips the flag. For example, an unselected courseware becomes
                            // selected, its radio is checked, and the class adapter then recounts
                            // the selection and rebuilds all rows.
                            Boolean isSelected = !courseWare.isSelected();
                            courseWare.setSelected(isSelected);

                            if (courseWare.isSelected()) {
                                holder.selectRadio.setChecked(true);
                            } else {
                                holder.selectRadio.setChecked(false);
                            }

                            if (classAdapter != null) {
                                classAdapter.onChangedSelectState();
                            }
                        } else {
                            // State 3 starts the task, states 1 and 2 pause it, and state 4 opens
                            // the detail screen.
                            switch (courseWare.getDownloadState()) {
                                case 3:
                                    // Without network, or while asking on a mobile network, the state refresh below is skipped
                                    if (!NetworkUtils.isNetworkAvailable(context)) {
                                        ToastUtils.showToast(context, context.getString(R.string.no_network_promt));
                                        return;
                                    }
                                    // With network state 2 and the stored switch off, a
                                    // confirmation dialog is shown; button 0 starts the task and
                                    // turns the switch on, so later starts skip the prompt. Every
                                    // button dismisses the dialog.
                                    if (NetworkUtils.isNetworkAvailable(context) && NetworkUtils.getNetworkState(context) == 2
                                            && !ConfigStore.getInstance().getSwitchButtonState()) {
                                        DialogUtils.showDialogPromt(context, "","当前处于3G/4G环境下，你确定要\n进行缓存吗？", false, new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, int id) {
                                                switch(id) {
                                                    case 0:
                                                        CourseDownloadManager.getInstance().startTask(courseWare.getCourseWareId());
                                                        ConfigStore.getInstance().setSwitchButtonState(true);
                                                        ToastUtils.showToast(context, "任务启动成功");
                                                        break;
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        return;
                                    }
                                    CourseDownloadManager.getInstance().startTask(courseWare.getCourseWareId());
                                    ToastUtils.showToast(context, "任务启动成功");
                                    break;
                                case 1:
                                    CourseDownloadManager.getInstance().pauseTask(courseWare.getCourseWareId());
                                    ToastUtils.showToast(context, "任务暂停成功");
                                    break;
                                case 2:
                                    CourseDownloadManager.getInstance().pauseTask(courseWare.getCourseWareId());
                                    ToastUtils.showToast(context, "任务暂停成功");
                                    break;
                                // The extras carry the course, class and courseware ids and names,
                                // a course type of 3, and a source flag that the detail screen
                                // receives.
                                case 4:
                                    ToastUtils.showToast(context, "播放");
                                    Intent intent = new Intent(context, CourseDetailActivity.class);
                                    intent.putExtra(".mParamLessonId", courseWare.getCourseId());
                                    intent.putExtra(".mParamClassName", courseList.get(holder.groupPosition).getClassName());
                                    intent.putExtra(".mParamCourseName", courseList.get(holder.groupPosition).getCourseName());
                                    intent.putExtra(".PARAM_COURSEWARE_ID", courseWare.getCourseWareId());
                                    intent.putExtra("mParamCourseType", 3);
                                    intent.putExtra(".PARAM_TRAIN_ID", courseList.get(holder.groupPosition).getClassId());
                                    intent.putExtra(".FROM_FLAG", "fromThreeAdapter");
                                    context.startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                            
                            // Reads the persisted state back after the action, because start and
                            // pause may change it. The view is refreshed and the event posted only
                            // when the persisted state differs from the in-memory one.
                            DBDownloadCourseWare currentCourseWare = CoursewareDao.getCoursewareById(courseWare.getCourseWareId());
                            if (currentCourseWare.getDownloadState() != courseWare.getDownloadState()) {
                                courseWare.setDownloadState(currentCourseWare.getDownloadState());
                                notifyDataSetChanged();
                                EventBus.getDefault().post("", ".DOWNLOAD_COURSEWARE_CHANGEDFILE");
                            }
                        }
                        
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setData(List<DBDownloadCourse> list) {
        // Reuses the existing list when both lists exist; a null argument leaves an empty list.
        // Unlike the class adapter, selection flags are kept as they are.
        if (list != null && courseList != null) {
            courseList.clear();
        } else {
            courseList = new ArrayList<DBDownloadCourse>();
        }
        if (list != null) {
            courseList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, when the radio or download icon visibility is recomputed for
     * every row.
     */
    public void setEditState(boolean editState) {
        this.editState = editState;
        notifyDataSetChanged();
    }

}
