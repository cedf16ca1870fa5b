/*
 * Shows the member's level and offers two requests, shop entry through vip_bt and level upgrade
 * through vip_upgrade. Every onResume sends request 1 to read the level, and onRequestSuccess
 * stores it in loginInfo and sets each button's text, background and clickability to match. A
 * button click sends request 0 with a type, and a successful reply carries a URL that is opened in
 * CommonWebViewActivity. When the user comes back from that page, onResume reads the level again.
 */
package com.talretia.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.VipModel;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 会员页
 *
 */
public class HomeVIPActivity extends BaseActivity implements IRequestCallback {

	private Button mUpGrade, mShop;
	private TextView mVipGrade;
	private LayoutInflater inflater;

	private List<VipModel> list = new ArrayList<VipModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_layout);
		initView();
		// Listeners are attached before any reply can arrive. setOnClickListener makes a view
		// clickable, so calling it after a reply would undo setClickable(false).
		initListener();

	}

	/**
	 * Loading here rather than in onCreate refreshes the buttons whenever the user returns, for
	 * example from the web page opened after a request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadVipInfo();
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		LogUtils.d(result.getCode() + " " + result.getMessage() + " "
				+ result.getData());
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			// reqId 1 is the level load from loadVipInfo. reqId 0, handled in the else branch, is
			// the request from askShopVIP.
			if (reqId == 1) {
				LogUtils.d(result.getData() + result.getMessage());
				// Integer.parseInt throws NumberFormatException if data is not a whole number,
				// before any button is updated.
				TALRETIAApplication.loginInfo.edit()
						.putInt("userlevel",
								Integer.parseInt(result.getData().toString()))
						.commit();
				// Level 1 enables both buttons. Level 2 disables the shop button and stores
				// isBuniess as 1, level 3 disables the upgrade button, and level 4 does both. Any
				// other value stores the level but leaves the buttons as they were.
				if (result.getData().toString().equals("1")) {
					mShop.setClickable(true);
					mShop.setBackgroundResource(R.drawable.red_btn1);
					mShop.setText("申请入驻");
					mUpGrade.setClickable(true);
					mUpGrade.setBackgroundResource(R.drawable.red_btn1);
					mUpGrade.setText("升级");
					mVipGrade.setText(mContext.getResources().getString(
							R.string.text_vip_warning, "普通会员"));
				} else if (result.getData().toString().equals("2")) {
					SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
					editor.putInt("isBuniess", 1);
					editor.commit();
					mShop.setClickable(false);
					mShop.setBackgroundResource(R.drawable.red_btn2);
					mShop.setText("已入驻");
					mUpGrade.setClickable(true);
					mUpGrade.setBackgroundResource(R.drawable.red_btn1);
					mUpGrade.setText("升级");
					mVipGrade.setText(mContext.getResources().getString(
							R.string.text_vip_warning, "商铺入驻"));
				} else if (result.getData().toString().equals("3")) {
					mShop.setClickable(true);
					mShop.setBackgroundResource(R.drawable.red_btn1);
					mShop.setText("申请入驻");
					mUpGrade.setClickable(false);
					mUpGrade.setBackgroundResource(R.drawable.red_btn2);
					mUpGrade.setText("已升级");
					mVipGrade.setText(mContext.getResources().getString(
							R.string.text_vip_warning, "权益会员"));
				} else if (result.getData().toString().equals("4")) {
					SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
					editor.putInt("isBuniess", 1);
					editor.commit();
					mShop.setClickable(false);
					mShop.setBackgroundResource(R.drawable.red_btn2);
					mShop.setText("已入驻");
					mUpGrade.setClickable(false);
					mUpGrade.setBackgroundResource(R.drawable.red_btn2);
					mUpGrade.setText("已升级");
					mVipGrade.setText(mContext.getResources().getString(
							R.string.text_vip_warning, "商铺入驻+权益会员"));
				}
			} else {
				LogUtils.d(result.getMessage() + ">" + result.getData());
				// A null data field opens nothing. Otherwise its text is passed as the page
				// address together with the value 13.
				if (result.getData() != null) {
					String url = result.getData().toString();
					ActivityUtils.toJumpActParamIntStr(mContext,
							CommonWebViewActivity.class, 13, url);
				}
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		}
	}

	/**
	 * No toast is shown on failure, and the buttons keep their last state.
	 */
	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.help_btn:
			ActivityUtils.toJumpActParamInt(mContext,
					CommonWebViewActivity.class, 1);
			break;
		case R.id.vip_bt:
			// Types 2 and 3 are the same numbers as the level codes that disable the shop and
			// upgrade buttons respectively.
			askShopVIP(2);
			break;
		case R.id.vip_upgrade:
			askShopVIP(3);
			break;
		}
	}

	private void initView() {
		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);

		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);

		mUpGrade = (Button) findViewById(R.id.vip_upgrade);
		mUpGrade.setClickable(true);
		mUpGrade.setBackgroundResource(R.drawable.red_btn1);
		mUpGrade.setText("升级");

		mShop = (Button) findViewById(R.id.vip_bt);
		mShop.setClickable(true);
		mShop.setBackgroundResource(R.drawable.red_btn1);

		mVipGrade = (TextView) findViewById(R.id.vip_grade);
	}

	private void initListener() {
		mUpGrade.setOnClickListener(this);
		mShop.setOnClickListener(this);
	}

	/**
	 * 加载Vip等级
	 */
	private void loadVipInfo() {
		// Without a network nothing is sent, and the buttons keep the state set in initView or by
		// the last reply.
		if (NetWorkUtil.isAvailable()) {
			HttpHelper httpHelper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory
					.getInstance()
					.loadsVerContent(
							TALRETIAApplication.loginInfo.getInt("id", 0),
							TALRETIAApplication.loginInfo.getString("token", ""));
			httpHelper.reqData(1, "Member.aspx?op=ShowMemberlevel&", "get",
					params, new ResultParser(), HomeVIPActivity.this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}

	/**
	 * 请求开通VIP
	 * 
	 * @param uType
	 */
	private void askShopVIP(int uType) {
		if (NetWorkUtil.isAvailable()) {
			HttpHelper httpHelper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance()
					.vipGrade(TALRETIAApplication.loginInfo.getInt("id", 0),
							TALRETIAApplication.loginInfo.getString("token", ""),
							uType);
			httpHelper.reqData(0, "Member.aspx?op=MemberUpgrade&", "get",
					params, new ResultParser(), HomeVIPActivity.this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}
}
