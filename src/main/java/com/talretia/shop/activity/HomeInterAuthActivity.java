/*
 * Runs a member's real-name check. It loads any existing record, requests an SMS code, submits
 * name, ID card, Alipay account, phone and code, and can look up the store check status. Every
 * call goes through HttpHelper with this activity as the callback. onRequestSuccess tells replies
 * apart by request id: 0 the SMS code, 1 the submission, 2 the stored record, 3 the store status.
 * initView starts the record load. A successful submission stores Authent=1 in loginInfo and
 * reloads the record, which locks the fields once the server reports state 1.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.ValidateUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class HomeInterAuthActivity extends BaseActivity implements IRequestCallback {
	private TextView mAuthSuccess;
	private LinearLayout mAuthContent,showll;
	private EditText mName, mIdCard,mAlipay, mPhone,mVerification;
	private TextView mGetVerCode;
	private Intent mIntent;
	private Button shop_auth_btn;
	private int code = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inter_auth_layout);

		initView();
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
		// the response data may carry identity details, so it is not logged
		LogUtils.d(result.getCode() + "-" + result.getMessage());
		// Code -1 shows the server message for every request except the record load (id 2), which
		// stays silent. For the store lookup (id 3) it also opens ShopAuthActivity without data.
		switch (result.getCode()) {
		case -1:
			if(reqId!=2){
				DialogUtils.showToast(this, result.getMessage());
			}
			
			if(reqId==3){
				ActivityUtils.toJumpAct(mContext,ShopAuthActivity.class);
			}
			break;
		case 1:
			if (reqId == 1) {
				DialogUtils.showToast(mContext, R.string.toast_auth_success);
				// commit writes the flag synchronously, before the record is reloaded.
				SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
				editor.putInt("Authent", 1);
				editor.commit();
				getVerDate();
			}else if(reqId==0){
				// A successful SMS request disables the resend control for 60 seconds and updates
				// its label each second; for example, 42500 ms left shows 42s.
				CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mGetVerCode.setText(millisUntilFinished / 1000 + "s");
						mGetVerCode.setEnabled(false);
					}

					@Override
					public void onFinish() {
						mGetVerCode.setText(mContext.getResources().getString(R.string.text_get_again));
						mGetVerCode.setEnabled(true);
					}
				};
				timer.start();
			}else if(reqId==2){
				// State 1 means a record exists: its values are shown, the three fields are locked
				// and showll is hidden. Any other state reopens the fields for input.
				JSONObject object = (JSONObject) result.getData();
				int flag = JsonUtils.getInt(object, "state");
				if(flag==1){
					String RealName = JsonUtils.getString(object, "RealName");
					String Code_id = JsonUtils.getString(object, "Code_id");
					String AliPay = JsonUtils.getString(object, "AliPay");
					mName.setText(RealName);
					mIdCard.setText(Code_id);
					mAlipay.setText(AliPay);
					mName.setEnabled(false);
					mIdCard.setEnabled(false);
					mAlipay.setEnabled(false);
					showll.setVisibility(View.GONE);
				}else{
					mName.setEnabled(true);
					mIdCard.setEnabled(true);
					mAlipay.setEnabled(true);
					showll.setVisibility(View.VISIBLE);
				}
			}else if(reqId==3){    //这里是点击了门店认证的状态查看
				// authen_type 0 selects the personal messages and any other value the business
				// ones. Within each, state 1 opens ShopAuthActivity with the returned JSON, state
				// 0 reports that review is in progress, and any other state shows the remark and
				// opens ShopAuthActivity without data.
				JSONObject object = (JSONObject) result.getData();
				int flag = JsonUtils.getInt(object, "authen_type");
				int state = JsonUtils.getInt(object, "state"); 
				System.out.println("state:"+state);
				if(flag==0){
					if(state==1){
						ActivityUtils.toJumpActJSON(mContext,ShopAuthActivity.class,result.getData().toString());
					}else if(state==0){
						DialogUtils.showToast(this, "个人认证审核中");
					}else{
						String remark = JsonUtils.getString(object, "remark"); 
						DialogUtils.showToast(this, "个人认证失败,原因:"+remark);
						ActivityUtils.toJumpAct(mContext,ShopAuthActivity.class);
					}
				}else{
					if(state==1){
						ActivityUtils.toJumpActJSON(mContext,ShopAuthActivity.class,result.getData().toString());
					}else if(state==0){
						DialogUtils.showToast(this, "商家认证审核中");
					}else{
						String remark = JsonUtils.getString(object, "remark"); 
						DialogUtils.showToast(this, "商家认证失败,原因:"+remark);
						ActivityUtils.toJumpAct(mContext,ShopAuthActivity.class);
					}
				}
				
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// checkNull returns true when any field is blank, so submit runs only when all five
			// are filled.
			if (!checkNull()) {
				submit();
			}
			break;
		case R.id.btn_getVerCode:
			// The phone format is checked on the device before any SMS request is sent.
			if (ValidateUtils.isMobileNO(mPhone.getEditableText().toString())) {
				getCode(mPhone.getEditableText().toString());
			}else {
				DialogUtils.showToast(mContext, R.string.toast_phone_err_1);
			}
			break;
		case R.id.shop_auth_btn:
			// Only members whose isBuniess flag is 1 can query the store status. Others get a
			// toast and no request is sent.
			int isBuniess = TALRETIAApplication.loginInfo.getInt("isBuniess", 0);
			if(isBuniess==1){
				int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
				String token = TALRETIAApplication.loginInfo.getString("token", "");
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid,token);
				hh.reqData(3,"Member.aspx?op=ShowBusinessAuthen&", "get", params, new ResultParser(),this);
			}else{
				DialogUtils.showToast(mContext, "请先入驻为商家");
			}
			break;
		}
	}

	/**
	 * Requests the stored check record with request id 2. It is called from initView and after a
	 * successful submission.
	 */
	public void getVerDate() {
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token = TALRETIAApplication.loginInfo.getString("token", "");
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid,token);
		hh.reqData(2,"Member.aspx?op=ShowMemberAuthent&", "get", params, new ResultParser(),this);
	}

	/**
	 * Adds length limits beyond checkNull: the ID card text must be 6 to 30 characters and the
	 * Alipay text 6 to 50. For the card, 5 characters is refused and 30 is accepted.
	 */
	private void submit() {
		
		String idcard     = mIdCard.getEditableText().toString();
		String alipayfans = mAlipay.getEditableText().toString();
		
		if(idcard.length()<=5||idcard.length()>30){
			DialogUtils.showToast(this, "身份证信息填写错误");
			return;
		}
		
    	if(mAlipay.length()<=5){
    		DialogUtils.showToast(this, "支付宝信息过短");
			return;
    	}else if(mAlipay.length()>50){
    		DialogUtils.showToast(this, "支付宝信息过长");
			return;
    	}
       
		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().submit(
				mName.getEditableText().toString(), idcard,alipayfans);
		// Phone and SMS code are added to the body next to the factory's fields, while token and
		// user id go in the query string.
		params.put("phone", mPhone.getEditableText().toString());
		params.put("smscode", mVerification.getEditableText().toString());
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token =  TALRETIAApplication.loginInfo.getString("token", "");
		httpHelper.reqData(1, "Member.aspx?op=MemberAuthent&token="+token+"&userid="+userid+"&", "post", params, new ResultParser(), this);
	}

	/**
	 * Shows the hint for the first blank field, in the order name, ID card, Alipay, phone, code,
	 * and returns true. It returns false only when no field is blank.
	 */
	private boolean checkNull() {
		boolean isInvalid = true;
		if (StringUtils.isBlank(mName.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_real_name);
		} else if (StringUtils.isBlank(mIdCard.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_id_card);
		}else if (StringUtils.isBlank(mAlipay.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_alipay_name);
		} else if (StringUtils.isBlank(mPhone.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_mobile_phone);
		} else if (StringUtils.isBlank(mVerification.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_verfication);
		} else {
			isInvalid = false;
		}
		return isInvalid;
	}

	private void getCode(String mobile) {
		HttpHelper helper = HttpHelper.getInstance();
		// Request id 0 lets onRequestSuccess start the resend countdown once the server accepts.
		RequestParams Params = RequestParameterFactory.getInstance().getCode(mobile, 16);
		helper.reqData(0, "Member.aspx?op=smscode&", "get", Params, new ResultParser(), this);
	}

	private void initView() {
		setTitle(R.string.PersonalRealNameCertification);
		showBackBtn(true);
		showMsgBtn(false);
		mIntent = getIntent();
		if (!StringUtils.isBlank(mIntent.getStringExtra("intent_key"))) {
		}

		mName = (EditText) findViewById(R.id.et_name);
		mIdCard = (EditText)findViewById(R.id.et_id_card);
		mAlipay = (EditText)findViewById(R.id.et_alipay);
		mPhone = (EditText)findViewById(R.id.et_phone);
		mVerification = (EditText)findViewById(R.id.et_verfication);
		mGetVerCode = (TextView)findViewById(R.id.btn_getVerCode);
		mAuthSuccess = (TextView)findViewById(R.id.auth_success);
		mAuthContent = (LinearLayout)findViewById(R.id.content_lay);
		showll = (LinearLayout)findViewById(R.id.showll);
		mAuthSuccess = (TextView)findViewById(R.id.auth_success);
		mAuthContent = (LinearLayout)findViewById(R.id.content_lay);
		showll = (LinearLayout)findViewById(R.id.showll);
		shop_auth_btn = (Button)findViewById(R.id.shop_auth_btn);

		// The record load runs last, after every view is bound, because its reply writes into
		// those views.
		getVerDate();
	}
}
