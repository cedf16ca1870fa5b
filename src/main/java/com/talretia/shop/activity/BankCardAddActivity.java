/*
 * Add-bank-card screen that sets its layout, title and title-bar buttons inside the base title
 * layout, hiding the message button and the count badge.
 */
package com.talretia.shop.activity;

import android.os.Bundle;

import com.talretia.shop.R;

/**
 *	添加银行卡
 *
 */
public class BankCardAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcardadd_layout);
		setTitle(R.string.text_add_bank_card);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(0);
		initView();
		
	}


	private void initView() {
		
		
	}
}
