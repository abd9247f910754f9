/*
 * Title bar view that inflates a fixed layout with left, center and right areas and lets callers
 * replace the content of each area. Every setter empties its area first, so each area holds only
 * the view or layout set last.
 */
package com.hb.universal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hb.oe.R;

public abstract class BaseTitleBar extends RelativeLayout {
    private ViewGroup leftArea;
    private ViewGroup centerArea;
    private ViewGroup rightArea;

    protected LayoutInflater inflater;

    public BaseTitleBar(Context context) {
        super(context);
        init(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor. An override must call super, or the three areas stay null and
     * every getter and setter throws.
     */
    protected void init(Context context) {
        inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.titlebar, this);

        leftArea = (ViewGroup) findViewById(R.id.area_header_left);
        centerArea = (ViewGroup) findViewById(R.id.area_header_center);
        rightArea = (ViewGroup) findViewById(R.id.area_header_right);
    }

    protected ViewGroup getCenterRoot() {
        return centerArea;
    }

    public View getCenterView() {
        // Returns null when no center view has been set, because the area then has no child.
        return getCenterRoot().getChildAt(0);
    }

    protected ViewGroup getLeftRoot() {
        return leftArea;
    }

    public View getLeftView() {
        return getLeftRoot().getChildAt(0);
    }

    protected ViewGroup getRightRoot() {
        return rightArea;
    }

    public View getRightView() {
        return getRightRoot();
    }

    public View setCenterView(int id) {
        getCenterRoot().removeAllViews();
        // inflate with a root attaches the layout and returns the root, so v is the center area
        // itself, and the rule below centers that area inside the bar.
        View v = inflater.inflate(id, getCenterRoot());
        if (v != null) {
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // The view is centered both horizontally and vertically.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            v.setLayoutParams(params);
        }
        return v;
    }

    
    public void setCenterView(View v) {
        getCenterRoot().removeAllViews();
        if (v != null) {
            // The view is added before its layout params are read, so the area supplies default
            // params when v has none.
            getCenterRoot().addView(v);
            LayoutParams params = (LayoutParams) v.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            v.setLayoutParams(params);
        }
    }

    public View setLeftView(int id) {
        getLeftRoot().removeAllViews();
        // Returns the left area, not the inflated child, because inflate attaches the layout to
        // the given root and returns that root.
        return inflater.inflate(id, getLeftRoot());
    }

    public void setLeftView(View v) {
        getLeftRoot().removeAllViews();
        if (v != null) {
            getLeftRoot().addView(v);
        }
    }

    public View setRightView(int id) {
        getRightRoot().removeAllViews();
        // As in setLeftView, the returned view is the right area itself.
        return inflater.inflate(id, getRightRoot());
    }

    public void setRightView(View v) {
        getRightRoot().removeAllViews();
        if (v != null) {
            getRightRoot().addView(v);
        }
    }
}
