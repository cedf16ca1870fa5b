package com.talretia.shop.activity;

import android.os.Bundle;

import com.talretia.shop.R;

/**
 * Static screen: sets the layout, title and back button, and loads no data.
 */
public class NewsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list_layout);
		initView();
	}

	private void initView(){
		setTitle(R.string.text_hot_news);
		showBackBtn(true);
	}
	
	
	
}
