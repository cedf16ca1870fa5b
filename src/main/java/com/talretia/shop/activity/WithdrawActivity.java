/*
 * Withdrawal screen: it shows the requested amount and the amount after a 3% deduction, fetches an
 * SMS code for the logged-in phone, and submits the withdrawal with the pay password and the typed
 * code. Both network calls report to this activity, which tells them apart by request id: 0 for
 * the code and 1 for the withdrawal. onRequestSuccess first branches on the server result code and
 * then on that id. The shared field mCodeNum is filled only when a code request succeeds, and the
 * confirm button refuses to submit while it is empty, so the user has to request a code first.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity implements IRequestCallback {
    private EditText mPass, mCode;
    /**
     * Holds the code value returned by the server as text; it stays empty until a code request
     * succeeds and is only used to gate submission.
     */
    private String mCodeNum = "";
    private Button mGetCode;
    private TextView mMoney, mRealMoney;
    /**
     * Requested amount, read from the "intent_double" extra; it drives both displayed amounts and
     * the submitted request.
     */
    private double extractNum = 0;
    /**
     * Pay-method id sent with the withdrawal; initView replaces it with the "intent_id" extra,
     * which defaults to 0.
     */
    private int payId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_layout);
        TALRETIAApplication.addActivity(this);
        initView();
    }

    @Override
    public void onRequestStart(int reqId) {
        // The dialog is created in initView; the null check covers a callback arriving before
        // that.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Server result code 1 is success and 0 is failure; any other code is ignored and only the
        // loading dialog is closed.
        switch (result.getCode()) {
            case 1:
                if (reqId == 1) {
                    DialogUtils.showToast(mContext, R.string.toast_extract_success);
                    TALRETIAApplication.finishActivity();
                    DialogUtils.showToast(mContext, result.getMessage());
                } else {
                    LogUtils.d("验证码已获取");
                    // String concatenation stores whatever the server returned as text in
                    // mCodeNum.
                    mCodeNum = result.getData() + "";
                    //开启60秒倒计时
                    new CountDownTimer(60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the fraction, so 59,400 ms left shows as
                            // "59s".
                            mGetCode.setText((millisUntilFinished / 1000) + "s");
                            mGetCode.setEnabled(false);
                        }

                        public void onFinish() {
                            mGetCode.setText(mContext.getResources().getString(R.string.text_get_again));
                            mGetCode.setEnabled(true);
                        }
                    }.start();
                }

                break;
            case 0:
                // A failed code request (id 0) shows a fixed message, while a failed withdrawal
                // shows the server's own message.
                if (reqId == 0) {
                    DialogUtils.showToast(mContext, "验证码发送失败");
                } else {
                    DialogUtils.showToast(mContext, result.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        // A transport failure only closes the dialog and shows the user no message.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure_btn:
                // The password is checked before the code, so only one toast appears per tap.
                if (StringUtils.isBlank(mPass.getEditableText().toString())) {
                    DialogUtils.showToast(mContext, R.string.hint_input_pay_pass);
                } else if (mCodeNum.equals("")) {
                    DialogUtils.showToast(mContext, R.string.toast_vercode_err);
                } else {
                    submit();
                }
                break;
            case R.id.get_code:
                //验证码已发送到...
                DialogUtils.showToast(mContext, "验证码已发送到" + StringUtils.hideFourNum(TALRETIAApplication.loginInfo.getString("phone", "")));
                getCode(TALRETIAApplication.loginInfo.getString("phone", ""));
                break;
            case R.id.extract_detail:
                ActivityUtils.toJumpActParamInt(mContext, CommonWebViewActivity.class, 8);
                DialogUtils.showToast(mContext, "提现说明");
                break;
        }
    }

    private void submit() {
        // The network check comes first, so offline taps only show a toast.
        if (NetWorkUtil.isAvailable()) {
            HttpHelper httpHelper = HttpHelper.getInstance();
            // The factory builds the base parameters from the amount, payId, password, stored
            // token and member id (default 0), and the typed SMS code is then added as "smscode".
            RequestParams params = RequestParameterFactory.getInstance().extracr(extractNum, payId,
                    mPass.getEditableText().toString(), TALRETIAApplication.loginInfo.getString("token", ""),
                    TALRETIAApplication.loginInfo.getInt("id", 0));
            params.put("smscode", mCode.getEditableText().toString());
            // Request id 1 selects the withdrawal branch in onRequestSuccess.
            httpHelper.reqData(1, "Member.aspx?op=MemberRaken_new&", "postimg", params, new ResultParser(), this);
        } else {
            DialogUtils.showToast(mContext, R.string.net_not_available);
        }
    }

    private void getCode(String phone) {
        HttpHelper httpHelper = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance().getCode(phone);
        // Request id 0 selects the code branch in onRequestSuccess.
        httpHelper.reqData(0, "Member.aspx?op=smscode&", "get", params, new ResultParser(), this);
    }

    private void initView() {
        setTitle(R.string.text_extract);
        showBackBtn(true);
        showNumBtn(0);
        showMsgBtn(false);
        findViewById(R.id.extract_detail).setVisibility(View.VISIBLE);
        extractNum = mIntent.getDoubleExtra("intent_double", 0);
        payId = mIntent.getIntExtra("intent_id", 0);
        // The dialog is created here so that onRequestStart and the completion callbacks have
        // something to show and dismiss.
        mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
        mIntent = getIntent();
        mGetCode = (Button) findViewById(R.id.get_code);
        mPass = (EditText) findViewById(R.id.pay_pass);
        mCode = (EditText) findViewById(R.id.code);
        mMoney = (TextView) findViewById(R.id.money);
        mRealMoney = (TextView) findViewById(R.id.real_money);
        mMoney.setText(StringUtils.formatPrice1(extractNum) + "元");
        // The received amount is 97% of the request, so 100 is shown from 97.0.
        mRealMoney.setText(StringUtils.formatPrice1(extractNum * 0.97) + "元");
    }
}
