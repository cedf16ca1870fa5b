/*
 * Red-score page on top of UserPageFragment's web list, using the layout with a count label and a
 * button. Each onResume asks the server for the member's cash red-packet amount. A successful
 * reply stores it in redNum and shows it, and the button passes that stored string to
 * ExchangeBalanceActivity. Code 101, marked as an expired login, calls ActivityUtils.toJumpAct.
 */
package com.talretia.shop.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.ExchangeBalanceActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.URLConstant;
import com.loopj.android.http.RequestParams;

/**
 * 红积分（现金红包）列表（H5页面，带登录用户id），上方显示现金红包并可兑换余额
 */
public class RedScoreFragment extends UserPageFragment implements IRequestCallback {
	private TextView redNumTv;
	/**
	 * Starts as "0", so the button passes a value even before the first reply arrives or when the
	 * request fails.
	 */
	private String redNum = "0";

	@Override
	protected String getPageUrl() {
		return URLConstant.H5.URL_RED;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_user_page_layout;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		redNumTv = (TextView) view.findViewById(R.id.page_num);
		Button exchange = (Button) view.findViewById(R.id.page_btn);
		exchange.setText(R.string.text_exchange_balance_title);
		exchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.toJumpActParamStr(getActivity(), ExchangeBalanceActivity.class, redNum);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 兑换后返回时刷新现金红包
		RequestParams params = RequestParameterFactory.getInstance().loadPersonType(TALRETIAApplication.loginInfo.getInt("id", 0));
		HttpHelper.getInstance().reqData(0, URLConstant.URL_REDNUM, "get", params, new ResultParser(), this);
	}

	@Override
	public void onRequestStart(int reqId) {
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> rst) {
		switch (rst.getCode()) {
			case 0:
				DialogUtils.showToast(TALRETIAApplication.getContext(), rst.getMessage());
				break;
			case 1:
				// Kept as the data's toString text, which is the exact string later handed to the
				// exchange screen.
				redNum = rst.getData().toString();
				redNumTv.setText("我的现金红包：" + redNum);
				break;
			case 101:// 登陆失效
				ActivityUtils.toJumpAct(getActivity());
				break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
	}
}
