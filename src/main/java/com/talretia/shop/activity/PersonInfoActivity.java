/*
 * Shows the logged-in user's profile from the loginInfo preferences and lets the user change the
 * avatar or open the nickname, sex and account-safety screens. Views are refilled on every
 * onResume, so values saved by those screens appear on return. A picked avatar arrives as an
 * IPitcureSelEvent on the event bus. The handler uploads the first picked file, and the image URL
 * in the reply is saved back to loginInfo and shown.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.photopicker.IPitcureSelEvent;
import com.talretia.shop.photopicker.NotifyPicsAdd;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.URLConstant;
import com.talretia.shop.widgets.CircleBitmapDisplayer;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 个人信息：头像、昵称、性别
 */
public class PersonInfoActivity extends BaseActivity implements IRequestCallback {
	private ImageView mHead;
	private TextView mUsername, mNickname, mSex, mPhone;
	/**
	 * Circle-cropped and cached in memory and on disk. onResume and the upload reply share it, so
	 * both draw the avatar the same way.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).displayer(new CircleBitmapDisplayer(0, 0)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo_layout);
		setTitle("个人信息");
		showBackBtn(true);
		showMsgBtn(false);
		mHead = (ImageView) findViewById(R.id.personinfo_head);
		mUsername = (TextView) findViewById(R.id.personinfo_username);
		mNickname = (TextView) findViewById(R.id.personinfo_nickname);
		mSex = (TextView) findViewById(R.id.personinfo_sex);
		mPhone = (TextView) findViewById(R.id.personinfo_phone);
		findViewById(R.id.personinfo_head_ll).setOnClickListener(this);
		findViewById(R.id.personinfo_nickname_ll).setOnClickListener(this);
		findViewById(R.id.personinfo_sex_ll).setOnClickListener(this);
		findViewById(R.id.personinfo_safe_ll).setOnClickListener(this);
		// Registered until onDestroy, so a picture chosen while the picker is on top still reaches
		// the handler.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 昵称、性别页修改后保存在loginInfo中，返回时重新显示
		mUsername.setText(TALRETIAApplication.loginInfo.getString("username", ""));
		mNickname.setText(TALRETIAApplication.loginInfo.getString("nicheng", ""));
		// Any sex value other than 1 shows 女; a missing value defaults to 1 and shows 男.
		mSex.setText(TALRETIAApplication.loginInfo.getInt("sex", 1) == 1 ? "男" : "女");
		mPhone.setText(TALRETIAApplication.loginInfo.getString("phone", ""));
		String headimage = TALRETIAApplication.loginInfo.getString("Headimage", "");
		// An empty URL skips loading and leaves whatever image is already there.
		if (!headimage.equals("")) {
			ImageLoader.getInstance().displayImage(headimage, mHead, options);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.personinfo_head_ll:
			Intent intent = new Intent(mContext, NotifyPicsAdd.class);
			// Asks the picker for a single picture; album is passed as 1.
			intent.putExtra("count", 1);
			intent.putExtra("album", 1);
			startActivity(intent);
			break;
		case R.id.personinfo_nickname_ll:
			ActivityUtils.toJumpAct(mContext, PersonInfoNickNameActivity.class);
			break;
		case R.id.personinfo_sex_ll:
			ActivityUtils.toJumpAct(mContext, PersonInfoSexActivity.class);
			break;
		case R.id.personinfo_safe_ll:
			ActivityUtils.toJumpAct(mContext, AccountSafeActivity.class);
			break;
		default:
			break;
		}
	}

	/** 选图后上传头像 */
	public void onEventMainThread(IPitcureSelEvent event) {
		// Only events with flag 1 and a non-empty path are uploaded; all others are ignored.
		if (event != null && event.getmFlagShot() == 1 && event.getPath() != null
				&& event.getPath().length() > 0) {
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			RequestParams params = RequestParameterFactory.getInstance().loadPersonInfo(userid,
					event.getPath().split(";")[0], "", "");
			// userid is also appended to the URL, together with type=0, ending in '&'.
			HttpHelper.getInstance().reqData(0, URLConstant.URL_UPLOADIMG + "type=0&userid=" + userid + "&",
					"postimg", params, new ResultParser(), this);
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
			// 返回新头像地址
			String headimage = result.getData().toString();
			// Saved before display so the next onResume shows the same image.
			TALRETIAApplication.loginInfo.edit().putString("Headimage", headimage).commit();
			ImageLoader.getInstance().displayImage(headimage, mHead, options);
			DialogUtils.showToast(this, "头像上传成功");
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
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
