/*
 * Recovers a password in three server requests that share one callback. Tapping the code label
 * checks the new password fields and the phone, then asks the server to check the phone (request
 * 0). A result code of 0 there starts a 60-second countdown on the label and requests an SMS code
 * (request 1). Submitting sends the phone, the typed code and the new password (request 2). The
 * field code records the last request sent, and onRequestSuccess reads it to tell result-code-1
 * replies apart.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码
 */
public class PasswordBackActivity extends BaseActivity implements IRequestCallback {
	private EditText phone_editor;
	private EditText verfication_editor;
	private EditText newpass_editor;
	private EditText newpasssure_editor;
	private Button bt_submit;
	/**
	 * Set only by a successful SMS-code reply, and submit refuses while it is empty; the server
	 * gets the typed code, not this value.
	 */
	private String smsCode = "";
	//发送验证码
	private TextView getverfication;
	/**
	 * Countdown seconds; 60 means idle, and the code label accepts taps only at 60 or more.
	 */
	private int time = 60;// 设置一个倒计时
	Handler handler = new Handler();
	/**
	 * Phone sent in the last verification request; the SMS request reuses it and submit rejects
	 * any other number.
	 */
	private String oldphone ="";
	private int verPhone = 0;
	//接口数据请求标识
	private int code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passback_layout);
		initView();
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		setTitle(R.string.text_retrieve_password);
		showBackBtn(true);
		phone_editor = (EditText) findViewById(R.id.phone_editor);
		verfication_editor = (EditText) findViewById(R.id.verfication_editor);
		newpass_editor = (EditText) findViewById(R.id.newpass_editor);
		newpasssure_editor = (EditText) findViewById(R.id.newpasssure_editor);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phone_editor.getText().toString();
				if (!StringUtils.isNumeric(phone)) {
					DialogUtils.showToast(PasswordBackActivity.this, "请输入正确手机号");
					return;
				}
				String smscode = verfication_editor.getText().toString();
				if (smscode.equals("")) {
					DialogUtils.showToast(PasswordBackActivity.this, "请输入验证码");
					return;
				}
				// 尚未获取验证码
				if (smsCode.equals("")) {
					DialogUtils.showToast(PasswordBackActivity.this, "请获取验证码");
					return;
				}
				if (!oldphone.equals(phone)) {
					DialogUtils.showToast(PasswordBackActivity.this, "请重新获取验证码");
					return;
				}
				String newpass = newpass_editor.getText().toString();
				if (newpass.equals("") || newpass.length()<6) {
					DialogUtils.showToast(PasswordBackActivity.this, "请按要求输入新密码");
					return;
				}
				String newpasssure = newpasssure_editor.getText().toString();
				if (!newpasssure.equals(newpass)) {
					DialogUtils.showToast(PasswordBackActivity.this, "两次输入密码不同");
					return;
				}
				code = 1;
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory
						.getInstance().loadsRePassword(phone,smscode,newpass);
				
				hh.reqData(2, "Member.aspx?op=BackPassword&", "postimg", params,
						new ResultParser(), PasswordBackActivity.this);
			}
		});
		getverfication = (TextView) findViewById(R.id.getverfication);
		getverfication.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newpass = newpass_editor.getText().toString();
				if (newpass.equals("") || newpass.length()<6) {
					DialogUtils.showToast(PasswordBackActivity.this, "请按要求输入新密码");
					return;
				}
				String newpasssure = newpasssure_editor.getText().toString();
				if (!newpasssure.equals(newpass)) {
					DialogUtils.showToast(PasswordBackActivity.this, "两次输入密码不同");
					return;
				}
				// While the countdown runs, time is below 60, so taps are ignored.
				if (time >= 60) {
					// 验证输入手机号
					String phone = phone_editor.getText().toString();
					if (!StringUtils.isNumeric(phone)) {
						DialogUtils.showToast(PasswordBackActivity.this, "请输入正确手机号");
						return;
					}
					oldphone = phone;
					code = 2;
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory
							.getInstance().loadsVerPhone(phone);
					
					hh.reqData(0, "Member.aspx?op=MemberActivePhone&", "get", params,
							new ResultParser(), PasswordBackActivity.this);
				}
			}
		});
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
		// Result code 0 on the phone check moves on to the SMS request, and on any other request
		// it shows the server message. Code 101 calls ActivityUtils.toJumpAct, which the other
		// screens mark as not logged in.
		switch (result.getCode()) {
		case 0:
			if (reqId == 0) {
				handler.postDelayed(runnable, 1000);
				// code switches to 0 only after the phone check, so the next reply is read as the
				// SMS code.
				code = 0;
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory
						.getInstance().loadsSmsCode(oldphone,1);
				hh.reqData(1, "member.aspx?op=smscode&", "get", params,
						new ResultParser(), this);
			}else{
				DialogUtils.showToast(this, result.getMessage());
			}
			break;
		case 1:
			// Result code 1 means different things per request: the SMS code is stored (code 0),
			// the reset is done (code 1), or the phone check shows a not-registered toast (code
			// 2).
			if (result.getData() != null) {
				if (code == 0) {
					try {
						smsCode = result.getData().toString();
						DialogUtils.showToast(this, "获取验证码"
								+ result.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(code == 1){
					DialogUtils.showToast(this, "设置"
									+ result.getMessage());
					finish();
				}else if(code == 2){
					DialogUtils.showToast(this, "手机号未注册");
				}
			} else {
				System.out.println("> null");
			}
			break;
		case 101:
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
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
	// ############倒计时###############
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			if (time <= 0) {
				time = 61;
				getverfication.setText("获取验证码");
			} else {
				handler.postDelayed(this, 1000);
				getverfication.setText(time + "s");
			}
			time--;
		}
	};
}
