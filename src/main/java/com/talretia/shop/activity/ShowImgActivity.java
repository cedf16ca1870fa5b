/*
 * Full-screen, title-less screen that requests the member's MemberRQCode image and displays it;
 * tapping the surrounding layout closes it. The request is sent once during onCreate with reqId 1,
 * and its reply lands in onRequestSuccess.
 */
package com.talretia.shop.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class ShowImgActivity extends Activity implements IRequestCallback {
	
	private LinearLayout imgll;
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_showimg_layout);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	private void initView(){
		
		img = (ImageView) findViewById(R.id.img);
		imgll = (LinearLayout) findViewById(R.id.imgll);
		imgll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Falls back to 0 when loginInfo has no id, and the request is still sent with that value.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsAddress(userid);
		hh.reqData(1, "Member.aspx?op=MemberRQCode&", "get", params, new ResultParser(), this);

	}
	@Override
	public void onRequestStart(int reqId) {
		
	}
	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		switch (result.getCode()) {
		case 1:
			if (reqId == 1) {
				// The File field is the image address handed to ImageLoader; an empty value leaves
				// the image view unchanged.
				String imgStr=JsonUtils.getString((JSONObject) result.getData(), "File");
				 System.out.println("img:"+img);
				 if(!imgStr.equals("")){
					 ImageLoader.getInstance().displayImage(imgStr, img);
				 }
			} 
			break;
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		default:
			break;
		}
	
		
	}
	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// Failures are only logged, and the image stays empty.
		System.out.println(">>onRequestFailure:"+error.getMessage());
	}

}
