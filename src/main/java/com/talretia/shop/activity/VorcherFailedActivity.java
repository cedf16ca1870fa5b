/*
 * Shows the failure reason for the record named by the recordid extra. It requests the reason with
 * request id 11 when a network is available, or else only shows a toast. The reply's data is
 * parsed as JSON, and its result field is written into a text view. No loading dialog is shown,
 * and failed requests are ignored.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class VorcherFailedActivity extends BaseActivity implements
	IRequestCallback {
    private TextView reason_text;
    private String recordid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.vorcher_failed);
	setTitle(R.string.voucherFailed);
	showBackBtn(true);
	showMsgBtn(false);

	initView();
	initData();
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    private void initView() {
	reason_text = (TextView) findViewById(R.id.reason);
    }

    private void initData() {
	// Null if the extra is absent; it is passed to the request unchanged.
	this.recordid =  getIntent().getStringExtra("recordid");
	if (NetWorkUtil.isAvailable()) {
	    loadFailed();
	} else {
	    DialogUtils.showToast(this, R.string.toast_no_network);
	}
    }

    private void loadFailed() {
	try {
	    HttpHelper hh = HttpHelper.getInstance();
	    RequestParams params = RequestParameterFactory.getInstance().getVorcherFailedReason(
			 TALRETIAApplication.loginInfo.getString("token", ""),
			 TALRETIAApplication.loginInfo.getInt("id", 0),recordid);
	    hh.reqData(11, "member.aspx?op=GetOffinepayReason&", "get", params,
		    new ResultParser(), this);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onStart() {
	super.onStart();
    }

    @Override
    public void onStop() {
	super.onStop();
    }

    @Override
    public void onRequestStart(int reqId) {

    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
	// Only replies to id 11 are handled, and the result code is not checked.
	if (reqId == 11) {// 获取线下支付凭证失败原因
	    if (result != null) {
		try {
		    // Null data, invalid JSON or a missing result field throws, and the exception is
		    // caught below, which leaves the reason text unchanged.
		    String res = result.getData().toString();
		    JSONObject json = new JSONObject(res);
		    String reason = json.getString("result");
		    if (reason != null) {
			reason_text.setText("失败原因：" + reason);
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {

    }
}
