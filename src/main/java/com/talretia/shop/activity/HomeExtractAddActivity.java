/*
 * Drives a screen for adding a withdrawal card. The user picks bank, province, city and branch
 * from cascading list dialogs filled by server requests, asks for an SMS code, and submits the
 * form. Every request carries a numeric id: 11, 22, 33 and 44 for the list levels, 55 for the SMS
 * code, 111 for submission and 2 for the card list fetched afterwards. onRequestSuccess dispatches
 * on that id. The current* fields and currentCode are shared between the touch handlers, the
 * response handler and the dialog callback, so a level can only be queried after its parent has a
 * value.
 */
package com.talretia.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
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
import com.talretia.shop.model.ExtraCard;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.ValidateUtils;
import com.talretia.shop.widgets.BankDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IRequestCallback so that every HttpHelper request started here reports back to this
 * activity, told apart only by reqId.
 */
public class HomeExtractAddActivity extends BaseActivity implements IRequestCallback{
	private LinearLayout mAddbankcll; 
	private LinearLayout mAddzfbll; 
	private Button mBt1; 
	private Button mBt2;
	private TextView mCname;
	private TextView mBanknum;
	private TextView mPhonenum;
	private TextView mUsername;
	private TextView mAccount;
	private TextView mVerification;
	private TextView btn_getVerCode;
	private TextView et_bank;
	private TextView et_province;
	private TextView et_city;
	private TextView et_subbranch;
	/**
	 * One list per dialog level, reused across taps; each is cleared before a response refills it,
	 * so a reopened dialog never shows stale entries from an earlier query.
	 */
	private List<String> bankNames = new ArrayList<String>();
	private List<String> provinceNames = new ArrayList<String>();
	private List<String> cityNames = new ArrayList<String>();
	private List<String> subbranchNames = new ArrayList<String>();
	/**
	 * Id of the list level last loaded (11, 22, 33 or 44), set only when that list's response
	 * arrives; the dialog callback reads it to decide which field receives the chosen name.
	 */
	private int currentCode;
	/**
	 * Selected values used as query filters for the next level; touch handlers copy them from
	 * field text, and the dialog callback overwrites them or resets lower levels to empty.
	 */
	private String currentBank;
	private String currentProvince;
	private String currentCity;
	private String currentSubbranch;
	
