/*
 * A list that can close the slid-open row for a given adapter position by reaching that row's
 * on-screen child.
 */
package com.hb.universal.ui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hb.common.android.view.widget.ListView;

/**
 * The pull-to-refresh list whose rows are SwipeItemViews.
 */
public class CustomSwipeListView extends ListView {

    public CustomSwipeListView(Context context) {
        super(context);
    }

    public CustomSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the row shown for the adapter position, if it is on screen and slid open.
     */
    public void shrinkListItem(int position) {
        // getChildAt indexes only visible rows, headers included, so the position is shifted by
        // the header count and the first visible position: position 5 with one header and first
        // visible 3 gives child 3; an off-screen row yields null and is skipped.
        View item = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (item instanceof SwipeItemView) {
            ((SwipeItemView) item).shrink();
        }
    }
}
