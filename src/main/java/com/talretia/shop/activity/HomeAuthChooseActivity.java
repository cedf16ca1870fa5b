/*
 * Asks the user to choose one of two verification routes before the form opens. The two buttons
 * are toggled by hand: each click gives its own button the red background and selected state and
 * clears the other's. Next reads those selected flags to open HomeAuthActivity or
 * HomeInterAuthActivity with the string 认证, then finishes this screen. With neither button chosen
 * it only shows a prompt.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.talretia.shop.R;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;

public class HomeAuthChooseActivity extends BaseActivity{

    private Button next;
    private Button inland;
    private Button inter;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_choose_layout);
        initView();
    }

    /**
     * The views are cast to RadioButton but held as Button. Only next goes through this activity's
     * onClick; the two choices have their own listeners.
     */
    public void initView(){
        setTitle(R.string.PersonalRealNameCertification);
        showBackBtn(true);
        showMsgBtn(false);
        inland = (RadioButton) findViewById(R.id.btn_inland);
        inter = (RadioButton) findViewById(R.id.btn_inter);
        next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);

        inland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inland.setBackgroundResource(R.drawable.shape_corner_btn_red_bg);
                inter.setBackgroundResource(R.drawable.shape_corner);
                inland.setSelected(true);
                inter.setSelected(false);
            }
        });

        inter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inland.setBackgroundResource(R.drawable.shape_corner);
                inter.setBackgroundResource(R.drawable.shape_corner_btn_red_bg);
                inter.setSelected(true);
                inland.setSelected(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_next:
                // The selected flags set by the listeners decide the target, so a fresh screen
                // with nothing tapped falls through to the prompt.
                if(inland.isSelected()){
                    ActivityUtils.toJumpActParamStr(this, HomeAuthActivity.class,"认证");
                    finish();
                }else if(inter.isSelected()){
                    ActivityUtils.toJumpActParamStr(this, HomeInterAuthActivity.class,"认证");
                    finish();
                }else{
                    DialogUtils.showToast(this,R.string.please_choose);
                }
                break;
        }
    }
}