	/**
	 * Replaced by a new BankDialog on every showStreetDialog call.
	 */
	BankDialog dialog ;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcardadd_layout);
		TALRETIAApplication.addActivity(this);
		// initView must run first, because every request callback writes into the views it looks
		// up.
		initView();
		initData();
		
	}

	@Override
	public void onRequestStart(int reqId) {
		// mLoadingDialog may be null, so both show and dismiss are guarded.
		if(mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		
		// Each list response is a JSON array of objects with a "val" key, and entries with an
		// empty val are skipped; for example, [{"val":""},{"val":"X"}] leaves the list as ["X"]
		// before the dialog opens.
		if(reqId == 11) //获取银行列表
		{
			currentCode = 11;
			try {
				bankNames.clear();
				// Any parse or cast failure is only logged, so the user sees no dialog and no
				// message, while the loading dialog has already been dismissed.
				JSONArray arr = new JSONArray(result.getData().toString());
				for(int i=0;i<arr.length();i++)
				{
					JSONObject temp = (JSONObject) arr.get(i);
					if(!temp.getString("val").equals(""))	
						bankNames.add(temp.getString("val"));
				}
				showStreetDialog(bankNames); 
			}
			catch(Exception ex)
			{
				LogUtils.d("--Exception---"+ex.toString());
			}
		}
		else if(reqId == 22) //省份
		{
			currentCode = 22;
			try {
				provinceNames.clear();
				JSONArray arr = new JSONArray(result.getData().toString());
				for(int i=0;i<arr.length();i++)
				{
					JSONObject temp = (JSONObject) arr.get(i);
					if(!temp.getString("val").equals(""))
						provinceNames.add( temp.getString("val"));
				}
				showStreetDialog(provinceNames); 
			}
			catch(Exception ex)
			{
				LogUtils.d("--Exception---"+ex.toString());
			}
		}
		else if(reqId == 33) //城市
		{
			currentCode = 33;
			try {
				cityNames.clear();
				JSONArray arr = new JSONArray(result.getData().toString());
				for(int i=0;i<arr.length();i++)
				{
					JSONObject temp = (JSONObject) arr.get(i);
					if(!temp.getString("val").equals(""))
						cityNames.add( temp.getString("val"));
				}
				showStreetDialog(cityNames); 
			}
			catch(Exception ex)
			{
				LogUtils.d("--Exception---"+ex.toString());
			}
		}
		else if(reqId == 44) //支行
		{
			currentCode = 44;
			try {
				subbranchNames.clear();
				JSONArray arr = new JSONArray(result.getData().toString());
				for(int i=0;i<arr.length();i++)
				{
					JSONObject temp = (JSONObject) arr.get(i);
					if(!temp.getString("val").equals(""))
						subbranchNames.add( temp.getString("val"));
				}
				showStreetDialog(subbranchNames);
			}
			catch(Exception ex)
			{
				LogUtils.d("--Exception---"+ex.toString());
			}
		}
		else if(reqId == 111) //增加银行卡
		{
			// Submission reply: data is a JSON object whose code 1 means the card was added, which
			// triggers the card-list request (reqId 2); any other code shows the server's msg as a
			// toast.
			try {
				JSONObject object = new JSONObject(result.getData().toString());
				int i = object.getInt("code");
				String msg = object.getString("msg");
				if(i==1)
				{
					DialogUtils.showToast(HomeExtractAddActivity.this, "添加成功!");
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadsVerContent
							(TALRETIAApplication.loginInfo.getInt("id", 0),
							TALRETIAApplication.loginInfo.getString("token", ""));
					hh.reqData(2, "Member.aspx?op=ShowMemberBanklist&", "get", params, new ResultParser(), this);
				}
				else
				{
					DialogUtils.showToast(mContext, msg);
				}
			}
			catch(Exception ex)
			{
				LogUtils.d("--Exception---"+ex.toString());
			}
		}
		
		// This switch runs for every reqId, including those handled above, and keys on the
		// Result's own code rather than on the JSON inside data.
		switch (result.getCode()) {
			case 0:
				// List requests stay silent on code 0; every other request shows the result
				// message.
				if(reqId == 11 || reqId == 22 || reqId == 33 || reqId == 44)
				{}
				else
					DialogUtils.showToast(mContext, result.getMessage());
				break;
			case 1:
				if(result.getData() != null) {
					// reqIds 1 and 0 behave like a successful submission: they show a toast and
					// then fetch the card list under reqId 2.
					if(reqId== 1) {
						DialogUtils.showToast(HomeExtractAddActivity.this, "添加成功!");
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams params = RequestParameterFactory.getInstance().loadsVerContent
								(TALRETIAApplication.loginInfo.getInt("id", 0),
								TALRETIAApplication.loginInfo.getString("token", ""));
						hh.reqData(2, "Member.aspx?op=ShowMemberBanklist&", "get", params, new ResultParser(), this);
					}else if(reqId == 0){
						DialogUtils.showToast(HomeExtractAddActivity.this, "添加成功");
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams params = RequestParameterFactory.getInstance().loadsVerContent
								(TALRETIAApplication.loginInfo.getInt("id", 0),
								TALRETIAApplication.loginInfo.getString("token", ""));
						hh.reqData(2, "Member.aspx?op=ShowMemberBanklist&", "get", params, new ResultParser(), this);
					}else if(reqId == 2) {
						// Data is cast straight to JSONArray, and each element becomes an
						// ExtraCard from id, name, card_type, bankcard and phone. The list opens
						// HomeExtractWayActivity, and finish() removes this form from the back
						// stack.
						JSONArray jsonArray = (JSONArray) result.getData();
						if (jsonArray != null) {
							List<ExtraCard> list = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
								ExtraCard ec = new ExtraCard();
								ec.setId(JsonUtils.getInt(ob, "id"));
								ec.setName(JsonUtils.getString(ob, "name"));
								ec.setType(JsonUtils.getInt(ob, "card_type"));
								ec.setNumber(JsonUtils.getString(ob, "bankcard"));
								ec.setPhone(JsonUtils.getString(ob, "phone"))	;
								list.add(ec);
							}
							ActivityUtils.toJumpActParamList(HomeExtractAddActivity.this, HomeExtractWayActivity.class, list,"提现方式", "", "");
							finish();
						}
					}else if(reqId == 55) {
						// The SMS code was sent. A 60000 ms timer ticking every 1000 ms shows the
						// remaining whole seconds, so 59000 ms left shows "59s". The button stays
						// disabled until onFinish restores the "get again" text.
						new CountDownTimer(60000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								btn_getVerCode.setText(millisUntilFinished/ 1000 + "s");
								btn_getVerCode.setEnabled(false);
							}
							@Override
							public void onFinish() {
								btn_getVerCode.setText(mContext.getResources().getString(R.string.text_get_again));
								btn_getVerCode.setEnabled(true);
							}
						}.start();
					}
				}
				break;
			// Result code 101 calls ActivityUtils.toJumpAct with this context whatever the reqId
			// was.
			case 101:
				ActivityUtils.toJumpAct(this.mContext);
				break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// A failed request only dismisses the loading dialog; no message is shown and no fields
		// change.
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
	
	private void initView(){
		setTitle(R.string.text_add_bank_card);
		showBackBtn(true);
		showMsgBtn(false);
		// The header button is shown and relabelled here, and its clicks are handled in onClick by
		// id extract_detail.
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.extract_detail)).setText("使用帮助");
		mAddbankcll = (LinearLayout)findViewById(R.id.addbankcll);
		mAddzfbll = (LinearLayout)findViewById(R.id.addzfbll);
		
		// A missing extra defaults to 0, which shows the addzfbll section and hides addbankcll;
		// any other value does the reverse.
		int type = mIntent.getIntExtra("intent_type", 0);
		if(type == 0){
			mAddbankcll.setVisibility(View.GONE);
			mAddzfbll.setVisibility(View.VISIBLE);
		}else{
			mAddbankcll.setVisibility(View.VISIBLE);
			mAddzfbll.setVisibility(View.GONE);
		}

		// These views are cast to EditText although the fields are typed TextView; checkNull and
		// the submit handler call getEditableText on several of them.
		mVerification = (EditText) findViewById(R.id.et_verfication);
		btn_getVerCode = (TextView) findViewById(R.id.btn_getVerCode);
		et_subbranch = (EditText) findViewById(R.id.et_subbranch);
		et_city = (EditText) findViewById(R.id.et_city);
		et_bank = (EditText) findViewById(R.id.et_bank);
		et_province = (EditText) findViewById(R.id.et_province);
		
		btn_getVerCode.setOnClickListener(this);
		
		// Each selector requests on ACTION_UP and returns true for every event, which consumes the
		// touch so the field never takes focus or opens a keyboard. Values can only be entered
		// through the dialog.
		et_bank.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					getBankList();
				}
				return true;
			}
		});
		
		// Province needs a bank: an empty bank field makes the tap do nothing. The parent field's
		// text is copied into currentBank before the request.
		et_province.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					currentBank = et_bank.getText().toString();
					if(!currentBank.equals(""))
						getBankList(currentBank);
				}
				return true;
			}
		});
		
		// Passes currentBank as last set by the province tap or the dialog, together with the
		// province text read just now.
		et_city.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					currentProvince = et_province.getText().toString();
					if(!currentProvince.equals(""))
						getBankList(currentBank, currentProvince);
				}
				return true;
			}
		});
		
		// Branch lookup needs a city and sends all three filters; currentProvince comes from the
		// city tap or the dialog.
		et_subbranch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					currentCity = et_city.getText().toString();
					if(!currentCity.equals(""))
						getBankList(currentBank, currentProvince, currentCity);
				}
				return true;
			}
		});
		
		mCname = (EditText) findViewById(R.id.cname);
		mBanknum = (TextView)findViewById(R.id.banknum);
		mPhonenum = (TextView)findViewById(R.id.phonenum);
		mUsername = (TextView)findViewById(R.id.username);
		mAccount = (TextView)findViewById(R.id.account);
		
		//认证姓名
		SharedPreferences share = super.getSharedPreferences("AUTH", MODE_PRIVATE);
		// A stored AuthName in the AUTH preferences prefills the name and locks the field against
		// edits.
		if(!StringUtils.isNull(share.getString("AuthName", ""))) {
			mCname.setText(share.getString("AuthName", ""));
			mCname.setEnabled(false);
		}
		
		mBt1 = (Button)findViewById(R.id.bt1);
		// Submit checks the card number first and then calls checkNull, which repeats that check
		// among the others. It then builds the bind parameters with type 1 and the four selector
		// texts, adds smscode, and posts under reqId 111 with token and userid also in the URL.
		mBt1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("---"+currentBank+currentProvince+currentCity+currentSubbranch);
				
				String banknum = mBanknum.getText().toString();
				if(banknum.equals("")){
					DialogUtils.showToast(HomeExtractAddActivity.this, "请填写银行卡号");
				}else{
					String name = mCname.getText().toString();
					String phone = mPhonenum.getText().toString();
					
					// 检查数据是否填写完整
					if (checkNull()) {
						return;
					}
					
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadsBindBank(
							TALRETIAApplication.loginInfo.getInt("id", 0),
							TALRETIAApplication.loginInfo.getString("token", ""), 1, name, phone,
							banknum, et_bank.getEditableText().toString(),
							et_province.getEditableText().toString(),
							et_city.getEditableText().toString(),
							et_subbranch.getEditableText().toString());
					params.add("smscode", mVerification.getText().toString());
					hh.reqData(111,
							"BankAuthent/AddBankCard?token="+TALRETIAApplication.loginInfo.getString("token", "")+"&userid="+TALRETIAApplication.loginInfo.getInt("id", 0)+"&", "post", params,
							new ResultParser(), HomeExtractAddActivity.this);
				}
			}
		});
		mBt2 = (Button)findViewById(R.id.bt2);
		// Shows a toast when the account field is empty.
		mBt2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mAccount.getText().toString();
				if(account.equals("")){
					DialogUtils.showToast(HomeExtractAddActivity.this, "请填写支付宝帐号");
				}else{
					String username = mUsername.getText().toString();
					HttpHelper hh = HttpHelper.getInstance();
					
				}
			}
		});
	}

	// 检查数据是否填写完整
	private boolean checkNull() {
		if (StringUtils.isBlank(mCname.getText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_real_name);
			return true;
		}
		if (StringUtils.isBlank(mBanknum.getText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_alipay_name);
			return true;
		}
		if (StringUtils.isBlank(mPhonenum.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_mobile_phone);
			return true;			
		}
		if (StringUtils.isBlank(mVerification.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_input_verfication);
			return true;			
		}
		
		if (StringUtils.isBlank(et_bank.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_text_card_bank);
			return true;			
		}
		if (StringUtils.isBlank(et_province.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_text_card_province);
			return true;			
		}
		if (StringUtils.isBlank(et_city.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_text_card_city);
			return true;			
		}
		if (StringUtils.isBlank(et_subbranch.getEditableText().toString())) {
			DialogUtils.showToast(mContext, R.string.hint_text_card_subbranch);
			return true;			
		}
		return false;
	}
	
	@Override
	public void onClick(View view) {
		// The base class sees the click first; the switch then handles only the ids this screen
		// owns.
		super.onClick(view);
		switch(view.getId()) {
			case R.id.btn_getVerCode:  // 验证码获取
				// A code is requested only when ValidateUtils accepts the phone text; otherwise a
				// format-error toast is shown.
				if(ValidateUtils.isMobileNO(mPhonenum.getEditableText().toString()))
					getCode(mPhonenum.getEditableText().toString());
				else
					DialogUtils.showToast(mContext, R.string.toast_phone_err_1);
				break;
			case R.id.extract_detail:
				ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 8);
				break;
			default:
				break;
		}
	}
	
	// 验证码获取
	private void getCode(String phone) {
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().getCode(phone, 16);
		hh.reqData(55, "Member.aspx?op=smscode&", "get", params, new ResultParser(), this);
	}
	
	private void initData() {
	}
	
	/**
	 * The four overloads hit the same endpoint with one more filter per level and a distinct reqId
	 * (11, 22, 33, 44), which selects the list and field filled by the response.
	 */
	public void getBankList()
	{
		HttpHelper hh = HttpHelper.getInstance();
		hh.reqData(11, "Member.aspx?op=sub_bank_info", "get", null, new ResultParser(), this);
	}
	
	public void getBankList(String bankName)
	{
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		params.add("bank", bankName);
		hh.reqData(22, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
	}
	
	public void getBankList(String bankName, String province)
	{
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		params.add("bank", bankName);
		params.add("province", province);
		hh.reqData(33, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
	}
	
	public void getBankList(String bankName, String province, String city)
	{
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = new RequestParams();
		params.add("bank", bankName);
		params.add("province", province);
		params.add("city", city);
		hh.reqData(44, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
	}
	
	/**
	 * onSure uses only address and currentCode; the pid, cid, aid and code arguments are ignored.
	 */
	private void showStreetDialog(List names) {
		dialog = new BankDialog(this, names);
        dialog.show();
        dialog.setOnSelectAreaListener(new BankDialog.OnSelectAreaListener() {

            @Override
            public void onSure(String address, String pid, String cid, String aid, int code) {
                // A null address changes nothing.
                if (address != null){
                	LogUtils.i("LogUtils address:" + address + "///currentBank/" + currentBank);
                	
                	// When a level's trimmed choice differs from its stored value, every lower
                	// field and value is cleared. For example, changing bank from X to Y empties
                	// province, city and branch. For province and city, a null stored value skips
                	// the clearing.
                	switch(currentCode)
                	{
                		case 11:
                			et_bank.setText(address.trim());
                			if(!address.trim().equals(currentBank))
                			{
                				et_province.setText("");
                				et_city.setText("");
                				et_subbranch.setText("");
                				currentProvince = "";
                				currentCity = "";
                				currentSubbranch = "";
                			}
                			currentBank = address.trim();
                			break;
                		case 22:
                			et_province.setText(address.trim());
                			if(currentProvince!=null && !currentProvince.equals(address.trim()))
                			{
                				et_city.setText("");
                				et_subbranch.setText("");
                				currentCity = "";
                				currentSubbranch = "";
                			}
                			currentProvince = address.trim();
                			break;
                		case 33:
                			et_city.setText(address.trim());
                			if(currentCity!=null && !currentCity.equals(address.trim()))
                			{
                				et_subbranch.setText("");
                				currentSubbranch = "";
                			}
                			currentCity = address.trim();
                			break;
                		case 44:
                			// Branch is the last level, so there is nothing below it to reset.
                			currentSubbranch = address.trim();
                			et_subbranch.setText(address.trim());
                			break;
                	}
                }
            }

            @Override
            public void onCancel() {

            }
        });
	}

}
