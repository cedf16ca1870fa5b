/*
 * Collects remittance details for an offline payment from seven text fields and posts them under
 * request id 12. The post also carries the bank id and voucher URL passed in by the starting
 * Intent. The submit button is the only click handled here. commitData checks the network, then
 * each field in a fixed order, and shows a toast for the first one left empty. A reply with code 1
 * shows a success toast and closes the screen, while code 0 shows the server's message.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

public class VorcherPostActivity extends BaseActivity implements View.OnClickListener,IRequestCallback {
    /**
     * Input fields bound in initView. onCreate calls initView before any click can reach
     * commitData.
     */
    EditText et_money,et_name,et_mobile,et_alipay,et_mobile_alipay,et_card_input,et_input_vorcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vorcher_commit);
        setTitle("填写汇款信息");
        showBackBtn(true);
        showMsgBtn(false);
        initView();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first, and only the submit button is handled here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.submit:
                commitData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        et_money = (EditText) findViewById(R.id.et_money);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_alipay = (EditText) findViewById(R.id.et_alipay);
        et_mobile_alipay = (EditText) findViewById(R.id.et_mobile_alipay);
        et_card_input = (EditText) findViewById(R.id.et_card_input);
        et_input_vorcher = (EditText) findViewById(R.id.et_input_vorcher);
        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void commitData() {
        // Both extras come from the caller and are not validated here. They go into the request as
        // they are, null included.
        String business_bankid = getIntent().getStringExtra("business_bankid");
        String voucher_url = getIntent().getStringExtra("voucher_url");

        // Each value is trimmed before the checks and before it is sent.
        String username = et_name.getText().toString().trim();
        String phone = et_mobile.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String remitUsername = et_alipay.getText().toString().trim();
        String remitMobile = et_mobile_alipay.getText().toString().trim();
        String remitCard = et_card_input.getText().toString().trim();
        String remitVorcher = et_input_vorcher.getText().toString().trim();
        // The checks stop at the first failure, so a tap shows at most one toast. Nothing is sent
        // until every field has a value.
        if (!NetWorkUtil.isAvailable()) {
            DialogUtils.showToast(mContext, R.string.net_not_available);
        } else if (StringUtils.isNull(money)) {
            DialogUtils.showToast(mContext, "请填写汇款金额");
        }  else if (StringUtils.isNull(username)) {
            DialogUtils.showToast(mContext, "请填写转入账号用户名");
        } else if (StringUtils.isNull(phone)) {
            DialogUtils.showToast(mContext, "请填写输入账号手机号");
        } else if (StringUtils.isNull(remitUsername)) {
            DialogUtils.showToast(mContext, "请填写汇款人");
        } else if (StringUtils.isNull(remitMobile)) {
            DialogUtils.showToast(mContext, "请填写汇款人手机号");
        } else if (StringUtils.isNull(remitCard)){
            DialogUtils.showToast(mContext, "请填写汇款人卡号");
        } else if (StringUtils.isNull(remitVorcher)){
            DialogUtils.showToast(mContext, "请填写汇款凭证号");
        }else {
            // The member id defaults to 0 and the token to the empty string when loginInfo lacks
            // them. Both are also sent in the query string.
            int remit_userid = TALRETIAApplication.loginInfo.getInt("id", 0);
            String token = TALRETIAApplication.loginInfo.getString("token", "");

            try {
                HttpHelper hh = HttpHelper.getInstance();
                RequestParams params = RequestParameterFactory.getInstance()
                        .AddOffine(business_bankid,username,phone,money,remit_userid,remitUsername,remitMobile,remitCard,remitVorcher,voucher_url);
                // Request id 12 is the one onRequestSuccess accepts as a completed submission.
                hh.reqData(12,
                        "member.aspx?op=AddOfflinepay&userid="+remit_userid+"&token="+token, "post", params,
                        new ResultParser(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestStart(int reqId) {

    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        // Code 0 shows the server's message text and keeps the form open, so the user can correct
        // it and submit again.
        if (result != null && result.getCode() == 0) {
            DialogUtils.showToast(mContext,result.getMessage());
        }
        if (result != null && result.getCode() == 1 && 12 == reqId){
            DialogUtils.showToast(mContext,"提交成功!");
            // Closing the screen returns to the caller without setting a result.
            finish();
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {

    }
}
