/*
 * Builds a horizontal row from a content frame as wide as the row, followed by an 80 dp operation
 * panel, so revealing the panel means scrolling this view by up to buttonWidth pixels.
 * onInterceptTouchEvent records each press and takes the gesture from the children once it turns
 * into a horizontal drag. onTouchEvent then follows the finger and, on release, starts a Scroller
 * snap that computeScroll advances frame by frame. downX, downY, lastX and dragging are shared by
 * both touch methods and startDragIfNeeded.
 */
package com.hb.universal.ui.widget.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.hb.common.android.util.DensityUtil;
import com.hb.oe.R;

/**
 * A list row that slides left to show an operation button (R.id.btn_operation) at its right edge.
 * The content fills the row's width and the button lies just beyond it, so sliding is scrolling
 * this view. When a slide ends the listener hears 0 (closed) or 2 (open); shrink closes the row
 * without telling it.
 */
public class SwipeItemView extends LinearLayout {

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private FrameLayout contentLayout;
    private TextView buttonView;
    /**
     * Pixel width of the panel, which is also the largest scroll offset; half of it is the
     * open/closed threshold.
     */
    private int buttonWidth;
    /**
     * Pixels the finger must travel horizontally before a press counts as a slide.
     */
    private int touchSlop;
    private Scroller scroller;
    private OnSlideListener slideListener;
    private boolean enableSlide = true;
    /**
     * True from the move that passes the slop until the finger lifts or the gesture is cancelled;
     * only while it is true do moves scroll the row.
     */
    private boolean dragging = false;
    private float downX;
    private float downY;
    /**
     * X of the previous move, so each move scrolls by its own step rather than by the total since
     * the press.
     */
    private float lastX;

    public SwipeItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        buttonWidth = DensityUtil.dip2px(context, 80);

        contentLayout = new FrameLayout(context);
        // MATCH_PARENT makes the content as wide as the row, which pushes the panel past the right
        // edge until the row is scrolled.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout operationLayout = new LinearLayout(context);
        // The id lets the panel be looked up from the row with findViewById.
        operationLayout.setId(R.id.btn_operation);
        operationLayout.setGravity(Gravity.CENTER);
        operationLayout.setBackgroundColor(Color.parseColor("#F04B4B"));
        // Being clickable, the panel consumes taps on itself instead of letting them reach the
        // row.
        operationLayout.setClickable(true);
        buttonView = new TextView(context);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        operationLayout.addView(buttonView);
        addView(operationLayout, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        // Earlier content is removed first, so a reused row holds exactly one content view.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.slideListener = listener;
    }

    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    /**
     * The running snap is stopped first; otherwise computeScroll would keep moving the row after
     * the jump back to 0.
     */
    public void shrink() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getScrollX() != 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, every touch stays with the children.
        if (!enableSlide) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press is recorded here because a child that takes the down keeps it from
                // reaching this view's onTouchEvent.
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A mostly horizontal move past the slop is taken from the children.
                return startDragIfNeeded(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableSlide) {
            // With sliding off, the row handles touches as a plain LinearLayout.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down, so the press is recorded here instead.
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // When interception already started the drag, dragging is true on arrival and no
                // cancel is sent; the cancel goes out only when the drag begins here.
                if (!dragging && startDragIfNeeded(ev)) {
                    // The press turns into a slide, so it must not end in a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // A leftward move makes lastX minus x positive and opens further; the result
                    // is clamped to 0..buttonWidth, so at scroll 70 of 80 a further 20 px leftward
                    // step gives 90 and is held at 80.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(buttonWidth, scrollX)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only the position decides: with buttonWidth 80, a release at scroll 41 opens
                    // and one at exactly 40 closes, whatever the finger's speed.
                    boolean open = getScrollX() > buttonWidth / 2;
                    int target = open ? buttonWidth : 0;
                    // invalidate makes the framework call computeScroll, which carries the
                    // Scroller's animation to the target.
                    scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                    invalidate();
                    if (slideListener != null) {
                        // The status is reported at release, before the snap animation has
                        // finished.
                        slideListener.onSlide(this, open ? 2 : 0);
                    }
                    // Consuming the release keeps the slide from being handled as a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // A move must be past the slop and more horizontal than vertical, so vertical list
        // scrolling still works: with a slop of 16, dx 20 and dy 30 stays a list scroll.
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                // The parent list may no longer intercept the rest of this gesture for its own
                // scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // An earlier drag stays true, so later calls keep returning true.
        return dragging;
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame moves to the current offset and requests another
        // frame; once it ends, nothing is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
