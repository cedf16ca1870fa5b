/*
 * Confirms an order for the goods passed in and pays for it through up to four requests on one
 * callback. onCreate picks a kind from the first item and, for cart checkout only, fetches postage
 * (request 0), while every onResume refetches the address list (request 3). Submitting asks for a
 * pay password, then createOrder sends request 1 to the endpoint for that kind. The order id in
 * its reply drives request 2, whose result opens a web page. All replies land in onRequestSuccess
 * and are told apart by reqId.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.OrderGoodsAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.URLConstant;
import com.talretia.shop.widgets.PayDialog;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单。intent_list：商品（MyCarGoods），intent_param1：件数，intent_param2：总价，
 * intent_param3：购物车结算时为购物车id（逗号分隔），立即购买时为运费。
 * 购物车商品（id>0）经URL_SURE_ORDER/URL_PAY下单，立即购买的R币商品经URL_PAY_RCION，
 * 其他立即购买商品经URL_PAY_CARD（不带地址，实物商品由服务器按默认地址发货，卡类无需地址）；
 * 下单后经URL_ORDER_PAY取支付页。
 */
public class CommonOrderActivity extends BaseActivity implements IRequestCallback {
	/**
	 * The kind is chosen once from the first item. It decides which endpoint createOrder calls and
	 * whether an address is required before submitting.
	 */
	private static final int KIND_CAR = 0, KIND_RCOIN = 1, KIND_CARD = 2;
	private List<MyCarGoods> list;
	/**
	 * count is the item-count text. param3 holds cart ids for KIND_CAR and postage text for the
	 * other kinds.
	 */
	private String count, param3;
	private int kind;
	/**
	 * 0 means no address. Only showAddress sets it, from the latest address reply.
	 */
	private int addressId = 0;
	private TextView mAddress, mPostage;
	private CheckBox mUseBalance;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_order_layout);
		setTitle("确认订单");
		showBackBtn(true);
		showMsgBtn(false);
		list = (List<MyCarGoods>) mIntent.getSerializableExtra("intent_list");
		count = mIntent.getStringExtra("intent_param1");
		param3 = mIntent.getStringExtra("intent_param3");
		// Precondition: intent_list is present and holds at least one item, or get(0) throws.
		MyCarGoods first = list.get(0);
		// Example: any positive id gives KIND_CAR; id 0 with rPrice 5 gives KIND_RCOIN; id 0 with
		// rPrice null or 0 gives KIND_CARD.
		kind = first.getId() > 0 ? KIND_CAR
				: first.getrPrice() != null && first.getrPrice() > 0 ? KIND_RCOIN : KIND_CARD;

		mAddress = (TextView) findViewById(R.id.order_address);
		mPostage = (TextView) findViewById(R.id.order_postage);
		mUseBalance = (CheckBox) findViewById(R.id.order_use_balance);
		((ListView) findViewById(R.id.order_goods_lv)).setAdapter(
				new OrderGoodsAdapter(mContext, list, R.layout.item_common_order_goods));
		((TextView) findViewById(R.id.order_total)).setText(
				"共" + count + "件  合计：￥" + mIntent.getStringExtra("intent_param2"));
		mAddress.setOnClickListener(this);
		findViewById(R.id.order_submit).setOnClickListener(this);

		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		// Only cart checkout asks the server for postage; for the other kinds param3 is already
		// the postage text.
		if (kind == KIND_CAR) {
			RequestParams params = RequestParameterFactory.getInstance().loadSureOrderInfo(userid, param3);
			HttpHelper.getInstance().reqData(0, URLConstant.URL_SURE_ORDER, "get", params, new ResultParser(), this);
		} else {
			mPostage.setText("运费：￥" + param3);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从地址管理返回时重新取默认地址
		RequestParams params = RequestParameterFactory.getInstance()
				.loadsAddress(TALRETIAApplication.loginInfo.getInt("id", 0));
		// Request 3. Its reply goes through showAddress, so an address deleted elsewhere resets
		// addressId to 0 here.
		HttpHelper.getInstance().reqData(3, URLConstant.URL_ADDRESS, "get", params, new ResultParser(), this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.order_address:
			ActivityUtils.toJumpAct(mContext, AddressActivity.class);
			break;
		case R.id.order_submit:
			// Card goods skip the address check. Other kinds stop here until showAddress has found
			// an address.
			if (kind != KIND_CARD && addressId == 0) {
				DialogUtils.showToast(mContext, "请添加收货地址");
				return;
			}
			// An empty password only shows a toast and sends nothing; any other text goes straight
			// to createOrder.
			DialogUtils.createPayDialog(0, mContext, new PayDialog.payPassClickListener() {
				@Override
				public void inputPass(String pass) {
					if (TextUtils.isEmpty(pass)) {
						DialogUtils.showToast(mContext, "请输入支付密码");
					} else {
						createOrder(pass);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private void createOrder(String password) {
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token = TALRETIAApplication.loginInfo.getString("token", "");
		// The balance choice is sent as the string 1 or 0.
		String useBalance = mUseBalance.isChecked() ? "1" : "0";
		MyCarGoods first = list.get(0);
		RequestParameterFactory factory = RequestParameterFactory.getInstance();
		HttpHelper hh = HttpHelper.getInstance();
		if (kind == KIND_CAR) {
			hh.reqData(1, URLConstant.URL_PAY, "postimg",
					factory.createOrder(token, useBalance, addressId, param3, userid, password),
					new ResultParser(), this);
		} else if (kind == KIND_RCOIN) {
			// The R-coin total comes from the first item alone, e.g. rPrice 5 and num 3 give 15,
			// turned into text by concatenation.
			String rCoin = "" + first.getrPrice() * first.getNum();
			hh.reqData(1, URLConstant.URL_PAY_RCION, "postimg",
					factory.payRCoin(token, useBalance, first, userid, password, rCoin, addressId, count),
					new ResultParser(), this);
		} else {
			// The card request carries no address id.
			hh.reqData(1, URLConstant.URL_PAY_CARD, "postimg",
					factory.payCard(token, useBalance, first, count, userid, password),
					new ResultParser(), this);
		}
	}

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
		// 0 shows the reply's message, 1 is handled per reqId, and 101 is passed to
		// ActivityUtils.toJumpAct(this).
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			// Only a failed request 2 leaves this screen. A failure of request 0, 1 or 3 just
			// shows the toast, so the user stays on the form.
			if (reqId == 2) {
				// 订单已生成但支付未完成
				startActivity(new Intent(mContext, PayResultActivity.class).putExtra("intent_type", 0)
						.putExtra("intent_param1", mIntent.getStringExtra("intent_param2")));
				finish();
			}
			break;
		case 1:
			if (reqId == 0) {
				// The request 0 reply is a JSONObject; its postage field replaces the label set
				// earlier.
				mPostage.setText("运费：￥" + JsonUtils.getDouble((JSONObject) result.getData(), "postage"));
			} else if (reqId == 3) {
				showAddress((JSONArray) result.getData());
			} else if (reqId == 1) {
				// 下单成功，返回订单id，取支付页
				int orderId = Integer.parseInt(result.getData().toString());
				RequestParams params = RequestParameterFactory.getInstance().payByOrder(
						TALRETIAApplication.loginInfo.getInt("id", 0), orderId,
						TALRETIAApplication.loginInfo.getString("token", ""));
				HttpHelper.getInstance().reqData(2, URLConstant.URL_ORDER_PAY, "get", params, new ResultParser(), this);
			} else if (reqId == 2) {
				// The URL from request 2 is passed as text with type 11, and this screen finishes
				// so it is not left on the back stack after paying.
				ActivityUtils.toJumpActParamIntStr(mContext, CommonWebViewActivity.class, 11,
						result.getData().toString());
				finish();
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		default:
			break;
		}
	}

	/** 显示默认地址（无默认时取第一个） */
	private void showAddress(JSONArray array) {
		JSONObject address = null;
		// Takes the first entry, then switches to any entry with i_default 1, so the last default
		// wins. Example: [A, B(default), C] picks B, and [A, C] picks A.
		for (int i = 0; i < array.length(); i++) {
			JSONObject ob = JsonUtils.getJSONObject(array, i);
			if (address == null || JsonUtils.getInt(ob, "i_default") == 1) {
				address = ob;
			}
		}
		// An empty array leaves address null. Resetting the id then blocks submit for non-card
		// kinds.
		if (address == null) {
			addressId = 0;
			mAddress.setText("请添加收货地址");
			return;
		}
		addressId = JsonUtils.getInt(address, "address_id");
		mAddress.setText(JsonUtils.getString(address, "name") + "  " + JsonUtils.getString(address, "phone") + "\n"
				+ JsonUtils.getString(address, "provincestr") + JsonUtils.getString(address, "citystr")
				+ JsonUtils.getString(address, "countystr") + JsonUtils.getString(address, "streetstr")
				+ JsonUtils.getString(address, "address"));
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Failures are only printed; the user sees no message.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
