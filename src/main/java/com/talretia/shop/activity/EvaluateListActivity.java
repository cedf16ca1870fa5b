/*
 * Shows the goods of one order so the user can pick an item to evaluate. The launching intent's
 * "intent_type" chooses the source: 1 reads an OrderGoods and 2 an OrderNo, both from
 * "intent_obj". The adapter's count, items, rows and button clicks all branch on that same type,
 * and each row's button opens MessageActivity with the type and the chosen item. As request
 * callback, a successful reply's "list" array is parsed into OrderGoods objects with their
 * OrderGoodsInfo lines, gathered in a field list whose size decides whether the list view is
 * shown.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.model.OrderGoods;
import com.talretia.shop.model.OrderGoodsInfo;
import com.talretia.shop.model.OrderNo;
import com.talretia.shop.model.OrderNoInfo;
import com.talretia.shop.model.Result;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateListActivity extends BaseActivity implements
		XListView.IXListViewListener, IRequestCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluatelist_layout);
		setTitle(R.string.EvaluationSunSingle);
		// Defaults to 0 when the extra is missing; with a value other than 1 or 2, neither og nor
		// orn is assigned.
		type = getIntent().getIntExtra("intent_type", 0);

		if (type == 1)
			og = (OrderGoods) getIntent().getSerializableExtra("intent_obj");
		else if (type == 2)
			orn = (OrderNo) getIntent().getSerializableExtra("intent_obj");

		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		initView();
	}

	/**
	 * 订单对象
	 */
	private OrderGoods og;
	private OrderNo orn;
	/**
	 * Filled only by onRequestSuccess, which appends each parsed order; nothing clears it, so
	 * repeated replies accumulate.
	 */
	private List<OrderGoods> list = new ArrayList<OrderGoods>();

	private int type;
	private XListView mListView;
	private LayoutInflater inflater;
	private MyCarAdapter mAdapter;
	/**
	 * Gates parsing in onRequestSuccess: results are parsed only while it holds 0, its default.
	 */
	private int code;

	private void initView() {
		mListView = (XListView) findViewById(R.id.evaluate_listView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mAdapter = new MyCarAdapter(EvaluateListActivity.this);
		mListView.setAdapter(mAdapter);
		// Overrides the setPullLoadEnable(true) above, so the list ends with both pull-to-load and
		// pull-to-refresh disabled.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	class MyCarAdapter extends BaseAdapter {
		public MyCarAdapter(Context context) {
			// Stores the inflater in the outer activity's field, which getView then uses to build
			// rows.
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Any type other than 1 is counted from orn's list, the same choice getItem makes.
			return (type == 1 ? og.getList().size() : orn.getList().size());
		}

		public Object getItem(int i) {
			return (type == 1 ? og.getList().get(i) : orn.getList().get(i));
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(final int i, View view, ViewGroup viewgroup) {
			ViewCache vc;
			// A new row inflates its layout and caches its three child views in the tag; recycled
			// rows fetch them back instead of searching again.
			if (view == null) {
				view = inflater.inflate(R.layout.list_evaluate_item, null);
				vc = new ViewCache();
				view.setTag(vc);
				vc.name = (TextView) view.findViewById(R.id.goodstitle);
				vc.pic = (ImageView) view.findViewById(R.id.picimg);
				vc.bt1 = (Button) view.findViewById(R.id.evaluate_bt);

			} else {
				vc = (ViewCache) view.getTag();
			}

			if (type == 1) {
				OrderGoodsInfo ogi = og.getList().get(i);
				vc.name.setText(ogi.getName());
				// 设置商品图标
				ImageLoader.getInstance().displayImage(ogi.getGoodsIcon(),
						vc.pic);
			} else if (type == 2) {
				// Reloads orn from the intent each time a type-2 row is bound.
				orn = (OrderNo) getIntent().getSerializableExtra("intent_obj");
				OrderNoInfo oni = orn.getList().get(i);
				vc.name.setText(oni.getGood_name());
				// 设置商品图标
				ImageLoader.getInstance().displayImage(oni.getGood_image(),
						vc.pic);

			}
			// The row position is stored on the button so the click handler knows which item was
			// tapped, even after the row view is recycled for another position.
			vc.bt1.setTag(i);
			vc.bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads back the index that was set as tag when the row was bound.
					int num = (Integer) v.getTag();
					if (type == 1) {
						OrderGoodsInfo ogi = og.getList().get(num);
						ActivityUtils.toJumpActParamSerializable(
								EvaluateListActivity.this,
								MessageActivity.class, type, ogi);
					} else if (type == 2) {
						OrderNoInfo oni = orn.getList().get(num);
						ActivityUtils.toJumpActParamSerializable(
								EvaluateListActivity.this,
								MessageActivity.class, type, oni);
					}
				}
			});
			return view;
		}

	}

	/**
	 * Holder for one row's views, kept in the row view's tag.
	 */
	static class ViewCache {
		private TextView name;
		private ImageView pic;
		private Button bt1;
	}

	@Override
	public void onRequestStart(int reqId) {
		// 开启加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> rst) {
		// 关闭加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		// 解析请求结果
		switch (rst.getCode()) {
		// Code 0 shows the server's message, 1 carries data to parse, and 101 sends the user away
		// through ActivityUtils.toJumpAct.
		case 0:
			DialogUtils.showToast(mContext, rst.getMessage());
			break;
		case 1:
			if (rst.getData() != null) {
				if (code == 0) {
					// 加载成功
					try {
						JSONArray jsonArray = ((JSONObject) rst.getData())
								.getJSONArray("list");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(
										jsonArray, i);
								OrderGoods goods = new OrderGoods();
								// Read once per order and copied into every goods line below, so
								// each OrderGoodsInfo carries its parent order id.
								int orderid = JsonUtils.getInt(ob, "order_id");
								goods.setOrderid(orderid);
								goods.setPaystate(JsonUtils.getInt(ob,
										"pay_state"));
								goods.setEvaluate_state(JsonUtils.getInt(ob,
										"evaluate_state"));
								goods.setReceipt_state(JsonUtils.getInt(ob,
										"receipt_state"));
								goods.setMoney(JsonUtils
										.getString(ob, "good_money"));
								goods.setNum(JsonUtils
										.getInt(ob, "good_number"));

								List<OrderGoodsInfo> list2 = new ArrayList<OrderGoodsInfo>();
								JSONArray order_good = JsonUtils.getJsonArray(
										ob, "order_good");

								for (int j = 0; j < order_good.length(); j++) {
									OrderGoodsInfo ogi = new OrderGoodsInfo();
									JSONObject ob2 = JsonUtils.getJSONObject(
											order_good, j);
									ogi.setOrderid(orderid);
									ogi.setId(JsonUtils.getInt(ob2, "id"));
									ogi.setSkuid(JsonUtils.getInt(ob2,
											"sku_id"));
									ogi.setName(JsonUtils.getString(ob2,
											"good_name"));
									ogi.setGoodsIcon(JsonUtils.getString(ob2,
											"good_image"));
									ogi.setQty(JsonUtils.getInt(ob2, "qty"));
									ogi.setPrice(JsonUtils
											.getDouble(ob2, "price"));
									ogi.setInfo(JsonUtils.getString(ob2,
											"properties"));
									ogi.setState(JsonUtils.getInt(ob2,
											"evaluate_state"));
									list2.add(ogi);
								}

								goods.setList(list2);
								this.list.add(goods);
							}

							// 显示正文
							if (list.size() > 0) {
								mListView.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								mListView.stopLoadMore();
							} else
								mListView.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						// Any exception while parsing lands here; orders added before it stay in
						// list and the view update above is skipped.
						e.printStackTrace();
					}

				}
			} else {
				System.out.println("> null");
			}
			break;
		case 101:// 登陆失效
			ActivityUtils.toJumpAct(this);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// 关闭加载对话框
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Only logs the failure message; the user sees no message.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
