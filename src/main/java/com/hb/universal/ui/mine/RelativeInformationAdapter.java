/*
 * Shows collected information items as swipeable list rows and keeps a shared list of selected
 * collect ids in step with what the user checks or swipes. addDataToHeader and addDataToFooter
 * mark each incoming item as collected and skip any item already present by equals. getView binds
 * each row and wires its slide, tap and cancel-button listeners. onClick toggles a row's id in the
 * selection or opens the detail screen. removeData and refresh update the list after a
 * cancel-collect result, so setCollectIdList must be called before any row is bound, because
 * getView reads the selection.
 */
package com.hb.universal.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.hb.common.android.view.CommonAdapter;
import com.hb.oe.R;
import com.hb.universal.net.interfaces.CollectApi;
import com.hb.universal.net.model.course.RelativeInformationModel;
import com.hb.universal.ui.BaseActivity;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.course.RelativeInformationDetailActivity;
import com.hb.universal.ui.widget.swipe.CustomSwipeListView;
import com.hb.universal.ui.widget.swipe.SwipeItemView;

import java.util.ArrayList;
import java.util.List;

import org.android.eventbus.eventbus.EventBus;

public class RelativeInformationAdapter extends CommonAdapter<RelativeInformationModel> implements View.OnClickListener {

    /**
     * When true, rows show their checkbox and cannot slide, and row taps do not open the detail
     * screen.
     */
    private boolean isEdit = false;
    /**
     * The row last reported as slid open; it is shrunk when a different row starts sliding, so at
     * most one row stays open.
     */
    private SwipeItemView openedSwipeItem;
    private Handler callbackHandler;
    /**
     * The caller's list, held by reference. Checkbox taps and the swipe cancel button both add ids
     * here, and removeData deletes the rows whose id matches.
     */
    private List<String> selectedCollectIds;
    /**
     * Starts at 0, but cleanData resets it to 1 and addPageNumber adds one to it.
     */
    private int pageNumber = 0;
    /**
     * The last status from any row's slide listener, shared by all rows; a row tap opens the
     * detail screen only while this is 0.
     */
    private int slideDirection;
    private CustomSwipeListView listView;

    public RelativeInformationAdapter(Context context) {
        super(context);
    }

