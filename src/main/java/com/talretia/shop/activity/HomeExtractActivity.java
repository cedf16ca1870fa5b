/*
 * Lets the member enter a withdrawal amount against the available balance and pick the account to
 * pay it into before moving to a confirmation screen. onCreate takes an optional card list from
 * the intent, binds the views, then initData requests the balance as request 0. When that succeeds
 * the balance is shown, and if no cards came in, the card list is fetched as request 1 and its
 * entries are appended to the shared list. updateView then shows either the first card or an
 * add-account prompt. The amount field is capped at the balance while typing, and the confirm
 * button passes the amount and the first card onward.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeExtractActivity extends BaseActivity implements IRequestCallback {
	private TextView mBalance; // 可用金额
	private EditText mExtract;
	private TextView mName; // 用户名
	private TextView mNum; // 银行卡账号
	private ImageView mPaytype;
	private LinearLayout mNoaccountll;
	private LinearLayout mAccountll;
	/**
	 * Stays 0.0 until the balance reply arrives, so the text watcher caps any earlier entry to
	 * 0.0.
	 */
	private Double balance = 0.00;
	private int payId=1;
	
	/**
	 * Only the first element is shown or passed to the confirmation screen; the list stays empty
	 * when the intent carries no list.
	 */
	private List<ExtraCard> list=new ArrayList<ExtraCard>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_layout);
		TALRETIAApplication.addActivity(this);
		// A list from the intent replaces the empty default; when that list is non-empty, the
		// card-list request is skipped later.
		List<ExtraCard> temp=(List<ExtraCard>) getIntent().getSerializableExtra("intent_list");
		if(temp!=null){
			list=temp;
		}
		
		initView();
		initData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_sure_view: // 下一步
			// The amount must pass isNumberOrd and be strictly above 1, so 1 is rejected while
			// 1.01 proceeds if a card exists.
			if (!StringUtils.isNumberOrd(mExtract.getEditableText().toString())) {
				DialogUtils.showToast(mContext, "请输入提现金额");
			}else if(Double.parseDouble(mExtract.getEditableText().toString())>1){
				if(list.size()>0){
					ActivityUtils.toJumpActParamSerializable(this, HomeExtractSureActivity.class,0,mExtract.getEditableText().toString(), list.get(0));
					// Finishing removes this form from the back stack, so leaving the confirmation
					// screen does not return here.
					finish();
				}else{
					
					DialogUtils.showToast(this, "请添加帐号");
				}
				
			}else{
				DialogUtils.showToast(mContext, "输入的金额需大于1元");
			}
			
			break;
		case R.id.change_noaccount_view: // 选择帐号
		case R.id.change_account_view:
			// Both account rows open the same chooser and hand it the whole card list.
			ActivityUtils.toJumpActParamList(this, HomeExtractWayActivity.class, list, "提现方式","","");
			break;
		case R.id.extract_detail:
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 8);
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

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				// Request 1 is the card list; any other id is treated as the balance reply below.
				if(reqId==1){
					// The cast requires ResultParser to have produced a JSONArray for this
					// request; any other type throws ClassCastException.
					JSONArray jsonArray=(JSONArray) result.getData();
					if(jsonArray!=null){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject ob=JsonUtils.getJSONObject(jsonArray, i);
							ExtraCard ec=new ExtraCard();
							ec.setId(JsonUtils.getInt(ob, "id"));
							ec.setName(JsonUtils.getString(ob, "name"));
							ec.setType(JsonUtils.getInt(ob, "card_type"));
							ec.setNumber(JsonUtils.getString(ob, "bankcard"));
							ec.setPhone(JsonUtils.getString(ob, "phone"));
							list.add(ec);
						}
						updateView();
					}
					
					// Returning skips the balance handling, which casts the data to a JSONObject.
					return;
				}
				
			    LogUtils.d(result.getMessage() + result.getData());
				balance = JsonUtils.getDouble((JSONObject) result.getData(), "balance");
				mBalance.setText(getResources().getString(R.string.available_money, balance + ""));
				// Cards are fetched only when none were passed in, so server cards are never
				// appended to a list that came from the intent.
				if(list.size()==0){
					HttpHelper helper= HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(TALRETIAApplication.loginInfo.getInt("id", 0),TALRETIAApplication.loginInfo.getString("token", ""));
			    	helper.reqData(1, "Member.aspx?op=ShowMemberBanklist&", "get", params, new ResultParser(), this);
				}else{
					updateView();
				}
				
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
	}

	private void initView() {
		setTitle("提现");
		showBackBtn(true);
		showMsgBtn(false);
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.extract_detail)).setText("使用帮助");
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		mBalance = (TextView) findViewById(R.id.balance);
		mExtract = (EditText) findViewById(R.id.extract_num);
		mExtract.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
				
			}

			// Caps the entered amount at the available balance
			@Override
			public void afterTextChanged(Editable editable) {
					if(StringUtils.isNumberOrd(mExtract.getEditableText().toString())){
						// Setting the text re-enters this callback, but the second pass sees a
						// value equal to the balance and stops. For example, with a balance of
						// 250.5, typing 300 becomes 250.5 and the cursor moves to the end.
						if(Double.parseDouble(mExtract.getEditableText().toString())>balance){
							mExtract.setText(""+String.valueOf(balance));
							mExtract.setSelection(mExtract.getEditableText().toString().length());
						}
					}
			}
		});
		mName = (TextView) findViewById(R.id.name);
		mNum = (TextView) findViewById(R.id.num);
		mPaytype=(ImageView)findViewById(R.id.paytype);
		mNoaccountll=(LinearLayout) findViewById(R.id.change_noaccount_view);
		mAccountll=(LinearLayout) findViewById(R.id.change_account_view);
	}

	private void updateView(){
		// An empty list shows the add-account row. Otherwise the first card's name and number are
		// shown, with the bank card icon for type 1 and the other icon for any other type.
		if(list.size()<=0){
			mNoaccountll.setVisibility(View.VISIBLE);
			mAccountll.setVisibility(View.GONE);
			mNum.setText("去添加");
		}else{
			mNoaccountll.setVisibility(View.GONE);
			mAccountll.setVisibility(View.VISIBLE);
			ExtraCard ec=list.get(0);
			if(ec.getType()==1){
				mPaytype.setImageDrawable(getResources().getDrawable(R.drawable.card));
			}else{
				mPaytype.setImageDrawable(getResources().getDrawable(R.drawable.alipay_icon));
			}
			
			mName.setText(ec.getName());
			mNum.setText(ec.getNumber());
		}
		
	}
	private void initData() {
		// Without a network the balance is never requested, so it stays 0.0 and the card list is
		// not fetched either.
		if (NetWorkUtil.isAvailable()) {
			HttpHelper helper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().loadsAddress(TALRETIAApplication.loginInfo.getInt("id", 0));
			helper.reqData(0, "Member.aspx?op=MemberGetBalance&", "get", params, new ResultParser(), this);
		} else {
			DialogUtils.showToast(mContext, R.string.toast_no_network);
		}
	}

}
