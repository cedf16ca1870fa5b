/*
 * Shows the logged-in user's point records page by page in a list that loads more rows when
 * pulled. Each resume empties the list and asks the server for page 1, and onLoadMore asks for
 * whatever page is current. Each successful response with request id 0 appends the parsed rows,
 * moves page forward, and turns load-more off once a page comes back with fewer than pageSize
 * rows. The adapter reads the activity's list field directly, so every change to that list must be
 * followed by notifyDataSetChanged on the main thread. Tapping a row opens a detail screen, but
 * only for rows whose state equals one fixed string.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.IntegraListBean;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class IntegralListActivity extends BaseActivity implements XListView.IXListViewListener, IRequestCallback {
	/**
	 * Set by the adapter's constructor, which runs in initView, and used by getView to inflate
	 * rows.
	 */
	private LayoutInflater inflater;
	private XListView listView;
	private myAdapter madp;
	/**
	 * Backs the adapter. It is created in the constructor so that onResume can clear it before any
	 * data arrives.
	 */
	private List<IntegraListBean> list;

	/**
	 * page is the next page to request. It starts at 1 and goes up after each request-0 success,
	 * so after two pages of 10 rows it is 3.
	 */
	private int page = 1, pageSize = 10;

	public IntegralListActivity() {
		list = new ArrayList<IntegraListBean>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralist_layout);
		setTitle(R.string.integral_detail);
		showBackBtn(true);
		showMsgBtn(false);
		initView();
	}

	@Override
	protected void onResume() {
		LogUtils.i("dddddddddddddddddddddd");
		super.onResume();
		// Empties the list and redraws before the request so that page 1 is not appended after
		// rows left from an earlier visit.
		list.clear();
		madp.notifyDataSetChanged();
		// Resets paging so the request below fetches page 1 again.
		page = 1;
		initDate();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.collect_lsv);
		madp = new myAdapter(this);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is turned off, so onRefresh is not expected to be reached.
		listView.setPullRefreshEnable(false);
		listView.setAdapter(madp);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one higher than the adapter index (position 1 is list
				// index 0), so position - 1 picks the row.
				if (list.get(position - 1).getState().equals("申请中")) {
					LogUtils.i(list.get(position - 1).toString());
					Intent intent = new Intent(mContext, IntegralDetailActivity.class);
					// The extra is sent as Serializable, so IntegraListBean must implement
					// Serializable for this cast to succeed.
					intent.putExtra("integral", (Serializable) list.get(position - 1));
					startActivity(intent);
				}

			}
		});
	}

	private void initDate() {
		// The user id comes from the stored login info and falls back to 0 when absent; the
		// request carries the current page and pageSize.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
		hh.reqData(0, "Member.aspx?op=point_loan_list&", "get", params, new ResultParser(), this);
	}

	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
	}

	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");
		// Sends the same request as initDate. Because page was advanced after the last success,
		// this fetches the following page.
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
		hh.reqData(0, "Member.aspx?op=point_loan_list&", "get", params, new ResultParser(), this);

	}

	@Override
	public void onRequestStart(int reqId) {
		// mLoadingDialog is inherited and may be null, so it is checked before use.
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Code 0 shows the server message, code 1 carries data, and code 101 goes to
		// ActivityUtils.toJumpAct. Any other code is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if (result.getData() != null) {
				JSONArray jsonArray;
				try {
					if (reqId == 0) {
						// page is advanced as soon as a request-0 response arrives, before its
						// rows are parsed.
						page++;
						System.out.println("date:" + result.getData());
						// The data is turned back into text and re-parsed as a JSONArray. Data
						// that is not an array throws here and is caught below.
						jsonArray = new JSONArray(result.getData().toString());
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
								IntegraListBean goods = new IntegraListBean();
								goods.setId(JsonUtils.getInt(ob, "id"));
								goods.setTime(JsonUtils.getString(ob, "datetime"));
								goods.setState(JsonUtils.getString(ob, "remarks"));
								goods.setIntegral(JsonUtils.getString(ob, "integral"));
								list.add(goods);
							}
							// A short page means there are no more rows. With pageSize 10, a page
							// of 7 rows turns load-more off and a page of 10 keeps it on.
							if (jsonArray.length() < pageSize) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							madp.notifyDataSetChanged();
							// Ends the footer's loading state so that another pull can start a new
							// load.
							listView.stopLoadMore();
						} else {
							listView.setPullLoadEnable(false);
						}
					} else if (reqId == 1) {
						page = 1;
						list = new ArrayList<IntegraListBean>();
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						HttpHelper hh = HttpHelper.getInstance();

						RequestParams params = RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
						hh.reqData(0, "Product.aspx?op=GetGoodFavoriteList&", "get", params, new ResultParser(), this);
					}
				} catch (Exception e) {
					// Parse errors are only printed. Rows added before the failure stay in the
					// list.
					e.printStackTrace();
				}
			} else {
				System.out.println("> null");
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// The footer's loading state must also end on failure, or the list would not accept
		// another pull.
		listView.stopLoadMore();
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

	/**
	 * Holds a row's text views in the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewCache {
		private TextView time, state, integral;
	}

	/**
	 * Reads the outer list field on every call, so it always shows what that field holds at that
	 * moment.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc = null;
			// A new row is inflated and its views cached in the tag. A recycled row takes its
			// cached views from that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_integra_item, null);
				vc = new ViewCache();
				convertView.setTag(vc);
				vc.time = (TextView) convertView.findViewById(R.id.time);
				vc.state = (TextView) convertView.findViewById(R.id.state);
				vc.integral = (TextView) convertView.findViewById(R.id.integral);
			} else {
				vc = (ViewCache) convertView.getTag();
			}
			IntegraListBean tim = list.get(position);
			vc.time.setText("" + tim.getTime());
			vc.state.setText(tim.getState());
			vc.integral.setText(tim.getIntegral());
			return convertView;
		}

	}
}
