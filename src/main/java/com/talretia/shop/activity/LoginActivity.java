/*
 * Logs a user in with phone and password, then saves the returned profile into the shared
 * loginInfo preferences that other screens read. onClick checks the inputs and posts one request.
 * Its success either sends an account without a phone to binding, or writes every field, posts
 * LoginEvent and closes, opening area selection first when no country is set.
 */
package com.talretia.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.event.LoginEvent;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.LoginParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.URLConstant;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements IRequestCallback {
	private EditText phone_editor, pass_editor;
	/**
	 * Kept from the last submit so the success handler can store the typed password with the
	 * profile.
	 */
	private String passwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		setTitle("登录");
		showBackBtn(true);
		showMsgBtn(false);
		phone_editor = (EditText) findViewById(R.id.login_phone);
		pass_editor = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.login_submit:
			// The phone is trimmed but the password is used exactly as typed, so spaces count in
			// it.
			String phone = phone_editor.getText().toString().trim();
			passwd = pass_editor.getText().toString();
			if (phone.equals("")) {
				DialogUtils.showToast(this, "请输入手机号");
				return;
			}
			if (passwd.equals("")) {
				DialogUtils.showToast(this, "请输入密码");
				return;
			}
			HttpHelper hh = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().loadLoginInfo(phone, passwd);
			// This is the only request here, so the handlers never check reqId.
			hh.reqData(0, URLConstant.URL_LOGIN, "postimg", params, new ResultParser(), this);
			break;
		case R.id.login_register:
			ActivityUtils.toJumpAct(mContext, RegisterActivity.class);
			break;
		case R.id.login_forget:
			ActivityUtils.toJumpAct(mContext, PasswordBackActivity.class);
			break;
		default:
			break;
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
			// Code 0 only shows the reply's message and stores nothing.
			DialogUtils.showToast(this, result.getMessage());
			break;
		case 1:
			JSONObject jsonObject = (JSONObject) result.getData();
			LoginModel lm = new LoginParser().parserData(jsonObject);
			// 未绑定手机号的账号先绑定，绑定页保存登录信息
			if (StringUtils.isBlank(lm.getPhone())) {
				ActivityUtils.toJumpActParamSerializable(mContext, BindPhoneActivity.class, 0, lm);
				finish();
				return;
			}
			SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
			editor.putInt("id", lm.getUserid());
			editor.putString("token", lm.getToken());
			editor.putString("password", passwd);
			// usercode is read straight from the JSON rather than from LoginModel.
			editor.putInt("usercode", JsonUtils.getInt(jsonObject, "usercode"));
			editor.putString("username", lm.getUsername());
			editor.putString("phone", lm.getPhone());
			editor.putString("nicheng", lm.getNicheng());
			editor.putString("Headimage", lm.getHeadimage());
			editor.putInt("userlevel", lm.getUserlevel());
			editor.putInt("sex", lm.getSex());
			editor.putInt("Authent", lm.getAuthent());
			editor.putInt("business_id", lm.getBusiness_id());
			editor.putInt("country", lm.getCountry());
			editor.putInt("province", lm.getProvince());
			editor.putInt("city", lm.getCity());
			editor.putInt("area", lm.getArea());
			// 等级2、4为商家
			editor.putInt("isBuniess", lm.getUserlevel() == 2 || lm.getUserlevel() == 4 ? 1 : 0);
			// commit writes synchronously before LoginEvent is posted, so subscribers such as
			// MainActivity's handler see the new values.
			editor.commit();
			EventBus.getDefault().post(new LoginEvent());
			// 未设置地区的账号先补录地区
			if (lm.getCountry() == 0) {
				// The area screen opens and this one still finishes, so Back from it does not
				// return to login.
				ActivityUtils.toJumpAct(mContext, ChooseAreaActivity.class);
			}
			finish();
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
