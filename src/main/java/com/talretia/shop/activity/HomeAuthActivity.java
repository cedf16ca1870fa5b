/*
 * Drives a personal identity-verification form. On start it loads the user's current verification
 * status. From there the user can request an SMS code, pick a bank branch through a four-level
 * cascade and submit the form. Every network call goes through HttpHelper.reqData with a numeric
 * request id and this activity as callback, so onRequestSuccess dispatches on that id: 0 is the
 * SMS code, 1 the submit, 2 the status, 3 the merchant status, and 11/22/33/44 the bank, province,
 * city and branch lists. Each list response opens a BankDialog, and the choice is written into the
 * field recorded in currentCode, while currentBank, currentProvince and currentCity carry each
 * level's choice into the next level's query.
 */
package com.talretia.shop.activity;

import android.content.Intent;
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
 * Receives its own request results as IRequestCallback; mLoadingDialog, mContext and the base
 * click handling are inherited from BaseActivity.
 */
public class HomeAuthActivity extends BaseActivity implements IRequestCallback {
    private EditText mName;
    private EditText mIdCard;
    private EditText mAlipay;
    private EditText mPhone;

    private EditText mVerification;
    private TextView mGetVerCode;

    private TextView mAuthSuccess;
    private LinearLayout mAuthContent;
    private LinearLayout showll;

    /**
     * Picker fields for the bank cascade; their touch listeners in initView consume every touch
     * and request a list instead of letting the user type.
     */
    private EditText et_bank, et_province, et_city, et_subbranch;
    private Button shop_auth_btn;

    /**
     * Verification-code row and its divider, hidden together with mGetVerCode once the status
     * response reports state 1.
     */
    private LinearLayout layout_ver;
    private View view_ver;

    private Intent mIntent;

    private TextView title_shop_auth_btn;

