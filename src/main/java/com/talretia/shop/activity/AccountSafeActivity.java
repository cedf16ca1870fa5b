/*
 * Account security menu that shows the stored username and phone and sends each row to an edit
 * screen. The phone, login password and payment password rows open UpdateAccountActivity with a
 * mode constant, while the reset row opens UpdateZFPassActivity without one. Views and listeners
 * are bound in onResume rather than onCreate.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.ActivityUtils;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivity {

    private TextView phone_text, password, paypass_text,person_username;
    private LinearLayout phone_ll, password_ll, paypass_ll,resetPaypassLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe_layout);
        setTitle(R.string.text_account_safe);
    	showBackBtn(true);
    	showMsgBtn(false);
    	showNumBtn(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, so username and phone are reread from loginInfo and show
        // the stored values after returning from an edit screen.
        initView();
    }

    private void initView() {
    	person_username = (TextView) findViewById(R.id.person_username);
        phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
        password_ll = (LinearLayout) findViewById(R.id.password_ll);
        paypass_ll = (LinearLayout) findViewById(R.id.paypass_ll);
        phone_text = (TextView) findViewById(R.id.phone_text);
        password = (TextView) findViewById(R.id.password);
        paypass_text = (TextView) findViewById(R.id.paypass_text);
        
        // Missing keys fall back to an empty string, so the fields show blank.
        String username = TALRETIAApplication.loginInfo.getString("username", "");
        person_username.setText(username);

        String phone = TALRETIAApplication.loginInfo.getString("phone", "");
        phone_text.setText(phone);


        phone_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int constant tells UpdateAccountActivity which field to edit; PASS and
                // ZFPASS below select the other two.
                ActivityUtils.toJumpActParamInt(AccountSafeActivity.this, UpdateAccountActivity.class, UpdateAccountActivity.PHONE);
            }
        });
        
        password_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.toJumpActParamInt(AccountSafeActivity.this, UpdateAccountActivity.class, UpdateAccountActivity.PASS);
            }
        });

        paypass_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               
                ActivityUtils.toJumpActParamInt(AccountSafeActivity.this, UpdateAccountActivity.class, UpdateAccountActivity.ZFPASS);
            }
        });
        
        resetPaypassLl = (LinearLayout) findViewById(R.id.reset_paypass_ll);
        // Unlike the rows above, this opens a separate screen and passes no mode parameter.
        resetPaypassLl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActivityUtils.toJumpAct(AccountSafeActivity.this, UpdateZFPassActivity.class);
				
			}});
    }
   
}
