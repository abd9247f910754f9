/*
 * Shows a training class's courses in a RecyclerView, each row with a cover image sized from the
 * screen, the course name, study hours, and a progress bar with percentage text. The list is
 * filled by setmDatas, which replaces it, or by addData, which appends without duplicates; both
 * refresh the whole list. A tap on a row reads the course stored as that row's tag and checks the
 * class status given to setStatus. Only when that status is 1 does it start the course detail
 * screen, passing the class name and training id given to their setters. If those setters are
 * never called, status stays 0 and taps only show the not-open toast.
 */
package com.hb.universal.ui.train;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.common.android.util.ImageLoaderHelper;
import com.hb.oe.R;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.model.train.CourseCatagolueModel;
import com.hb.universal.ui.course.CourseDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the click listener for every row's content layout, so a single instance serves
 * all rows and tells them apart through each view's tag.
 */
public class CourseCatalogueAdapter extends RecyclerView.Adapter<CourseCatalogueAdapter.CourseViewHolder> implements View.OnClickListener {

    class CourseViewHolder extends RecyclerView.ViewHolder {

        public int position;

        public ImageView coverImage;

        public TextView nameText;

        public TextView periodText;

        public ProgressBar progressBar;

        public TextView scheduleText;

        public RelativeLayout contentLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_schedule);
            scheduleText = (TextView) itemView.findViewById(R.id.tv_scheule);
            periodText = (TextView) itemView.findViewById(R.id.tv_period);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_course_catagolue_item_content);
        }
    }

    private Context context;

    private List<CourseCatagolueModel> datas;

    /**
     * Class status read by checkStatusOpen: 1 lets taps through, 0 and 2 block them with a toast,
     * and any other value blocks them silently.
     */
    private int status = 0;

    private int loadingStatus = 0;

    /**
     * Cover size in pixels, computed once in the constructor and applied to every row at bind
     * time.
     */
    private int itemWidth = 0;

    private int itemHeight = 0;

    private String trainingClassId;

    private String className;

    public CourseCatalogueAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        // cover width is 224/720 of the screen's shorter side, with a 16:9 ratio
        itemWidth = getScreenMinSize() * 224 / 720;
        // For example, a shorter screen side of 1080 gives 1080*224/720 = 336 wide and 336*9/16 =
        // 189 high; integer division truncates any remainder.
        itemHeight = itemWidth * 9 / 16;
    }

    /**
     * Returns the smaller of the display's pixel width and height, so the cover size is the same
     * in portrait and landscape.
     */
    private int getScreenMinSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager winmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winmanager.getDefaultDisplay().getMetrics(displayMetrics);
        int widthSize = displayMetrics.widthPixels;
        int heightSize = displayMetrics.heightPixels;
        return widthSize > heightSize ? heightSize : widthSize;
    }

    /**
     * Turns status into a yes/no answer and, as a side effect, shows the matching toast whenever
     * the answer is no.
     */
    private boolean checkStatusOpen() {
        boolean isOpen = false;
        int status = getStatus();
        switch (status) {
            case 0:
                ToastUtils.showToast(context, context.getString(R.string.txt_train_status_not_open));
                break;
            case 2:
                ToastUtils.showToast(context, context.getString(R.string.txt_train_status_closed));
                break;
            case 1:
                isOpen = true;
                break;
        }
        return isOpen;
    }

    /**
     * Appends only items that indexOf, and therefore equals, does not find already in the list. A
     * repeat inside the incoming list is skipped once its first copy has been added. A null
     * argument changes nothing and skips the refresh, while an empty list still refreshes.
     */
    public void addData(List<CourseCatagolueModel> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        if (datas != null) {
            for (CourseCatagolueModel data : datas) {
                int index = this.datas.indexOf(data);
                if (index < 0) {
                    this.datas.add(this.datas.size(), data);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Recreates the list if it is null, so getItemCount and onBindViewHolder never see null.
     */
    public List<CourseCatagolueModel> getDatas() {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        return this.datas;
    }

    @Override
    public int getItemCount() {

        return getDatas().size();
    }

    public int getLoadingStatus() {
        return loadingStatus;
    }

    public int getStatus() {
        return status;
    }

    public String getmClassName() {
        return className;
    }

    public String getmTrainingClassId() {
        return trainingClassId;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // Each bind sets the cover to the computed size, and FIT_XY stretches the picture to fill
        // that box exactly.
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) holder.coverImage
                .getLayoutParams();
        imageViewLayoutParams.width = itemWidth;
        imageViewLayoutParams.height = itemHeight;
        holder.coverImage.setLayoutParams(imageViewLayoutParams);
        holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        CourseCatagolueModel data = getDatas().get(position);
        holder.position = position;
        ImageLoaderHelper.displayImage(
                data.getCoursePicpath(), holder.coverImage,
                R.drawable.course_list_default_pic);
        holder.nameText.setText(data.getCourseName());
        // The period number is followed by a fixed unit label.
        holder.periodText.setText(String.valueOf(data.getPeriod()) + "学时");
        // The cast truncates toward zero, so a schedule of 99.9 shows as 99 on both the bar and
        // the text.
        int schedule = (int) data.getSchedule();
        holder.progressBar.setProgress(schedule);
        holder.scheduleText.setText(context.getString(R.string.course_progress, schedule));
        holder.contentLayout.setOnClickListener(this);
        // The model itself becomes the tag, and onClick reads it back, so the click needs no
        // position lookup.
        holder.contentLayout.setTag(getDatas().get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the row content layout is handled; clicks on any other view id do nothing.
            case R.id.rl_course_catagolue_item_content:
                CourseCatagolueModel course = (CourseCatagolueModel) v.getTag();
                if (course != null) {
                    if (checkStatusOpen()) {
                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra(".mParamLessonId", course.getCourseId());
                        intent.putExtra(".mParamCourseName", course.getCourseName());
                        intent.putExtra("mParamCourseType", 3);
                        intent.putExtra(".mParamClassName", getmClassName());
                        intent.putExtra(".PARAM_TRAIN_ID", getmTrainingClassId());
                        intent.putExtra(".FROM_FLAG", "fromTrainCourseCatagoueAdapter");
                        context.startActivity(intent);
                    }
                } else {
                    // A row with no tag shows a toast instead of opening anything.
                    ToastUtils.showToast(context, "数据异常");
                }
                break;
        }
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_catagolue_item, parent, false);
        return new CourseViewHolder(view);
    }

    public void setLoadingStatus(int loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setmClassName(String className) {
        this.className = className;
    }

    /**
     * Replaces the contents of the existing list in place. A null argument keeps the current items
     * and skips the refresh, while an empty list clears the rows.
     */
    public void setmDatas(List<CourseCatagolueModel> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setmTrainingClassId(String trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

}
