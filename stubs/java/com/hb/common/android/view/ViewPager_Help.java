// Replacement for the maker's common Android library (outside code that can't be had): guide
// pager with indicator dots, written from its callers. Views are built in code.
package com.hb.common.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hb.common.android.util.DensityUtil;
import com.hb.universal.ui.home.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager over the given image views, with one dot per page along the bottom; the dot of the
 * current page is white.
 */
public class ViewPager_Help extends FrameLayout {

    public interface OnPageSelectedListener {
        void onPageSelected(int curIndex, int pointCount);
    }

    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private OnPageSelectedListener listener;

    public ViewPager_Help(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil.dip2px(context, 24);
        addView(pointLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (listener != null) {
                    listener.onPageSelected(position, getCount());
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the views as pages, one dot each, starting at the first page. */
    public void setData(List<ImageView> imageViews) {
        List<View> views = new ArrayList<View>();
        if (imageViews != null) {
            views.addAll(imageViews);
        }
        pointLayout.removeAllViews();
        int size = DensityUtil.dip2px(getContext(), 8);
        int margin = DensityUtil.dip2px(getContext(), 4);
        for (int i = 0; i < views.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            pointLayout.addView(point, lp);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(views));
        selectPoint(0);
    }

    public void setViewPointVisibility(int visibility) {
        pointLayout.setVisibility(visibility);
    }

    public int getCount() {
        return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    private void selectPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            pointLayout.getChildAt(i).setBackground(dot);
        }
    }
}
