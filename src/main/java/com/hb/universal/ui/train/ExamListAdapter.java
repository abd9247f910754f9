/*
 * Lists a training class's exams in a RecyclerView, showing each exam's name, pass score, start
 * and end time, and a pass or fail icon. The list is filled by setmDatas, which replaces it, or by
 * addData, which appends without duplicates. Whether the icon appears depends on both the class
 * status given to setTrainingClassStatus and each exam's own state. Each row's holder is stored as
 * the click tag. On a tap the row position is read back and the exam looked up. If the class
 * status is 1, the exam info screen opens with the exam's round id, state and publish type plus
 * the training id.
 */
package com.hb.universal.ui.train;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.net.model.exam.ExamModel;
import com.hb.universal.ui.exam.StartExamInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.ExamViewHolder> implements View.OnClickListener {

    class ExamViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind; onClick uses it to find the tapped exam in the list.
         */
        private int position;

        private TextView nameText;

        private TextView passConditionText;

        private TextView timeText;

        private ImageView passIcon;

        private RelativeLayout contentLayout;

        public ExamViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_exam_name);
            passConditionText = (TextView) itemView.findViewById(R.id.tv_exam_pass_condition);
            timeText = (TextView) itemView.findViewById(R.id.tv_exam_time);
            passIcon = (ImageView) itemView.findViewById(R.id.img_pass_icon);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
        }
    }

    private Context context;

    private List<ExamModel> datas;

    private int loadingStatus = 0;

    /**
     * Defaults to an empty string, so if setTrainingClassId is never called the intent carries ""
     * rather than null.
     */
    private String trainingClassId = "";

    /**
     * Defaults to 0, which checkStatusOpen treats as not open, so taps are blocked until a status
     * is set.
     */
    private int trainingStatus;

    public ExamListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes up no space in the row.
     */
    private void setViewVisible(ImageView icon, boolean visible) {
        if (visible) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Only status 1 returns true; 0 and 2 show their toast, and any other value returns false with
     * no message.
     */
    private boolean checkStatusOpen() {
        boolean isOpen = false;
        int status = getTrainingClassStatus();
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

    private void setPassIcon(ImageView img, boolean isPass) {
        if (isPass) {
            img.setImageResource(R.drawable.ic_pass);
        } else {
            img.setImageResource(R.drawable.ic_not_pass);
        }
    }

    /**
     * Appends only items whose equals finds no match already in the list. A null argument skips
     * the refresh, while an empty list still refreshes.
     */
    public void addData(List<ExamModel> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        if (datas != null) {
            for (ExamModel data : datas) {
                int index = this.datas.indexOf(data);
                if (index < 0) {
                    this.datas.add(this.datas.size(), data);
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<ExamModel> getDatas() {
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

    public String getTrainingClassId() {
        return trainingClassId;
    }

    public int getTrainingClassStatus() {
        return trainingStatus;
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        holder.position = position;
        ExamModel model = datas.get(position);
        holder.nameText.setText(model.getName());
        holder.passConditionText.setText(context.getString(R.string.txt_exam_pass_condition, FormatUtils.getProgressText(model.getPassScore())));
        holder.timeText.setText(context.getString(R.string.exam_start_end_time, FormatUtils.formatToLineYear(model.getBeginTime()), FormatUtils.formatToLineYear(model.getEndTime())));
        // Once the class status is 2, every exam shows its pass or fail icon whatever its own
        // state.
        if (trainingStatus == 2) {
            setViewVisible(holder.passIcon, true);
            setPassIcon(holder.passIcon, model.isPassExam());
        } else {
            // Otherwise only exam state 1 shows the icon. States 0 and 2 hide it, and any other
            // state leaves the icon as the recycled view last had it.
            switch (model.getState()) {
                case 0:
                    setViewVisible(holder.passIcon, false);
                    break;
                case 2:
                    setViewVisible(holder.passIcon, false);
                    break;
                case 1:
                    setViewVisible(holder.passIcon, true);
                    setPassIcon(holder.passIcon, model.isPassExam());
                    break;
            }
        }
        holder.contentLayout.setOnClickListener(this);
        // The tag is the holder rather than the model, so onClick looks up the exam by the
        // position stored at the latest bind.
        holder.contentLayout.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            ExamViewHolder holder = (ExamViewHolder) v.getTag();
            if (holder != null) {
                // Only the row's content layout id is handled.
                switch (v.getId()) {
                    case R.id.layout_content:
                        if (checkStatusOpen()) {
                            ExamModel model = getDatas().get(holder.position);
                            Intent intent = new Intent(context, StartExamInfoActivity.class);
                            intent.putExtra(".PARAM_EXAM_ROUNDID", model.getExamRoundId());
                            intent.putExtra(".PARAM_EXAMPAPER_STATUS", model.getState());
                            intent.putExtra(".PARAM_TRAIN_ID", trainingClassId);
                            intent.putExtra(".PARAM_EXAM_PUBLISHWAY", model.getPublishType());
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exam_list_item, parent, false);
        return new ExamViewHolder(view);
    }

    public void setLoadingStatus(int loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public void setTrainingClassId(String trainingClassId) {
        this.trainingClassId = trainingClassId;
    }

    public void setTrainingClassStatus(int status) {
        this.trainingStatus = status;
    }

    public void setmDatas(List<ExamModel> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }
}
