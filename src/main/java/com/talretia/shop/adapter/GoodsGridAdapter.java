/*
 * Shows a grid of ParentTV entries, each drawn as one TextView "button" whose text comes from
 * getStr(). Its look follows ischeck(): white text on red_btn1 when checked, color_e2e2e2 text on
 * red_btn2 when not. Recycled row views are reused through a ViewHolder stored in the view's tag.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.ParentTV;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {
	private int mViewId;
	private Context mContext;// 上下文对象
	/**
	 * The list is kept by reference, so callers that change it must call notifyDataSetChanged for
	 * the grid to redraw.
	 */
	List<ParentTV> skuList;// 要显示的数据

	public GoodsGridAdapter(Context context, List<ParentTV> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.skuList = mDatas;
		this.mViewId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return skuList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for a new view; recycled views get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mViewId, null);
			holder = new ViewHolder();
			holder.btn = (TextView) convertView.findViewById(R.id.parent_tv_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the color and the background because a recycled view may still show
		// the other state.
		if (skuList.get(position).ischeck()) {
			holder.btn.setTextColor(mContext.getResources().getColor(R.color.color_white));
			holder.btn.setBackgroundResource(R.drawable.red_btn1);
		} else {
			holder.btn.setTextColor(mContext.getResources().getColor(R.color.color_e2e2e2));
			holder.btn.setBackgroundResource(R.drawable.red_btn2);
		}
		holder.btn.setText(skuList.get(position).getStr());
		return convertView;
	}

	// 存贮listview item里的控件引用
	class ViewHolder {
		TextView btn;
	}
}
