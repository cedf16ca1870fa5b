/*
 * Collects invoice fields and an invoice image, then submits them. Picking an image opens
 * NotifyPicsAdd, and the choice returns through an EventBus IPitcureSelEvent. The first chosen
 * path is uploaded (request 2), the string the server returns is kept in img, and the local file
 * is shown as a preview. Submit checks the four fields and requires a non-empty img, then posts
 * request 1 and finishes on success. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.photopicker.IPitcureSelEvent;
import com.talretia.shop.photopicker.NotifyPicsAdd;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class InvoiceActivity extends BaseActivity implements IRequestCallback {
    private EditText input_1, input_2, input_3, input_4;
    private ImageView uploadbt;
    private Button surebt;
    /**
     * Parsed from the "intent_key" string extra in initView; parseFloat throws if that extra is
     * missing or not a number.
     */
    private float balanceCount = 0;

    /**
     * The server's reference to the uploaded image. It stays empty until an upload succeeds, and
     * while empty it blocks submission.
     */
    private String img = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_layout);
        // Registration is required for onEventMainThread to receive picture events, and it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mLoadingDialog != null) {
            // Dismissing and clearing the dialog here means no later callback shows it after the
            // activity is destroyed.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onDestroy();
    }

    private void initView() {
        setTitle(R.string.text_invoice_title);
        showBackBtn(true);
        showMsgBtn(false);
        showNumBtn(0);
        mIntent = getIntent();
        balanceCount = Float.parseFloat(mIntent.getStringExtra("intent_key"));
        input_1 = (EditText) findViewById(R.id.input_1);
        input_2 = (EditText) findViewById(R.id.input_2);
        input_3 = (EditText) findViewById(R.id.input_3);
        input_4 = (EditText) findViewById(R.id.input_4);
        uploadbt = (ImageView) findViewById(R.id.uploadbt);
        uploadbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent albumintent = new Intent(InvoiceActivity.this, NotifyPicsAdd.class);
                // Opens the picker with the extras count 1 and album 1. Its answer comes back as
                // an event, not as an activity result.
                albumintent.putExtra("count", 1);
                albumintent.putExtra("album", 1);
                startActivity(albumintent);
            }
        });

        surebt = (Button) findViewById(R.id.surebt);
        surebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input1 = input_1.getText().toString();
                String input2 = input_2.getText().toString();
                String input3 = input_3.getText().toString();
                String input4 = input_4.getText().toString();
                // The fields are checked in screen order, so only the first empty one gets a
                // toast.
                if (input1==null||input1.equals("")) {
                    DialogUtils.showToast(InvoiceActivity.this, "请填写发票抬头");
                } else if (input2==null||input2.equals("")) {
                    DialogUtils.showToast(InvoiceActivity.this, "请填写报销金额");
                } else if (input3==null||input3.equals("")) {
                    DialogUtils.showToast(InvoiceActivity.this, "请填写发票代码");
                } else if (input4==null||input4.equals("")) {
                    DialogUtils.showToast(InvoiceActivity.this, "请填写发票号码");
                } else {
                    // Fails until an upload has succeeded, because only a request-2 success fills
                    // img.
                    if (img.equals("")) {
                        DialogUtils.showToast(InvoiceActivity.this, "请填上传发票");
                    } else {
                        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                        String token = TALRETIAApplication.loginInfo.getString("token", "");
                        HttpHelper hh = HttpHelper.getInstance();
                        RequestParams params = RequestParameterFactory.getInstance().loadInvoice(img, input1, input2, input3, input4);
                        // The user id and token travel in the URL query, and the image reference
                        // and the four fields go in the post body.
                        hh.reqData(1, "member.aspx?op=MemberInvoiceAdd&userid=" + userid + "&" + "token=" + token, "post", params, new ResultParser(), InvoiceActivity.this);
                    }
                }
            }
        });

    }

    private ArrayList<String> mPitcureList = new ArrayList<String>();

    // 拍照接口
    public void onEventMainThread(IPitcureSelEvent event) {
        // With the de.greenrobot EventBus, a method with this name is called on the main thread
        // for each posted IPitcureSelEvent.
        System.out.println(">>onEventMainThread");
        if (event != null) {
            // Only events whose flag is 1 are handled; all others are ignored.
            if (event.getmFlagShot() == 1) { // 相册
                mPitcureList = new ArrayList<String>();
                if (event.getPath() != null && event.getPath().length() > 0) {
                    // Paths are separated by ';', and only the first is used: "a.jpg;b.jpg"
                    // uploads only a.jpg.
                    String[] picStrings = event.getPath().split(";");

                    // The local path is kept so the preview can be decoded from it after the
                    // upload succeeds.
                    imgLocal = picStrings[0];
                    HttpHelper hh = HttpHelper.getInstance();
                    RequestParams params = RequestParameterFactory.getInstance().loadPersonInfo(0, imgLocal, "", "");
                    params.put("token", TALRETIAApplication.loginInfo.getString("token", ""));
                    hh.reqData(2, "Member.aspx?op=SaveImage&type=1&userid=" + TALRETIAApplication.loginInfo.getInt("id", 0) + "&", "postimg", params, new ResultParser(), this);
                }
            }
        }
    }

    /**
     * Written by the event handler and read when request 2 succeeds.
     */
    private String imgLocal;

    @Override
    public void onRequestStart(int reqId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        LogUtils.d(result.getCode() + "-" + result.getMessage() + "-" + result.getData());
        switch (result.getCode()) {
        case 0:
            DialogUtils.showToast(this, result.getMessage());
            break;
        case 1:
            if (result.getData() != null) {
                // On an upload success, the returned string becomes the reference sent on submit
                // and the local file is decoded for the preview.
                if (reqId == 2) {
                    img = result.getData().toString();
                    Bitmap bmp = BitmapFactory.decodeFile(imgLocal);
                    uploadbt.setImageBitmap(bmp);
                    
                } else if (reqId == 1) {
                    DialogUtils.showToast(this, result.getMessage());
                    finish();
                }

            }
            break;
        case 101:
            ActivityUtils.toJumpAct(mContext);
            break;
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        // A failure only dismisses the dialog, leaving img and the preview as they were.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
