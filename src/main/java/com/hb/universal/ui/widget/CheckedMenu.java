/*
 * A horizontal tab row built from a list of CheckedMenuItem, where one item is checked at a time
 * and clicking the checked item again flips it between a descending and an ascending icon.
 * addItems inflates one view per item, tags it "ItemView" and checks the first; each click runs
 * switchMenu, which updates checks and icons and then reports the child index and a click state of
 * 0 or 1 to the OnItemClickListener. Child indexes are used to read items, so the row's children
 * must be exactly the added item views, in order.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;

import java.util.List;

public class CheckedMenu
        extends LinearLayout
{
    private Context context;

    private List<CheckedMenuItem> items;

    /**
     * Child index whose icon is reset to the screening icon whenever another item is clicked;
     * defaults to the third item.
     */
    private int toggle = 2;

    /**
     * Index of the checked item; set to 0 when items are added.
     */
    private int selectedIndex;

    private OnItemClickListener itemClickListener;

    private int clickedIndex;

    /**
     * State reported with the last click: 0 for the descending icon, 1 for the ascending one.
     */
    private int clickState;

    public CheckedMenu(Context context)
    {
        this(context, null);
    }

    public CheckedMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public void addItems(List<CheckedMenuItem> items)
    {
        this.items = items;
        int count = 0;
        CheckedTextView checkedText = null;
        View itemView = null;

        LayoutInflater inflater = LayoutInflater.from(this.context);

        CheckedMenuItem menuItem = null;

        int len = items.size();
        for (; count < len; count++)
        {
            menuItem = items.get(count);
            itemView = inflater.inflate(R.layout.checkedmenu_item, null);
            itemView.setTag("ItemView");
            checkedText = (CheckedTextView) itemView.findViewById(R.id.chkv_text);

            checkedText.setText(menuItem.getText());

            // Items with a descending icon show it on the right from the start; a zero resource
            // means no icon and no flipping on repeat clicks.
            if (menuItem.getDrawableDesc() != 0)
            {
                checkedText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 0));
                checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, menuItem.getDrawableDesc(), 0);
            }
            // A dip2px(context, 0) width with weight 1.0 lets the row share its width among the
            // items by weight.
            itemView.setLayoutParams(new LayoutParams(DensityUtil.dip2px(context, 0), LayoutParams.WRAP_CONTENT, 1.0f));

            if (count == 0)
            {
                checkedText.setChecked(true);
                selectedIndex = 0;
            } else
            {
                checkedText.setChecked(false);
            }

            itemView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switchMenu(v);
                }
            });
            this.addView(itemView);

        }
    }

    public int getToggle()
    {
        return toggle;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setToggle(int toggle)
    {
        this.toggle = toggle;
    }

    /**
     * 当切换菜单项时触发的事件
     * 
     * @param view
     */
    public void switchMenu(View view)
    {

        View itemView = null;
        CheckedTextView checkedText = null;

        int len = this.getChildCount();
        for (int i = 0; i < len; i++)
        {
            itemView = this.getChildAt(i);
            // Children without the "ItemView" tag are skipped, though the loop index still counts
            // them.
            if (itemView.getTag() == null)
            {
                continue;
            }

            if (!"ItemView".equals(itemView.getTag().toString()))
            {
                continue;
            }

            checkedText = (CheckedTextView) itemView.findViewById(R.id.chkv_text);
            if (view == itemView)
            {
                clickedIndex = i;
                CheckedMenuItem menuItem = null;
                checkedText.setChecked(true);

                // Second click on the checked item: clickTimes alternates 0, 1, 0 when the item
                // has a descending icon, and the icon follows it, so the first repeat click shows
                // the ascending icon and reports 1.
                if (selectedIndex == i)
                { // 同一个菜单选项只能这样切换
                    menuItem = items.get(i);
                    if (menuItem.getDrawableDesc() != 0)
                    {
                        if (menuItem.getClickTimes() == 0)
                        {
                            menuItem.setClickTimes(1);
                        } else
                        {
                            menuItem.setClickTimes(0);
                        }
                    }

                    if (menuItem.getClickTimes() == 0)
                    {
                        clickState = 0;
                        checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, menuItem.getDrawableDesc(), 0);
                    } else
                    {

                        clickState = 1;
                        checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, menuItem.getDrawableAsc(), 0);
                    }
                } else
                {
                    // Switching to another item keeps that item's stored clickTimes and icon and
                    // reports that value as the state.
                    clickState = items.get(i).getClickTimes();
                }
                selectedIndex = i;
            } else
            {
                // Only the toggle item, when it is not the clicked one, has its icon replaced;
                // other unchecked items keep theirs.
                if (i == getToggle())
                {
                    checkedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_screening, 0);
                }
                checkedText.setChecked(false);
            }
        }

        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(clickedIndex, clickState);
        }

    }

    public interface OnItemClickListener
    {
        abstract void onItemClick(int index, int clickState);
    }
}
