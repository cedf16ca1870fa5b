/*
 * Hosts a two-tab brand filter screen: a ViewPager whose tab header has an underline that slides
 * to the selected tab, under a title bar with back and sure buttons. Brand items come from the
 * fragment arguments into the static mBrandDatas, which FilterBrandListFragment reads. Chosen
 * items reach the static mBrandFilter through onBrandFilterSelected. Sure hands mBrandFilter to
 * the static SelectBrandListener, if one is set, then hides the fragment; back only hides it.
 */
package com.talretia.shop.fragment;

import android.graphics.Matrix;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.BrandListAdapter;
import com.talretia.shop.adapter.MainViewPagerAdapter;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBrandFragment extends BaseFragment implements View.OnClickListener, BrandListAdapter.OnBrandFilterClickListener {

	/**
	 * Static so the page fragments can read the items without a reference to this instance;
	 * initView overwrites it each time the view is built.
	 */
	public static List<FilterItem> mBrandDatas = new ArrayList<FilterItem>();
	public static List<FilterItem> mBrandFilter = new ArrayList<FilterItem>();

	private TextView mTitleTv;
	private Button mBackBtn;
	private Button mSureBtn;

	private TextView mTab_1;
	private TextView mTab_2;
	private ImageView mLine;

	private static final int TAB_COUNT = 2;
	private static final int TAB_0 = 0;
	private static final int TAB_1 = 1;

	private ViewPager mViewPager;

	private int current_index = 0;

	/**
	 * Underline width and its shift inside a tab, both set in initLine; initLine must run before
	 * initVPager, whose page listener captures them when it is created.
	 */
	private int lineWidth;
	private int offset;

	private TextView[] titles;

	public interface SelectBrandListener {
		void selected(List<FilterItem> selectedItems);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_filter_brand_layout;
	}

	@Override
	protected void initViews(View parentView) {
		initView(parentView);
		initListener();
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onBrandFilterSelected(List<FilterItem> mFilterList) {
		// Keeps the caller's list itself, not a copy, so later changes to that list reach the
		// listener on sure.
		mBrandFilter = mFilterList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
			if (mViewPager.getCurrentItem() != TAB_0) {

				mViewPager.setCurrentItem(TAB_0);
			}
			break;
		case R.id.tab_2:
			if (mViewPager.getCurrentItem() != TAB_1) {

				mViewPager.setCurrentItem(TAB_1);
			}
			break;
		// Back and sure both hide this fragment; sure first hands the selection to the listener.
		// hide() keeps the fragment and its views in the manager; they are just not shown.
		case R.id.main_titlebar_backward_button:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.act_enter, R.anim.act_exit);
			ft.hide(this);
			ft.commit();
			break;
		case R.id.main_titlebar_sure_button:
			if (mSelectBrandListener != null) {
				mSelectBrandListener.selected(mBrandFilter);
			}
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.act_enter, R.anim.act_exit);
			transaction.hide(this);
			transaction.commit();
			break;
		}
	}

	private void initListener() {
		mSureBtn.setOnClickListener(this);

		mBackBtn.setOnClickListener(this);

		mTab_1.setOnClickListener(this);
		mTab_2.setOnClickListener(this);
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
		mBackBtn.setVisibility(View.VISIBLE);
		// 初始化标题栏--end

		mTab_1 = (TextView) parentView.findViewById(R.id.tab_1);
		mTab_2 = (TextView) parentView.findViewById(R.id.tab_2);
		mLine = (ImageView) parentView.findViewById(R.id.iv_tab_bottom_img);
		mViewPager = (ViewPager) parentView.findViewById(R.id.vPager);
		
		// 初始化下划线
		initLine();
		// 初始化ViewPager
		initVPager();
		
		// Reads the list passed under "bundle_filter_item"; arguments must be set before the view
		// is built, or getArguments() returns null here.
		mBrandDatas = (List<FilterItem>) getArguments().getSerializable("bundle_filter_item");
	}
	
	private void initLine() {
		int screenW = ScreenUtils.getScreenWidth(getActivity());
		// The tab strip is taken as 5/7 of the screen and each tab as half of it; the underline is
		// a quarter of the strip. For screenW 1080, integer division gives 1080*5/7 = 771 and
		// 771/4 = 192.
		lineWidth = screenW * 5 / 7 / 4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lineWidth, 4);
		lp.setMargins(lineWidth / 2, 0, 0, 0);
		mLine.setLayoutParams(lp);
		// Centers the underline in the first tab: (771/2 - 192)/2 = (385 - 192)/2 = 96 for a
		// 1080-pixel screen.
		offset = (screenW * 5 / 7 / 2 - lineWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mLine.setImageMatrix(matrix);
	}

	private void initVPager() {

		LayoutInflater.from(getActivity());

		mViewPager.setAdapter(new MainViewPagerAdapter(getActivity().getSupportFragmentManager(), 1));
		mViewPager.setCurrentItem(0);
		// 初始化tab栏
		titles = new TextView[] { mTab_1, mTab_2 };

		//预加载页面
		mViewPager.setOffscreenPageLimit(titles.length);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// One tab width, the step between underline positions: 96*2 + 192 = 384 for a
			// 1080-pixel screen.
			int one = offset * 2 + lineWidth;//两个标签位置表的偏移量

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				// Moves from the previous tab's x to the new one, e.g. 0 to 384 when going from
				// tab 0 to tab 1; setFillAfter keeps the line at the end position.
				animation = new TranslateAnimation(one * current_index, one * position, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(250);
				mLine.startAnimation(animation);
				titles[position].setTextColor(getActivity().getResources().getColor(R.color.color_title_bg));
				titles[current_index].setTextColor(getActivity().getResources().getColor(R.color.color_666666));
				// Updated last because the animation start and the title colour reset both need
				// the previous index.
				current_index = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}


	private static SelectBrandListener mSelectBrandListener;

	public static void setSelectBrandListener(SelectBrandListener listener) {
		mSelectBrandListener = listener;
	}
}
