/*
 * Shows the signed-in member's account balance and links to the charge, withdrawal, statement,
 * bank card, voucher and help screens. Each time the screen comes to the foreground, onResume asks
 * the server for the balance as request 0, with this activity as the callback. onRequestStart and
 * the success and failure callbacks show and dismiss the inherited loading dialog around that
 * request. onRequestSuccess writes the parsed balance into the TextView, so initView must have
 * bound it first.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class HomeBalanceActivity extends BaseActivity implements IRequestCallback{
	/**
	 * Bound in initView, which runs from onCreate, and written only by onRequestSuccess.
	 */
	private TextView balance;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_layout);
		initView();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A member id of 0 is sent when the login info holds no id.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsBalance(1, 1, userid);
		System.out.println(">>"+params);
    	// Running this in onResume rather than onCreate refreshes the balance after a charge or
    	// withdrawal screen closes.
    	hh.reqData(0, "Member.aspx?op=MemberGetBalance&", "get", params, new ResultParser(), this);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.charge_view:
			ActivityUtils.toJumpActParamStr(mContext, ChargeActivity.class, getString(R.string.text_charge));
			break;
		case R.id.extract_view:
			// Withdrawal requires prior authentication
			SharedPreferences sp = super.getSharedPreferences("AUTH", Context.MODE_PRIVATE);
			boolean isAuth = sp.getBoolean("isAuth", false);
			if(isAuth){
				ActivityUtils.toJumpActParamStr(mContext, HomeExtractActivity.class, getString(R.string.text_extract));
			}else{
				ActivityUtils.toJumpActParamStr(HomeBalanceActivity.this, HomeAuthChooseActivity.class, "认证");
			}
			break;
		case R.id.balance_payments_view:
			// Each button passes its own int to CommonWebViewActivity: 7 here and 3 for the help
			// button below.
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 7);
			break;
			
		case R.id.bankcard_ll:
			ActivityUtils.toJumpActParamStr(mContext, BankCardActivity.class, "银行卡");
			break;	
		case R.id.vorcher_ll:
			ActivityUtils.toJumpActParamStr(mContext, VorcherUploadActivity.class, "");
			break;	
		case R.id.extract_detail:
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 3);
			break;	
		default:
			break;
		}
	}

	private void initView() {
		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);
		showMsgBtn(false);
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.extract_detail)).setText("使用帮助");
		balance = (TextView) findViewById(R.id.balance);
	
		LinearLayout vorcher_ll = (LinearLayout) findViewById(R.id.vorcher_ll);
		vorcher_ll.setOnClickListener(this);
	}


	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRequestSuccess(int reqId, int statusCode,
			Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestSuccess:" + result.getCode());
		System.out.println(">>msg:" + result.getMessage());
		// Code 0 shows the server message, 1 carries the balance, 101 hands off to
		// ActivityUtils.toJumpAct, and other codes are ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				try {
	        	// The data is parsed again from its string form, so it must serialize to a JSON
	        	// object; a parse error is only printed and leaves the previous text.
	        	JSONObject ob = new JSONObject(result.getData().toString());
				String balanceStr = JsonUtils.getString(ob, "balance");
                 // A missing value or the literal string null shows 0.00; a balance of "12.50" is
                 // shown as is.
                 if(balanceStr!=null&&!balanceStr.equals("null")){
                	 balance.setText(balanceStr);
                 }else{
                	 balance.setText("0.00");
                 }				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				System.out.println("> null");
			}			
			break;
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		default:
			break;
		}
	}



	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// A failure only closes the dialog and logs the message, leaving the balance text
		// unchanged.
		System.out.println(">>onRequestFailure:"+error.getMessage());
	}
}
