/*
 * Static factory methods that map a page position to a newly created fragment, with one method per
 * paged screen. Every call makes a new instance, and a position without a matching case returns
 * null.
 */
package com.talretia.shop.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

	private static Fragment fragment1;
	private static Fragment fragment2;
	private static Fragment fragment3;
	private static Fragment fragment4;
	private static Fragment fragment5;

	/**
	 * Main pages for positions 0 to 4; any other value returns null.
	 */
	public static Fragment createMainFragment(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new IndexFragment();
			break;
		case 1:
			fragment = new CategoryFragment();
			break;
		case 2:
			fragment = new ActivitiesFragment();
			break;
		case 3:
			fragment = new SurroundFragment();
			break;
		case 4:
			fragment = new CenterFragment();
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * Position 0 gives the plain brand list and 1 the pinyin-sorted list with the letter side bar;
	 * other positions return null.
	 */
	public static Fragment createFilterFragment(int position) {
		Fragment fragment = null;
		switch (position) {

		case 0:
			fragment = new FilterBrandListFragment(); // 无拼音
			break;
		case 1:
			fragment = new FilterBrandListFragment2();
			break;

		}
		return fragment;
	}

	public static Fragment createShopAuthFragment(int position) {
		Fragment fragment = null;
		switch (position) {

			case 0:
				fragment = new ShopAuthCompanyFragment();
				break;
			case 1:
				fragment = new ShopAuthPersonFragment();
				break;

		}
		return fragment;
	}

	public static Fragment createRedWhiteFragment(int position) {
		Fragment fragment = null;
		switch (position) {

			case 0:
				fragment = new RedScoreFragment();
				break;
			case 1:
				fragment = new WhiteScoreFragment();
				break;

		}
		return fragment;
	}

	public static Fragment createRiconInvoiceFragment(int position) {
		Fragment fragment = null;
		switch (position) {

			case 0:
				fragment = new InvoiceFragment();
				break;
			case 1:
				fragment = new RIconFragment();
				break;

		}
		return fragment;
	}

}
