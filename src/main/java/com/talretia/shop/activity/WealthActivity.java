/*
 * Shows the "my wealth" menu screen, where each of six rows opens its own activity through
 * ActivityUtils, most of them passing a label string. The withdrawal row first reads an "isAuth"
 * flag from the "AUTH" shared preferences and opens the withdrawal screen only when the flag is
 * true; otherwise it sends the user to the authentication choice screen.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talretia.shop.R;
import com.talretia.shop.util.ActivityUtils;

public class WealthActivity extends BaseActivity
{

	private LinearLayout redwhite_ll;

	private LinearLayout tianku_ll;

	private LinearLayout fapiao_ll;

	private LinearLayout tixian_ll;

	private LinearLayout yue_ll;

	private LinearLayout jifendai_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caifu_layout);
		setTitle(R.string.text_my_wealth);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		initView();
	}

	private void initView()
	{
		redwhite_ll = (LinearLayout) findViewById(R.id.redwhite_ll);
		tianku_ll = (LinearLayout) findViewById(R.id.tianku_ll);
		fapiao_ll = (LinearLayout) findViewById(R.id.fapiao_ll);
		tixian_ll = (LinearLayout) findViewById(R.id.tixian_ll);
		yue_ll = (LinearLayout) findViewById(R.id.yue_ll);
		jifendai_ll = (LinearLayout) findViewById(R.id.jifendai_ll);

		redwhite_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActivityUtils.toJumpActParamStr(WealthActivity.this,
						RedWhiteScoreActivity.class, "红白积分");
			}
		});

		tianku_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActivityUtils.toJumpActParamStr(WealthActivity.this,
						HomeFillLibraryActivity.class, "填库");
			}
		});
		fapiao_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 发票
				ActivityUtils.toJumpAct(WealthActivity.this,HomeRIconActivity.class);
			}
		});
		tixian_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Defaults to false when the flag was never stored, so a user with no saved state
				// is sent to authentication.
				boolean isAuth = mContext.getSharedPreferences("AUTH", MODE_PRIVATE)
						.getBoolean("isAuth", false);
				if (isAuth)
				{
					ActivityUtils.toJumpActParamStr(mContext,
							HomeExtractActivity.class,
							getString(R.string.text_extract));
				}
				else
				{
					// Unauthenticated users go to the authentication choice screen instead of the
					// withdrawal screen.
					ActivityUtils.toJumpActParamStr(WealthActivity.this,
							HomeAuthChooseActivity.class, "认证");
				}

			}
		});
		yue_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActivityUtils.toJumpActParamStr(WealthActivity.this,
						HomeBalanceActivity.class, "余额");
			}
		});
		jifendai_ll.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ActivityUtils.toJumpActParamStr(WealthActivity.this,
						IntegralLoanActivity.class, "积分易");
			}
		});
	}
}
