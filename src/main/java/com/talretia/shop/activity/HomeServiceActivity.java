/*
 * Shows a service-centre menu whose title comes from the intent_key extra. Two entries open
 * GoodsListActivity with different fixed arguments, and a third would open a web page. initView
 * hides that third entry and a divider, and picks the title-bar icon by login state.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.ActivityUtils;

/**
 * @description 服务中心
 *
 */
public class HomeServiceActivity extends BaseActivity{
	
	private RelativeLayout mMsgCount;
	private ImageView  mMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_layout);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.service_1:
			ActivityUtils.toJumpActParamCardList(mContext,
					GoodsListActivity.class,
					2, 519);
			break;
		case R.id.service_2:
			ActivityUtils.toJumpActParamCardList(mContext,
					GoodsListActivity.class,
					2, 520);
			break;
		// service_3 is set GONE in initView, so this case is reached only if that view is made
		// visible again.
		case R.id.service_3:
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 18);
			break;
		default:
			break;
		}
	}
	
	private void initView() {

		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);
		findViewById(R.id.service_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.service_3).setVisibility(View.GONE);
		findViewById(R.id.bottom_line).setVisibility(View.GONE);
		
		mMsgCount = (RelativeLayout) findViewById(R.id.title_numrl);
		mMsg = (ImageView) findViewById(R.id.main_titlebar_msg_button);
		// A missing id reads as 0 and takes the logged-out branch. Both branches keep the count
		// badge invisible and differ only in the icon drawn.
		int userId = TALRETIAApplication.loginInfo.getInt("id", 0);
		if (userId == 0) {
			mMsgCount.setVisibility(View.INVISIBLE);
			mMsg.setImageDrawable(getResources().getDrawable(
					R.drawable.black_user_icon));
		} else {
			mMsg.setImageDrawable(getResources().getDrawable(
					R.drawable.message_icon_active));
			mMsgCount.setVisibility(View.INVISIBLE);
		}
	}
	
}
