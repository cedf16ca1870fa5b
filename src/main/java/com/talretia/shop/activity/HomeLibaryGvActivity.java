/*
 * Lets a logged-in user transfer part of a point balance to another member identified by username
 * and phone number. The balance arrives as a string extra, is parsed once in initView and shown,
 * and then caps the amount checked in onClick. A valid form sends a single GET request with id 0
 * through HttpHelper. Its callbacks show and hide the loading dialog and close the screen once the
 * server answers with code 1.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * @description 代币转赠页面
 *
 */
public class HomeLibaryGvActivity extends BaseActivity  implements IRequestCallback {

	private EditText phone_text;
	private EditText username_text;
	private EditText num_text;
	private Button infobt,sure;
	private Button mBackBtn;
    private TextView kuNumText;
    /**
     * Parsed balance used as the upper bound in onClick, while knum keeps the raw text for the
     * hint and the balance label.
     */
    private float knumf=0;
    private String knum="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homelibarygv_layout);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定
		case R.id.sure:
			String phonen=phone_text.getText().toString();
			String username=username_text.getText().toString();
			String num=num_text.getText().toString();
			
			// Checks run in the order phone, amount, balance, username. The first failure shows
			// its toast and breaks out without sending anything.
			if (!StringUtils.isNumeric(phonen)) {
                DialogUtils.showToast(this, "请输入正确手机号");
				break;	
			}
			if (!StringUtils.isNumberOrd(num)) {
                DialogUtils.showToast(this, "请输入数量");
				break;	
			}
			// Relies on isNumberOrd having accepted the text. An amount equal to the balance
			// passes, so with a balance of 100, 100 is sent but 100.5 is refused.
			float numf=Float.parseFloat(num);
			if(numf>knumf){
                DialogUtils.showToast(this, "输入数量不能超过已有积分数");
                break;
			}
			if (username ==null||username.equals("")) {
                DialogUtils.showToast(this, "请输入正确用户名");
				break;	
			}
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			String token = TALRETIAApplication.loginInfo.getString("token", "");
			HttpHelper hh = HttpHelper.getInstance();
			// numf+"" formats the float, so an input of 5 is sent as "5.0".
			RequestParams params = RequestParameterFactory.getInstance()
					.loadGvKuNum(userid, username, phonen, numf+"", token);
			hh.reqData(0, "Member.aspx?op=GiveBusinessFill&", "get", params,
					new ResultParser(), this);
			break;
			// 转赠帮助
		case R.id.infobt:
			int userid2 = TALRETIAApplication.loginInfo.getInt("id", 0);
			ActivityUtils.toJumpActParamInt(this, CommonWebViewActivity.class,
					27, userid2);
            break;
		// Handled here because this override does not call super.onClick.
		case R.id.main_titlebar_backward_button:
			finish();
            break;
		}
	}

	private void initView() {
		
		setTitle(R.string.text_stock_bonus);
		showBackBtn(true);
		showMsgBtn(false);
		// mContext must be set before createLoadingDialog below, which receives it.
		mContext = this;
		// With no intent_key extra, parseFloat(null) throws a NullPointerException and the screen
		// fails to open.
		knum=getIntent().getStringExtra("intent_key");
		knumf=Float.parseFloat(knum);
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		num_text = (EditText) findViewById(R.id.num);
		num_text.setHint("请输入小于"+knum+"积分数");
		username_text = (EditText) findViewById(R.id.username);
		phone_text = (EditText) findViewById(R.id.phone);
		infobt = (Button) findViewById(R.id.infobt);
		sure = (Button) findViewById(R.id.sure);
		mBackBtn = (Button) findViewById(R.id.main_titlebar_backward_button);
		kuNumText=(TextView) findViewById(R.id.kuNum);
		kuNumText.setText(knum);
		sure.setOnClickListener(this);
		infobt.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);

	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		System.out.println(">>onRequestStart");
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestSuccess");
		// Code 0 shows the server's message and keeps the form open. Code 1 for request 0 confirms
		// and closes. Any other code only hides the dialog.
		switch (result.getCode()) {
		case 0:
            DialogUtils.showToast(mContext, result.getMessage());
                break;
		case 1:
			switch (reqId) {
			case 0:
		         DialogUtils.showToast(this, "成功");
		         finish();
                break;
			}
            break;
		}

	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
        DialogUtils.showToast(this, "请求失败");
	}

}
