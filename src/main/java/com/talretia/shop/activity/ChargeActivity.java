/*
 * Shows the logged-in member's balance and sends a recharge amount to the server. onResume asks
 * for the balance with request id 0 each time the screen comes to the front. The confirm button
 * checks the amount and sends a recharge request with id 1. Both answers reach onRequestSuccess,
 * which uses reqId to fill the balance label or to open CommonWebViewActivity. The loading dialog
 * made in initView is shown when a request starts and dismissed when it succeeds or fails.
 */
package com.talretia.shop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.Alipay.PayResult;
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
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class ChargeActivity extends BaseActivity implements IRequestCallback {

	/**
	 * The msg.what value that selects the payment-result branch in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private TextView balance;
	private EditText mMoney;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// msg.obj must hold a Map<String, String>; any other object fails this cast.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					DialogUtils.showToast(ChargeActivity.this, "支付成功");
				} else {
					DialogUtils.showToast(ChargeActivity.this, "支付失败");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_layout);
		TALRETIAApplication.addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The member id comes from the saved login preferences, with 0 used when none is stored.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsBalance(1, 1, userid);
		System.out.println(">>" + params);
		// Id 0 tells onRequestSuccess to route this answer to the balance label; since it runs on
		// every resume, the balance refreshes after returning from the recharge page.
		hh.reqData(0, "Member.aspx?op=MemberGetBalance&", "get", params, new ResultParser(), this);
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
		LogUtils.d(result.getCode() + " " + result.getData());
		switch (result.getCode()) {
		case 0:
			// 错误提示
			DialogUtils.showToast(mContext, result.getMessage());
			break;

		case 1:
			if (reqId == 0) {
				if (result.getData() != null) {
					try {
						JSONObject jo = new JSONObject(result.getData().toString());
						String balance_ = JsonUtils.getString(jo, "balance");
						// A null return and the literal text "null" both display as 0.00.
						if (balance_ == null || balance_.equals("null")) {
							balance.setText(getResources().getString(R.string.available_money, "0.00"));
						} else {
							balance.setText(getResources().getString(R.string.available_money, balance_));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("> null");
				}
			} else if (reqId == 1) {
				LogUtils.d(result.getCode() + " - " + result.getMessage());
				// The recharge answer's data is passed on as a string, together with 17, to the
				// next screen.
				ActivityUtils.toJumpActParamIntStr(mContext, CommonWebViewActivity.class, 17, result.getData().toString());

			}
			break;
		// Any code other than 0, 1 and 101 does nothing beyond dismissing the dialog.
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// 更替充值方式
		case R.id.change_charge_way_view:
			DialogUtils.showToast(mContext, "更换充值方式");
			break;
		// 确认
		case R.id.btn_sure_view:
			// The number check runs first, so an empty field or a lone point is never parsed. Any
			// value equal to zero, such as "0.00", is also rejected.
			if (!StringUtils.isNumberOrd(mMoney.getText().toString()) || Float.parseFloat(mMoney.getText().toString()) == 0) {
				DialogUtils.showToast(mContext, "请输入充值金额");
			} else {
				// The network is checked only after the amount passes, so a bad amount is reported
				// even offline.
				if (!NetWorkUtil.isAvailable()) {
					DialogUtils.showToast(mContext, R.string.net_not_available);
					return;
				}
				HttpHelper hh = HttpHelper.getInstance();
				// The amount goes out as the raw field text, not the parsed float, so "10.50" is
				// sent as typed.
				RequestParams params = RequestParameterFactory.getInstance().payCharge(TALRETIAApplication.loginInfo.getInt("id", 0),
						TALRETIAApplication.loginInfo.getString("token", ""), mMoney.getText().toString());
				hh.reqData(1, "Member.aspx?op=MemberRecharge&", "get", params, new ResultParser(), this);

			}
			break;

		}
	}

	private void initView() {
		// The title comes from the "intent_key" extra of the launching intent.
		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		balance = (TextView) findViewById(R.id.balance);
		mMoney = (EditText) findViewById(R.id.money);
	}

}
