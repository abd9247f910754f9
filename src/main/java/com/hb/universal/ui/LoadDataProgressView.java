/*
 * Full-size overlay that centers the loading_progress layout with a message and shows it during
 * data loads. lockLoadData shows it and unLockLoadData hides it; the counter only ever reaches 1
 * here, so one unlock hides it however many locks came before. A tap on the overlay hides it
 * unless setBlock(true) was called, and that tap leaves the counter unchanged, so isLockLoadData
 * can still report true.
 */
package com.hb.universal.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.oe.R;

/**
 * 加载数据的进度条
 */
public class LoadDataProgressView extends RelativeLayout implements View.OnClickListener{

	private View progressView;
	private TextView infoText;
	private int lockCount = 0;
	
	private boolean block=false;

	public LoadDataProgressView(Context context) {
		super(context);
		initView(context);
	}

	public LoadDataProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public LoadDataProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Runs before progressView exists, so here only the transparent layout background takes
		// effect; the inflated view is then made transparent as well.
		setBackgroundColor(0xcc000000); //window 的背景色
		progressView = LayoutInflater.from(context).inflate(R.layout.loading_progress, null);
		progressView.setBackgroundColor(Color.TRANSPARENT);//tran rgba
		infoText = (TextView) progressView.findViewById(R.id.tv_loading_info);
		RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressView.setLayoutParams(param);
		addView(progressView);
		
		setOnClickListener(this);
	}
	
	/**是否锁定*/
	public boolean isLockLoadData(){
		return lockCount > 0 ;
	}
	
	public void lockLoadData() {
		lockLoadData("");
	}
	
	public void lockLoadData(String message) {
		if(lockCount<0){
			lockCount = 0;
		}
		// Only raises the count from zero, so repeated locks keep it at 1.
		if(lockCount==0)lockCount++;
		if(message != null && !"".equals(message)){
			setMessage(message);
		}
		setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		if(!block)
			setVisibility(View.GONE);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Keeps the overlay's own background transparent and paints the color on the centered
		// progress view instead, once it exists.
		super.setBackgroundColor(Color.TRANSPARENT); //window-bg
		if(progressView != null){
			progressView.setBackgroundColor(color); //rgba
		}
	}
	/**
	 * 是否锁定 点击背景收回
	 * */
	public void setBlock(boolean block){
		this.block = block;
	}
	
	public void setMessage(String message){
		infoText.setText("");
		infoText.setText(message);
	}
	
	public void unLockLoadData() {
		// With no lock held it still hides the view.
		if(lockCount>0){
			lockCount--;
			if(lockCount==0)setVisibility(View.GONE);
		}else{
			setVisibility(View.GONE);
		}
	}
	
	
}
