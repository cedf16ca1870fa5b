/*
 * Full-screen pager over the Banner list in intent_obj. Each page is an ImageView created on
 * demand and removed when the pager drops it. Each image is loaded from its path by the image
 * loader, and tapping any image closes the activity.
 */
package com.talretia.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.model.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览：intent_obj中的Banner列表逐页显示，点击图片关闭
 */
public class ViewPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_layout);
		@SuppressWarnings("unchecked")
		final List<Banner> list = (List<Banner>) getIntent().getSerializableExtra("intent_obj");
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ViewPagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// FIT_CENTER shows the whole image inside the page without cropping.
				ImageLoader.getInstance().displayImage(list.get(position).getImgPath(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
