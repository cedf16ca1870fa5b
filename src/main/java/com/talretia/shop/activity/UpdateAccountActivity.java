/*
 * Lets the user change one of three account settings, chosen by the intent_type extra: the phone
 * number, the login password or the payment password. onCreate sets the title, and initView shows
 * only the matching input group and wires the two buttons. Each button sends a request through
 * HttpHelper with this activity as the callback. Every request uses request id 0, so the code
 * field records which request went out last, and onRequestSuccess uses it to decide how to read
 * the reply. The verification-code button starts a 60-second countdown on the main Handler and
 * remembers the number the code went to; a phone change is only sent for that same number.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 修改账号
 * 修改手机号
 * 修改登陆密码
 * 修改支付密码
 */
public class UpdateAccountActivity extends BaseActivity implements IRequestCallback{
    
    /**
     * Read from the intent_type extra, and a missing extra gives 0, the phone path. Any value
     * other than 0, 1 or 2 leaves the title unset, shows none of the three layouts and makes the
     * submit button do nothing.
     */
    private int type = 0;//进行类型 0为更换手机号，1为修改登陆密码,2为修改支付密码
    public static int PHONE = 0;//更换手机号
    public static int PASS = 1;//修改登陆密码
    public static int ZFPASS = 2; //修改支付密码
    private EditText phone_input,pass_input,newpass_input,zfpass_input,zfnewpass_input,smscode;
    private TextView getverfication;
    private Button updatebt;
    private LinearLayout phone_layout,pass_layout,zfpass_layout;
    /**
     * Number the last code was requested for, compared with the phone field on submit. It stays
     * empty until a code is requested, so a non-empty number submitted before then never matches.
     */
    private String oldphone = "";
    /**
     * Seconds left in the countdown. 60 means idle, and the code button ignores taps while the
     * value is below 60.
     */
    private int time=60;
    /**
     * Set just before each request and read in onRequestSuccess. Since all requests share id 0, a
     * reply is read according to whichever request was sent last.
     */
    private int code;// 0:这是获取验证码的响应
                     // 1:这是手机号修改
                     // 2:这是密码修改

