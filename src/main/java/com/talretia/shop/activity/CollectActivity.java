/*
 * Shows the signed-in user's favorite goods as a paged list and lets the user open or remove each
 * one. Requests go through HttpHelper with this activity as the callback. Request id 0 loads a
 * page of favorites, and request id 1 deletes one favorite. onRequestSuccess parses each page into
 * MyCarGoods rows and appends them to the shared list, which the inner adapter renders. The page
 * counter advances when a list response with code 1 and data arrives, so onLoadMore asks for the
 * page after the last one received.
 */
package com.talretia.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;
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
import com.talretia.shop.widgets.xlistview.XListView;
import com.talretia.shop.widgets.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements IXListViewListener,IRequestCallback {
	private XListView listView;

	/**
	 * Next page number to request. It starts at 1, rises by one per list response with data, and
	 * goes back to 1 after a delete.
	 */
	private int page = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int pageSize = 10;
	
	/**
	 * Rows backing the adapter. List responses append to it, and a delete replaces it with a new
	 * empty list. The adapter reads this field on each call, so replacing it is enough for the
	 * adapter to see the new contents.
	 */
	private List<MyCarGoods> list = new ArrayList<MyCarGoods>();
	
	private myAdapter madp;
	/**
	 * Set by the adapter's constructor and used by getView to inflate rows.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collect_layout);
		setTitle(R.string.text_my_collection);

		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);

		initView();
		initDate();
	}

	/**
	 * Only pull-to-load-more is enabled here, and pull-to-refresh is turned off.
	 */
	private void initView() {
		listView = (XListView) findViewById(R.id.collect_lsv);

		madp = new myAdapter(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(madp);
		listView.setXListViewListener(this);
	}

	/**
	 * Requests the first page (page is still 1) under request id 0. A user id missing from
	 * loginInfo is sent as 0.
	 */
	private void initDate() {
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);

		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsCar(
				userid, page, pageSize);
		hh.reqData(0, "Product.aspx?op=GetGoodFavoriteList&", "get", params,
				new ResultParser(), this);
	}

	@Override
	public void onRefresh() {
		System.out.println("onRefresh");

	}

	/**
	 * Sends the same request as initDate but with the current page, which onRequestSuccess has
	 * already advanced past the last page received.
	 */
	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");

		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);

		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsCar(
				userid, page, pageSize);
		hh.reqData(0, "Product.aspx?op=GetGoodFavoriteList&", "get", params,
				new ResultParser(), this);
	}

	/**
	 * Adapter over the outer list field, using positions as item ids.
	 */
	class myAdapter extends BaseAdapter {

		public myAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewCache kept in the row view's tag. Each clickable view
		 * also carries its position as a tag, so the click listeners look the goods up in list at
		 * click time.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_collect_item, null);
				vc = new ViewCache();
				convertView.setTag(vc);
				vc.title = (TextView) convertView
						.findViewById(R.id.collect_title);
				vc.del = (TextView) convertView.findViewById(R.id.collect_del);
				vc.newprice = (TextView) convertView
						.findViewById(R.id.collect_price);
				vc.oldprice = (TextView) convertView
						.findViewById(R.id.collect_oldprice);
				vc.pic = (ImageView) convertView.findViewById(R.id.collect_pic);
				vc.delpic = (ImageView) convertView
						.findViewById(R.id.collect_delpic);
				vc.shixiao = (ImageView)convertView.findViewById(R.id.collect_shixiao);
				vc.zhezhao = (LinearLayout)convertView.findViewById(R.id.collect_zhezhao);
				vc.click_rl = (RelativeLayout)convertView.findViewById(R.id.click_rl);

			} else {
				vc = (ViewCache) convertView.getTag();
			}
			MyCarGoods tim = list.get(position);
			vc.title.setText("" + tim.getName());
			vc.newprice.setText("￥"+tim.getPrice());
			// A history price of zero or less hides the old price. Otherwise it is shown struck
			// through; for example, price 59 with history price 79 shows ￥59 beside a struck ￥79.
			if(tim.getHisPrice() <= 0){
				vc.oldprice.setVisibility(View.INVISIBLE);
			}else{
				vc.oldprice.setText("￥"+tim.getHisPrice());
				vc.oldprice.getPaint().setFlags(
		                Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// State 0 makes the row open GoodsInfoActivity with the sku id and goods id. At click
			// time the state is checked again on the row found at the stored position.
			if(tim.getState() == 0){
				vc.zhezhao.setVisibility(View.INVISIBLE);
				vc.shixiao.setVisibility(View.INVISIBLE);
				vc.click_rl.setTag(position);
				vc.click_rl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int num = (Integer) v.getTag();
						MyCarGoods mcg = list.get(num);
						if(mcg != null){
							if(mcg.getState() == 0){
								ActivityUtils.toJumpActParamInt(mContext, GoodsInfoActivity.class,mcg.getSkuid(),mcg.getGoodsid());
							}
							
						}
					}
				});
			}else{
				// A nonzero state shows the overlay views, and a recycled row drops the detail
				// click listener of the goods it showed before.
				vc.zhezhao.setVisibility(View.VISIBLE);
				vc.shixiao.setVisibility(View.VISIBLE);
				vc.click_rl.setOnClickListener(null);
			}
			
			ImageLoader.getInstance().displayImage(tim.getGoodsIcon(), vc.pic);
			// Confirming the dialog sends request id 1 with the row's id, which was parsed from
			// favorite_id. Cancel only closes the dialog.
			vc.delpic.setTag(position);
			vc.delpic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					final MyCarGoods mcg = list.get(num);
					new AlertDialog.Builder(CollectActivity.this)
							.setTitle("提示")
							.setMessage("确定删除此商品吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if(mcg != null){
												int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
														
												HttpHelper hh = HttpHelper.getInstance();
												RequestParams params = RequestParameterFactory.getInstance().loadsDelCollect(userid,mcg.getId());
												hh.reqData(1, "Product.aspx?op=DeleteGoodFavorite&", "get", params,
														new ResultParser(), CollectActivity.this);

											}
											
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();

				}
			});

			// The text delete control runs the same confirm-and-delete flow as the image control
			// above.
			vc.del.setTag(position);
			vc.del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					final MyCarGoods mcg = list.get(num);
					new AlertDialog.Builder(CollectActivity.this)
							.setTitle("提示")
							.setMessage("确定删除此商品吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if(mcg != null){
												int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
														
												HttpHelper hh = HttpHelper.getInstance();
												RequestParams params = RequestParameterFactory.getInstance().loadsDelCollect(userid,mcg.getId());
												hh.reqData(1, "Product.aspx?op=DeleteGoodFavorite&", "get", params,
														new ResultParser(), CollectActivity.this);

											}
											
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds a row's child views, so findViewById runs only when the row is first inflated.
	 */
	static class ViewCache {
		private TextView title;
		private TextView del;
		private TextView newprice;
		private TextView oldprice;
		private ImageView pic;
		private ImageView delpic;
		private RelativeLayout click_rl;
		private ImageView shixiao;
		private LinearLayout zhezhao;
	}

	/**
	 * Shows the shared loading dialog if one exists. The success and failure callbacks both
	 * dismiss it.
	 */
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
		switch (result.getCode()) {
		case 1:

			if (result.getData() != null) {
				// Any exception thrown while parsing is caught and printed. Rows already added
				// stay in list.
				try {
					// reqId 0: favorite list page, reqId 1: favorite deleted
					if(reqId == 0){
						// page is advanced before parsing begins, so a response that then fails to
						// parse still moves paging forward.
						page++;
						System.out.println("date:"+result.getData());
						JSONObject jsonObject = (JSONObject) result.getData();
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if(jsonArray != null){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
								// Each entry of "list" is mapped field by field. favorite_id
								// becomes the id used later for deletes, while good_id and sku_id
								// feed the detail screen.
								MyCarGoods goods = new MyCarGoods();
								goods.setId(JsonUtils.getInt(ob, "favorite_id"));
								goods.setName(JsonUtils.getString(ob, "good_name"));
								goods.setPrice(JsonUtils.getDouble(ob, "price"));
								goods.setHisPrice(JsonUtils.getDouble(ob, "activity_price"));
								goods.setGoodsIcon(JsonUtils.getString(ob,"good_image"));
								goods.setGoodsid(JsonUtils.getInt(ob, "good_id"));
								goods.setSkuid(JsonUtils.getInt(ob, "sku_id"));
								goods.setInfo(JsonUtils.getString(ob, "properties"));
								goods.setActualstocks(JsonUtils.getInt(ob,"actual_stocks"));
								goods.setState(JsonUtils.getInt(ob, "state"));
								list.add(goods);
							}
							// The check compares the whole accumulated list with 10, not the page
							// just parsed. A first page of 7 rows disables load-more, while pages
							// of 10 and then 4 rows give 14 and leave it enabled.
							if(list.size() < 10){
								listView.setPullLoadEnable(false);
							}
							madp.notifyDataSetChanged();
							listView.stopLoadMore();
						}else{
							// A response without a list array turns load-more off.
							listView.setPullLoadEnable(false);
						}
					}else if(reqId == 1){
						// After a delete, paging restarts. The old rows are dropped (the list view
						// is told at once) and page 1 is fetched again, so positions held in row
						// tags are rebuilt from fresh data.
						page = 1;
						list = new ArrayList<MyCarGoods>();
						madp.notifyDataSetChanged();
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);

						HttpHelper hh = HttpHelper.getInstance();
						RequestParams params = RequestParameterFactory.getInstance().loadsCar(
								userid, page, pageSize);
						hh.reqData(0, "Product.aspx?op=GetGoodFavoriteList&", "get", params,
								new ResultParser(), this);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("> null");
			}
			break;
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 101:
			ActivityUtils.toJumpAct(CollectActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// The footer's loading state is ended here for either request id.
		listView.stopLoadMore();

		// A failure closes the loading dialog, ends the footer's loading state (a further pull
		// asks again) and logs. The page and list stay as they were.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
