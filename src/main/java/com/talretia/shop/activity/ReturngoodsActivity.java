/*
 * Shows the return status of one ordered item and lets the buyer file a return or enter a waybill
 * number. onCreate sends a GET for the return details, keyed by the intent's "id" and "type"
 * extras plus the token and user id from the stored login info, then binds the views. Every
 * response, whatever its request id, arrives in onRequestSuccess, which parses the JSON into a
 * Returngoods and picks which panel to show from return_state and state. Submitting a reason posts
 * the return and opens ReturngActivity; in the awaiting-shipment state a dialog sends the entered
 * waybill number to the server.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Returngoods;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.widgets.EditAlertDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * Acts as its own IRequestCallback, so the loading dialog shown in onRequestStart is dismissed in
 * both the success and the failure path.
 */
public class ReturngoodsActivity extends BaseActivity implements IRequestCallback {
	/**
	 * Status panel with message and return number, shown for return_state 1 in states 0, 1 and 3.
	 */
	private LinearLayout linearLayou1;
	private int code = 0;
	private ImageView imageView;
	private TextView name;
	private TextView info;
	private TextView order;
	private TextView number;
	private TextView money;
	private TextView time;
	private TextView describe;
	Button returngoods_delivergoods;
	private Button post;
	private TextView ti;
	/**
	 * Bound to the same view id as describe, so the reason read in postdata comes from that view.
	 */
	private EditText editText;
	/**
	 * Replaced by each code-1 response; the waybill dialog reads return_id from it at the moment
	 * the user confirms.
	 */
	private Returngoods returngoods;
	/**
	 * Refund information panel, made visible only when return_state is 2.
	 */
	private LinearLayout linearLayou2;
	/**
	 * Hidden in every status branch of onRequestSuccess; otherwise it keeps the visibility set by
	 * the layout.
	 */
	private LinearLayout linearLayou3;
	// 等待商家处理退货申请
	private TextView returngoods_textmsg;
	private TextView returngoods_textdescribe;
	// 退货编号
	private TextView returngoods_returnorder;

