/*
 * Lists training notices for TrainNoticeActivity and counts the pages loaded, so the activity
 * knows which page to request next. New pages are merged in without repeating notices already
 * held, with sameness judged by MessageModel equality through indexOf. Each bound row looks up its
 * notice in the local message table to colour the title by read state. A tap opens
 * TrainNoticeDetailActivity for result, so the list can redraw when the detail screen closes.
 */
package com.hb.universal.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.common.android.view.BaseListAdapter;
import com.hb.oe.R;
import com.hb.universal.util.FormatUtils;
import com.hb.universal.net.model.message.MessageModel;
import com.hb.universal.sqlite.dao.MessageDbHelper;
import com.hb.universal.sqlite.model.DBMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训公告列表的adapter
 */

public class TrainNoticeAdapter extends BaseListAdapter<MessageModel> implements View.OnClickListener {

    /**
     * Row views cached as the row's tag. position is refreshed on each bind so onClick opens the
     * notice currently shown.
     */
    class NoticeViewHolder {
        int position;
        TextView titleView;
        TextView contentView;
        ImageView timeIcon;
        TextView timeView;
        ImageView visitIcon;
        TextView visitView;
    }


    private Context context;
    /**
     * Not read by the binding or click code here. getIsSelected hands out this same list, and
     * setIsSelected replaces it.
     */
    List<Integer> selectedIds = new ArrayList<Integer>();
    private static boolean enabled = false;
    /**
     * Pages loaded so far: 0 after cleanData, then raised by one through addPageNumber after each
     * successful page.
     */
    private int pageNumber = 0;//分页page

    public TrainNoticeAdapter(Context context) {
        super(context);
        this.context = context;

    }


    @Override
    public void addDataToFooter(List<MessageModel> paramList) {
        if (dataList == null) {
            dataList = new ArrayList<MessageModel>();
        }

        // A null page changes nothing and skips the redraw. Each incoming item is checked against
        // all held items by a linear scan and skipped if already present.
        if (paramList != null) {
            for (MessageModel item : paramList) {
                int idx = dataList.indexOf(item);
                if (idx < 0) {
                    dataList.add(dataList.size(), item);
                }
            }

            this.notifyDataSetChanged();
        }
    }

    @Override
    public void addDataToHeader(List<MessageModel> paramList) {
        if (dataList == null) {
            dataList = new ArrayList<MessageModel>();
        }

        if (paramList == null)
            return;

        // Walking backwards while inserting at 0 keeps the page's own order on top. For [a, b, c],
        // c goes in first, then b before it, then a, giving a, b, c ahead of the older items.
        for (int i = paramList.size() - 1; i >= 0; i--) {
            MessageModel item = paramList.get(i);

            int idx = dataList.indexOf(item);
            if (idx < 0) {
                dataList.add(0, item);
            }
        }

        // Redraws even when every item turned out to be a duplicate.
        this.notifyDataSetChanged();
    }

    public void addPageNumber() {
        this.setPageNumber(getPageNumber() + 1);
    }

    @Override
    public void cleanData() {
        // Resetting to 0 means the addPageNumber that follows a page-1 reload leaves the count at
        // 1.
        this.setPageNumber(0);
        super.cleanData();
    }

    public List<Integer> getIsSelected() {
        return selectedIds;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public View getView(final int position, View view, ViewGroup paramViewGroup) {
        View convertView = view;
        if (convertView == null) {
            NoticeViewHolder vHolder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.me_train_notice_item, null);
            vHolder.titleView = (TextView) convertView.findViewById(R.id.notice_item_title);
            vHolder.contentView = (TextView) convertView.findViewById(R.id.notice_item_content);
            vHolder.timeIcon = (ImageView) convertView.findViewById(R.id.notice_item_ivtime);
            vHolder.timeView = (TextView) convertView.findViewById(R.id.notice_item_time);
            vHolder.visitIcon = (ImageView) convertView.findViewById(R.id.notice_item_ivvisit);
            vHolder.visitView = (TextView) convertView.findViewById(R.id.notice_item_visit);

            convertView.setTag(vHolder);

            convertView.setOnClickListener(this);
        }


        NoticeViewHolder vHolder = (NoticeViewHolder) convertView.getTag();

        vHolder.position = position;
        // The publish time is formatted to the minute by FormatUtils, and the content is rendered
        // from HTML.
        String timeS = FormatUtils.formatToMinute(this.getData().get(position).getPublicTime());
        vHolder.titleView.setText(this.getData().get(position).getNoticeTitle());
        vHolder.contentView.setText(Html.fromHtml(this.getData().get(position).getContent()));
        vHolder.timeView.setText(timeS);
        List<DBMessage> list= MessageDbHelper.findDBMessageByNoticeId(this.getData().get(position).getNoticeId());

        // The title is black while the first stored record for this notice has read flag 0, and
        // gray otherwise. TrainNoticeDetailActivity passes 1 to MessageDbHelper.updateDBMessage
        // after loading a notice.
        if(list.get(0).getRead()==0){
            vHolder.titleView.setTextColor(adapterContext.getResources().getColor(R.color.black));
        }
        else{
            vHolder.titleView.setTextColor(adapterContext.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        NoticeViewHolder vHolder = (NoticeViewHolder) view.getTag();
        Intent intent = new Intent(adapterContext, TrainNoticeDetailActivity.class); // 跳转到公告详情界面
        // Passes the whole notice under "message" and its id under MSG_ID, which the detail screen
        // reads to fetch the full text.
        intent.putExtra("message", this.getData().get(vHolder.position));
        intent.putExtra(TrainNoticeDetailActivity.MSG_ID, this.getData().get(vHolder.position).getNoticeId());
        // Uses request code 0; TrainNoticeActivity.onActivityResult redraws the list on return
        // whatever the code.
        if (adapterContext instanceof Activity) {
            ((TrainNoticeActivity) adapterContext).startActivityForResult(intent, 0);
        }
    }

    public void setIsSelected(List<Integer> selectedArray) {
        this.selectedIds = selectedArray;
    }

    public synchronized void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
