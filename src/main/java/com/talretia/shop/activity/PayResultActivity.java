/*
 * Shows either a payment-failed or a payment-succeeded panel, chosen by the int extra intent_type
 * that initView reads and showView applies.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity
{

    private LinearLayout mPaySuccess;
    private LinearLayout mPayFail;
    private Button mLookOrder;
    private Button mPayAgain;
    private TextView mPayNum;
    private int mType = 1; //标志是成功还是失败，0表示失败，1表示成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result_layout);
        initView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setTitle(R.string.text_pay_result);
        showBackBtn(true);
        mPaySuccess = (LinearLayout) findViewById(R.id.pay_success);
        mPayFail = (LinearLayout) findViewById(R.id.pay_fail);

        mLookOrder = (Button) findViewById(R.id.look_order);
        mPayAgain = (Button) findViewById(R.id.re_pay);
        mPayNum = (TextView) findViewById(R.id.pay_money);
        // A missing extra defaults to 1, so the success panel shows.
        mType = mIntent.getIntExtra("intent_type", 1);
        showView(mType);
    }

    /**
     * 显示页面
     * @param type 0表示失败，1表示成功
     */
    private void showView(int type) {
        // Only 0 and 1 change the layout; any other value leaves the views as the layout file
        // declares them.
        switch (type) {
            case 0: //失败后的界面
                mPayFail.setVisibility(View.VISIBLE);
                mPaySuccess.setVisibility(View.GONE);
                // The amount comes from the string extra intent_param1, formatted into the
                // text_order_money_num resource.
                mPayNum.setText(getResources().getString(R.string.text_order_money_num, mIntent.getStringExtra("intent_param1")));
                mLookOrder.setBackgroundResource(R.drawable.shape_corner_btn_gray_bg);
                break;
            case 1://成功后界面
                mPayFail.setVisibility(View.GONE);
                mPaySuccess.setVisibility(View.VISIBLE);
                // The success case also shows the look-order button and hides the pay-again
                // button, while the failure case only grays the look-order button.
                mLookOrder.setVisibility(View.VISIBLE);
                mPayAgain.setVisibility(View.GONE);
                break;
        }
    }
}
