/*
 * Shows a fixed help page from its layout, titled 使用帮助, with a back button and no message button;
 * it sends no requests.
 */
package com.talretia.shop.activity;

import android.os.Bundle;

import com.talretia.shop.R;

public class VorcherHelpActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vorcher_help);
		setTitle("使用帮助");
		showBackBtn(true);
		showMsgBtn(false);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
