/*
 * Base adapter that hands each row to a subclass. getView records the position and gets a
 * ViewHolder, which reuses the recycled view or inflates the item layout. It then calls convert
 * with that holder and the item. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for a list of T shown with a single item layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /** Position of the row being converted. */
    protected int position;
    private final List<T> mDatas;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Set before convert so subclasses can compare the row with its neighbours; it is
        // meaningful only during convert.
        this.position = position;
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