    Handler handler=new Handler();																		
    /**
     * Runs once a second after a code request. The first run shows 60s and lowers time to 59, and
     * the run that sees 1 lowers it to 0. The next run stops rescheduling, restores the label and
     * sets time back to 60, about 61 seconds after the tap.
     */
    Runnable runnable=new Runnable() {

                @Override
                public void run() {
                    if(time<=0){
                        time = 60;
                        getverfication.setText("获取验证码");
                    }else{
                        // Reschedules itself before updating the label, so the ticks keep coming
                        // until time reaches 0.
                        handler.postDelayed(this, 1000);
                        getverfication.setText(time+"s");
                        time--;
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateacc_layout);
        type = getIntent().getIntExtra("intent_type", 0);
        if(type == PHONE){
            setTitle("修改手机号");
        }else if (type == PASS) {
            setTitle("修改登录密码");
        }else if (type == ZFPASS) {
            setTitle("修改支付密码");
        }
        showBackBtn(true);
        showMsgBtn(false);
        showNumBtn(0);
        initView();
    }
    
    private void initView(){
        zfpass_layout = (LinearLayout) findViewById(R.id.zfpass_layout);
        pass_layout = (LinearLayout) findViewById(R.id.pass_layout);
        phone_layout= (LinearLayout) findViewById(R.id.phone_layout);
        phone_input = (EditText) findViewById(R.id.phone_input);
        pass_input = (EditText) findViewById(R.id.pass_input);
        newpass_input = (EditText) findViewById(R.id.newpass_input);
        zfpass_input = (EditText) findViewById(R.id.zfpass_input);
        zfnewpass_input= (EditText) findViewById(R.id.zfnewpass_input);
        smscode= (EditText) findViewById(R.id.smscode);
        getverfication= (TextView) findViewById(R.id.getverfication);
        getverfication.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Acts only when the countdown is idle. The request goes out at once, while the
                // first tick comes one second later.
                if(time>=60){
                    oldphone = phone_input.getText().toString();
                    if(StringUtils.isNumeric(oldphone)){
                        handler.postDelayed(runnable, 1000);
                        code =0;
                        HttpHelper hh = HttpHelper.getInstance();
                        RequestParams params = RequestParameterFactory.getInstance().loadsSmsCode(oldphone,0);
                        hh.reqData(0, "member.aspx?op=smscode&", "get", params,
                                new ResultParser(), UpdateAccountActivity.this);
                    }else{
                        DialogUtils.showToast(UpdateAccountActivity.this, "请输入正确手机号");
                    }
                }
            }
        });
        updatebt= (Button) findViewById(R.id.updatebt);
        updatebt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(type == PHONE){
                    String phone = phone_input.getText().toString();
                    if(!StringUtils.isNumeric(phone)){
                        DialogUtils.showToast(UpdateAccountActivity.this, "请输入正确手机号");
                    }else if(!oldphone.equals(phone)){
                        DialogUtils.showToast(UpdateAccountActivity.this, "请重新获取验证码");
                    }else {
                       String scode = smscode.getText().toString();
                       if(scode.equals("")){
                           DialogUtils.showToast(UpdateAccountActivity.this, "请输入验证码");
                       }else{
                           code = 1;
                           // User id and token come from the saved login info and default to 0 and
                           // an empty string when absent.
                           int userid = TALRETIAApplication.loginInfo.getInt("id",0);
                                String token = TALRETIAApplication.loginInfo.getString("token", "");
                                HttpHelper hh = HttpHelper.getInstance();
                                RequestParams params = RequestParameterFactory.getInstance().loadsUpdatePhone(userid, phone, scode, token);
                                hh.reqData(0, "Member.aspx?op=UpdatePhone&", "get", params,
                                                new ResultParser(), UpdateAccountActivity.this);
                       }
                    }
                }else if (type == PASS){
                    String pass = pass_input.getText().toString();
                    String newpass = newpass_input.getText().toString();
                    // Only the new password's length is checked here: 5 characters is refused, 6
                    // is sent.
                    if(newpass.length()<6){
                        DialogUtils.showToast(UpdateAccountActivity.this, "密码过短");
                    }else{
                        code=2;
                        int userid = TALRETIAApplication.loginInfo.getInt("id",0);
                        String token = TALRETIAApplication.loginInfo.getString("token", "");
                        HttpHelper hh = HttpHelper.getInstance();
                        // The fourth argument is 0 on this login-password path and 1 on the
                        // payment-password path below. Both paths go to the UpdatePassword
                        // endpoint and share code 2, so their replies are handled alike.
                        RequestParams params = RequestParameterFactory.getInstance().loadsUpdatePass(userid, newpass, pass, 0, token);
                        hh.reqData(0, "Member.aspx?op=UpdatePassword&", "postimg", params,
                                        new ResultParser(), UpdateAccountActivity.this);
                    }
                    
                }else if (type == ZFPASS){ // 修改支付密码
                    // 旧密码
                    String pass = zfpass_input.getText().toString();
                    // 新密码
                    String newpass = zfnewpass_input.getText().toString();
                    if(newpass.length()<6){
                        DialogUtils.showToast(UpdateAccountActivity.this, "密码过短");
                    }else{
                        code=2;
                        int userid = TALRETIAApplication.loginInfo.getInt("id",0);
                        String token = TALRETIAApplication.loginInfo.getString("token", "");
                        HttpHelper hh = HttpHelper.getInstance();
                        // Same request as the login-password path except for the flag 1 and the
                        // payment-password fields.
                        RequestParams params = RequestParameterFactory.getInstance().loadsUpdatePass(userid, newpass, pass, 1, token);
                        hh.reqData(0, "Member.aspx?op=UpdatePassword&", "postimg", params,
                                        new ResultParser(), UpdateAccountActivity.this);
                    }
                }
            }
        });
        
        // Shows only the input group for the chosen type. The other two are set to GONE, so they
        // take no space in the layout.
        if(type == PHONE){
            phone_layout.setVisibility(View.VISIBLE);
            pass_layout.setVisibility(View.GONE);
            zfpass_layout.setVisibility(View.GONE);
        }else if (type == PASS){
            phone_layout.setVisibility(View.GONE);
            pass_layout.setVisibility(View.VISIBLE);
            zfpass_layout.setVisibility(View.GONE);
        }else if (type == ZFPASS){
            phone_layout.setVisibility(View.GONE);
            pass_layout.setVisibility(View.GONE);
            zfpass_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading dialog, if the base class created one, at the start of every request.
     */
    @Override
    public void onRequestStart(int reqId) {
        // dialog
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode,
            Result<?> result) {
        // dialog
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Result code 0 shows the server's message, 1 is handled by request kind, and 101 is
        // passed to ActivityUtils.toJumpAct. Any other code only closes the loading dialog.
        switch (result.getCode()) {
        case 0: { // 提示错误信息
            DialogUtils.showToast(this, result.getMessage());
            break;
        }
        case 1: {
            // A reply with code 1 but null data only prints to standard output and shows nothing
            // to the user.
            if (result.getData() != null) {
                // 获取验证码
                if (code == 0){
                    try {
                        DialogUtils.showToast(this, "获取验证码" + result.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                } else if (code == 1) { // 保存手机号
                    // Data "1" means the phone change was saved. The new number is written to the
                    // login info before the screen finishes, so the stored phone matches the one
                    // just confirmed.
                    if (result.getData().toString().equals("1")) {
                        TALRETIAApplication.loginInfo.edit()
                        .putString("phone", phone_input.getText().toString())
                        .commit();
                        DialogUtils.showToast(this, result.getMessage());
                        finish();
                    } else if (result.getData().equals("0")) {
                        DialogUtils.showToast(this, "手机号已存在");
                    } else { // 提示错误信息
                        DialogUtils.showToast(this, "修改失败");
                    }
                } else if (code == 2) { // 保存密码
                    // Any data other than "1" counts as failure and gets a generic toast.
                    if (result.getData().toString().equals("1")) {
                        DialogUtils.showToast(this, result.getMessage());
                        finish();
                    } else { // 提示错误信息
                        DialogUtils.showToast(this, "修改失败");
                    }
                }
            } else {
                System.out.println("> null");
            }
            break;
        }
        case 101: {
            ActivityUtils.toJumpAct(mContext);
            break;
        }
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        // dialog
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // A failed request is only logged, so the user sees the dialog close with no message.
        System.out.println(">>onRequestFailure:"+error.getMessage());
    }

   
}
