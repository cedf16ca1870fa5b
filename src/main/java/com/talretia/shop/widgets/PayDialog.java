/*
 * Builds a password-entry dialog. builder inflates one of two layouts, wires its close button and
 * sizes the window; setCallButton hands the typed text to a payPassClickListener, and show
 * displays the dialog. builder must run first, because the other methods use the dialog and views
 * it creates.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;

public class PayDialog {
	private Context mContext;
	private Dialog mDialog;

	private TextView mTitle;
	private TextView mContent;
	private EditText mPass;

	private Button mBt;

	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	private Display mDisplay;

	public PayDialog(Context context) {
		mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public PayDialog builder(int type) {
		// 获取Dialog布局
		View view;
		// Type 1 picks the login-password layout and any other value the payment layout; both are
		// searched for the close, btn_sure_view and et_phone ids.
		if(type == 1){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.loginpassword_dialog_layout, null);
		}else{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.pay_dialog_layout, null);
		}
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mBt = (Button) view.findViewById(R.id.btn_sure_view);
		mPass = (EditText) view.findViewById(R.id.et_phone);

		// 定义Dialog布局和参数
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);

		// 调整dialog背景大小
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕分辨率
		// E.g. 1080 * 0.8 = 864 px wide; the height keeps the window's own setting.
		lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(lp);

		return this;
	}
	
	/**
	 * The button passes the text typed into et_phone to the listener, then dismisses the dialog
	 * even when the listener is null.
	 */
	public PayDialog setCallButton(final payPassClickListener listener) {
		mBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.inputPass(mPass.getText().toString());
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public PayDialog setTitle(String title) {
		return this;
	}

	public PayDialog setMsg(String msg) {
		return this;
	}

	public PayDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public PayDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		return this;
	}

	public PayDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		return this;
	}

	private void setLayout() {
	}

	public void show() {
		setLayout();
		mDialog.show();
	}
	
	public interface payPassClickListener{
		void inputPass(String pass);
	}
}
