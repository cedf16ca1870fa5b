/*
 * Shows a centered confirmation dialog with a message and cancel and confirm buttons, all built in
 * the constructor from dialog_custom_layout. The caller passes an OnCustomClickListener up front
 * and can set the text later with setMessage. Both buttons route to onClick, which calls
 * onSureClick only for confirm and then dismisses in either case.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView message;   //内容
    private Button cancel;
    private Button confirm;
    private Context context;
    private OnCustomClickListener onCustomClickListener;

    /**
     * Only confirmation is reported; cancel has no callback.
     */
    public interface OnCustomClickListener {
        public void onSureClick();
    }

    public CustomDialog(Context context, OnCustomClickListener onCustomClickListener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.onCustomClickListener = onCustomClickListener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_layout, null);
        message = (TextView) view.findViewById(R.id.message);
        cancel = (Button) view.findViewById(R.id.cancel);
        confirm = (Button) view.findViewById(R.id.confirm);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);     //true,点空白处dialog消失
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);   //居于中间
        // MATCH_PARENT width and WRAP_CONTENT height let the inflated layout fill the dialog's
        // width.
        this.addContentView(view, params);    //动态增加布局(传入参数,参数设置了,widget的宽高)
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // Only a click whose id matches confirm, and not cancel, calls onSureClick, and a null
        // listener is skipped.
        if (v.getId() != cancel.getId() && v.getId() == confirm.getId()) {
            if (onCustomClickListener != null) {
                onCustomClickListener.onSureClick();    //调用回调
            }
        }
        // Runs after either button, after the callback when confirm was tapped.
        dismiss();
    }
}
