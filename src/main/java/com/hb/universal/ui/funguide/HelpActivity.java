/*
 * Shows a swipeable guide of four full-screen images on first launch and otherwise forwards
 * straight to WelcomeActivity. isFirstLauncher compares a flag stored in ConfigStore with 1.
 * finish writes the app's versionCode into that flag, so leaving this activity by any path marks
 * the guide as seen. Reaching the last page and tapping skip both go through openWelcome, which
 * starts WelcomeActivity and finishes. Back is intercepted: one press shows a toast, and a second
 * press within two seconds exits the app.
 */
package com.hb.universal.ui.funguide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.hb.common.android.view.ViewPager_Help;
import com.hb.oe.R;
import com.hb.universal.MyApplication;
import com.hb.universal.util.ToastUtils;
import com.hb.universal.config.ConfigStore;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.home.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导帮助界面
 */
public class HelpActivity extends BaseFragmentActivity implements OnClickListener {

	private Button skipButton;
	private ViewPager_Help viewPager;

	private long lastBackPressTime = 0;
	/**
	 * Guide pages in display order; the pager gets one ImageView per entry.
	 */
	private int[] guideImages = {R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4};
	
	/**
	 * Clamps the index into the pager's range: 7 with 4 pages becomes 3, and -1 becomes 0. Nothing
	 * happens before bindViews has set the pager.
	 */
	private void setCurrentPage(int index) {
		if(null != viewPager) {
			if(index < 0) {
				index = 0;
			}
			if(index >= viewPager.getCount()) {
				index = viewPager.getCount()-1;
			}
			viewPager.setCurrentItem(index);
		}
	}

	private void openWelcome() {
        startActivity(new Intent(this,WelcomeActivity.class));
        finish();
    }

    /**
     * 判断是否第一次启动
     */
    public static boolean isFirstLauncher() {
    	ConfigStore config = ConfigStore.getInstance();
    	int versionFlag = config.getFirstStartFlag();
    	// A stored flag below 1, such as 0, means the guide has not been finished; finish always
    	// stores at least 1.
    	return (1 > versionFlag) ? true : false;
    }

	protected void bindViews() {
		viewPager = (ViewPager_Help)findViewById(R.id.viewPager_display);
		skipButton = (Button) findViewById(R.id.btn_skip);
	}

	@Override
	protected void onResultReceived(int resultCode, Object data) {

	}

	/**
	 * ViewPager，加载图片
	 */
	protected void setupPager() {
		viewPager.setOnPageChangeListener(new ViewPager_Help.OnPageSelectedListener() {
			@Override
			public void onPageSelected(int curIndex, int pointCount) {
				// Selecting the last page leaves the guide at once, so the last image acts as the
				// exit rather than a page to stay on.
				if (curIndex == pointCount - 1) {
					openWelcome();
				}
			}
		});

		List<ImageView> imageViews = new ArrayList<ImageView>();
        for(int i = 0;i < guideImages.length;i++) {
        	ImageView imageView = new ImageView(this);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            imageView.setImageResource(guideImages[i]);
            imageViews.add(imageView);
        }

        viewPager.setData(imageViews);
        viewPager.setViewPointVisibility(View.VISIBLE);
		skipButton.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The down event is consumed so that only the up event acts. An up more than 2000 ms after
		// the last toast shows the toast again and restarts the window; an up within that window
		// exits the application.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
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
	public void finish() {
		try {
            // The versionCode is stored as the first-start flag, raised to 1 if smaller, so
            // isFirstLauncher returns false from then on.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            if (1 > versionCode) {
                versionCode = 1;
            }
            ConfigStore config = ConfigStore.getInstance();
            config.setFirstStartFlag(versionCode);

        } 
		catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
		// Result code 1 is set for whichever activity started this one, before the superclass
		// finishes.
		setResult(1);
        super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_skip:
			openWelcome();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
        // On later launches no views are bound and no pages are built; openWelcome finishes this
        // activity right away.
        if(!isFirstLauncher()) {
        	openWelcome();
        }
        else {
            bindViews();
            setupPager();
            // The starting page comes from the .param_index extra, 0 when absent, and is clamped
            // by setCurrentPage.
            setCurrentPage(getIntent().getIntExtra(".param_index", 0));
        }
    }
}
