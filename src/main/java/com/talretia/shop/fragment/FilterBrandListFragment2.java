/*
 * Shows brand items sorted by their pinyin letters, with a side bar that jumps the list to the
 * first brand under a touched letter. The items come from the fragment arguments. sortByLetters
 * wraps each one in a BrandInfo with its pinyin and check state and sorts them; initView then
 * hands the sorted list to BrandListAdapter2. The sure button hides the fragment and then notifies
 * the BrandListSureListener.
 */
package com.talretia.shop.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.BrandListAdapter2;
import com.talretia.shop.model.BrandInfo;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.PinyinUtils;
import com.talretia.shop.widgets.MySideBar;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FilterBrandListFragment2 extends BaseFragment implements MySideBar.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Button mSureBtn;

	private TextView mTitleTv;
	private Button mBackBtn;

	private ListView mListView;
	private MySideBar mySideBar;
	private BrandListAdapter2 mAdapter;

	private List<BrandInfo> brandInfos;
	private List<FilterItem> mFilterItems;


	private BrandListSureListener listener;

	public interface BrandListSureListener{
		void clickSure();
	}




	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_brand_layout_2;
	}

	@Override
	protected void initViews(View parentView) {
		// Order matters: initView builds the adapter from brandInfos, which only initData fills.
		initData();
		initView(parentView);
		initListener();

	}

	@Override
	protected void lazyLoad() {

	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		BrandInfo brandInfo = mAdapter.getItem(position);
		LogUtils.d(brandInfo.getBrand());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_titlebar_sure_button:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.act_enter, R.anim.act_exit);
			ft.hide(this);
			ft.commit();
			// Runs after commit(), which only schedules the hide, so the listener is called before
			// the fragment is actually hidden; it must be set through setBrandListListener first.
			listener.clickSure();
			break;
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int index = findIndex(s);
		// findIndex returns -1 when no brand starts with the letter, and the list then stays where
		// it is.
		if (index >= 0) {
			mListView.setSelection(index);
		}
	}

	private void sortByLetters() {
		BrandInfo[] brands = new BrandInfo[mFilterItems.size()];
		for (int i = 0; i < brands.length; i++) {
			String brand = mFilterItems.get(i).getTitle();

			// Each BrandInfo carries the original FilterItem and its current check state alongside
			// the brand name and its pinyin.
			BrandInfo brandInfo = new BrandInfo(brand, PinyinUtils.getAlpha(brand), mFilterItems.get(i).isCheck(),mFilterItems.get(i));

			brands[i] = brandInfo;
		}
		Arrays.sort(brands, new Comparator<BrandInfo>() {
			@Override
			public int compare(BrandInfo lhs, BrandInfo rhs) {
				// Plain String order on the pinyin, by character code and so case-sensitive:
				// "A..." sorts before "B...", which sorts before "a...".
				return lhs.getPy().compareTo(rhs.getPy());
			}
		});
		// Arrays.asList gives a fixed-size list backed by the sorted array, so entries can be
		// replaced but not added or removed.
		brandInfos = Arrays.asList(brands);
	}

	/**
	 * 根据首字母查找位置
	 */
	private int findIndex(String s) {
		// Linear scan that returns the first match in sorted order: for pinyin ["AD", "BA", "BE"]
		// and s "B" it returns 1; an empty list or no match gives -1.
		int position = -1;
		for (int i = 0; i < brandInfos.size(); i++) {
			BrandInfo entity = brandInfos.get(i);
			if (entity.getPy().startsWith(s)) {
				position = i;
				break;
			}
		}
		return position;
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);

		mSureBtn.setOnClickListener(this);
	}

	private void initData() {
		mFilterItems = (List<FilterItem>) getArguments().getSerializable("bundle_filter_item");
		sortByLetters();
	}

	private void initView(View parentView) {
		// 初始化标题栏--start
		parentView.findViewById(R.id.title_numrl).setVisibility(View.GONE);
		parentView.findViewById(R.id.main_titlebar_msg_button).setVisibility(View.GONE);
		mTitleTv = (TextView) parentView.findViewById(R.id.main_titlebar_title);
		mTitleTv.setText(R.string.text_brand);
		mTitleTv.setTextColor(getResources().getColor(R.color.color_333333));
		mSureBtn = (Button) parentView.findViewById(R.id.main_titlebar_sure_button);
		mSureBtn.setVisibility(View.VISIBLE);
		mBackBtn = (Button) parentView.findViewById(R.id.main_titlebar_backward_button);
		mBackBtn.setVisibility(View.INVISIBLE);
		// 初始化标题栏--end
		mySideBar = (MySideBar) parentView.findViewById(R.id.mySideBar1);
		mySideBar.setOnTouchingLetterChangedListener(this);

		mListView = (ListView) parentView.findViewById(R.id.listView_filter_menu2);
		mAdapter = new BrandListAdapter2(getActivity(), brandInfos);
		mListView.setAdapter(mAdapter);

	}

	public void setBrandListListener(BrandListSureListener listener){
		this.listener = listener;
	}

}
