/*
 * Fragment whose whole view is a new CustomTitleBar; getTitleBar returns null until onCreateView
 * runs, and each onCreateView call replaces the bar.
 */
package com.hb.universal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TitleFragment extends Fragment {

	private CustomTitleBar titleBar;


	public CustomTitleBar getTitleBar(){
		return titleBar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar = new CustomTitleBar(getActivity());
		return titleBar;
	}
}
