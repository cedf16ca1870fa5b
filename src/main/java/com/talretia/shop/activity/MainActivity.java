/*
 * Hosts five tab fragments in a pager that stays in sync with a row of radio buttons in both
 * directions. Selecting a page checks its button and records the index in the static type field,
 * and checking a button jumps to its page. The tab to show comes from intent_type on creation and
 * on every new intent. A LoginEvent makes the adapter refresh its pages.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talretia.shop.R;
import com.talretia.shop.adapter.MainViewPagerAdapter;
import com.talretia.shop.event.LoginEvent;
import com.talretia.shop.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

/**
 * 主页：首页、分类、活动、附近、我的五个标签页
 */
public class MainActivity extends FragmentActivity {

	/** 当前标签序号，其他页面跳回主页前置为0（退出登录置为6） */
	public static int type = 0;
	/**
	 * Static and reassigned on every onCreate, so it refers to the pager of the most recently
	 * created instance.
	 */
	public static NoScrollViewPager mViewPager;

	private MainViewPagerAdapter mAdapter;
	private RadioGroup mTabRg;
	private RadioButton[] mRbArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		mViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
		mTabRg = (RadioGroup) findViewById(R.id.main_tab_group);
		mRbArray = new RadioButton[] { (RadioButton) findViewById(R.id.main_tab_home),
				(RadioButton) findViewById(R.id.main_tab_category),
				(RadioButton) findViewById(R.id.main_tab_activities),
				(RadioButton) findViewById(R.id.main_tab_nearby),
				(RadioButton) findViewById(R.id.main_tab_me) };
		mAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 4 with five pages keeps every visited page alive.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				type = position;
				mRbArray[position].setChecked(true);
			}
		});
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < mRbArray.length; i++) {
					if (mRbArray[i].getId() == checkedId) {
						// Jumps without animation. The onPageSelected that follows re-checks a
						// button that is already checked, so it does not trigger this listener
						// again.
						mViewPager.setCurrentItem(i, false);
					}
				}
			}
		});
		showTab(getIntent());
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls see its extras.
		setIntent(intent);
		showTab(intent);
	}

	/** intent_type为要显示的标签序号（0-4），默认首页 */
	private void showTab(Intent intent) {
		int position = intent.getIntExtra("intent_type", 0);
		// Out-of-range values such as 6 or -1 fall back to the home tab.
		if (position < 0 || position >= mRbArray.length) {
			position = 0;
		}
		mRbArray[position].setChecked(true);
		mViewPager.setCurrentItem(position, false);
	}

	/** 登录成功后重建各标签页，显示登录用户的数据 */
	public void onEventMainThread(LoginEvent event) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destruction so the bus no longer holds this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
