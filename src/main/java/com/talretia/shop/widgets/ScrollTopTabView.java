/*
 * Two-tab header where tapping a tab slides an indicator under it, recolors the tab labels and
 * reports the index to a ScrollTabSelectedListener. Child views are looked up in onFinishInflate,
 * so the setters work only after inflation. Both tabs stay unclickable from a tab change until
 * ScrollTagLayout calls isFinished, which keeps a second tap from starting a slide mid-animation.
 * mSpace, the width of one tab slot, sets both the indicator width and the slide distance.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.widgets.impl.ScrollTabSelectedListener;
import com.talretia.shop.widgets.impl.SortSelectedScrolledListener;

public class ScrollTopTabView extends RelativeLayout implements		SortSelectedScrolledListener {

	private TextView mTv1,mTv2;
	private TextView mBelowTv1,mBelowTv2;
	private RelativeLayout mTabReLayout1, mTabReLayout2;
	private TextView[] mTvs = new TextView[4];
	private TextView[] mBelowTvs = new TextView[4];

	private ImageView mSelectedTag;

	private static final int TAB_SELECTED_TV = R.color.color_title_bg;
	
	private static final int TAB_NONE_TV = R.color.color_333333;

	private ScrollTabSelectedListener mScrollTabSelectedListener;
	/** 对应TextView的view */
	private ScrollTagLayout mScrollTagLayout;
	/** 根据点击的位置来占的标记位置 */
	private int mPrePosition = 0;

	/** 每个标签的宽度 */
	private int mSpace = 0;
	/** 选中标记的高度 */
	private int mSelectedHeight = 5;

	/** 4个显示条目的第四个字段 */
	private int mForthId = 0;
	
	private Context mContext;
	public ScrollTopTabView(Context context) {
		super(context);
		mContext = context;
	}

	public ScrollTopTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollTopTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScrollTabSelectedListener(ScrollTabSelectedListener lis){
		mScrollTabSelectedListener = lis;
	}
	
	/**
	 * Reached through SortSelectedScrolledListener, since initView registers this view with
	 * ScrollTagLayout; re-enables the tabs that setClickView disabled.
	 */
	@Override
	public void isFinished() {
		mTabReLayout1.setClickable(true);
		mTabReLayout2.setClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Half the screen per tab, e.g. 540 px on a 1080-pixel display; initView sizes the
		// indicator from it.
		mSpace = wm.getDefaultDisplay().getWidth()/2;
		initView();
	}
	
	/**
	 * 两个标签的标题栏
	 * @param id1 左字
	 * @param id2 右字
	 */
	public void setTabViewContent(int id1, int id2)
	{
		mTv1.setText(id1);
		mTv2.setText(id2);
	}
	
	/**
	 * 4个字的标题栏
	 * @param id1 左字
	 * @param id2 中间左字
	 * @param id3 中间右字
	 * @param id4 右字
	 */
	public void setTabViewContent(int id1, int id2,  int id3, int id4)
	{
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Switches to four slots, e.g. 270 px on 1080 px, and resizes the indicator to match;
		// later slides use this width. The first two labels get id1 and id2, and id4 is kept in
		// mForthId.
		mSpace = wm.getDefaultDisplay().getWidth() / 4;
		mTv1.setText(id1);
        mTv1.setTextColor(getContext().getResources().getColor(R.color.color_title_bg));
		mTv2.setText(id2);
		mForthId = id4;
		mSelectedTag.setLayoutParams(new LinearLayout.LayoutParams(mSpace,
				mSelectedHeight));
	}
	
	public void setTabViewBelowContent(String s1,String s2,String s3,String s4){
		mBelowTv1.setVisibility(View.VISIBLE);
		mBelowTv1.setText(s1);
		mBelowTv2.setVisibility(View.VISIBLE);
		mBelowTv2.setText(s2);
	}

	private void initView() {
		mTv1 = (TextView) findViewById(R.id.tab_view_tv1);
		
		mTv2 = (TextView) findViewById(R.id.tab_view_tv2);
		
		mTvs[0] = mTv1;
		mTvs[1] = mTv2;
		
		mBelowTv1 = (TextView) findViewById(R.id.tab_view_below_tv1);
		mBelowTv2 = (TextView) findViewById(R.id.tab_view_below_tv2);
		
		mBelowTvs[0] = mBelowTv1;
		mBelowTvs[1] = mBelowTv2;
		
		mTabReLayout1 = (RelativeLayout) findViewById(R.id.tab_view_content1);
		mTabReLayout2 = (RelativeLayout) findViewById(R.id.tab_view_content2);
		

		mSelectedTag = (ImageView) findViewById(R.id.tab_view_selected_iv);
		mScrollTagLayout = (ScrollTagLayout) findViewById(R.id.tab_view_selected_layout);
		mScrollTagLayout.setSortSelectedScrolledListener(this);

		// 设置选中标记的大小
		mSelectedTag.setLayoutParams(new LinearLayout.LayoutParams(mSpace, mSelectedHeight));

		mTabReLayout1.setOnClickListener(onTabClickListener);
		mTabReLayout2.setOnClickListener(onTabClickListener);

		// At first inflation mPrePosition is 0 and this is skipped; a nonzero value moves the
		// indicator layout to that slot, e.g. slot 1 with 540-pixel slots scrolls to -540.
		if (mPrePosition != 0) {
			mScrollTagLayout.scrollTo(-(mSpace * mPrePosition), 0);
			postInvalidate();
		}

	}

	/**
	 * 处理标签的点击效果
	 * 
	 * @param position
	 */
	private void setClickView(int position) {
		// Tapping the tab that is already selected does nothing.
		if (mPrePosition != position) {
			mTabReLayout1.setClickable(false);
			mTabReLayout2.setClickable(false);

			int[] location = new int[2];
			mSelectedTag.getLocationOnScreen(location);
			int moveXDP = -location[0];

			// Slide distance is the slot difference times mSpace, with the same sign as the
			// scrollTo in initView: going from tab 0 to 1 with 540-pixel slots gives -540. The
			// start x is the negated screen x of the indicator.
			mScrollTagLayout.startSrcoll(moveXDP, 0,
					(mPrePosition - position) * mSpace, 0);

			// The new labels are colored before mPrePosition changes, because the old index is
			// still needed to reset the previous labels.
			mTvs[position].setTextColor(getContext().getResources().getColor(R.color.color_title_bg));
			mTvs[mPrePosition].setTextColor(getContext().getResources().getColor(R.color.color_333333));
			
			mBelowTvs[position].setTextColor(getContext().getResources().getColor(R.color.color_title_bg));
			mBelowTvs[mPrePosition].setTextColor(getContext().getResources().getColor(R.color.color_333333));
			
			mPrePosition = position;

			// The listener must be set through setScrollTabSelectedListener before any tab change,
			// since it is called without a null check.
			mScrollTabSelectedListener.clickCurrentTab(position);

		}
	}

	/**
	 * Maps the two tab containers to indices 0 and 1; clicks from other views are ignored.
	 */
	View.OnClickListener onTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_view_content1:
				setClickView(0);
				break;
			case R.id.tab_view_content2:
				setClickView(1);
				break;
			}

		}
	};

}
