/*
 * Lists the brand items held in FilterBrandFragment's static mBrandDatas through BrandListAdapter,
 * without letter sorting. Item clicks only log the tapped item's title and check state.
 */
package com.talretia.shop.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.BrandListAdapter;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.LogUtils;

import java.util.List;

public class FilterBrandListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;

	private List<FilterItem> mFilterItems;

	private BrandListAdapter mAdapter;


	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_brand_layout_1;
	}

	@Override
	protected void initViews(View parentView) {
		// initData must come first: initView reads mFilterItems.size() and hands the list to the
		// adapter, so a null list would throw there.
		initData();
		initView(parentView);
		initListener();

	}

	private void initData() {
		// Shares the same list object with FilterBrandFragment rather than copying it.
		mFilterItems = FilterBrandFragment.mBrandDatas;
	}

	@Override
	protected void lazyLoad() {

	}
	
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		FilterItem filterItem = mAdapter.getItem(position);

		LogUtils.d(filterItem.getTitle() + "-" + filterItem.isCheck());
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);

	}

	private void initView(View parentView) {
		mListView = (ListView) parentView.findViewById(R.id.brand_list_1);

		LogUtils.d("用fragmentBrand的值：" + mFilterItems.size());

		mAdapter = new BrandListAdapter(getActivity(), mFilterItems, R.layout.item_brand_layout);
		mListView.setAdapter(mAdapter);

	}
}