    @Override
    public void addDataToFooter(List<RelativeInformationModel> items) {
        // Items are appended in the order given. For example, dataList [A] plus items [A, B] gives
        // [A, B], because A is already present by equals and is skipped.
        if (dataList == null) {
            dataList = new ArrayList<RelativeInformationModel>();
        }
        if (items != null) {
            for (RelativeInformationModel information : items) {
                information.setCollected(true);
                information.setEqualCollectId(true);
                if (dataList.indexOf(information) < 0) dataList.add(dataList.size(), information);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void addDataToHeader(List<RelativeInformationModel> items) {
        if (dataList == null) {
            dataList = new ArrayList<RelativeInformationModel>();
        }
        if (items != null) {
            RelativeInformationModel temp = null;
            // Walks the items backwards and inserts each at index 0 so they keep their order at
            // the top. For example, items [B, C] added to [A] gives [C, A] and then [B, C, A].
            for (int i = items.size() - 1; i >= 0; i--) {
                temp = items.get(i);
                temp.setCollected(true);
                temp.setEqualCollectId(true);
                if (dataList.indexOf(temp) < 0) dataList.add(0, temp);
            }
            notifyDataSetChanged();
        }
    }

    public void addPageNumber() {
        setPageNumber(getPageNumber() + 1);
    }

    @Override
    public void cleanData() {
        // The counter is set before the list is cleared, so after a clear it reads 1 rather than
        // its starting value of 0.
        setPageNumber(1);
        super.cleanData();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast here because this method only ever returns SwipeItemView
        // rows.
        SwipeItemView layout = (SwipeItemView) convertView;
        ViewHolder holder = null;
        if (layout == null) {
            holder = new ViewHolder();
            View view = inflater.inflate(R.layout.my_collected_list_item, null);
            layout = new SwipeItemView(context);
            layout.setContentView(view);
            holder.checkBox = (CheckedTextView) layout.findViewById(R.id.ck_select);
            holder.titleView = (TextView) layout.findViewById(R.id.tv_title);
            holder.downloadStatusView = (TextView) layout.findViewById(R.id.tv_download_status);
            holder.courseView = (TextView) layout.findViewById(R.id.tv_relative_course);
            holder.operationView = (ViewGroup) layout.findViewById(R.id.btn_operation);
            // The listener is attached once, when the row is created, and it updates the
            // adapter-wide slide state.
            layout.setOnSlideListener(new SwipeItemView.OnSlideListener() {

                @Override
                public void onSlide(View view, int status) {
                    slideDirection = status;
                    if (openedSwipeItem != null && openedSwipeItem != view) {
                        openedSwipeItem.shrink();
                    }
                    // 2: item slid open
                    if (status == 2) {
                        openedSwipeItem = (SwipeItemView) view;
                    }
                }
            });
            // Both the row and its checkbox carry the holder, so onClick can find the bound
            // position from either view.
            layout.setTag(holder);
            layout.setOnClickListener(this);
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        // The position is rewritten on each bind because a recycled row keeps its old holder.
        holder.position = position;

        final RelativeInformationModel model = dataList.get(position);

        holder.titleView.setText(model.getInformationName());

        holder.courseView.setText(model.getCourseName());

        // Only state 1 counts as downloaded; any other value shows the not-downloaded text and
        // icon.
        if (model.getFileDownloadState() == 1) {
            holder.downloadStatusView.setText(context.getString(R.string.txt_downloaded));
            holder.downloadStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            holder.downloadStatusView.setText(context.getString(R.string.txt_un_download));
            holder.downloadStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_un_download, 0, 0, 0);
        }

        // Set on each bind from the selection, because the view may come from another position.
        holder.checkBox.setChecked(selectedCollectIds.contains(model.getCollectId()));
        if (!isEdit) {
            layout.setEnableSlide(true);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            layout.setEnableSlide(false);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // Rows are collapsed on every bind so that a recycled row that was slid open does not
        // appear open at its new position.
        if (listView != null) listView.shrinkListItem(position);

        layout.shrink();
        layout.setButtonText(context.getString(R.string.txt_cancel_collect_enter));

        // The listener is replaced on each bind so it captures this position's model. The whole
        // selection list is sent, so any ids already checked are cancelled along with this one,
        // and the result goes to callbackHandler.
        if (holder.operationView != null) {
            holder.operationView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedCollectIds.add(model.getCollectId());
                    CollectApi.cancelCollect(callbackHandler, selectedCollectIds);
                }
            });
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewID = v.getId();
        Object obj = v.getTag();
        // Only the row and checkbox views carry a ViewHolder tag; clicks from any other view are
        // ignored.
        if (obj == null || !(obj instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) obj;
        RelativeInformationModel course = dataList.get(holder.position);

        switch (viewID) {
            case R.id.ck_select:

                // CheckedTextView does not toggle itself on click, so the checked state is flipped
                // here and the collect id is added to or removed from the shared selection to
                // match.
                if (!holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true);
                    selectedCollectIds.add(course.getCollectId());
                } else {
                    holder.checkBox.setChecked(false);
                    selectedCollectIds.remove(course.getCollectId());
                }
                break;
            // Reached for taps on the row itself; a tap while the row is slid open or in edit mode
            // does nothing.
            default:
                // 0: item not slid open
                if (!isEdit && slideDirection == 0) {
                    Intent intent = new Intent(context, RelativeInformationDetailActivity.class);
                    // from = 2 marks the model as opened from this list; refresh later tests the
                    // same value.
                    course.setFrom(2);
                    intent.putExtra(RelativeInformationDetailActivity.PARAM_RELATIVE_INFORMATION, course);
                    // The detail screen opens only when the context is one of these two activity
                    // types; otherwise the tap is dropped.
                    if (context instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) context).startActivity(intent);
                    } else if (context instanceof BaseActivity) {
                        ((BaseActivity) context).startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Finds the stored item equal to the given model and copies its collected flag and collect id.
     * For models opened from this list, the id is first restored from the last collect id, and the
     * row is removed when the model is no longer collected and its action is 1. The model is
     * posted on the event bus whether or not it was found, and the list size after any removal is
     * returned.
     */
    public int refresh(RelativeInformationModel collectedModel) {
        int index = dataList.indexOf(collectedModel);
        if (collectedModel.getFrom() == 2) {
            collectedModel.setCollectId(collectedModel.getLastCollectId());
        }
        if (index >= 0) {
            RelativeInformationModel storedModel = dataList.get(index);
            storedModel.setCollected(collectedModel.isCollected());
            storedModel.setCollectId(collectedModel.getCollectId());
            if (collectedModel.getFrom() == 2 && !collectedModel.isCollected() && collectedModel.getAction() == 1) {
                dataList.remove(index);
            }
            notifyDataSetChanged();
        }
        EventBus.getDefault().post(collectedModel, ".COLLECT_RESULT");
        return dataList.size();
    }

    /**
     * 删除收藏数据
     */
    public void removeData() {
        if (selectedCollectIds != null) {
            RelativeInformationModel model = null;
            // After a removal, i is stepped back so the item that moved into slot i is still
            // checked. For example, with [A, B] both selected, A is removed, i becomes -1 and then
            // 0, and B is tested next.
            for (int i = 0; i < dataList.size() && i >= 0; i++) {
                model = dataList.get(i);
                for (int j = 0; j < selectedCollectIds.size(); j++) {
                    String collectId = selectedCollectIds.get(j);
                    if (model.getCollectId().equals(collectId)) {
                        dataList.remove(i);
                        i--;
                        break;
                    }
                }
            }
            // The selection is emptied so removed ids are not sent again with the next cancel
            // request.
            selectedCollectIds.clear();
            // The rows are bound again closed, so a tap opens the detail again.
            slideDirection = 0;
            notifyDataSetChanged();
        }
    }

    public void setCollectIdList(List<String> idList) {
        this.selectedCollectIds = idList;
    }

    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * Notifying the list rebinds every row, which switches checkbox visibility and slide enabling
     * together.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void setListView(CustomSwipeListView listView) {
        this.listView = listView;
    }

    public synchronized void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Per-row view references plus the position last bound, stored as the tag of both the row and
     * its checkbox.
     */
    class ViewHolder {

        CheckedTextView checkBox;
        TextView titleView;
        TextView courseView;
        TextView downloadStatusView;

        ViewGroup operationView;

        int position;
    }
}
