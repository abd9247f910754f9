package com.hb.universal.ui.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Each supplied view is both the page and its key, so the list must hold distinct views in page
 * order.
 */
public class ViewListPagerAdapter extends PagerAdapter {
	private List<View> views;
	
	public ViewListPagerAdapter(List<View> views){
		this.views=views;
	}
	
	/**
	 * Determines whether a page View is associated with a specific key object
	 * as returned by instantiateItem(ViewGroup, int). This method is required
	 * for a PagerAdapter to function properly.
	 */
	@Override
	public boolean isViewFromObject(View view, Object key) {
		// The key is the view returned by instantiateItem, so identity is enough.
		return view == key;
	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return this.views != null ? this.views.size() : 0;
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from finishUpdate(ViewGroup).
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.views.get(position));
	}

	
	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from finishUpdate(ViewGroup).
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(this.views.get(position), 0);
		// The view itself serves as the key that isViewFromObject compares against.
		return this.views.get(position);
	}
}
