/*
 * Resets the payment password using a phone number and an SMS code rather than the old password.
 * The code button checks the number, starts a 60-second countdown on the main Handler and requests
 * a code. The submit button checks the new password, number and code, then sends them with the
 * saved user id and token. Both requests use request id 0, so the code field tells
 * onRequestSuccess whether a reply answers the code request or the reset. The base class's loading
 * dialog is shown when a request starts and dismissed on success or failure.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
 * 修改支付密码 
 */
public class UpdateZFPassActivity extends BaseActivity implements
                IRequestCallback {

        private EditText zfnewpassInput, zfpassPhone, zfpassSmscode;
        private TextView zfpassGetverfication;
        private Button updatebt;

        /**
         * 设置验证码时间，60秒，默认
         */
        private int time = 60;
        /**
         * Set before each send and read when the reply arrives, so the most recent request decides
         * how any reply is read.
         */
        private int code;// 0:这是获取验证码的响应,//1:这是密码修改

        Handler handler = new Handler();
        /**
         * Ticks once a second. The first tick shows 60s and each later tick shows one less. Once
         * time reaches 0, the next tick restores the label and stops rescheduling.
         */
        Runnable runnable = new Runnable() {

                @Override
                public void run() {
                        // 时间到：
                        if (time <= 0) {
                                // Resetting to 60 is what re-enables the code button, because its
                                // tap handler only acts at 60.
                                time = 60;
                                zfpassGetverfication.setText("获取验证码");
                        } else {
                                handler.postDelayed(this, 1000); // 1秒回调,直到时间到
                                zfpassGetverfication.setText(time + "s");
                                time--;
                        }
                }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_update_zfpass);
                setTitle(R.string.text_reset_pay_pass);
                showBackBtn(true);
                showMsgBtn(false);
                zfnewpassInput = (EditText) findViewById(R.id.zfnewpass_input);
                zfpassPhone = (EditText) findViewById(R.id.zfpass_phone);
                zfpassGetverfication = (TextView) findViewById(R.id.zfpass_getverfication);
                zfpassSmscode = (EditText) findViewById(R.id.zfpass_smscode);
                updatebt = (Button) findViewById(R.id.updatebt);

                // 获取验证码
                zfpassGetverfication.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // Taps during the countdown are ignored. The number is trimmed
                                // here before the digit check.
                                if (time >= 60) {
                                        String zfpassphone = zfpassPhone.getText()
                                                        .toString().trim();
                                        // 手机号是否正确
                                        if (StringUtils.isNumeric(zfpassphone)) {
                                                code = 0;
                                                // The countdown starts before the request is sent,
                                                // so it runs whether or not the request succeeds.
                                                handler.postDelayed(runnable, 1000);
                                                HttpHelper hh = HttpHelper.getInstance();
                                                RequestParams params = RequestParameterFactory
                                                                .getInstance().loadsSmsCode(
                                                                                zfpassphone, 3);
                                                hh.reqData(0 // 重置支付密码
                                                                , "member.aspx?op=smscode&", "get", params,
                                                                new ResultParser(),
                                                                UpdateZFPassActivity.this);
                                        } else {
                                                DialogUtils.showToast(
                                                                UpdateZFPassActivity.this,
                                                                "请输入正确手机号");
                                        }
                                }
                        }
                });
                updatebt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                // 验证输入
                                String newpass = zfnewpassInput.getText().toString();
                                // Read without trimming here, unlike in the code request.
                                String zfpassphone = zfpassPhone.getText().toString();
                                String zfpasssmscode = zfpassSmscode.getText().toString();
                                // 验证值的合法性
                                if (newpass.length() < 6) {
                                        // Reached for any new password under 6 characters,
                                        // including an empty one, whose length is 0.
                                        DialogUtils
                                                        .showToast(UpdateZFPassActivity.this, "密码过短");
                                } else if (TextUtils.isEmpty(newpass)) {
                                        DialogUtils.showToast(UpdateZFPassActivity.this,
                                                        "请输入新支付密码");
                                } else if (TextUtils.isEmpty(zfpassphone)) {
                                        // The number is only checked for emptiness here; the digit
                                        // check happens when a code is requested.
                                        DialogUtils.showToast(UpdateZFPassActivity.this,
                                                        "请输入手机号");
                                } else if (TextUtils.isEmpty(zfpasssmscode)) {
                                        DialogUtils.showToast(UpdateZFPassActivity.this,
                                                        " 短信验证码");
                                } else { // 现在去连接网路上传密码！
                                        code = 1; // 保存密码
                                        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                                        String token = TALRETIAApplication.loginInfo.getString(
                                                        "token", "");
                                        HttpHelper hh = HttpHelper.getInstance();

                                        // Sends the new password with the number and SMS code, and
                                        // no old password, to the ResetPayPassword endpoint.
                                        RequestParams params = RequestParameterFactory
                                                        .getInstance().loadsUpdatezfPass(
                                                                        userid, newpass, zfpassphone,
                                                                        zfpasssmscode, token);

                                        hh.reqData(0, "Member.aspx?op=ResetPayPassword&",
                                                        "postimg", params, new ResultParser(),
                                                        UpdateZFPassActivity.this);
                                }
                        }
                });

        }

        @Override
        public void onRequestStart(int reqId) {
                // dialog
                // 连接网路前的UI工作！
                if (mLoadingDialog != null) {
                        mLoadingDialog.show();
                }
        }

        @Override
        public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
                // dialog
                // 成功后的UI工作！
                if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                }

                // 0 shows the server message, 1 is handled by request kind, and 101 goes to
                // ActivityUtils.toJumpAct. Other codes only close the dialog.
                switch (result.getCode()) {
                case 0: { // 提示错误信息
                        DialogUtils.showToast(this, result.getMessage());
                        break;
                }
                case 1: {
                        // Null data only prints to standard output, with no message for the user.
                        if (result.getData() != null) {
                                // 0：这是获取验证码
                                if (code == 0) {
                                        try {
                                                DialogUtils.showToast(this, "获取验证码"
                                                                + result.getMessage());
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }

                                } else if (code == 1) { // 保存密码
                                        // Only data "1" counts as a successful reset, and the
                                        // screen then closes.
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
                // Failures are only logged, and the user sees no message.
                System.out.println(">>onRequestFailure:" + error.getMessage());
        }

}
