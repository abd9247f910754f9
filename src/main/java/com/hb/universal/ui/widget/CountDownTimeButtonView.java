/*
 * A button that counts down in whole seconds. startTimeService starts a java.util.Timer that fires
 * once a second on its own thread and posts to a Handler, which shows the remaining seconds plus
 * textAfter with the counting background. At the end the Handler restores textBefore, the end
 * background and the enabled state, then calls the listener. The remaining milliseconds live in
 * time, which gates restarts and can be changed mid-count. onDestroy saves time into
 * MyApplication.countDownTime under a caller's key, and onCreate resumes from it after the view is
 * recreated.
 */
package com.hb.universal.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.hb.universal.MyApplication;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时按钮控件
 */
public class CountDownTimeButtonView extends Button {
	// 默认时长：60秒
	private long duration = 60 * 1000;
	// 计时器
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Remaining milliseconds: 0 before any countdown and after forceExit, below 0 after a natural
	 * end, and startTimeService starts only while it is at most 0.
	 */
	public long time;
	private String textAfter, textBefore;
	// 保存时间的key
	private final String timeKey = "time";
	private final String ctimeKey = "ctime";
	private CountdownFinishListener listener;
	private boolean downingCheckable = false;
	private Drawable downendBg, downingBg;

	public interface CountdownFinishListener {
		public void countdownToEnd();
	}

	/**
	 * Starts with the end-of-countdown background, which is the layout's until set otherwise; the
	 * XML constructor is the only one, so the view is meant to be inflated from a layout.
	 */
	public CountDownTimeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		downendBg = downingBg = getBackground();
		setText("发送验证码");
		setBackgroundDrawable(getDownendBg());
	}

	private void initTimer() {
		// 单位：毫秒
		time = duration;
		// A new Timer and TimerTask are made for each countdown, because a cancelled
		// java.util.Timer cannot schedule again and a TimerTask can be scheduled only once.
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// The task runs on the timer's thread, so it only posts a message and leaves the
				// view updates to the Handler on the thread it was created on.
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	public void countdownToEnd(CountdownFinishListener l) {
		listener = l;
	}

	/**
	 * Stops ticking, so that startTimeService can start again, and notifies the listener, but
	 * leaves the text, background and enabled state as they were.
	 */
	public void forceExit() {
		stopTimer();
		time = 0;
		if (listener != null) {
			listener.countdownToEnd();
		}
	}

	public void forceUpdateTimeCount(long remainingTime) {
		time = remainingTime;
	}

	public Drawable getDownendBg() {
		return downendBg;
	}

	public Drawable getDowningBg() {
		return downingBg;
	}

	public boolean isDowningCheckedable() {
		return downingCheckable;
	}

	public void onCreate(String key) {
		if (MyApplication.countDownTime != null
				&& MyApplication.countDownTime.size() > 0
				&& MyApplication.countDownTime.get(key) != null) {
			long savedTime = MyApplication.countDownTime.get(key);
			// Only a positive saved value restarts the countdown; a saved 0 or negative time
			// leaves the button idle.
			if (savedTime >= 1) {
				initTimer();
				time = Math.abs(savedTime);
				timer.schedule(timerTask, 0, 1000);
				setText(savedTime + textAfter);
				setEnabled(false);
			}
		}
	}

	public void onDestroy(String key) {
		if (MyApplication.countDownTime == null) {
			MyApplication.countDownTime = new HashMap<String, Long>();
		}
		// Stores the remaining milliseconds under the caller's key for onCreate to resume; the map
		// lives in MyApplication, so it outlasts this view.
		MyApplication.countDownTime.put(key, time);
		stopTimer();
	}

	public void setDownendBg(Drawable downendBg) {
		this.downendBg = downendBg;
	}

	/**
	 * 设置计时进行中背景
	 * 
	 * @param downingBg
	 *            背景图片
	 */
	public void setDowningBg(Drawable downingBg) {
		this.downingBg = downingBg;
	}

	/**
	 * 指定按钮在计时进行中的状态：false，不可点；true，可点
	 * 
	 * @param checkable
	 *            默认不可点
	 */
	public void setDowningCheckedable(boolean checkable) {
		downingCheckable = checkable;
	}

	public CountDownTimeButtonView setLenght(long time) {
		duration = time;
		return this;
	}

	public CountDownTimeButtonView setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public CountDownTimeButtonView setTextBefore(String text) {
		textBefore = text;
		setText(textBefore);
		return this;
	}

	public void startTimeService() {
		if (time <= 0) {
			initTimer();
			setText(time / 1000 + textAfter);
			// The button is disabled during the countdown unless setDowningCheckedable(true) was
			// called.
			setEnabled(isDowningCheckedable());
			// The first tick fires at once; with the default 60000 ms the button shows 60, 59,
			// down to 0, and the tick that shows 0 drives time to -1000 and ends the count.
			timer.schedule(timerTask, 0, 1000);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setText(time / 1000 + textAfter);
			setBackgroundDrawable(getDowningBg());
			time -= 1000;
			if (time < 0) {
				setEnabled(true);
				setText(textBefore);
				setBackgroundDrawable(getDownendBg());
				stopTimer();
				if (listener != null) {
					listener.countdownToEnd();
				}
			}
		}
	};
}
