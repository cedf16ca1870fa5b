package com.talretia.shop.widgets;

import android.widget.BaseAdapter;

/**
 * Every row can be swiped unless a subclass overrides getSwipEnableByPosition.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 判断当前项是否可以滑动 true 可以滑动 false 不可以滑动
	 * 
	 * @param position
	 * @return
	 */
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}

}
