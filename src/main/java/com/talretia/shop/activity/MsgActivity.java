package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Message center with three rows. Each row shows an unread dot when the server reports a count
 * above zero.
 */
public class MsgActivity extends BaseActivity implements IRequestCallback{

	ImageView order_unread_msg,sys_unread_msg,chat_unread_msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_layout);
		initView();
		initData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// The dot is hidden on tap, and counts are fetched only in onCreate, so it stays hidden
		// while this screen lives.
		case R.id.msg_1:
			order_unread_msg.setVisibility(View.GONE);
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 20);
			break;
		case R.id.msg_2:
			sys_unread_msg.setVisibility(View.GONE);
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 19);
			break;
		case R.id.msg_3:
			chat_unread_msg.setVisibility(View.GONE);
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 21);
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		setTitle(R.string.text_msg_title);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(0);
		findViewById(R.id.msg_layout).setVisibility(View.VISIBLE);
		order_unread_msg = (ImageView)findViewById(R.id.order_unread_msg);
		sys_unread_msg = (ImageView)findViewById(R.id.sys_unread_msg);
		chat_unread_msg = (ImageView)findViewById(R.id.chat_unread_msg);
	}
	
	private void initData(){
		try {
			HttpHelper hh = HttpHelper.getInstance();
			RequestParams rp = RequestParameterFactory.getInstance().getMemberMessage(TALRETIAApplication.loginInfo.getString("token", ""), TALRETIAApplication.loginInfo.getInt("id", 0));
			// Tag 11 must match the check in onRequestSuccess, or the counts are ignored.
			hh.reqData(11, "member.aspx?op=memberMessageCount&", "get", rp, new ResultParser(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestStart(int tag) {
		
	}

	@Override
	public void onRequestSuccess(int tag, int statusCode, Result<?> result) {
		
		switch (result.getCode()) {
		case 1:
			if(tag == 11)
			{
				if(result!=null && result.getData()!=null)
				{
					try {
						String res = result.getData().toString();
						// If "result" is absent, jsonObject is null and the exception is caught
						// below, leaving every dot hidden. A missing count reads as 0.
						JSONObject jsonObject = new JSONObject(res).optJSONObject("result");
						int wuliu = jsonObject.optInt("wuliu");
						int system = jsonObject.optInt("system");
						int message = jsonObject.optInt("message");
						// Dots are only switched on here; a zero count never hides one.
						if(wuliu > 0)
						{
							order_unread_msg.setVisibility(View.VISIBLE);
						}
						if(system > 0)
						{
							sys_unread_msg.setVisibility(View.VISIBLE);
						}
						if(message > 0)
						{
							chat_unread_msg.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onRequestFailure(int tag, Throwable error) {
		
	}
	
}
