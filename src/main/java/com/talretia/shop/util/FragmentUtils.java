/*
 * Makes a new fragment by reflection on each call, attaches args and swaps it into the container
 * in one committed transaction. It is tagged with its class name so it can later be found by that
 * tag.
 */
package com.talretia.shop.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment切换
 */
public class FragmentUtils {

	/**
	 * 用新建的fragmentClass实例替换containerId中的Fragment（以类名为tag），返回该实例
	 */
	public static Fragment replaceFragment(FragmentManager fragmentManager, int containerId,
			Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
		Fragment fragment;
		try {
			// Needs a public no-argument constructor, or the failure is rethrown unchecked.
			fragment = fragmentClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.setArguments(args);
		String tag = fragmentClass.getName();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commit();
		return fragment;
	}
}
