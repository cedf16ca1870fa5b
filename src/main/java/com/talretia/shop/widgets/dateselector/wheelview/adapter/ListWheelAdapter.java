/*
 * Feeds a wheel the titles of a list of Tags, with item i shown as the title of the i-th Tag. The
 * list is kept by reference, so clearing it elsewhere empties the wheel.
 */
package com.talretia.shop.widgets.dateselector.wheelview.adapter;

import android.content.Context;

import com.talretia.shop.model.Tag;

import java.util.List;

public class ListWheelAdapter extends AbstractWheelTextAdapter {
	private List<Tag> items;
	public ListWheelAdapter(Context context,List<Tag> list) {
		super(context);
		this.items=list;
	}

	@Override
	public CharSequence getItemText(int index) {
		String title=null;
		// Any index outside the list gives null instead of throwing.
		if (index >= 0 && index < items.size()) {
			Tag item = items.get(index);
			title = item.getTitle();
		}
		return title;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		return 0;
	}

	@Override
	public int getMinValue() {
		return 0;
	}

	@Override
	public int getMaxValue() {
		return 0;
	}

}
