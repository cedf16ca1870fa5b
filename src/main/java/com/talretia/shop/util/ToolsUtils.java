/*
 * Checks whether external storage is mounted, and gives a ListView a fixed height by measuring
 * every adapter row and adding the dividers plus extra.
 */
package com.talretia.shop.util;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ToolsUtils {

	/** SD卡是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 按全部子项的高度设置ListView的高度（嵌套在ScrollView中时使用），extra为额外增加的像素
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 40 px with 1 px dividers and extra 0 give 120 + 2 = 122.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1) + extra;
		listView.setLayoutParams(params);
	}
}
