/*
 * Pages fragments for a ViewPager, choosing the fragment family from the type given at
 * construction. Types 1 to 4 each have two pages from their own factory method; any other type,
 * including the default 0, has five main pages. notifyDataSetChanged arms a counter that
 * getItemPosition uses to report existing pages as removed.
 */
package com.talretia.shop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talretia.shop.fragment.FragmentFactory;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {
	private int flag = 0;
	private int mChildCount = 0;

	public MainViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MainViewPagerAdapter(FragmentManager fm, int type) {
		super(fm);
		flag = type;
	}

	@Override
	public Fragment getItem(int position) {
		return flag == 1 ? FragmentFactory.createFilterFragment(position) : flag == 2 ? FragmentFactory
				.createShopAuthFragment(position) : flag == 3 ? FragmentFactory.createRedWhiteFragment(position)
				: flag == 4 ? FragmentFactory.createRiconInvoiceFragment(position) : FragmentFactory
						.createMainFragment(position);
	}

	@Override
	public int getCount() {
		// Example: type 3 gives 2 pages; type 0 or 7 gives 5.
		return flag == 1 ? 2 : flag == 2 ? 2 : flag == 3 ? 2 : flag == 4 ? 2 : 5;
	}

	@Override
	public void notifyDataSetChanged() {
		// The counter is set before the super call, because the super call makes ViewPager ask
		// getItemPosition for each held page; with 5 pages the next 5 calls return POSITION_NONE.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	// Forces existing pages to be recreated after notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		int result = 0;
		if (mChildCount > 0) {
			mChildCount--;
			result = POSITION_NONE;
		} else {
			result = super.getItemPosition(object);
		}

		return result;
	}
}