	// 退款信息
	// 退款类型
	private TextView returngoods_type;
	// 退款金额
	private TextView returngoods_returnmoney;
	// 退款原因
	private TextView returngoods_why;
	// 退款编号
	private TextView returngoods_returnorder2;
	// 申请时间
	private TextView returngoods_returntime;
	/**
	 * handleMessage only defers to the base class, so any message posted here gets no extra
	 * handling.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returngoods);
		setTitle(R.string.text_Return_goods);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		// The details request is sent here; its response fills the views that initid binds just
		// after.
		initData();
		initid();
	}

	private void initData() {
		Intent intent = getIntent();		
		// Missing extras default to 0 and are sent unchanged.
		int id = intent.getIntExtra("id", 0);
		int type = intent.getIntExtra("type", 0);
		// A missing login entry yields an empty token or user id 0.
		String token=TALRETIAApplication.loginInfo.getString("token", "");
		int	userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().getReturndetails(token, userid, type, id);
		// Request id 0; onRequestSuccess does not branch on the id.
		httpHelper.reqData(0, "GoodOrder.aspx?op=GetOrderReturn&", "get",
				params, new ResultParser(), this);
	}

	private void initid() {
		imageView = (ImageView) findViewById(R.id.returngoods_image);
		name = (TextView) findViewById(R.id.returngoods_name);
		info = (TextView) findViewById(R.id.returngoods_info);
		order = (TextView) findViewById(R.id.returngoods_order);
		number = (TextView) findViewById(R.id.returngoods_number);
		money = (TextView) findViewById(R.id.returngoods_money);
		time = (TextView) findViewById(R.id.returngoods_time);
		describe = (TextView) findViewById(R.id.returngoods_describe);
		post = (Button) findViewById(R.id.returngoods_post);
		editText = (EditText) findViewById(R.id.returngoods_describe);
		linearLayou3 = (LinearLayout) findViewById(R.id.returngoods_lin3);
		ti = (TextView) findViewById(R.id.returngoods_textti);
		// 等待商家处理退货申请页面
		linearLayou1 = (LinearLayout) findViewById(R.id.returngoods_lin1);
		returngoods_textmsg = (TextView) findViewById(R.id.returngoods_textmsg);
		returngoods_textdescribe = (TextView) findViewById(R.id.returngoods_textdescribe);
		returngoods_returnorder = (TextView) findViewById(R.id.returngoods_returnorder);
		returngoods_delivergoods = (Button) findViewById(R.id.returngoods_delivergoods);

		// 退款信息页面
		returngoods_type = (TextView) findViewById(R.id.returngoods_type);
		returngoods_returnmoney = (TextView) findViewById(R.id.returngoods_returnmoney);
		returngoods_why = (TextView) findViewById(R.id.returngoods_why);
		returngoods_returnorder2 = (TextView) findViewById(R.id.returngoods_returnorder2);
		returngoods_returntime = (TextView) findViewById(R.id.returngoods_returntime);
		linearLayou2 = (LinearLayout) findViewById(R.id.returngoods_lin2);

		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postdata();
			}
		});
	}
 
	/**
	 * Sends the return request for the order in the intent, using the typed reason.
	 */
	private void postdata() {
		code = 1;
		int	userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token=TALRETIAApplication.loginInfo.getString("token", "");
		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		int types = intent.getIntExtra("type", 0);
		String reason = editText.getText().toString();
		// An empty reason only shows a toast and nothing is sent.
		if(reason!=null&&!reason.equals("")){
			HttpHelper httpHelper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().postReturn(id,
					reason);
			// Token and user id travel in the URL query, while the order id and reason go in the
			// POST body built by postReturn.
			httpHelper.reqData(2, "GoodOrder.aspx?op=OrderReturn&token=" + token
					+ "&userid=" + userid + "&", "post", params, new ResultParser(),
					this);
			// ReturngActivity is started as soon as the request is queued, without waiting for its
			// result.
			Intent intent1 = new Intent(this, ReturngActivity.class);
			startActivity(intent1);	
		}else{
			Toast.makeText(this, "请输入退货的原因！", Toast.LENGTH_SHORT).show();
		}				
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			// 显示请求进度条
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId,int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			// 隐藏请求进度条
			mLoadingDialog.dismiss();
		}
		// Code 0 shows the server message, code 1 renders the data, and any other code is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			
			// A code-1 response without data changes nothing on screen.
			if (result.getData() != null) {
				// 得到Json格式返回信息
				String json = result.getData().toString();
				try {
					JSONObject object = new JSONObject(json);
					// A fresh object per response, so values from an earlier response are not
					// carried over.
					returngoods = new Returngoods();
                	// 订单信息
					returngoods.setOrder_id(JsonUtils.getInt(object, "order_id"));
					returngoods.setBusiness_id(JsonUtils.getInt(object,"business_id"));
					returngoods.setBusiness_name(JsonUtils.getString(object, "business_name"));
					returngoods.setBusiness_phone(JsonUtils.getString(object, "business_phone"));
					returngoods.setCreate_date(JsonUtils.getString(object, "create_date"));
					returngoods.setOrder_no(JsonUtils.getString(object, "order_no"));
					returngoods.setFreight(JsonUtils.getDouble(object, "freight"));
					returngoods.setGood_money(JsonUtils.getDouble(object, "good_money"));
					returngoods.setSum_money(JsonUtils.getDouble(object, "sum_money"));
					
					// 商品订单信息
					returngoods.setOrder_good_id(JsonUtils.getInt(object, "order_good_id"));
					returngoods.setSku_id(JsonUtils.getInt(object, "sku_id"));
					returngoods.setGood_id(JsonUtils.getInt(object, "good_id"));
					returngoods.setGood_name(JsonUtils.getString(object, "good_name"));
					returngoods.setGood_image(JsonUtils.getString(object, "good_image"));
					returngoods.setQty(JsonUtils.getInt(object, "qty"));
					returngoods.setPrice(JsonUtils.getDouble(object, "price"));
					returngoods.setPrice_r(JsonUtils.getDouble(object, "price_r"));
					// Overwrites the sum_money set from "sum_money" above, so the item-level
					// "money" value is the one kept.
					returngoods.setSum_money(JsonUtils.getDouble(object, "money"));
					returngoods.setOrder_good_freight(JsonUtils.getDouble(object, "order_good_freight"));
					returngoods.setProperties(JsonUtils.getString(object, "properties"));

					// 退货信息
					returngoods.setReturn_state(JsonUtils.getInt(object, "return_state"));
					returngoods.setReturn_date(JsonUtils.getString(object, "return_date"));
					returngoods.setReturn_id(JsonUtils.getInt(object, "return_id"));
					returngoods.setReturn_no(JsonUtils.getString(object, "return_no"));
					returngoods.setReturn_money(JsonUtils.getDouble(object, "return_money"));
					returngoods.setReason(JsonUtils.getString(object, "reason"));
					returngoods.setDelivery_no(JsonUtils.getString(object, "delivery_no"));
					returngoods.setReturn_time(JsonUtils.getString(object, "return_time"));
					returngoods.setState(JsonUtils.getInt(object, "state"));
				} catch (Exception e) {					
					// Parse errors are only printed; the view code below still runs with whatever
					// returngoods holds.
					e.printStackTrace();
				}
				name.setText(returngoods.getGood_name());
				info.setText(returngoods.getProperties());
				order.setText("订单编号：" + returngoods.getOrder_no());
				number.setText("数量：" + returngoods.getQty());
				money.setText("金额：￥"+returngoods.getGood_money());
				time.setText("成交时间："+returngoods.getCreate_date());
				ImageLoader.getInstance().displayImage(
						returngoods.getGood_image(), imageView);		
				int state = returngoods.getState(); 
				// return_state picks the layout: 1 is an open return refined by state, 2 is a
				// completed refund, and other values leave visibility as the layout set it.
				switch (returngoods.getReturn_state()) {
				case 1:
					// Only states 0, 1 and 3 are handled; any other state leaves the panels
					// unchanged.
					switch (state) {
					// 等待商家处理退货申请
					case 0:
						linearLayou3.setVisibility(View.GONE);
						editText.setVisibility(View.GONE);
						ti.setVisibility(View.GONE);
						post.setVisibility(View.GONE);
						linearLayou1.setVisibility(View.VISIBLE);
						returngoods_returnorder.setText("退货编号："
								+ returngoods.getReturn_no());
						returngoods_textmsg.setText("等待商家处理退货申请");		
						returngoods_textdescribe.setText("您的申请已经提交，请耐心等待商家的审核；请不要相信任何人给您发来的可以退款的链接以免财产被骗。：");
						break;
					// 等待买家发货
					case 1:
						linearLayou3.setVisibility(View.GONE);
						editText.setVisibility(View.GONE);
						ti.setVisibility(View.GONE);
						post.setVisibility(View.GONE);
						linearLayou1.setVisibility(View.VISIBLE);
						returngoods_returnorder.setText("退货编号：" + returngoods.getReturn_no());
						returngoods_textmsg.setText("等待买家发货");
						returngoods_textdescribe.setText("卖家已经同意您的申请，请按照规定时间将商品寄回给商家；请不要相信任何人给您发来的可以退款的链接，以免钱财被骗。：");
						// Only state 1 reveals the ship button; its listener is set again on each
						// such response.
						returngoods_delivergoods.setVisibility(View.VISIBLE);
						returngoods_delivergoods.setText("去发货");
						returngoods_delivergoods
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 物流单号的弹窗
										DialogUtils.WaybillnumberDialog(
												mContext,
												getResources()
														.getString(
																R.string.text_Waybill_number),
												new EditAlertDialog.OnEditTextListener() {
													@Override
													public void message(
															String string) {																	
														int	userid = TALRETIAApplication.loginInfo.getInt("id", 0);
														String token=TALRETIAApplication.loginInfo.getString("token", "");
														// return_id is read from the returngoods current
														// when the user confirms, not when the listener was
														// attached.
														int i = returngoods.getReturn_id();
														 Log.d("TAG","message: ========="+i);
														 // Shows the message of the response that built this
														 // screen, not the result of the delivery request.
														 DialogUtils.showToast(mContext,result.getMessage());		

														 HttpHelper httpHelper = HttpHelper.getInstance();
														 RequestParams params = RequestParameterFactory.getInstance().getaddorderreturn(token, userid, i, string);
														 // Also request id 0, so its reply passes through the
														 // same code-0/code-1 handling and, if it carries
														 // data, redraws the page.
														 httpHelper.reqData(0, "GoodOrder.aspx?op=AddOrderReturnDelivery&", "get",
														 params, new ResultParser(), ReturngoodsActivity.this);
													}
												});
									}
								});
						break;
					// Same heading as state 1 but a different description, and the ship button
					// visibility is not touched.
					case 3:
						linearLayou3.setVisibility(View.GONE);
						editText.setVisibility(View.GONE);
						ti.setVisibility(View.GONE);
						post.setVisibility(View.GONE);
						linearLayou1.setVisibility(View.VISIBLE);
						returngoods_returnorder.setText("退货编号："
								+ returngoods.getReturn_no());
						returngoods_textmsg.setText("等待买家发货");
						returngoods_textdescribe.setText("您的提交已经成功，请耐心等待商家确认请不要相信任何人给您发来的可以退款的链接，以免钱财被骗。：");
						break;
					}
					break;
				// Refund completed: the order, number and money views are reused for the refund
				// result, and the time view is hidden.
				case 2:
					linearLayou3.setVisibility(View.GONE);
					editText.setVisibility(View.GONE);
					ti.setVisibility(View.GONE);
					post.setVisibility(View.GONE);
					time.setVisibility(View.GONE);
					order.setText("退款成功");
					number.setText("退款金额：￥"+returngoods.getReturn_money());
					money.setText("退款时间："+returngoods.getReturn_date());
					linearLayou2.setVisibility(View.VISIBLE);
					// Both the type line and the reason line below show the reason field.
					returngoods_type.setText("退款类型："+returngoods.getReason());
					returngoods_returnmoney.setText("退款金额：￥" + returngoods.getReturn_money());
					returngoods_why.setText("退款原因：" + returngoods.getReason());
					returngoods_returnorder2.setText("退款编号：" + returngoods.getReturn_no());
					returngoods_returntime.setText("申请时间：" + returngoods.getReturn_time());
					break;
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Only hides the dialog and prints the error message; nothing is shown to the user.
	 */
	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			// 隐藏请求进度条
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
