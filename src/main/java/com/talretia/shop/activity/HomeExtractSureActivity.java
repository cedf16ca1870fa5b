/*
 * Confirms a withdrawal to the account passed in by intent: it shows the amount with a 3% fee and
 * the account icon, requests an SMS code with a 60-second countdown, and posts the withdrawal on
 * submit. All network calls report back to this activity through IRequestCallback and are told
 * apart by reqId: 0 is the balance lookup in initData, 1 the SMS code, 2 the withdrawal. The
 * countdown shares the time field and handler with the runnable at the end.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.ExtraCard;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 商家提现确认
 * 
 */
public class HomeExtractSureActivity extends BaseActivity implements
		IRequestCallback {
	private EditText et_alipay, et_code;
	private TextView rekentext,getverfication;
	private String money,smsCode="";
	private ExtraCard ec;
	private Button submit;
	private ImageView payway;

	/**
	 * Seconds left on the code button; the runnable counts it down and resets it once it reaches
	 * zero.
	 */
	private int time=60;
	Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rekensure_layout);
		TALRETIAApplication.addActivity(this);
		initView();
		initData();
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null)
			mLoadingDialog.show();
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		switch (result.getCode()) {
		case 0:// 失败
			DialogUtils.showToast(this, result.getMessage());
			break;
		case 1:// 成功
			if (result.getData() != null) {
				if(reqId==1){
					// Keeps the returned data as text in smsCode; the toast puts "获取验证码" before
					// the server message.
					smsCode=result.getData().toString();
					DialogUtils.showToast(this,"获取验证码"+result.getMessage());
				}else if(reqId==2){
					DialogUtils.showToast(this,result.getMessage());
					// A successful withdrawal closes this screen.
					finish();
				}
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
	}

	private void initView() {
		setTitle("提现确认");
		showBackBtn(true);
		rekentext = (TextView) findViewById(R.id.rekentext);
		payway=(ImageView) findViewById(R.id.payway);
		ec = (ExtraCard) getIntent().getSerializableExtra("intent_obj");
		money = getIntent().getStringExtra("intent_param1");
		// The fee is 3% of the amount: "200" gives 6.0 before StringUtils.formatPrice1 formats it.
		// Text that is not a number makes parseDouble throw.
		if(!money.equals("")){
			double sxf=Double.parseDouble(money)*0.03;
			rekentext.setText("提现金额: "+money+"  手续费: "+StringUtils.formatPrice1(sxf));
		}
		// Type 0 shows the Alipay icon; every other type shows the card icon.
		if(ec.getType()==0){
			payway.setImageDrawable(getResources().getDrawable(R.drawable.alipay_icon1));
		}else{
			payway.setImageDrawable(getResources().getDrawable(R.drawable.card));
		}
		getverfication=(TextView) findViewById(R.id.btn_getVerCode);
		getverfication.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = TALRETIAApplication.loginInfo.getString("phone", "");
				// Disabling the button before posting the runnable stops repeat taps from starting
				// a second countdown or request while one is running.
				getverfication.setEnabled(false);
				handler.postDelayed(runnable, 1000);
				HttpHelper hh = HttpHelper.getInstance();
				RequestParameterFactory factory = RequestParameterFactory.getInstance();
				RequestParams params = factory
						.loadsSmsCode(phone, 15);// 15为提现
				hh.reqData(1, "member.aspx?op=smscode&", "get", params,
						new ResultParser(), HomeExtractSureActivity.this);
			}
		});
		et_alipay = (EditText) findViewById(R.id.et_alipay);
		et_code = (EditText) findViewById(R.id.et_code);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String passwd=et_alipay.getText().toString();
				String code=et_code.getText().toString();
				// Only the payment password is checked for empty; the SMS code is sent as typed,
				// even when empty.
				if(passwd.equals("")){
					DialogUtils.showToast(HomeExtractSureActivity.this,"请输入支付密码");
				}else{
					int userid=TALRETIAApplication.loginInfo.getInt("id", 0);
					String ktoken = TALRETIAApplication.loginInfo.getString(
							"token", "");
					String phone = TALRETIAApplication.loginInfo.getString("phone", "");

					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance()
							.loadsRaken(userid,ktoken,money,ec.getId()+"", phone, code, passwd);
					hh.reqData(2, "Member.aspx?op=MemberRaken_new&", "postimg", params,
							new ResultParser(), HomeExtractSureActivity.this);
				}
			}
		});
	}
	
	private void updateView() {
		
	}

	private void initData() {
		if (NetWorkUtil.isAvailable()) {
			HttpHelper helper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance()
					.loadsAddress(TALRETIAApplication.loginInfo.getInt("id", 0));
			helper.reqData(0, "Member.aspx?op=MemberGetBalance&", "get",
					params, new ResultParser(), this);
		} else {
			DialogUtils.showToast(mContext, R.string.toast_no_network);
		}
	}
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// The first run, one second after the tap, shows "60s" and the label ticks down to
			// "1s". The run that then sees 0 sets time to 61, so the decrement below leaves 60 for
			// the next tap. It also restores the label and re-enables the button without
			// reposting.
			if (time <= 0){
				time=61;
				getverfication.setText("获取验证码");
				getverfication.setEnabled(true);
			}
			else {
				handler.postDelayed(this, 1000);
				getverfication.setText(time+"s");
			}
			time--;
		}
	};
}
