/*
 * A drop-down list anchored under another view: the combo box itself holds a transparent ListView,
 * and this same layout is handed to a DropDownPopupWindow that shows it. Callers set an adapter,
 * bind the anchor view with an optional gravity and width, then call showDropDownView; the popup
 * opens only when an anchor is bound and the list has rows. OnPopupWindowListener gets onOpen
 * after the popup is shown and onClose whenever the popup is dismissed, whatever the cause.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.hb.common.android.view.CourseListAdapter;
import com.hb.common.android.view.widget.ListView;
import com.hb.oe.R;

public class BaseComboBox
        extends RelativeLayout
{

    private static final String TAG = BaseComboBox.class.getName();

    protected LayoutInflater inflater;

    /**
     * Kept alongside the ListView's own adapter; showPopupWindow checks the ListView's adapter,
     * not this field.
     */
    protected CourseListAdapter adapter;

    protected ListView listView;

    protected DropDownPopupWindow popupWindow;

    private View bindView;

    private OnPopupWindowListener popupListener;

    /**
     * Horizontal placement of the popup against the anchor: LEFT aligns left edges, RIGHT aligns
     * right edges, and any other value centres it.
     */
    private int gravity = Gravity.CENTER;

    public BaseComboBox(Context context)
    {
        super(context);
        initView(context);
    }

    public BaseComboBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public BaseComboBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    protected void showPopupWindow()
    {
        // Returns quietly, with no onOpen callback, when there is no list or no rows to show.
        if (listView == null)
        {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() <= 0)
        {
            return;
        }
        // The x offset is measured from the anchor's left edge using the visible part of the
        // anchor. Example: a 300 px visible anchor and a 200 px popup give 150 - 100 = 50 for
        // centre, 300 - 200 = 100 for RIGHT and 0 for LEFT.
        Rect rect = new Rect();
        bindView.getLocalVisibleRect(rect);
        int offset = 0;
        if (gravity == Gravity.LEFT)
        {
            offset = 0;
        } else
        {
            int w = popupWindow.getWidth();
            offset = rect.width() / 2 - w / 2;
            if (gravity == Gravity.RIGHT)
            {
                offset = rect.width() - w;
            }
        }
        popupWindow.showAsDropDown(bindView, offset, 0);
        if (popupListener != null)
        {
            popupListener.onOpen(this);
        }
    }

    /**
     * Called from every constructor, so the list and popup exist before any setter runs;
     * setAdapter and the setBindView variants rely on listView being non-null.
     */
    protected void initView(Context context)
    {
        inflater = LayoutInflater.from(context);

        this.setBackgroundColor(Color.TRANSPARENT);
        // initialize ListView
        listView = new ListView(getContext());
        listView.setIsFooterRefresh(false);
        listView.setIsHeaderRefresh(false);
        listView.setBackgroundColor(Color.TRANSPARENT);
        // 设置拖动列表的时候的背景颜色
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(1);
        listView.setFocusable(true);
        listView.setPadding(0, 0, 0, 0);
        listView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);

        addView(listView);

        // initialize popup window
        popupWindow = new DropDownPopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        // The popup is built with this combo box, wrap-content size and focus enabled; an empty
        // BitmapDrawable background together with outside-touchable is the usual PopupWindow setup
        // that lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every dismissal is routed to notifyPopupClosed, so each close produces one onClose.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                notifyPopupClosed();
            }
        });

    }

    protected void notifyPopupClosed()
    {
        if (popupListener != null)
        {
            popupListener.onClose(this);
        }
    }

    public void closeDropDownView()
    {
        // Only a showing popup is dismissed, which then triggers onClose through the dismiss
        // listener.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    public CourseListAdapter getAdapter()
    {
        return adapter;
    }

    public View getBindView()
    {
        return bindView;
    }

    public boolean isShowingDropDownView()
    {
        if (popupWindow != null)
        {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void setAdapter(CourseListAdapter adapter)
    {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Set combobox bind view. for example: an EditText to select a city, the EditText is the bind view, the
     * popup will be displayed below the bind view.
     * 
     * @param bindView
     */
    public void setBindView(View bindView)
    {
        // A null anchor is ignored and the previous anchor and gravity are kept, though the two-
        // and three-argument forms still overwrite gravity afterwards.
        if (bindView == null)
        {
            return;
        }
        this.bindView = bindView;
        this.gravity = Gravity.CENTER;
    }

    /**
     * Set combobox bind view. for example: an EditText to select a city, the EditText is the bind view, the
     * popup will be displayed below the bind view.
     * 
     * @param bindView
     * @param gravity
     *            combobox view gravity. Only support Gravity.LEFT , Gravity.CENTER(default) and
     *            Gravity.RIGHT.Default value is Gravity.CENTER
     */
    public void setBindView(View bindView, int gravity)
    {
        setBindView(bindView);
        this.gravity = gravity;
        // LEFT, or any value other than RIGHT and CENTER, keeps whatever list background was set
        // before.
        if (this.gravity == Gravity.RIGHT)
        {
            listView.setBackgroundResource(R.drawable.combobox_bg_right);
        } else if (this.gravity == Gravity.CENTER)
        {
            listView.setBackgroundResource(R.drawable.combobox_bg_center);
        }
    }

    /**
     * Set combobox bind view. for example: an EditText to select a city, the EditText is the bind view, the
     * popup will be displayed below the bind view.
     * 
     * @param bindView
     * @param backgroundResId
     *            listview background resource
     */
    public void setBindView(View bindView, int gravity, int backgroundResId)
    {
        setBindView(bindView);
        this.gravity = gravity;
        // Unlike the two-argument form, the background comes from the caller for every gravity.
        listView.setBackgroundResource(backgroundResId);
    }

    public void setDropDownViewWidth(int width)
    {
        if (popupWindow != null)
        {
            // Until this is called the popup keeps the wrap-content width given at construction.
            popupWindow.setWidth(width);
        }
    }

    public void setOnPopupWindowListener(OnPopupWindowListener l)
    {
        popupListener = l;
    }

    public void showDropDownView()
    {
        if (bindView != null)
        {
            showPopupWindow();
        }
    }

    public interface OnPopupWindowListener
    {

        void onClose(BaseComboBox comboBox);

        void onOpen(BaseComboBox comboBox);
    }
}
