/*
 * Lets a user convert an entered amount into balance, confirmed with a payment password. onResume
 * requests a figure shown in fenNum (request id 1), and the OK button validates input through
 * checkNull before submit posts the exchange (request id 0); onRequestSuccess tells the two
 * replies apart by reqId. The allowed maximum comes from the launching intent's "intent_key"
 * string, and a text watcher clamps the typed count to it and previews the resulting money at 9
 * per 1000 units.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.UtilTimeContral;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

public class ExchangeBalanceActivity extends BaseActivity implements IRequestCallback {

	private EditText mPassEt, mCountEt;

	/**
	 * Upper limit for an exchange, parsed in initView from the intent; it stays 0 until then.
	 */
	private float balanceCount = 0f;

	private TextView mRealMoneyTv,fenNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_layout);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		HttpHelper httpHelper = HttpHelper.getInstance();
		// The user id comes from the stored login info, defaulting to 0 when absent.
		RequestParams params = RequestParameterFactory.getInstance().loadPersonType(TALRETIAApplication.loginInfo.getInt(
				"id", 0));
		// Runs on every resume, so the figure refreshes whenever the screen returns to the
		// foreground.
		httpHelper.reqData(1, "Member.aspx?op=MemberShowRed&", "get",
				params, new ResultParser(), this);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_ok:
				// checkNull returns true when input is missing or out of range, so submit runs
				// only when it returns false.
				if (!checkNull()) submit();
				break;
		}
	}

	@Override
	public void onRequestStart(int reqId) {
		// 开启加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> rst) {
		// 关闭加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		// 解析请求结果
		switch (rst.getCode()) {
			case 0:
				DialogUtils.showToast(mContext, rst.getMessage());
				break;
			case 1:
				// reqId 0 is the exchange from submit: on success a toast is shown and the screen
				// closes.
				if (reqId == 0) {
					LogUtils.d(rst.getMessage());
					DialogUtils.showToast(mContext, R.string.toast_exchange_success);
					finish();
				}else if (reqId == 1) {
					// reqId 1 is the onResume query; its data is shown as text.
					String msg = rst.getData().toString();
					fenNum.setText(msg);
				}
				break;
			case 101:// 登陆失效
				ActivityUtils.toJumpAct(mContext);
				break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// 关闭加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

	}

	private void submit() {
		if (NetWorkUtil.isAvailable()) {
			// When UtilTimeContral reports the previous exchange was too recent, only a toast
			// appears and nothing is sent.
			if (UtilTimeContral.isStartRedWithMoney()) {
				DialogUtils.showToast(this, "转换余额太频繁,稍后再试");
			} else {
				HttpHelper httpHelper = HttpHelper.getInstance();
				// Sends the count and password as typed, plus the token and user id from the login
				// info.
				RequestParams params = RequestParameterFactory.getInstance()
						.exchange(mCountEt.getEditableText().toString(),mPassEt.getEditableText().toString(),
								TALRETIAApplication.loginInfo.getString("token",""),
								TALRETIAApplication.loginInfo.getInt("id", 0));
				httpHelper.reqData(0, "Member.aspx?op=MemberRedToBalance&", "postimg",
						params, new ResultParser(), this);
			}
		} else {
			DialogUtils.showToast(this, R.string.toast_no_network);
		}

	}

	/**
	 * Checks run in order and stop at the first problem, each with its own toast: blank count,
	 * count under 10, count above balanceCount, blank password. For example, with balanceCount 50
	 * a count of 60 shows the limit as 50.0, because the float is appended as is.
	 */
	private boolean checkNull() {
		boolean flag = true;
		String countStr= mCountEt.getEditableText().toString();
		if(StringUtils.isBlank(countStr)){
			DialogUtils.showToast(mContext,"请填写兑换数量");
		}else {
			float countf = Float.parseFloat(countStr);
			if(countf < 10){
				DialogUtils.showToast(mContext,"兑换数量大于10");
			}else if (!StringUtils.isBlank(countStr) && countf > balanceCount) {
				DialogUtils.showToast(mContext,"兑换数量应小于"+balanceCount);
			} else if (StringUtils.isBlank(mPassEt.getEditableText().toString())) {
				DialogUtils.showToast(mContext,"请输入支付密码");
			}else{
				flag = false;
			}
		}
		return flag;
	}

	private void initView() {
		setTitle(R.string.text_exchange_balance_title);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(0);

		mIntent = getIntent();
		// Parsed as a float, so the intent must carry a numeric string under this key.
		balanceCount = Float.parseFloat(mIntent.getStringExtra("intent_key"));

		mRealMoneyTv = (TextView) findViewById(R.id.real_money);
		fenNum = (TextView) findViewById(R.id.fenNum);
		mPassEt = (EditText) findViewById(R.id.password);
		mCountEt = (EditText) findViewById(R.id.count);
		mCountEt.setHint("请填写兑换数量,应大于10");
		mCountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clamps the count to the whole part of balanceCount: with 250.7 available, typing
				// 300 replaces the text with 250, and that setText runs this watcher again with
				// the clamped value.
				if (!StringUtils.isBlank(mCountEt.getEditableText().toString()) && Integer.parseInt(mCountEt.getEditableText().toString()) > (int) balanceCount) {
					mCountEt.setText(""+(int)balanceCount);
				}
				if (StringUtils.isBlank(mCountEt.getEditableText().toString())) {
					mRealMoneyTv.setText("0.0");
				} else {
					// 计算实际金额
					double d = Double.parseDouble(mCountEt.getEditableText().toString());
					// Below 10 the method returns early, so the preview keeps its previous value
					// and the cursor is not moved.
					if (d < 10){
						DialogUtils.showToast(ExchangeBalanceActivity.this, "兑换金额必须大于10");
						return;
					}
					// Preview of the money received at 9 per 1000 units: 500 gives 4.5, formatted
					// as 4.50.
					double realm = 9*d / 1000;
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String realmStr = df.format(realm);
					mRealMoneyTv.setText(realmStr);
				}

				// Keeps the cursor at the end after setText has replaced the content.
				mCountEt.setSelection(mCountEt.getEditableText().toString().length());
			}
		});

	}
}
