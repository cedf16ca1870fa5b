/*
 * Lets the logged-in user apply for a points loan. On create it requests the user's available and
 * loaned amounts (request 0), and that success chains a rule request (request 2) that sets the
 * divisor countValue. A text watcher caps the typed amount at the available amount and shows the
 * amount divided by countValue. When the agreement box is checked and the amount is above 0, the
 * apply button sends request 1 and closes the screen on success. A WebView below loads a page for
 * this user and keeps link clicks inside itself.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;

import org.json.JSONObject;

public class IntegralLoanActivity extends BaseActivity implements IRequestCallback {
	private TextView mUseScore, mNoUseScore, read, integral_detail,applyNum;
	private CheckBox checkbox;
	private EditText mNum;
	private WebView webView;
	private Button mApply;
	private Intent mIntent;
	/**
	 * The available amount from the request-0 response and the upper bound for typed input. Until
	 * that response arrives it is 0, so any positive entry is cut back to 0.
	 */
	private double count = 0;
	
	/**
	 * The divisor from the rule response. While it is still 0, the floating-point division in the
	 * watcher gives Infinity, or NaN for an input of 0.
	 */
	private float countValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_layout);
		mIntent = getIntent();
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.read:
			ActivityUtils.toJumpActParamInt(this, CommonWebViewActivity.class, 29, 0);
			break;
		case R.id.integral_detail:
			ActivityUtils.toJumpActParamInt(mContext, IntegralListActivity.class, 5);
			break;
		case R.id.apply_btn:
			// The agreement box is checked before the amount, so an unchecked box blocks the
			// request whatever was typed.
			if (!checkbox.isChecked()) {
				DialogUtils.showToast(this, "请同意协议");
				return;
			}
			if (!StringUtils.isBlank(mNum.getEditableText().toString())) {
				// Blank input and values of 0 or less get separate toasts, and only a positive
				// number reaches the request.
				if (Double.parseDouble(mNum.getEditableText().toString()) > 0) {
					HttpHelper helper = HttpHelper.getInstance();
					// Sends the user id, the typed text as entered, an empty string and the stored
					// token.
					RequestParams params = RequestParameterFactory.getInstance().apply(TALRETIAApplication.loginInfo.getInt("id", 0), mNum.getEditableText().toString(), "",
							TALRETIAApplication.loginInfo.getString("token", ""));
					helper.reqData(1, "Member.aspx?op=MemberLoanAdd&", "get", params, new ResultParser(), this);
				} else {
					DialogUtils.showToast(mContext, "数量大于0");
				}
			} else {
				DialogUtils.showToast(mContext, R.string.hint_input_loan_count);

			}
			break;
		case R.id.extract_detail:
			ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 5);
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
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				// Request 1 is the loan application; on success the screen shows a toast and
				// closes.
				if (reqId == 1) {
					DialogUtils.showToast(mContext, "恭喜您申请积分贷成功!");
					finish();
				}else if(reqId == 0){
					// The request-0 data is cast to JSONObject. Field "white" becomes the
					// available amount, and field "loan" is shown with "0.00" when it is missing.
					JSONObject  jsonObject =(JSONObject) result.getData();
					double score = JsonUtils.getDouble(jsonObject, "white");
					mUseScore.setText(""+StringUtils.formatPrice1(score));
					mNoUseScore.setText(StringUtils.getNotNull(JsonUtils.getString(jsonObject, "loan"), "0.00"));
					count =score;
					HttpHelper  helper =HttpHelper.getInstance();
					// The rule request is sent only from here, after the balance has loaded, and
					// it carries no parameters.
					helper.reqData(2, "Member.aspx?op=LoanRule", "get", null, new ResultParser(), this);
				}else if(reqId == 2){
					// The rule data is read as text and parsed to a float; text that is not a
					// number throws NumberFormatException.
					countValue =Float.parseFloat(result.getData().toString());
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
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	private void initView() {
		setTitle(R.string.text_ji_fen_yi);
		showBackBtn(true);
		showMsgBtn(false);
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.extract_detail)).setText("使用帮助");
		// Created here so that the request callbacks have a dialog to show and dismiss.
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		mUseScore = (TextView) findViewById(R.id.use_score);
		mNoUseScore = (TextView) findViewById(R.id.no_use_score);
		mNum = (EditText) findViewById(R.id.num);
		read = (TextView) findViewById(R.id.read);
		integral_detail = (TextView) findViewById(R.id.integral_detail);
		applyNum = (TextView) findViewById(R.id.applyNum);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		Button  applyBt= (Button) findViewById(R.id.apply_btn);
		applyBt.setOnClickListener(this);
		read.setOnClickListener(this);
		integral_detail.setOnClickListener(this);
		mNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				System.out.println("sequence:" + sequence);
				String seq =sequence.toString();
				// Empty text and a lone "." are skipped because parseDouble would throw on them.
				// For example, "10" with countValue 2 shows "5", and grouping is off so 12000
				// shows as "12000".
				if(!seq.equals("") && !seq.equals(".")){
				double ct=Double.parseDouble(seq);
				double v=	ct/countValue;
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				String vtStr =nf.format(v);
				applyNum.setText(""+vtStr);
				}else{
					applyNum.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int before, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing above the available amount replaces the text with it: with count 50.5,
				// typing 60 becomes "50.5" with the cursor at the end. That setText runs the
				// watcher again, but the value then equals count, so the replacement does not
				// repeat.
				if (!mNum.getEditableText().toString().equals(".") && !StringUtils.isBlank(mNum.getEditableText().toString()) && Double.parseDouble(mNum.getEditableText().toString()) > count) {
					NumberFormat nf = NumberFormat.getInstance();
					nf.setGroupingUsed(false);
					String countStr = nf.format(count);
					mNum.setText(countStr);
					mNum.setSelection(mNum.getEditableText().toString().length());
				}

			}
		});
		
		// 载入html网页
		webView =(WebView) findViewById(R.id.webView_content);
		// The user's id from the login info is appended to the page address as a query parameter.
		webView.loadUrl("https://api.shop.example/h5/integral_credit_list.html?user_id="+TALRETIAApplication.loginInfo.getInt("id", 0));
		//设置使用与JavaScript相互访问
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.requestFocus();
		// Loading the clicked URL in the same view and returning true keeps link navigation inside
		// this WebView.
		webView.setWebViewClient(new WebViewClient(){  
			 @Override  
			 public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的WebView里跳转，不调用系统浏览器 
				 view.loadUrl(url); //载入WebView的url 
				 return true; 
			}  
		});
		
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				boolean keyDown = false;
				// 判断是否是back事件
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					// The back press is consumed only while the WebView has history. Returning
					// false otherwise lets the activity handle back.
					keyDown = true;
				}
				return keyDown;
			}
		});
		
		
		
	}

	private void initData() {
		// Without a network only a toast is shown, so no amounts or rule are loaded.
		if (NetWorkUtil.isAvailable()) {

			HttpHelper helper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().loadsAddress(TALRETIAApplication.loginInfo.getInt("id", 0));
			helper.reqData(0, "Member.aspx?op=MemberGetWhite&", "get", params, new ResultParser(), this);
		} else {
			DialogUtils.showToast(mContext, R.string.toast_no_network);
		}
	}
}
