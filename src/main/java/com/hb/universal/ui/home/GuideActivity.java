/*
 * Shows four guide images in a ViewPager, with a row of dots and a skip button that opens
 * AccountLoginActivity. The disabled dot marks the current page. Swiping updates it through
 * onPageSelected, and tapping a dot moves the pager there by the dot's Integer tag. Both paths go
 * through selectIndicator, which keeps currentIndex and a single disabled dot in step. onCreate
 * runs bindViews, createPages, initIndicators and setupPager in order: createPages fills the list
 * bindViews creates, and setupPager hands that list to the adapter. Back needs two presses within
 * two seconds to exit the app.
 */
package com.hb.universal.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.hb.oe.R;
import com.hb.universal.MyApplication;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.account.AccountLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * The array length fixes both the page count and the number of dots read from the layout, so
	 * R.id.ll must have at least that many ImageView children.
	 */
	private static final int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

	
	private ViewListPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private Button skipButton;
	private List<View> pages;

	private ImageView[] indicators;
	private int currentIndex;			//当前页索引
	private long lastBackPressTime = 0;
	
	private void bindViews() {
		ConfigStore config = ConfigStore.getInstance();
		// Marks the guide as seen as soon as it opens, storing 1 in ConfigStore.
		config.setFirstStartFlag(1);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		skipButton = (Button) findViewById(R.id.btn_skip);
		pages = new ArrayList<View>();
	}
	
	private void createPages() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ImageView imageView;
		for (int i = 0; i < guideImages.length; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(guideImages[i]);
			imageView.setScaleType(ScaleType.FIT_XY);	//设置图片在imageView中的缩放属性(拉伸充满imageView)
			pages.add(imageView);
		}
	}

	/**
	 * 移动到指定的页索引
	 */
	private void goToPage(int position) {
		// Indexes outside 0 to 3 are ignored rather than clamped.
		if (position >= 0 && position < guideImages.length) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * 页面索引指向
	 */
	private void initIndicators() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[guideImages.length];
		for (int i = 0; i < guideImages.length; i++) {
			// Dots are the first children of R.id.ll in order; each is tagged with its index so
			// onClick can read the page back.
			indicators[i] = (ImageView) layout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(Integer.valueOf(i));
		}
		currentIndex = 0;
		// The guide starts on page 0, with its dot disabled to mark it as current.
		indicators[currentIndex].setEnabled(false);
	}

	/**
	 * 大圆点导航
	 */
	private void selectIndicator(int index) {
		// Out-of-range and already-current indexes return early, so when a dot click and the
		// pager's onPageSelected both report the same page, whichever runs second does nothing.
		if (index < 0 || index > guideImages.length - 1 || currentIndex == index) {
			return;
		}
		// Swaps which dot is disabled: moving from 0 to 2 disables dot 2, re-enables dot 0 and
		// sets currentIndex to 2.
		indicators[index].setEnabled(false);
		indicators[currentIndex].setEnabled(true);
		currentIndex = index;
	}

	private void setupPager() {
		pagerAdapter = new ViewListPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		skipButton.setOnClickListener(this);
	}

	@Override
	protected void onResultReceived(int resultCode, Object data) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Down is consumed so only up acts; an up more than 2000 ms after the last toast shows
			// it again, while one inside that window exits the application.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					ToastUtils.showToast(this, getString(R.string.check_again_exit));
					lastBackPressTime = System.currentTimeMillis();
				}else {
					MyApplication.exitApplication();
				}
				return true;
			}
			
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			startActivity(new Intent(GuideActivity.this, AccountLoginActivity.class));
			finish();
			break;
		default:
			// Any other clicked view is a dot, and its tag is the Integer page index set in
			// initIndicators.
			int position = (Integer) v.getTag();
			goToPage(position);
			selectIndicator(position);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide);
		
		bindViews();
		createPages();
		initIndicators();
		setupPager();
	}
}
