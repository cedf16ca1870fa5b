/*
 * Binds a phone number to an account that has just logged in, using the LoginModel passed in the
 * intent. Requesting an SMS code sends request 1, and its success starts a 60-second countdown on
 * smstext driven by a Handler. Submitting sends request 0 with the user id, token, phone and code;
 * on success the login details are saved to loginInfo and MainActivity opens. This screen extends
 * Activity directly, so it builds its own loading dialog.
 */
package com.talretia.shop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 绑定手机号码
 * 
 *
 */
public class BindPhoneActivity extends Activity implements IRequestCallback, View.OnClickListener{
	private EditText phone_text,smscode_text;
	private TextView smstext;
	private Button cancel, sure;
	/**
	 * Login result from the "intent_obj" extra. It supplies the id and token for the update and
	 * the values saved on success.
	 */
	private LoginModel lm = null;
	/**
	 * Seconds remaining in the code countdown.
	 */
	private	int time=60;

	public Context mContext;
	public Dialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone_layout);
		initView();
	}

	Handler handler = new Handler();
	/**
	 * Trace: started with time 60, it shows "60" and drops to 59, and so on until it shows "1" and
	 * time becomes 0. The next run resets time to 61, clears the label, decrements to 60 and stops
	 * reposting, ready for the next round.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if(time<=0) {
				time=61;
				smstext.setText("");
			}else {
				handler.postDelayed(this, 1000);
				smstext.setText(time + "");
			}
			time--;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.smstext:
				String phonenew = phone_text.getText().toString();
				// The phone must pass StringUtils.isNumeric before a code is requested as request
				// 1.
				boolean ss=StringUtils.isNumeric(phonenew);
				if(!ss){DialogUtils.showToast(this, "请输入正确手机号");return;}
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().loadsSmsCode(phonenew, 16);
				hh.reqData(1, "member.aspx?op=smscode&", "get", params, new ResultParser(), this);

				break;
			case R.id.sure:

				 phonenew = phone_text.getText().toString();
				 String smscode = smscode_text.getText().toString();

				ss=StringUtils.isNumeric(phonenew);
				if(!ss){DialogUtils.showToast(this, "请输入正确手机号");return;}

				boolean sl=StringUtils.isNumer(smscode);
				if(!sl){DialogUtils.showToast(this, "");return;}

				// lm must be non-null here, so this screen needs the intent_obj extra.
				int userid=lm.getUserid();
				String token=lm.getToken();

				hh = HttpHelper.getInstance();
				params = RequestParameterFactory.getInstance().loadUptPhone(userid,phonenew,smscode,token);
				// Request id 0 marks the phone update for onRequestSuccess.
				hh.reqData(0, "Member.aspx?op=UpdatePhone&", "get", params, new ResultParser(), this);

				break;
			case R.id.cancel:
				// Cancel sets MainActivity.type to 0, opens LoginActivity and closes this screen.
				MainActivity.type=0;
				ActivityUtils.toJumpAct(mContext,LoginActivity.class);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 初始化界面信息
	 */
	private void initView() {
		mContext = this;
		 lm = (LoginModel) getIntent().getSerializableExtra("intent_obj");
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		phone_text = (EditText) findViewById(R.id.phone);
		smscode_text = (EditText) findViewById(R.id.smscode);
		smstext = (TextView) findViewById(R.id.smstext);
		sure = (Button) findViewById(R.id.sure);
		cancel = (Button) findViewById(R.id.cancel);


		phone_text.setOnClickListener(this);
		smscode_text.setOnClickListener(this);
		smstext.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onRequestStart(int reqId) {
		// Every request shows the loading dialog, and each callback below dismisses it.
		if (mLoadingDialog != null)
			mLoadingDialog.show();

		System.out.println(">>onRequestStart");
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();

		System.out.println(">>onRequestSuccess");
		// Code 0 shows the server's message, code 1 acts by request id, and any other code only
		// dismisses the dialog.
		switch (result.getCode()) {
			case 0:
				DialogUtils.showToast(mContext, result.getMessage());
				break;
			case 1:
				if(reqId==0){
					// Rewrites the login info from lm plus the phone as typed, and stores
					// bindPhone as 2.
					SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
					editor.putBoolean("login", false);
					editor.putInt("id", lm.getUserid());
					editor.putString("username", lm.getUsername());
					editor.putString("phone", phone_text.getText().toString());
					editor.putString("nicheng", lm.getNicheng());
					editor.putString("Headimage", lm.getHeadimage());
					editor.putInt("userlevel", lm.getUserlevel());
					editor.putInt("sex", lm.getSex());
					editor.putInt("Authent", lm.getAuthent());
					editor.putInt("business_id", lm.getBusiness_id());
					editor.putString("token", lm.getToken());
					editor.putInt("bindPhone", 2);

					// User level 2 or 4 stores isBuniess 1; any other level stores 0.
					if (lm.getUserlevel() == 2 || lm.getUserlevel() == 4)
						editor.putInt("isBuniess", 1);
					else
						editor.putInt("isBuniess", 0);

					// commit writes synchronously, so the values are stored before MainActivity
					// opens.
					editor.commit();
					DialogUtils.showToast(this, "");
					ActivityUtils.toJumpAct(mContext, MainActivity.class);
					finish();
				}else if (reqId == 1) {
					DialogUtils.showToast(this, "获取验证码成功");
					// The countdown starts one second after the code is sent.
					handler.postDelayed(runnable, 1000);
				}
			break;
			default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable throwable) {
		// Either request failing dismisses the dialog and shows a toast.
		if (mLoadingDialog != null)
		mLoadingDialog.dismiss();

		DialogUtils.showToast(this, "");
	}
}
