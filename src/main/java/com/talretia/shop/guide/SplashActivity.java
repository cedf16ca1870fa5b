/*
 * Shows the splash layout, then after a fixed 3000 ms delay opens either the home screen or the
 * guide screen, chosen by a stored first-launch flag. While it waits, it checks the saved login.
 * Request 1 verifies the stored id and token, and only when the server answers code 1 does request
 * 2 fetch the member profile and copy its fields into the shared login preferences. A code 101
 * answer to request 1 wipes those preferences instead. Navigation runs through the message handler
 * and never waits for either request.
 */
package com.talretia.shop.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talretia.shop.R;
import com.talretia.shop.activity.MainActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.LoginParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SplashActivity extends Activity implements IRequestCallback{


    /**
     * Preference file holding the first-launch flag read in init(); only the key "isFirstIn" is
     * read from it here.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    private static final long SPLASH_DELAY_MILLIS = 3000;

    private static final int GO_HOME = 1000;

    private static final int GO_GUIDE = 1001;

    /**
     * Set once in init() and used only there to pick which delayed message to send.
     */
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        init();
    }

    private void init() {
        SharedPreferences prefs = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // A missing key reads as true, so a fresh install gets the guide; nothing in this class
        // writes the flag back.
        isFirstIn = prefs.getBoolean("isFirstIn", true);


        if (!isFirstIn) {
            // Navigation fires after 3000 ms, unless the screen is destroyed first, whether or not
            // the token requests below have finished; nothing here waits for or cancels them.
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
        // Started after the timer is scheduled, so the token check races the 3000 ms delay; its
        // results change only stored login data, never which screen opens.
        verToken();
    }

    private void verToken() {

        try {
            System.out.println("verToken");
            int userid = 0;
            String token = "";
            // An id of 0 means no stored user, which skips the request below.
            userid = TALRETIAApplication.loginInfo.getInt("id", 0);
            System.out.println("userid:" + userid);
            // With the default "1", a missing token still passes the check below, so a stored
            // non-zero id alone decides whether request 1 is sent.
            token = TALRETIAApplication.loginInfo.getString("token", "1");
            System.out.println("business_id:" + TALRETIAApplication.loginInfo.getInt("business_id", -1));
            System.out.println("data:" + TALRETIAApplication.versionInfo.getLong("data", 0));
            if (userid != 0 && !token.equals("")) {
                HttpHelper hh = HttpHelper.getInstance();
                RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid, token);
                // Request id 1 routes the answer to the token branch of onRequestSuccess, which
                // may then start request 2.
                hh.reqData(1, "member.aspx?op=VerificationToken&", "get", params, new ResultParser(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void verInfo() {

        try {
            System.out.println("verInfo");
            int userid = 0;
            String token = "";
            userid = TALRETIAApplication.loginInfo.getInt("id", 0);
            // Unlike verToken, a missing token here reads as empty and skips request 2.
            token = TALRETIAApplication.loginInfo.getString("token", "");
            if (userid != 0 && !token.equals("")) {
                HttpHelper hh = HttpHelper.getInstance();
                RequestParams params = RequestParameterFactory.getInstance().loadsVerContent(userid, token);
                // Request id 2 makes onRequestSuccess treat the result data as a member profile
                // object.
                hh.reqData(2, "Member.aspx?op=showmemberinfo&", "get", params, new ResultParser(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStart(int reqId) {

    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        // Branches on the server's own code in the parsed result, not the HTTP status; any code
        // other than 0, 1 or 101 is ignored.
        switch (result.getCode()) {
            case 0:
                // Code 0 shows the server's message for either request and changes no stored data.
                DialogUtils.showToast(SplashActivity.this, result.getMessage());
                break;
            case 1:
                if (reqId == 1) {
                    verInfo();
                } else if (reqId == 2) {
                    System.out.println("result.getData():" + result.getData());
                    // The cast relies on ResultParser having left a JSONObject in the data for
                    // request 2.
                    JSONObject jsonObject = (JSONObject) result.getData();
                    LoginModel lm = new LoginParser().parserData(jsonObject);
                    // Each put is its own edit with a synchronous commit, so every profile field
                    // is written to disk separately.
                    TALRETIAApplication.loginInfo.edit().putString("username", lm.getUsername()).commit();
                    TALRETIAApplication.loginInfo.edit().putString("phone", lm.getPhone()).commit();
                    TALRETIAApplication.loginInfo.edit().putString("nicheng", lm.getNicheng()).commit();
                    TALRETIAApplication.loginInfo.edit().putString("Headimage", lm.getHeadimage()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("userlevel", lm.getUserlevel()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("sex", lm.getSex()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("Authent", lm.getAuthent()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("business_id", lm.getBusiness_id()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("country", lm.getCountry()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("province", lm.getProvince()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("city", lm.getCity()).commit();
                    TALRETIAApplication.loginInfo.edit().putInt("area", lm.getArea()).commit();
                    // User levels 2 and 4 store isBuniess 1; any other level stores 0, e.g. level
                    // 3 gives 0.
                    if (lm.getUserlevel() == 2 || lm.getUserlevel() == 4) {
                        TALRETIAApplication.loginInfo.edit().putInt("isBuniess", 1).commit();
                    } else {
                        TALRETIAApplication.loginInfo.edit().putInt("isBuniess", 0).commit();
                    }
                }
                break;
            case 101:
                if (reqId == 1) {
                    // Only a 101 on the token check clears the whole login store, so later screens
                    // find no id.
                    TALRETIAApplication.loginInfo.edit().clear().commit();
                }
                break;


        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        System.out.println(">>onRequestFailure:" + error.getMessage());
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay opens no next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        onDestroy();
    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Created during construction on the main thread, so it uses that thread's looper and goHome
     * or goGuide run on the UI thread; init sends exactly one of the two messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
