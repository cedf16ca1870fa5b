/*
 * Lets a member send a top-up to a customer's balance: it shows the member's current point
 * balance, offers three fee tiers (rates 0.04, 0.08 and 0.16 of the amount), and submits phone,
 * user name, amount, fee and the selected tier to the server. The fee moves from the amount field
 * through getCost into costPay and into the selected tier's box. A TextWatcher keeps that box in
 * step with the amount, and clearSelect resets it. Replies arrive in onRequestSuccess and are told
 * apart by request id: 1 is the balance fetch and 0 the top-up. A successful top-up clears the
 * form and fetches the balance again.
 */
package com.talretia.shop.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 填库
 *
 */
public class HomeFillLibraryActivity extends BaseActivity implements IRequestCallback {

	private TextView payway;
	private RadioButton radio1,radio2,radio3;
	private EditText input1,input2,input3,tianku_cost,tianku_phone,tianku_username;
	private static int paywayInt = -1;
	private LinearLayout costll;
	private Button givebt;
	private TextView kuNum;
	/**
	 * Balance from the last request-1 reply; the gift button opens HomeLibaryGvActivity only while
	 * this is above zero.
	 */
	private float kNumf = 0;
	/**
	 * The same balance as the text the server sent, passed unchanged to the gift page.
	 */
	private String kNumStr = "0";
	/**
	 * Selected fee tier: 0 for none, 1 to 3 for radio1 to radio3. It is static, so every instance
	 * of this activity shares it.
	 */
	private static int costType = 0;
	/**
	 * Fee for the selected tier, rounded to two decimals by getCost. Submission is refused unless
	 * it is above zero. It is static like costType.
	 */
	private static  float costPay = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library_layout);
		TALRETIAApplication.addActivity(this);
		
		initView();
		setDate();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the balance again (request id 1) each time the screen returns to the front, so
		// it is current after coming back from the gift page.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token = TALRETIAApplication.loginInfo.getString("token", "");
		RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid,token);
		HttpHelper hh = HttpHelper.getInstance();
		hh.reqData(1,"Member.aspx?op=ShowBusinessFill&", "get", params, new ResultParser(),this);
	}

	DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	DateFormat fmtTime = new SimpleDateFormat("HH:mm:ss");

	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);


	/**
	 * Writes the picked year, month and day into dateAndTime, then calls setDate.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			setDate();
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		HttpHelper hh;
		String fillType,token;
		RequestParams params;
		String money;
		switch (v.getId()){
		// Each tier click first resets all tiers, then sets its own tier and fills its box from
		// the current amount, so only one box holds a value. getCost also updates costPay as a
		// side effect.
		case R.id.radio1:
			clearSelect();
			radio1.setChecked(true);
			costType = 1;
			// At rate 0.04, an amount of 250 gives costPay 10.0, and the box shows 10.
			input1.setText(""+getCost(0.04f));
			break;
		case R.id.radio2:
			clearSelect();
			radio2.setChecked(true);
			costType = 2;
			input2.setText(""+getCost(0.08f));
			break;
		case R.id.radio3:
			clearSelect();
			radio3.setChecked(true);
			costType = 3;
			input3.setText(""+getCost(0.16f));
			break;
		// A click with the amount field's id drops the tier selection and its fee.
		case R.id.tianku_cost:
			clearSelect();
			costPay =0;
			break;
		case R.id.givebt:  //赠送库分页面
			// kNumf comes only from the balance reply, so it stays 0 until that reply arrives and
			// the gift page stays closed.
			if(kNumf>0){
				ActivityUtils.toJumpActParamStr(mContext, HomeLibaryGvActivity.class,kNumStr);
			}else{
				DialogUtils.showToast(this, "库积分不足,无法赠送");
			}
			break;
		case R.id.sure_btn:   //充值按钮
			hh = HttpHelper.getInstance();
			int buinessId = TALRETIAApplication.loginInfo.getInt("business_id", 0);
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);

			// Checks run in the order phone, amount, fee, user name. The first failure shows a
			// toast and returns before anything is sent.
			String phone = tianku_phone.getText().toString();
	        if(!StringUtils.isNumberOrd(phone)){
	        	DialogUtils.showToast(this, "请输入正确的手机号");
	        	return;
	        }
			
			money = tianku_cost.getText().toString();
			
			if(!StringUtils.isNumberOrd(money)){
	        	DialogUtils.showToast(this, "请输入正确的金额");
	        	return;
	        }
			
			// costPay stays zero until a tier is chosen while the amount is numeric, because
			// clearSelect zeroes it and getCost sets it only for a number.
			if(costPay>0){
				
			}else{
				DialogUtils.showToast(this, "请选择服务费金额");
	        	return;
			}
			String username =  tianku_username.getText().toString();
			
			if((username == null) || (username.equals(""))){
				DialogUtils.showToast(this, "请填写用户名");
	        	return;
			}
			
			// The tier minus one is sent as the fill type, so tiers 1, 2 and 3 go out as "0", "1"
			// and "2".
			fillType = costType-1+"";
			token = TALRETIAApplication.loginInfo.getString("token", "");
			params = RequestParameterFactory.getInstance().loadBuniessFill(buinessId, phone, username, "", money, costPay+"", fillType,token,userid);
			// Request id 0 tells onRequestSuccess to clear the form and refresh the balance.
			hh.reqData(0,"Member.aspx?op=BusinessFillYue&", "get", params, new ResultParser(),this);
			break;
		case R.id.extract_detail:  //使用帮助
	        ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 24);
			break;	
		}
		
	}
	
     /**
      * Multiplies the amount field by the given rate, rounds to two decimals, stores the result in
      * costPay and returns it as text without grouping separators or trailing zeros. If the amount
      * is not a number, it returns an empty string and leaves costPay unchanged.
      */
     public String getCost(float cost){
    	 String ret = "";
    	 String money = tianku_cost.getText().toString();
    	 if(StringUtils.isNumberOrd(money)){
    		 float _money = Float.parseFloat(money);
        	 float cost0 = _money*cost;
        	 DecimalFormat df = new DecimalFormat("#.00");
        	 // For example, 123 at rate 0.08 gives about 9.84, so costPay becomes 9.84 and the
        	 // returned text is 9.84.
        	 costPay = Float.parseFloat(df.format(cost0));
        	 NumberFormat nf = NumberFormat.getInstance();
        	 // Without grouping, a fee of 1234.5 is shown as 1234.5 rather than with a separator.
        	 nf.setGroupingUsed(false);
        	 ret = nf.format(costPay);
    	 }
    
      	 
    	 return ret;
    	 
     }

 	private void initView() {
		setTitle(mIntent.getStringExtra("intent_key"));
		showBackBtn(true);
		showMsgBtn(false);
		findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.extract_detail)).setText("使用帮助");

        radio1 = (RadioButton)findViewById(R.id.radio1);
        radio2 = (RadioButton)findViewById(R.id.radio2);
        radio3 = (RadioButton)findViewById(R.id.radio3);
        input1 = (EditText)findViewById(R.id.input_1);
        input2 = (EditText)findViewById(R.id.input_2);
        input3 = (EditText)findViewById(R.id.input_3);
       
        tianku_cost = (EditText)findViewById(R.id.tianku_cost);
        tianku_phone = (EditText)findViewById(R.id.tianku_phone);
        tianku_username = (EditText)findViewById(R.id.tianku_username);
        givebt  = (Button)findViewById(R.id.givebt);
        kuNum = (TextView)findViewById(R.id.kuNum);
        costll = (LinearLayout)findViewById(R.id.costll);
        
        radio1.setOnClickListener(this);
        radio2.setOnClickListener(this);
        radio3.setOnClickListener(this);
        costll.setOnClickListener(this);
        givebt.setOnClickListener(this);
        
       // On every edit of the amount, updates only the selected tier's box. A non-empty amount
       // recomputes the fee at that tier's rate, and an empty one blanks the box. With no tier
       // chosen, nothing changes.
       tianku_cost.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
				 System.out.println("sequence:"+sequence);
				if(!sequence.toString().equals("")){
					if(costType == 1){
						input1.setText(getCost(0.04f));
					}else if(costType == 2){
						input2.setText(getCost(0.08f));
					}else if(costType == 3){
						input3.setText(getCost(0.16f));
					}
				}else{
					if(costType == 1){
						input1.setText("");
					}else if(costType == 2){
						input2.setText("");
					}else if(costType == 3){
						input3.setText("");
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable sequence) {
		
				
			}
		});

	}
 	
 	private void setDate() {

 	}
 	
 	/**
 	 * Unchecks all three tiers, blanks their boxes and zeroes costType and costPay. Callers must
 	 * therefore set their tier after calling it, not before.
 	 */
 	private  void clearSelect(){
 		
 		radio1.setChecked(false);
        radio2.setChecked(false);
        radio3.setChecked(false); 
        input1.setText("");
        input2.setText("");
        input3.setText("");
        costType = 0;
        costPay = 0;
 	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {

		if (mLoadingDialog != null) {mLoadingDialog.dismiss();}
		// For code 1 the action depends on the request id. Code 0 shows the server message, and
		// 101 passes to ActivityUtils.toJumpAct. Any other code is ignored.
		switch (result.getCode()) {
		case 1:
			System.out.println("> getData:"+result.getData());
			if(result.getData()!=null){
				if(reqId==0){
					DialogUtils.showToast(mContext, result.getMessage());
					// After a successful top-up, all inputs are emptied and the balance is fetched
					// again with request id 1.
					clearSelect();
					tianku_cost.setText("");
					tianku_phone.setText("");
					tianku_username.setText("");
					int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
					String token = TALRETIAApplication.loginInfo.getString("token", "");
					RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid,token);
					HttpHelper hh = HttpHelper.getInstance();
					hh.reqData(1,"Member.aspx?op=ShowBusinessFill&", "get", params, new ResultParser(),this);
				}else if(reqId==1){
					kNumStr = result.getData().toString();
					// The data must be numeric text; anything else makes parseFloat throw.
					kNumf = Float.parseFloat(kNumStr);
					kuNum.setText(kNumStr);
				}
				
			}else{
				System.out.println("> null");

			}
			break;
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// A failed request only closes the loading dialog and logs the error; the user sees no
		// message.
		if (mLoadingDialog != null) {mLoadingDialog.dismiss();}
		System.out.println(">>onRequestFailure:"+error.getMessage());

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(event.getAction() == 4){  
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}
	
	
}
