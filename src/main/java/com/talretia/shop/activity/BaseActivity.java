/*
 * Base screen that wraps each subclass layout in a shared title bar. onCreate inflates the base
 * layout, then initTitleView looks up the bar's widgets and the content frame. The overridden
 * setContentView methods put subclass content into that frame, so a subclass must call
 * super.onCreate before its own setContentView. The show methods toggle title-bar parts. The
 * message button's icon follows the "id" stored in login info.
 */
package com.talretia.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	public Dialog mLoadingDialog;
	/**
	 * Set to this in onCreate so subclasses and dialogs can use it as their Context.
	 */
	public Context mContext;
	public Button mBackBtn;
	private ImageView mMessageBtn;
	public Intent mIntent;
	private TextView mNum,mTitleTv;
	private RelativeLayout mNumRL;
	/**
	 * Frame inside the base layout that receives each subclass layout.
	 */
	private FrameLayout mContentLayout;
	/**
	 * Public so subclasses can relabel the confirm button and attach their own listener.
	 */
	public Button main_titlebar_sure_button;
	private TextView title_shop_auth_btn;
	private ImageView main_unread_Iv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载带标题栏的基础布局
		super.setContentView(R.layout.activity_base_title_layout);
		mContext = this;
		//设置进入动画
		overridePendingTransition(R.anim.act_enter, R.anim.act_stay);
		//软键盘弹出时平移界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Runs after the base layout is inflated, since every findViewById here depends on it.
		initTitleView();
	}

	@Override
	public void finish() {
		// The transition is set right after super.finish, where the platform applies it to this
		// exit instead of the default animation.
		super.finish();
		//设置退出动画
		overridePendingTransition(R.anim.act_stay, R.anim.act_exit);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置标题
	 * 
	 * @param titleId
	 */
	@Override
	public void setTitle(int titleId) {
		// Writes to the title bar's TextView rather than the window title.
		mTitleTv.setText(titleId);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
	}

	/**
	 * 设置标题字体颜色
	 * 
	 * @param textColor
	 */
	@Override
	public void setTitleColor(int textColor) {
		mTitleTv.setTextColor(textColor);
	}

	@Override
	public void setContentView(View view) {
		// Clearing first makes each call replace the earlier content instead of stacking it.
		// onContentChanged then signals the change as the stock setContentView does.
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		onContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, params);
		onContentChanged();
	}

	@Override
	public void setContentView(int layoutResID) {
		mContentLayout.removeAllViews();
		// Inflating with the frame as root attaches the new views to it.
		View.inflate(this, layoutResID, mContentLayout);
		onContentChanged();
	}

	/**
	 * 初始化头部View
	 */
	private void initTitleView() {
		mIntent = getIntent();//获取传递的intent对象
		// Loading dialog built once here for subclasses to show during requests.
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);

		findViewById(R.id.main_title_bar_view).setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.main_titlebar_title);
		title_shop_auth_btn= (TextView) findViewById(R.id.title_shop_auth_btn);
		mBackBtn = (Button) findViewById(R.id.main_titlebar_backward_button);
		mMessageBtn = (ImageView) findViewById(R.id.main_titlebar_msg_button);
		main_unread_Iv= (ImageView) findViewById(R.id.main_unread_msg);
		main_titlebar_sure_button = (Button) findViewById(R.id.main_titlebar_sure_button);
		mNum = (TextView) findViewById(R.id.title_num);
		mNumRL = (RelativeLayout) findViewById(R.id.title_numrl);
		// The count badge starts hidden.
		mNumRL.setVisibility(View.INVISIBLE);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);


		// A stored id of 0 means nobody is logged in, so the message button shows the user icon;
		// any other id shows the message icon.
		int userid=TALRETIAApplication.loginInfo.getInt("id",0);
		if(userid==0)
			mMessageBtn.setImageDrawable(getResources().getDrawable(R.drawable.black_user_icon));
		else
			mMessageBtn.setImageDrawable(getResources().getDrawable(R.drawable.message_icon_active));
	}

	/**
	 * Repeats the icon choice from initTitleView so a subclass can refresh it after the login
	 * state changes.
	 */
	public void updateTitleView(){
		int userid=TALRETIAApplication.loginInfo.getInt("id",0);
		if(userid==0)
			mMessageBtn.setImageDrawable(getResources().getDrawable(R.drawable.black_user_icon));
		else
			mMessageBtn.setImageDrawable(getResources().getDrawable(R.drawable.message_icon_active));

	}

	/**
	 *  设置返回btn是否显示 默认显示
	 *
	 * @param isShow
	 */
	public void showBackBtn(boolean isShow) {
		// Each show method does nothing while its view is missing. Hiding uses INVISIBLE, so the
		// view keeps its space and the bar does not shift.
		if (mBackBtn != null)
			if (isShow) {
				mBackBtn.setVisibility(View.VISIBLE);
			} else {
				mBackBtn.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 *  设置sureBtn是否显示 默认显示
	 *
	 * @param isShow
	 */
	public void showSureBtn(boolean isShow) {
		if (main_titlebar_sure_button != null)
			if (isShow) {
				main_titlebar_sure_button.setVisibility(View.VISIBLE);
			} else {
				main_titlebar_sure_button.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 * 显示或隐藏实名认证
	 * @param isShow
	 */
	public void showAuth(boolean isShow) {
		if (title_shop_auth_btn != null)
			if (isShow) {
				title_shop_auth_btn.setVisibility(View.VISIBLE);
			} else {
				title_shop_auth_btn.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 *  设置MessageBtn是否显示 默认显示
	 *
	 * @param isShow
	 */
	public void showMsgBtn(boolean isShow) {
		if (mMessageBtn != null)
			if (isShow) {
				mMessageBtn.setVisibility(View.VISIBLE);
			} else {
				mMessageBtn.setVisibility(View.INVISIBLE);
			}
	}
	/**
	 * 显示或隐藏消息提示
	 * @param isShow
	 */
	public void showUnReadBtn(boolean isShow) {
		if (main_unread_Iv != null)
			if (isShow) {
				main_unread_Iv.setVisibility(View.VISIBLE);
			} else {
				main_unread_Iv.setVisibility(View.INVISIBLE);
			}
	}


	/**
	 * 显示数量角标
	 * @param num
	 */
	public void showNumBtn(int num) {
		if (mNumRL != null) {
			if (num > 0) {
				mNumRL.setVisibility(View.VISIBLE);
				mNum.setText(""+num);
			} else {
				mNumRL.setVisibility(View.INVISIBLE);
			}
			mNumRL.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen with the exit animation. The message button opens LoginActivity
		// when the stored id is 0 and MsgActivity otherwise.
		switch (v.getId()) {
		case R.id.main_titlebar_backward_button:
			finish();
			break;
		case R.id.main_titlebar_msg_button:
			int userid=TALRETIAApplication.loginInfo.getInt("id",0);
			if(userid==0){
				ActivityUtils.toJumpAct(mContext,LoginActivity.class);
			}else {
				ActivityUtils.toJumpAct(mContext, MsgActivity.class);
			}
			break;
		default:
			break;
		}
	}
}
