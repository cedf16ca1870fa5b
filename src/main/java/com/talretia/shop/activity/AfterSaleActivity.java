/*
 * Lets the user pick an after-sale type and a reason for one ordered item, then moves on to
 * RefundProcessActivity. initView reads the OrderNoInfo passed under "intent_obj" and fills in the
 * item image, name, price and quantity. Both select buttons reuse showSelectViewDialog with a type
 * flag that decides which label and which remembered position a pick updates, so reopening a
 * dialog shows the previous choice checked.
 */
package com.talretia.shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.OrderNoInfo;
import com.talretia.shop.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 申请售后
 */
public class AfterSaleActivity extends BaseActivity {

    private TextView mAfter, mRequest;
    /**
     * 0 while the type dialog is open, 1 for the reason dialog; passed on as the dialog's type
     * argument.
     */
    private int mType = 0;
    private ImageView order_img;
    private TextView goodstitle, price, oldprice, goodsnum;
    private OrderNoInfo oni;
    /**
     * -1 means nothing picked yet, so the single-choice list opens with no item checked.
     */
    private int position_1 = -1, position_2 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_layout);
        initView();
    }

    private void initView() {
        setTitle(R.string.text_apply_after_sale);
        oni = (OrderNoInfo) getIntent().getSerializableExtra("intent_obj");

        showBackBtn(true);
        mAfter = (TextView) findViewById(R.id.after);
        mRequest = (TextView) findViewById(R.id.question);

        goodstitle = (TextView) findViewById(R.id.goodstitle);
        price = (TextView) findViewById(R.id.price);
        oldprice = (TextView) findViewById(R.id.oldprice);
        goodsnum = (TextView) findViewById(R.id.goodsnum);
        order_img = (ImageView) findViewById(R.id.order_img);

        // oni must be present in the Intent, since every field below reads from it.
        ImageLoader.getInstance().displayImage(oni.getGood_image(), order_img);
        goodstitle.setText(oni.getGood_name());
        price.setText("" + oni.getPrice());
        // No original price is shown here; INVISIBLE keeps its space in the layout.
        oldprice.setVisibility(View.INVISIBLE);
        goodsnum.setText("x" + oni.getQty());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_btn_1:
                String[] array1 = {"退货", "退款", "退运费"};
                mType = 0;
                showSelectViewDialog(array1, mType, position_1);
                break;
            case R.id.select_btn_2:
                String[] array2 = {"质量问题", "我不想要了", "拍错了"};
                mType = 1;
                showSelectViewDialog(array2, mType, position_2);
                break;
            case R.id.submit:
                ActivityUtils.toJumpAct(mContext, RefundProcessActivity.class);
                break;
        }
    }

    /**
     * 售后选项单选弹窗
     */
    private void showSelectViewDialog(final String[] array, final int type, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // position preselects the earlier pick; type and array are final so the listener writes
        // the chosen text and index back to the matching label and field.
        builder.setSingleChoiceItems(array, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type == 0) {
                    mAfter.setText(array[i]);
                    position_1 = i;
                } else if (type == 1) {
                    mRequest.setText(array[i]);
                    position_2 = i;
                }
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

}
