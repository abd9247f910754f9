/*
 * An activity with no layout whose setup steps are empty: onCreate calls bindViews, setListeners
 * and restoreLoginState in that order, and each does nothing. When destroyed, it unregisters
 * itself from the default EventBus.
 */
package com.hb.universal.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.hb.universal.ui.BaseFragmentActivity;

import org.android.eventbus.eventbus.EventBus;

public class AdvertisementActivity extends BaseFragmentActivity implements OnClickListener {

	private void bindViews() {
		
	}

	private void restoreLoginState(Bundle savedInstanceState) {
		
	}

	private void setListeners() {
		
	}

	@Override
	protected void onResultReceived(int resultCode, Object data) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
		setListeners();
		restoreLoginState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
