/*
 * Shows an About screen with a title bar whose back button finishes the screen, the installed
 * versionName, and a hotline row. Tapping the hotline row opens a dialog; choosing the button
 * reported as which 0 dials the number currently shown in phoneText through PhoneUtils. onCreate
 * must set the layout, then call bindViews, then setupViews, because setupViews uses the bound
 * views and sets the context field the dialog callback reads.
 */
package com.hb.universal.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.oe.R;
import com.hb.universal.util.DialogUtils;
import com.hb.universal.util.PhoneUtils;
import com.hb.universal.ui.BaseFragmentActivity;
import com.hb.universal.ui.CustomTitleBar;

public class AboutActivity extends BaseFragmentActivity implements OnClickListener {

	private CustomTitleBar titleBar;
	private TextView versionText;
	private LinearLayout phoneLayout;
	private TextView phoneText;

	private Context context;
	
	/**
	 * Returns an empty string when the package info cannot be read, so the version text is left
	 * blank instead of the screen failing.
	 */
	private String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}

	private void bindViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.view_titleBar);
		versionText = (TextView) findViewById(R.id.version_code);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
		phoneText = (TextView) findViewById(R.id.tv_phone);
	}
	
	private void setupViews() {
		// Stored so the anonymous dialog listener can hand the activity to PhoneUtils as its
		// context.
		context = this;
		titleBar.setCenterText(getString(R.string.about));
		titleBar.setLeftButtonStyle(CustomTitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		titleBar.setOnTitleClickListener(new CustomTitleBar.OnTitleClickListener() {
			@Override
			public void onClick(View v, CustomTitleBar.TITLE_CHILDVIEW_FLAG pos) {
				if (CustomTitleBar.TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON == pos) {
					finish();
				}
			}
		});

		versionText.setText(getVersionName(this));
		phoneLayout.setOnClickListener(this);
	}

	@Override
	protected void onResultReceived(int resultCode, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			DialogUtils.showDialog(AboutActivity.this, getString(R.string.hotline_phone), new DialogUtils.DialogClickListener() {
				@Override
				public void onClick(Dialog dialog, int which) {
					if(which == 0){
						// The number is read from the on-screen text at tap time, so whatever the
						// layout displays is what gets dialed.
						String phone = phoneText.getText().toString();
						PhoneUtils.playPhone(context, phone);
					}
				}
			});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		bindViews();
		setupViews();
	}
}