    //选择对话框
    BankDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_layout);
        initView();
    }

    /**
     * Shows the loading dialog for every request id, the list lookups included; onRequestSuccess
     * and onRequestFailure dismiss it.
     */
    @Override
    public void onRequestStart(int reqId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * Id of the list most recently received (11, 22, 33 or 44). The dialog listener reads it when
     * the user confirms, so it decides which field a choice fills. It is set when a response
     * arrives, not when the request is sent.
     */
    private int currentCode;

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        LogUtils.i("reqId:" + reqId + " /statusCode:" + statusCode + "/000result" + result.getCode());
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (reqId == 11) { //银行
            currentCode = 11;
            try {
                // The list is cleared before refilling so a repeated tap shows only the latest
                // response. Entries whose val is empty are skipped, and a parse error is only
                // logged, so no dialog opens.
                bankNames.clear();
                JSONArray arr = new JSONArray(result.getData().toString());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    if (!temp.getString("val").equals("")) {
                        bankNames.add(temp.getString("val"));
                    }
                }
                showStreetDialog(bankNames);
            } catch (Exception e) {
                LogUtils.d("--Exception---" + e.toString());
            }
        } else if (reqId == 22) { //省
            // Same parsing as the bank list; the names come from a request filtered by the chosen
            // bank.
            currentCode = 22;
            try {
                provinceNames.clear();
                JSONArray arr = new JSONArray(result.getData().toString());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    if (!temp.getString("val").equals("")) {
                        provinceNames.add(temp.getString("val"));
                    }
                }
                showStreetDialog(provinceNames);
            } catch (Exception e) {
                LogUtils.d("--Exception---" + e.toString());
            }
        } else if (reqId == 33) { //市
            currentCode = 33;
            try {
                cityNames.clear();
                JSONArray arr = new JSONArray(result.getData().toString());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    if (!temp.getString("val").equals("")) {
                        cityNames.add(temp.getString("val"));
                    }
                }
                showStreetDialog(cityNames);
            } catch (Exception e) {
                LogUtils.d("--Exception---" + e.toString());
            }
        } else if (reqId == 44) { //支行
            currentCode = 44;
            try {
                subbranchNames.clear();
                JSONArray arr = new JSONArray(result.getData().toString());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    if (!temp.getString("val").equals("")) {
                        subbranchNames.add(temp.getString("val"));
                    }
                }
                showStreetDialog(subbranchNames);
            } catch (Exception e) {
                LogUtils.d("--Exception---" + e.toString());
            }
        }
        // Code 1 is handled per request id, 0 and -1 show the server message, and 101 is handed to
        // ActivityUtils.toJumpAct; any other code does nothing here.
        switch (result.getCode()) {

            case 1:
                if (reqId == 1) {
                    // After a successful submit the Authent flag is stored synchronously with
                    // commit, then getVerDate reloads the status so the reqId 2 branch can lock
                    // the filled fields.
                    DialogUtils.showToast(mContext, R.string.toast_auth_success);
                    SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
                    editor.putInt("Authent", 1);
                    editor.commit();
                    getVerDate();
                } else if (reqId == 0) {
                    // The SMS code was sent, so a 60-second countdown ticking once per second
                    // shows the whole seconds left (about 42500 ms left shows 42s). It keeps the
                    // button disabled until onFinish re-enables it with the retry text.
                    new CountDownTimer(60 * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            mGetVerCode.setText(millisUntilFinished / 1000 + "s");
                            mGetVerCode.setEnabled(false);
                        }

                        public void onFinish() {
                            mGetVerCode.setText(mContext.getResources().getString(R.string.text_get_again));
                            mGetVerCode.setEnabled(true);
                        }
                    }.start();
                } else if (reqId == 2) {
                    // In the status response, state 1 means already verified: the stored name, id
                    // and mAlipay value are shown read-only and the input-only parts are hidden.
                    // Any other state leaves those three fields editable and shows showll.
                    JSONObject object = (JSONObject) result.getData();
                    int state = JsonUtils.getInt(object, "state");
                    if (state == 1) {
                        String RealName = JsonUtils.getString(object, "RealName");
                        String Code_id = JsonUtils.getString(object, "Code_id");
                        String AliPay = JsonUtils.getString(object, "AliPay");
                        mName.setText(RealName);
                        mIdCard.setText(Code_id);
                        mAlipay.setText(AliPay);
                        mName.setEnabled(false);
                        mIdCard.setEnabled(false);
                        mAlipay.setEnabled(false);
                        showll.setVisibility(View.GONE);
                        layout_ver.setVisibility(View.GONE);
                        view_ver.setVisibility(View.GONE);
                        mGetVerCode.setVisibility(View.GONE);
                    } else {
                        mName.setEnabled(true);
                        mIdCard.setEnabled(true);
                        mAlipay.setEnabled(true);
                        showll.setVisibility(View.VISIBLE);
                    }
                } else if (reqId == 3) {    //商家认证
                    // In the merchant status, authen_type 0 is a personal record and anything else
                    // a merchant record; both branches act alike except for the toast wording.
                    // State 1 opens ShopAuthActivity with the raw JSON, state 0 only reports that
                    // review is in progress, and any other value shows the remark and opens
                    // ShopAuthActivity without data.
                    JSONObject object = (JSONObject) result.getData();
                    int authen_type = JsonUtils.getInt(object, "authen_type");
                    int state = JsonUtils.getInt(object, "state");
                    System.out.println("state:" + state);
                    if (authen_type == 0) {
                        //个人认证
                        if (state == 1) {
                            // 认证成功  //商家未认证则进入商家认证页面
                            ActivityUtils.toJumpActJSON(mContext, ShopAuthActivity.class, result.getData().toString());
                        } else if (state == 0) {
                            //审核中
                            DialogUtils.showToast(this, "个人认证审核中");
                        } else {
                            //失败
                            String remark = JsonUtils.getString(object, "remark");
                            DialogUtils.showToast(this, "个人认证失败,原因:" + remark);
                            ActivityUtils.toJumpAct(mContext, ShopAuthActivity.class);
                        }
                    } else {
                        //商家认证
                        if (state == 1) {
                            // 认证成功
                            ActivityUtils.toJumpActJSON(mContext, ShopAuthActivity.class, result.getData().toString());
                        } else if (state == 0) {
                            //审核中
                            DialogUtils.showToast(this, "商家认证审核中");
                        } else {
                            //失败
                            String remark = JsonUtils.getString(object, "remark");
                            DialogUtils.showToast(this, "商家认证失败,原因:" + remark);
                            ActivityUtils.toJumpAct(mContext, ShopAuthActivity.class);
                        }
                    }
                }
                break;
            case 0:
                // The list lookups stay silent on code 0; every other request shows the server
                // message.
                if (reqId != 11 && reqId != 22 && reqId != 33 && reqId != 44)
                    DialogUtils.showToast(mContext, result.getMessage());
                break;
            case -1:
                // A failed status load (id 2) shows no message; that request also runs from
                // initView on every start. A failed merchant status (id 3) still opens
                // ShopAuthActivity after the message.
                if (reqId != 2) {
                    DialogUtils.showToast(this, result.getMessage());
                }
                if (reqId == 3) {
                    ActivityUtils.toJumpAct(mContext, ShopAuthActivity.class);
                }
                break;
            case 101:
                ActivityUtils.toJumpAct(this);
                break;
        }

    }

    private int code = 0;

    //显示对话框
    private void showStreetDialog(List list) {
        dialog = new BankDialog(this, list);
        dialog.show();
        dialog.setOnSelectAreaListener(new BankDialog.OnSelectAreaListener() {

            @Override
            public void onSure(String tltle, String pid, String cid, String did, int code) {
                if (tltle != null) {
                    LogUtils.i("LogUtils address:" + tltle);
                    switch (currentCode) {
                        case 11:
                            et_bank.setText(tltle.trim());
                            // On the very first pick currentBank is still null, so nothing is
                            // reset.
                            if (currentBank != null && !tltle.trim().equals(currentBank)) { //一旦换了银行，其他的重置
                                et_province.setText("");
                                et_city.setText("");
                                et_subbranch.setText("");
                                currentProvince = "";
                                currentCity = "";
                                currentSubbranch = "";
                            }
                            currentBank = tltle.trim();
                            break;
                        case 22:
                            et_province.setText(tltle.trim());
                            if (currentProvince != null && !currentProvince.equals(tltle.trim())) {
                                et_city.setText("");
                                et_subbranch.setText("");
                                currentCity = "";
                                currentSubbranch = "";
                            }
                            currentProvince = tltle.trim();
                            break;
                        case 33:
                            et_city.setText(tltle.trim());
                            if (currentCity != null && !currentCity.equals(tltle.trim())) {
                                et_subbranch.setText("");
                                currentSubbranch = "";
                            }
                            currentCity = tltle.trim();
                            break;
                        case 44:
                            // Branch is the last level, so nothing below it needs clearing.
                            currentSubbranch = tltle.trim();
                            et_subbranch.setText(tltle.trim());
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submit:
                LogUtils.i("---" + currentBank + currentProvince + currentCity + currentSubbranch);
                if (!checkNull()) {
                    submit();
                }
                break;
            case R.id.btn_getVerCode:
                // The code is requested only for a number that ValidateUtils accepts as a mobile
                // number; otherwise an error toast is shown.
                if (ValidateUtils.isMobileNO(mPhone.getEditableText().toString())) {
                    getCode(mPhone.getEditableText().toString());
                } else {
                    DialogUtils.showToast(mContext, R.string.toast_phone_err_1);
                }
                break;
            case R.id.shop_auth_btn:
            case R.id.title_shop_auth_btn:
                // The merchant-status lookup (id 3) is sent only when loginInfo holds isBuniess 1.
                // A missing key defaults to 0, so a user with no stored value gets the prompt
                // toast instead.
                if (TALRETIAApplication.loginInfo.getInt("isBuniess", 0) == 1) {
                    int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                    String token = TALRETIAApplication.loginInfo.getString("token", "");
                    HttpHelper hh = HttpHelper.getInstance();
                    RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid, token);
                    hh.reqData(3, "Member.aspx?op=ShowBusinessAuthen&", "get", params, new ResultParser(), this);
                } else {
                    DialogUtils.showToast(mContext, "请先入驻为商家");
                }
                break;
        }
    }

    /**
     * Current choice at each cascade level. Touch handlers copy these from the fields before
     * querying, and the dialog listener updates or clears them.
     */
    private String currentBank;
    private String currentProvince;
    private String currentCity;
    private String currentSubbranch;

    /**
     * Reused backing lists for the four pickers, refilled from each list response.
     */
    private List<String> bankNames = new ArrayList<String>();
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames = new ArrayList<String>();
    private List<String> subbranchNames = new ArrayList<String>();

    /**
     * The four overloads query the same endpoint, each adding one more filter and using the next
     * request id: no filter gives banks (11), bank gives provinces (22), bank and province give
     * cities (33), and all three give branches (44).
     */
    public void getBankList() {
        HttpHelper hh = HttpHelper.getInstance();
        hh.reqData(11, "Member.aspx?op=sub_bank_info", "get", null, new ResultParser(), this);
    }

    public void getBankList(String bankName) {
        HttpHelper hh = HttpHelper.getInstance();
        RequestParams params = new RequestParams();
        params.add("bank", bankName);
        hh.reqData(22, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
    }

    public void getBankList(String bankName, String province) {
        HttpHelper hh = HttpHelper.getInstance();
        RequestParams params = new RequestParams();
        params.add("bank", bankName);
        params.add("province", province);
        hh.reqData(33, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
    }

    public void getBankList(String bankName, String province, String city) {
        HttpHelper hh = HttpHelper.getInstance();
        RequestParams params = new RequestParams();
        params.add("bank", bankName);
        params.add("province", province);
        params.add("city", city);
        hh.reqData(44, "Member.aspx?op=sub_bank_info", "get", params, new ResultParser(), this);
    }

    //返回认证信息
    public void getVerDate() {
        // Loads the member's verification record as request 2; missing login values fall back to
        // id 0 and an empty token.
        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
        String token = TALRETIAApplication.loginInfo.getString("token", "");
        HttpHelper hh = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid, token);
        hh.reqData(2, "Member.aspx?op=ShowMemberAuthent&", "get", params, new ResultParser(), this);
    }

    /**
     * Checks lengths before sending: the id must have 6 to 30 characters (5 fails, 18 passes) and
     * the mAlipay field 6 to 50. Only the first failing rule is reported.
     */
    private void submit() {
        String cardId = mIdCard.getEditableText().toString();
        String alipay = mAlipay.getEditableText().toString();
        final int cardLengthMin = 5;
        final int cardLengthMax = 30;
        if (cardId.length() <= cardLengthMin || cardId.length() > cardLengthMax) {
            DialogUtils.showToast(this, "身份证信息填写错误");
            return;
        } else if (mAlipay.length() <= 5) {
            DialogUtils.showToast(this, "银行卡号信息过短");
            return;
        } else if (mAlipay.length() > 50) {
            DialogUtils.showToast(this, "支付宝信息过长");
            return;
        }
        // The factory builds params from the form values, the SMS code is added separately, and
        // token and user id travel in the URL of this POST, which is answered as request 1.
        HttpHelper httpHelper = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance().submit(mName.getEditableText().toString(),
                cardId,
                alipay,
                mPhone.getEditableText().toString(),
                et_bank.getEditableText().toString(),
                et_province.getEditableText().toString(),
                et_city.getEditableText().toString(),
                et_subbranch.getEditableText().toString());
        params.put("smscode", mVerification.getEditableText().toString());
        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
        String token = TALRETIAApplication.loginInfo.getString("token", "");
        httpHelper.reqData(1, "BankAuthent/MemberAuthenticate?token=" + token + "&userid=" + userid + "&", "post", params, new ResultParser(), this);
    }

    /**
     * Returns true when some field is blank and false when all are filled, so callers go ahead on
     * false. The do-while(false) lets each check break out early with rtn still true. Only the
     * first blank field gets a hint, checked in the order name, id, mAlipay, phone, code, bank,
     * province, city, branch.
     */
    private boolean checkNull() {
        boolean rtn = true;
        do {
            if (StringUtils.isBlank(mName.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_input_real_name);
                break;
            } else if (StringUtils.isBlank(mIdCard.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_input_id_card);
                break;
            } else if (StringUtils.isBlank(mAlipay.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_input_alipay_name);
                break;
            } else if (StringUtils.isBlank(mPhone.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_input_mobile_phone);
                break;
            } else if (StringUtils.isBlank(mVerification.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_input_verfication);
                break;
            } else if (StringUtils.isBlank(et_bank.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_text_card_bank);
                break;
            } else if (StringUtils.isBlank(et_province.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_text_card_province);
                break;
            } else if (StringUtils.isBlank(et_city.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_text_card_city);
                break;
            } else if (StringUtils.isBlank(et_subbranch.getEditableText().toString())) {
                DialogUtils.showToast(mContext, R.string.hint_text_card_subbranch);
                break;
            }
            rtn = false;
        } while (false);
        return rtn;
    }

    /**
     * Requests an SMS code for the number as request 0; its success starts the countdown in
     * onRequestSuccess.
     */
    private void getCode(String phoneNum) {
        HttpHelper helper = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance().getCode(phoneNum, 16);
        helper.reqData(0, "Member.aspx?op=smscode&", "get", params, new ResultParser(), this);
    }

    /**
     * Wires the views and the cascade, then calls getVerDate so the status response decides
     * whether the form is locked or editable.
     */
    private void initView() {
        setTitle(R.string.PersonalRealNameCertification);
        showBackBtn(true);
        showAuth(true);
        showMsgBtn(false);
        mIntent = getIntent();
        if (!StringUtils.isBlank(mIntent.getStringExtra("intent_key"))) {
        }
        layout_ver = (LinearLayout) findViewById(R.id.layouyt_verfication);
        view_ver = findViewById(R.id.view_verfication);
        et_subbranch = (EditText) findViewById(R.id.et_subbranch);
        et_city = (EditText) findViewById(R.id.et_city);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_province = (EditText) findViewById(R.id.et_province);
        // Returning true consumes the touch, so the field never takes focus or opens the keyboard
        // and works as a button. The request is sent when the finger lifts.
        et_bank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getBankList();
                }
                return true;
            }
        });
        // The province list needs a bank: currentBank is re-read from the field, and nothing is
        // requested while it is empty.
        et_province.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentBank = et_bank.getText().toString();
                    if (!currentBank.equals("")) {
                        getBankList(currentBank);
                    }
                }
                return true;
            }
        });

        // The city list needs a province, re-read from its field; the bank sent is the one last
        // stored in currentBank.
        et_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentProvince = et_province.getText().toString();
                    if (!currentProvince.equals("")) { //市依赖省
                        getBankList(currentBank, currentProvince);
                    }
                }
                return true;
            }
        });

        // The branch list needs a city, and sends the stored bank and province along with it.
        et_subbranch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    currentCity = et_city.getText().toString();
                    if (!currentCity.equals("")) {
                        getBankList(currentBank, currentProvince, currentCity);
                    }
                }
                return true;
            }
        });


        mName = (EditText) findViewById(R.id.et_name);
        mIdCard = (EditText) findViewById(R.id.et_id_card);
        mAlipay = (EditText) findViewById(R.id.et_alipay);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mVerification = (EditText) findViewById(R.id.et_verfication);
        mGetVerCode = (TextView) findViewById(R.id.btn_getVerCode);
        mAuthSuccess = (TextView) findViewById(R.id.auth_success);
        title_shop_auth_btn = (TextView) findViewById(R.id.title_shop_auth_btn);

        mAuthContent = (LinearLayout) findViewById(R.id.content_lay);
        showll = (LinearLayout) findViewById(R.id.showll);
        mAuthSuccess = (TextView) findViewById(R.id.auth_success);
        mAuthContent = (LinearLayout) findViewById(R.id.content_lay);
        showll = (LinearLayout) findViewById(R.id.showll);

        shop_auth_btn = (Button) findViewById(R.id.shop_auth_btn);
        getVerDate();
    }
}
