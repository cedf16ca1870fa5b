/*
 * Lets the user edit a nickname. The field starts from the nicheng value in
 * TALRETIAApplication.loginInfo, the button sends it with the saved id and token, and a successful
 * reply stores it back there and closes the screen.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.loopj.android.http.RequestParams;

/**
 * 昵称
 */
public class PersonInfoNickNameActivity extends BaseActivity implements IRequestCallback {

	private EditText  edit_text;
	private Button updatenickname;
	/**
	 * 加载内容页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_layout);
		setTitle(R.string.change_username);
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Empty when no nickname is saved, so the field then starts blank.
		String nicheng = TALRETIAApplication.loginInfo.getString("nicheng", "");
		edit_text = (EditText) findViewById(R.id.edit_text);
		edit_text.setText(nicheng);
		updatenickname = (Button) findViewById(R.id.updatenickname);
		//修改昵称点击事件 click
		updatenickname.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String nickname = edit_text.getText().toString();
						// Only the empty string is rejected; a name of spaces alone still goes to
						// the server.
						if(nickname == null || nickname.equals("")){
							DialogUtils.showToast(PersonInfoNickNameActivity.this, "昵称不能为空");
						}else{
							String token = TALRETIAApplication.loginInfo.getString("token", "");
							HttpHelper hh = HttpHelper.getInstance();
							RequestParams params = RequestParameterFactory
									.getInstance().loadsNickname(TALRETIAApplication.loginInfo.getInt("id", 0), nickname, token);
							hh.reqData(0, "Member.aspx?op=UpdateMemberNicheng&", "get", params,
									new ResultParser(), PersonInfoNickNameActivity.this);
						}
					}
				});
	}
	/* ##################绑定修改昵称接口#################### */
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
		System.out.println(">>onRequestSuccess");
		System.out.println(">" + result.getData());
		switch (result.getCode()) {
		case 0:
			// Result code 0 shows the server's message and keeps the screen open for another try.
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				System.out.println(">" + result.getData());
				// 保存新昵称
				TALRETIAApplication.loginInfo.edit().putString("nicheng", edit_text.getText().toString()).commit();
                finish();
			} else {
				System.out.println("> null");
			}
			break;
		case 101:
			// 未登录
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
		// A failure only closes the loading dialog and logs the message; the user sees no toast.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

}
