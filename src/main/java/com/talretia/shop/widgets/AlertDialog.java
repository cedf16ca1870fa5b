/*
 * Builds a custom alert dialog from alert_dialog_layout through chained calls. builder inflates
 * the view, hides the title, message, both buttons and the split line, and creates the Dialog. The
 * setters then fill in text and click handlers and record in the show flags which parts were asked
 * for. show runs setLayout, which turns those flags into visibility, and then displays the dialog.
 * builder must run before any setter, setCancelable or show, because they all use the views and
 * Dialog it creates.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.util.StringUtils;

public class AlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private Display mDisplay;
	private TextView mTitleView;
	private TextView mMsgView;
	private Button mPosBtn;
	private Button mNegBtn;
	private LinearLayout mCall;
	private LinearLayout mLeave;
	/**
	 * Set by the setters and read only by setLayout when show is called; they start false so any
	 * part that was not asked for stays hidden.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private LinearLayout mAlertLayout;
	private View mMiddleLine;
	/**
	 * Values for builder's type argument; only UPDATEDIALOG changes the layout, and any other
	 * value keeps the inflated call and leave-message rows as they are.
	 */
	public static final int SERVICEDIALOG = 1;
	public static final int UPDATEDIALOG = 2;


	public AlertDialog(Context context) {
		this.mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		mDisplay = display;
	}

	/**
	 * Returns this so calls chain, e.g. new
	 * AlertDialog(ctx).builder(UPDATEDIALOG).setTitle(t).show(). Calling it again replaces every
	 * view and the Dialog, so earlier setter work is lost.
	 */
	public AlertDialog builder(int type) {
		// 获取Dialog布局
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.alert_dialog_layout, null);

		// 获取自定义Dialog布局中的控件
		mAlertLayout = (LinearLayout) view.findViewById(R.id.alert_dialog_bg);
		mTitleView = (TextView) view.findViewById(R.id.alert_dialog_title);
		mTitleView.setVisibility(View.GONE);
		
		mCall = (LinearLayout) view.findViewById(R.id.dialog_call_service);
		mLeave = (LinearLayout)view.findViewById(R.id.dialog_leave_message);
		
		mMsgView = (TextView) view.findViewById(R.id.alert_dialog_message);
		mMsgView.setVisibility(View.GONE);
		mNegBtn = (Button) view.findViewById(R.id.negative_button);
		mNegBtn.setVisibility(View.GONE);
		mPosBtn = (Button) view.findViewById(R.id.positive_button);
		mPosBtn.setVisibility(View.GONE);
		mMiddleLine = view.findViewById(R.id.middle_split_line);
		mMiddleLine.setVisibility(View.GONE);
		
		// The close control only dismisses; it calls no caller-supplied listener.
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				
			}
		});
		// For an update dialog the leave-message row is removed and the first row gets a different
		// icon and label text.
		if(type == UPDATEDIALOG){
			mLeave.setVisibility(View.GONE);
			ImageView bt1img = (ImageView)view.findViewById(R.id.bt1img);
			bt1img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lose_icon));
			((TextView)view.findViewById(R.id.bt1text)).setText("更新");
		}
		// 定义Dialog布局和参数
		mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
		mDialog.setContentView(view);

		return this;
	}
	
	/**
	 * The handler runs the given listener if it is not null and then dismisses; a later call
	 * replaces the earlier handler.
	 */
	public AlertDialog setCallButton(final View.OnClickListener listener){
		mCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}
	
	public AlertDialog setLeaveButton(final View.OnClickListener listener){
		mLeave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}
	
	

	

	/**
	 * A blank title, as StringUtils.isBlank judges it, clears showTitle, so setLayout keeps the
	 * title hidden unless no message was asked for either.
	 */
	public AlertDialog setTitle(String title) {
		if (StringUtils.isBlank(title)) {
			mTitleView.setVisibility(View.GONE);
			showTitle = false;
		} else {
			mTitleView.setText(title);
			showTitle = true;
		}
		return this;
	}

	/**
	 * showMsg becomes true even for a blank msg, so setLayout will make the message view visible;
	 * only a non-blank msg changes its text.
	 */
	public AlertDialog setMsg(String msg) {
		showMsg = true;
		if (StringUtils.isBlank(msg)) {
			mMsgView.setVisibility(View.GONE);
		} else {
			mMsgView.setText(msg);
		}
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	/**
	 * An empty text keeps the label from the layout; the handler calls the listener when it is not
	 * null, then dismisses.
	 */
	public AlertDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		showPosBtn = true;
		if (!"".equals(text)) {
			mPosBtn.setText(text);
		}
		mPosBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		showNegBtn = true;
		if (!"".equals(text)) {
			mNegBtn.setText(text);
		}
		mNegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Turns the show flags into visibility. With neither title nor message the title view is shown
	 * anyway. With no button asked for, the positive button is shown with a handler that only
	 * dismisses. The split line appears only when both buttons are shown.
	 */
	private void setLayout() {

		if (!showTitle && !showMsg) {
			mTitleView.setVisibility(View.VISIBLE);
		}

		if (showTitle) {
			mTitleView.setVisibility(View.VISIBLE);
		}

		if (showMsg) {
			mMsgView.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && !showNegBtn) {
			mPosBtn.setVisibility(View.VISIBLE);
			mPosBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}

		if (showPosBtn && showNegBtn) {
			mPosBtn.setVisibility(View.VISIBLE);
			mNegBtn.setVisibility(View.VISIBLE);
			mMiddleLine.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			mPosBtn.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && showNegBtn) {
			mNegBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setLayout must run before mDialog.show so that visibility is settled when the dialog
	 * appears.
	 */
	public void show() {
		setLayout();
		mDialog.show();
	}
}
