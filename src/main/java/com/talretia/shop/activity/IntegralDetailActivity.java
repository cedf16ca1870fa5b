/*
 * Shows one point application passed in as a Serializable extra under "integral" and lets the user
 * cancel it. onCreate reads the bean before initView, which needs it to fill the text fields. The
 * cancel button opens a confirmation dialog whose OK button sends request 0 through btnVoid. A
 * reply with code 1 shows the server message and closes the screen, while code 0 shows the message
 * and keeps it open.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.IntegraListBean;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.widgets.MyCustomDialog;
import com.loopj.android.http.RequestParams;

/**
 * @description 积分详情界面
 *
 */
public class IntegralDetailActivity extends BaseActivity implements
		IRequestCallback {
	private TextView money;
	private TextView white;
	private TextView blocking;
	private TextView time;
	private TextView state;
	private IntegraListBean bean;
	private Button cancle_post;
	/**
	 * Activity reference for the dialog builder, kept separate from the mContext the callbacks
	 * use.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integra_detail_layout);
		setTitle(R.string.integral_detail2);
		showBackBtn(true);
		showMsgBtn(false);
		context = this;
		// Must run before initView. A missing extra leaves bean null, and initView then throws a
		// NullPointerException.
		bean = (IntegraListBean) getIntent().getSerializableExtra("integral");
		initView();
	}

	private void initView() {
		money = (TextView) findViewById(R.id.detail_money);
		white = (TextView) findViewById(R.id.detail_white);
		blocking = (TextView) findViewById(R.id.detail_blocking);
		time = (TextView) findViewById(R.id.detail_time);
		state = (TextView) findViewById(R.id.detail_state);
		// The integral text must parse as a number. The amount line divides it by 1000, so "2500"
		// shows 2.5.
		double d = Double.parseDouble(bean.getIntegral());
		money.setText("申请金额：  " + d / 1000);
		white.setText("申请白积分：  " + bean.getIntegral());
		// The same integral value fills both the white and the frozen lines.
		blocking.setText("冻结白积分：  " + bean.getIntegral());
		time.setText("申请时间：  " + bean.getTime());
		state.setText("当前状态：  " + bean.getState());

		cancle_post = (Button) findViewById(R.id.cancle_post);
		cancle_post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyCustomDialog.Builder builder = new MyCustomDialog.Builder(context);
				builder.setMessage(R.string.cancle_post_detail);
				builder.setTitle(R.string.cancle_post);
				// Cancellation is sent only from the OK button; the negative button just closes
				// the dialog.
				builder.setPositiveButton(R.string.text_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								btnVoid(bean.getId());
							}
						});
				builder.setNegativeButton(R.string.text_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	// 注销申请
	private void btnVoid(int id) {
		// Sends the stored user id, or 0 if none, with the record id. The reply arrives in
		// onRequestSuccess with reqId 0.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.canclePost(userid, id);
		hh.reqData(0, "Member.aspx?op=point_loan_cancel&", "get", params,
				new ResultParser(), this);
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {

	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		// This class never assigns mLoadingDialog, so these show and dismiss calls act only when
		// it is already set.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			switch (reqId) {
			case 0:
				DialogUtils.showToast(mContext, result.getMessage());
				finish();
				break;
			}
			break;
		}
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
}
