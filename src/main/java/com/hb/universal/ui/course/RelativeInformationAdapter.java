/*
 * Shows a course's related-material list, one row per RelativeInformationModel with its name and a
 * downloaded or not-downloaded label, and opens RelativeInformationDetailActivity for the tapped
 * row. Pages arrive through addDataToFooter and addDataToHeader, which both skip items already in
 * dataList by indexOf, so the model's equals decides what counts as a duplicate. Each row view
 * keeps a ViewHolder as its tag: getView writes the current position into it, and onClick reads
 * that position back to find the model. refresh copies collection state into the stored model and
 * posts the result on the event bus.
 */
package com.hb.universal.ui.course;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.common.android.view.CourseListAdapter;
import com.hb.oe.R;
import com.hb.universal.net.model.course.RelativeInformationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

/**
 * 课程相关资料列表适配器
 */
public class RelativeInformationAdapter extends CourseListAdapter<RelativeInformationModel> implements
        View.OnClickListener {

    public RelativeInformationAdapter(Context context) {

        super(context);
    }

    @Override
    public void addDataToFooter(List<RelativeInformationModel> list) {

        // Creates the list on first use, so either add method can be called first and the indexOf
        // checks below have a list to search.
        if (dataList == null) {
            dataList = new ArrayList<RelativeInformationModel>();
        }

        if (list != null) {
            for (Iterator<RelativeInformationModel> iterator = list.iterator(); iterator.hasNext();) {
                RelativeInformationModel informationModel = iterator.next();

                // Appends only items not yet present; for example, adding [B, C] to [A, B] gives
                // [A, B, C].
                if (dataList.indexOf(informationModel) < 0) {
                    dataList.add(dataList.size(), informationModel);
                }
            }

            // Runs whenever a non-null list is given, even if every item was a duplicate.
            notifyDataSetChanged();
        }
    }

    @Override
    public void addDataToHeader(List<RelativeInformationModel> list) {

        if (dataList == null) {
            dataList = new ArrayList<RelativeInformationModel>();
        }

        if (list != null) {
            // Walks the new items backward and inserts each at index 0, so the block keeps its own
            // order at the head: adding [X, Y] to [A] gives [X, Y, A].
            for (int i = list.size() - 1; i >= 0; i--) {
                RelativeInformationModel informationModel = list.get(i);

                if (dataList.indexOf(informationModel) < 0) {
                    dataList.add(0, informationModel);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.relative_info_item, null);
            /** 标题 */
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            /** 下载状态 */
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);
            // Every row shares one listener, the adapter itself, which finds the row through the
            // holder set as tag on the next line.
            convertView.setOnClickListener(this);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view carries a holder from an earlier position, so the position is rewritten
        // on every bind for onClick to read.
        holder.position = position;

        RelativeInformationModel infoModel = dataList.get(position);

        holder.titleView.setText(infoModel.getInformationName());

        // Only state 1 is shown as downloaded; any other value gets the not-downloaded text and
        // icon.
        if (infoModel.getFileDownloadState() == 1) {

            holder.statusView.setText(context.getString(R.string.txt_downloaded));
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);

        } else {

            holder.statusView.setText(context.getString(R.string.txt_un_download));
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_download, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        Object tagObj = v.getTag();

        if (tagObj != null && tagObj instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) tagObj;

            // Relies on the position written by the last getView for this view.
            RelativeInformationModel infoModel = dataList.get(holder.position);

            Intent intent = new Intent(context, RelativeInformationDetailActivity.class);

            intent.putExtra(RelativeInformationDetailActivity.PARAM_RELATIVE_INFORMATION, infoModel);

            context.startActivity(intent);
        }
    }

    public void refresh(RelativeInformationModel model) {

        // Looks the model up by equals; the list's own instance is updated so its row shows the
        // new state.
        int index = dataList.indexOf(model);

        if (index >= 0) {

            RelativeInformationModel newModel = dataList.get(index);

            newModel.setCollected(model.isCollected());

            newModel.setCollectId(model.getLastCollectId());

            notifyDataSetChanged();

            model = newModel;
        }

        // Posted whether or not the model was found; when it was found, subscribers receive the
        // list's instance instead of the argument.
        EventBus.getDefault().post(model, ".COLLECT_RESULT");
    }

    class ViewHolder {

        /** 标题 */
        TextView titleView;
        /** 下载状态 */
        TextView statusView;

        /** 当前位置 */
        int position;
    }
}
