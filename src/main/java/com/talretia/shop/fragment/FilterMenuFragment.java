/*
 * Builds the goods filter menu: a price range plus a list of filter groups loaded from the server.
 * initData starts the request for GoodsListActivity.goodTypeId when the network is available. A
 * success with code 1 parses the returned JSONArray into the static mFilterList and attaches a new
 * FilterMenuAdapter. The adapter's clickAll opens FilterBrandListFragment2 in R.id.filter_lay, and
 * its sure calls back clickSure to redraw the list. The price sure button sends both prices to the
 * FilterMenuClickOkBtnListener and closes the menu in the host activity.
 */
package com.talretia.shop.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.GoodsListActivity;
import com.talretia.shop.adapter.FilterMenuAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Filter;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.FilterParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.ListViewForScrollView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FilterMenuFragment extends BaseFragment implements View.OnClickListener, IRequestCallback,
		AdapterView.OnItemClickListener, FilterMenuAdapter.FilterMenuListener, FilterBrandListFragment2.BrandListSureListener {

	private TextView mFilterSureBtn;
	private EditText mMinPriceEt;
	private EditText mMaxPriceEt;
	
	private ListViewForScrollView mListView;
	private FilterMenuAdapter mAdapter;

	/**
	 * Static, so the latest parsed filter groups are visible outside this instance; each
	 * successful load replaces the whole list.
	 */
	public static List<Filter> mFilterList = new ArrayList<Filter>();

	private Dialog mLoadingDialog;

	private FilterBrandListFragment2 mBrandFragment = null;

	private FilterMenuClickOkBtnListener listener;



	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_filter_menu;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews(View parentView) {
		initData();
		initView(parentView);
		initListener();
	}
	
	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Blank input leaves a price as the empty string, so min "100" with an empty max gives
		// onPrice("100", ""); non-blank text is passed exactly as typed.
		String minPrice = "";
		String maxPrice = "";
		switch (v.getId()) {
		case R.id.filter_sure_btn:
			if (!StringUtils.isBlank(mMinPriceEt.getEditableText().toString())) {
				minPrice = mMinPriceEt.getEditableText().toString();

			}
			if (!StringUtils.isBlank(mMaxPriceEt.getEditableText().toString())) {
				maxPrice = mMaxPriceEt.getEditableText().toString();

			}
			// The listener must be set through setFilterMenuListener beforehand; afterwards the
			// menu is closed through the host activity, which must be a GoodsListActivity or the
			// cast throws.
			listener.onPrice(minPrice, maxPrice);

			// 过滤列表关闭
			((GoodsListActivity) getActivity()).toggleFilterMenu();
			break;
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void clickAll(List<FilterItem> filterItems) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// A new brand fragment on every call, with this fragment registered as its sure listener.
		mBrandFragment = new FilterBrandListFragment2();
		mBrandFragment.setBrandListListener(this);
		transaction.setCustomAnimations(R.anim.act_enter,0);

		Bundle mBundle = new Bundle();
		// The group's items go in under the key the brand fragment reads in its initData.
		mBundle.putSerializable("bundle_filter_item", (Serializable) filterItems);
		mBrandFragment.setArguments(mBundle);
		transaction.replace(R.id.filter_lay, mBrandFragment);
		transaction.commit();
	}

	@Override
	public void clickSure() {
		// Only redraws the current list; it reads nothing back from the brand fragment.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Only code 1 is handled; any other code leaves the dialog dismissed and the list
		// unchanged.
		switch (result.getCode()) {
		case 1:
			LogUtils.d(result.getCode() + "-" + result.getMessage() + "-" + result.getData());

			// 处理筛选子目录
			if (result.getData() != null) {
				// Reached only for non-null data; a null data field keeps the previous list and
				// adapter.
				JSONArray jsonArray = (JSONArray) result.getData();
				mFilterList = new FilterParser().parserData(jsonArray);

				setAdapter(mFilterList);
			}
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	

	private void initView(View parentView) {
		mLoadingDialog = DialogUtils.createLoadingDialog(getActivity());
		mFilterSureBtn = (TextView) parentView.findViewById(R.id.filter_sure_btn);
		mMinPriceEt = (EditText) parentView.findViewById(R.id.filter_min_price);
		mMaxPriceEt = (EditText) parentView.findViewById(R.id.filter_max_price);
		mListView = (ListViewForScrollView) parentView.findViewById(R.id.filter_list);

	}
	
	private void initListener() {
		mFilterSureBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	

	private void initData() {
		if (NetWorkUtil.isAvailable()) {
			loadGoodsFilter();
		} else {
			DialogUtils.showToast(getActivity(), R.string.toast_no_network);
		}
	}
	
	/**
	 * 加载货物筛选
	 */
	private void loadGoodsFilter() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadFilter(GoodsListActivity.goodTypeId);
		// Request id 1 sent as a GET; this fragment receives the start, success and failure
		// callbacks.
		httpHelper.reqData(1, "Product.aspx?op=goodSearchShow&", "get", params,
				new ResultParser(), this);
	}
	
	private void setAdapter(List<Filter> mFilterList) {
		// Uses the application context; each load builds a new adapter that replaces any earlier
		// one.
		mAdapter = new FilterMenuAdapter(TALRETIAApplication.getContext(), mFilterList, R.layout.item_filter_layout);
		mAdapter.setFilterMenuListener(FilterMenuFragment.this);
		mListView.setAdapter(mAdapter);
	}

	public void setFilterMenuListener(FilterMenuClickOkBtnListener listener){
		this.listener = listener;
	}

	public interface FilterMenuClickOkBtnListener{
		void onPrice(String minPrice,String maxPrice);
	}

}
