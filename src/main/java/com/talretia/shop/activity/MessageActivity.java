/*
 * Sends either a shop message or a rated review from the same form, as chosen by intent_type. Type
 * 0 hides the rating bar and posts the user id with the text. Other types take the order goods id
 * from intent_obj and post it with the star count. A success shows a toast and closes the screen.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.OrderGoodsInfo;
import com.talretia.shop.model.OrderNoInfo;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.URLConstant;
import com.loopj.android.http.RequestParams;

/**
 * intent_type 0：给商城留言；1、2：评价intent_obj中的订单商品（1为OrderGoodsInfo，2为OrderNoInfo）
 */
public class MessageActivity extends BaseActivity implements IRequestCallback {
	private EditText mContent;
	private RatingBar mLevel;
	/**
	 * Read once in onCreate. It sets the title, the rating bar's visibility, the endpoint and the
	 * success text.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_layout);
		showBackBtn(true);
		showMsgBtn(false);
		type = mIntent.getIntExtra("intent_type", 0);
		setTitle(type == 0 ? R.string.text_leave_message : R.string.text_goods_comment);
		mContent = (EditText) findViewById(R.id.message_content);
		mLevel = (RatingBar) findViewById(R.id.message_level);
		mLevel.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		findViewById(R.id.message_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() != R.id.message_submit) {
			return;
		}
		String content = mContent.getText().toString();
		// Blank content stops before any request is sent.
		if (StringUtils.isBlank(content)) {
			DialogUtils.showToast(this, "请输入内容");
			return;
		}
		HttpHelper hh = HttpHelper.getInstance();
		if (type == 0) {
			RequestParams params = RequestParameterFactory.getInstance()
					.loadMessage(TALRETIAApplication.loginInfo.getInt("id", 0), 0, content);
			hh.reqData(0, URLConstant.URL_LEAVEL, "get", params, new ResultParser(), this);
		} else {
			// Any type other than 0 or 1 is read as OrderNoInfo, so the extra must match its type
			// or the cast throws ClassCastException.
			int orderGoodId = type == 1 ? ((OrderGoodsInfo) mIntent.getSerializableExtra("intent_obj")).getId()
					: ((OrderNoInfo) mIntent.getSerializableExtra("intent_obj")).getId();
			RequestParams params = RequestParameterFactory.getInstance()
					.loadEvaluate(orderGoodId, (int) mLevel.getRating(), content);
			hh.reqData(0, URLConstant.URL_PRODUCTEVALUATE, "get", params, new ResultParser(), this);
		}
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
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(this, result.getMessage());
			break;
		case 1:
			DialogUtils.showToast(this, type == 0 ? "留言成功" : "评价成功");
			finish();
			break;
		case 101:
			// Code 101 goes to ActivityUtils.toJumpAct while this screen stays open.
			ActivityUtils.toJumpAct(this);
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
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
