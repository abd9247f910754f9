/*
 * Shows a countdown clock in the centre of a title bar. startTime stores the duration and the
 * start time, then a Handler runs TickRunnable every 500 ms. Each tick recomputes the remaining
 * seconds from the wall clock, writes them between the left and right texts, and notifies the
 * listener. Ticking stops by itself at zero, or earlier through stopTime. setLimitWith separately
 * narrows the view so it fits between the title bar's side views.
 */
package com.hb.universal.ui.paper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.ui.CustomTitleBar;

public class PaperCoreTitleCenterView extends RelativeLayout implements View.OnClickListener{

    /**
     * One shared instance, so removeCallbacks in startTime and stopTime can find and cancel the
     * pending tick.
     */
    private TickRunnable tickRunnable;

    private int durationSeconds = 0;
    /**
     * Wall-clock start set by startTime; both time getters measure from it. While it is still 0,
     * getLeftTime clamps to 0.
     */
    private long startMillis;

    private TextView clockView;

    private Handler handler;

    /**
     * Formatted with %s, so it should be set before startTime, or the clock reads "null".
     */
    private String leftText;

    private String rightText;



    public PaperCoreTitleCenterView(Context context) {
        super(context);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PaperCoreTitleCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        tickRunnable = new TickRunnable();
        // Built with no looper argument, so ticks are posted to the looper of the thread that
        // constructs the view.
        handler = new Handler();

        // Inflating with this as root adds the layout's children to this view; the layout must
        // contain tv_clock.
        LayoutInflater.from(context).inflate(R.layout.papercore_titlecenter, this);
        clockView = (TextView)findViewById(R.id.tv_clock);
    }

    // Shows the remaining time as h:m:s and reports it; returns false once the countdown reached zero
    private boolean refreshCountdown()
    {
        int leftSeconds = getLeftTime();
        // Example: 3725 s gives 1 hour, 2 minutes, 5 seconds, shown as "1:2:5" with no zero padding.
        int hours = leftSeconds/3600;
        int minutes = (leftSeconds - hours*3600)/60;
        int seconds = leftSeconds - hours*3600 - minutes*60;
        String strTime = String.format("%s %d:%d:%d %s", leftText, hours, minutes, seconds, rightText);

        clockView.setText(strTime);

        if( timeListener != null)
        {
            timeListener.onChanged(durationSeconds, leftSeconds);
        }

        return leftSeconds!=0;
    }

    /**
     * Truncates to whole seconds, e.g. 2999 ms gives 2.
     */
    public int getElapsedTime()
    {
        long elapsedMillis = System.currentTimeMillis() - startMillis;

        return (int)(elapsedMillis/1000) ;
    }

    public int getLeftTime()
    {
        long elapsedMillis = System.currentTimeMillis() - startMillis;

        // Elapsed time is truncated before subtracting, so the count drops one whole second at a
        // time: duration 60 and 1500 ms elapsed give 60 - 1 = 59.
        int seconds = (int)(durationSeconds - elapsedMillis/1000) ;

        // Clamped so the display and the listener never see a negative value once time has run
        // out.
        if( seconds < 0 )
        {
            seconds = 0;
        }

        return seconds ;
    }



    @Override
    public void onClick(View v) {

    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    /**
     * Waits 100 ms so the title bar and its side views have been measured. Width = bar width - 2 *
     * the wider side view, which keeps this view centred. Example: bar 720, left 120, right 80
     * gives 720 - 240 = 480. The view must have layout params when the runnable runs.
     */
    public void setLimitWith(final CustomTitleBar titleBar)
    {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int leftViewWidth = titleBar.getLeftView().getMeasuredWidth();
                int rightViewWidth = titleBar.getRightView().getMeasuredWidth();
                int space = Math.max(leftViewWidth, rightViewWidth);
                int titleWith = titleBar.getMeasuredWidth() - space * 2;
                getLayoutParams().width = titleWith;
                setLayoutParams(getLayoutParams());
            }
        }, 100);

    }

    /**
     * Called on every refresh with the total and the remaining seconds, including the final call
     * with 0.
     */
    public interface OnTimeChangeListener{

        public void onChanged(int durationSeconds, int leftSeconds);
    }

    private OnTimeChangeListener timeListener;

    public void setOnTimeChangeListner(OnTimeChangeListener listner)
    {
        this.timeListener = listner;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Reposts itself while refreshCountdown returns true. The half-second interval is under one
     * second, so each change of second shows within 500 ms.
     */
    private class TickRunnable implements Runnable
    {

        @Override
        public void run() {

            if( refreshCountdown() )
            {
                handler.postDelayed(tickRunnable, 500);
            }
        }
    }

    /**
     * The next tick overwrites this text unless stopTime was called first.
     */
    public void setText(CharSequence charSequence)
    {
        clockView.setText(charSequence);
    }

    /**
     * Removing the pending tick before posting keeps repeated calls from running two tick chains.
     * The immediate refresh shows the full duration at once instead of after 500 ms. With 0
     * seconds, the posted tick still runs once and then stops.
     */
    public void startTime(int durationSeconds)
    {
        this.durationSeconds = durationSeconds;

        startMillis = System.currentTimeMillis();
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 500);
        refreshCountdown();
    }

    /**
     * Only cancels future ticks; the last text stays and the listener is not called again.
     */
    public void stopTime()
    {
        try {
            handler.removeCallbacks(tickRunnable);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
