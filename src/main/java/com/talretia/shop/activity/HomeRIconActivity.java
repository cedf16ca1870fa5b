/*
 * Shows a two-tab screen where a radio group and a view pager stay in step. Picking a radio button
 * moves the pager and sets the title to that button's text, and a page change checks the matching
 * button through setRbState. initView runs this setup twice over the same views, and the second
 * pass's adapter and listeners replace the first. The second pass ends with the second tab
 * checked.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talretia.shop.R;
import com.talretia.shop.adapter.MainViewPagerAdapter;
import com.talretia.shop.widgets.NoScrollViewPager;

/**
 * @description R币
 *
 */
public class HomeRIconActivity extends BaseActivity {

	private RadioGroup mTabRg;
	private RadioButton mTabRb1, mTabRb2;
	/**
	 * Indexed by page position, so index 0 is page 0 and index 1 is page 1; setRbState relies on
	 * this order.
	 */
	private RadioButton[] mRbArray;
	private NoScrollViewPager mViewPager;
	private MainViewPagerAdapter mainViewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_ricon_layout);
		initView();
	}

	private void initView() {

		setTitle(R.string.text_r_icon);
		mTabRg = (RadioGroup) findViewById(R.id.radio_group);
		mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
		mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
		mRbArray = new RadioButton[] { mTabRb1, mTabRb2 };

		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mainViewPagerAdapter = new MainViewPagerAdapter(
				getSupportFragmentManager(),
				4);
		mViewPager.setAdapter(mainViewPagerAdapter);
		mViewPager.setOffscreenPageLimit(2);
		// Set before the page listener is attached, so selecting page 1 here does not call
		// setRbState.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				setRbState(position);
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// No checked-change listener is attached yet at this point, so the pager and title stay as
		// they are.
		mRbArray[0].setChecked(true);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.auth_tab_1:
					mViewPager.setCurrentItem(0, true);
					setTitle(mTabRb1.getText().toString());
					break;
				case R.id.auth_tab_2:
					mViewPager.setCurrentItem(1, true);
					setTitle(mTabRb2.getText().toString());
					break;
				default:
					break;
				}
			}
		});
		
		
		mTabRg = (RadioGroup) findViewById(R.id.radio_group);
		mTabRb1 = (RadioButton) findViewById(R.id.auth_tab_1);
		mTabRb2 = (RadioButton) findViewById(R.id.auth_tab_2);
		mRbArray = new RadioButton[] { mTabRb1, mTabRb2 };

		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mainViewPagerAdapter = new MainViewPagerAdapter(
				getSupportFragmentManager(),
				4);
		mViewPager.setAdapter(mainViewPagerAdapter);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				setRbState(position);
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// The group's listener from the first pass is still attached, so this check moves the
		// pager to page 1 and sets the title to the second button's text. The new listener is
		// attached only after that.
		mRbArray[1].setChecked(true);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.auth_tab_1:
					mViewPager.setCurrentItem(0, true);
					setTitle(mTabRb1.getText().toString());
					break;
				case R.id.auth_tab_2:
					mViewPager.setCurrentItem(1, true);
					setTitle(mTabRb2.getText().toString());
					break;
				default:
					break;
				}
			}
		});
	}

	
	
	/**
	 * Checks only the button at index and unchecks the rest. An index past the array leaves every
	 * button unchecked.
	 */
	private void setRbState(int index) {
		for (int i = 0; i < mRbArray.length; i++) {
			RadioButton radioButton = mRbArray[i];
			if (i == index) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
		}
	}
	
}
