/*
 * First-run introduction. A ViewPager shows one centred TextView per entry in PAGES, and the start
 * button records that the guide has been seen and opens MainActivity. The adapter creates each
 * page view on demand and removes it when the pager discards it, and the view itself serves as the
 * page key.
 */
package com.talretia.shop.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.MainActivity;

/**
 * 首次启动引导页：几页介绍，点击开始后不再显示
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * The page count follows this array, so adding an entry adds a page with no other change.
	 */
	private static final String[] PAGES = { "海量好货，一站购齐", "R币专区，积分易借", "线上线下，实惠到家" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_layout);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Valid because instantiateItem returns the added view itself as the key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(20);
				page.setText(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// SplashActivity读取此标记，之后直接进入主页
		getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
