/*
 * Shows the checkout screen, titled with the "intent_key" string passed in the launching Intent.
 */
package com.talretia.shop.activity;

import android.os.Bundle;

import com.talretia.shop.R;

/**
 * 去结算界面
 */
public class BalanceOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_order_layout);
		initView();
	}

	private void initView() {
		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);
	}
}
