/*
 * Shows the user's returned goods as a paged list that grows when the user pulls up to load more.
 * onCreate wires an XListView to an inner adapter and requests the first page, and onLoadMore
 * sends the same request again. onRequestSuccess parses each page into Returnlist objects, appends
 * them to the shared lists field and notifies the adapter. The page counter advances only after a
 * successful response, so each request asks for the page after the last one received. Tapping a
 * row opens ReturngoodsActivity for that row's return id.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Returnlist;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturngActivity extends BaseActivity implements XListView.IXListViewListener, IRequestCallback {

    private XListView xListView;
    private myAdaptre myadaptre;
    private LayoutInflater inflater;
    /**
     * pageindex is the 1-based page the next request asks for; it starts at 1 and rises by one
     * after each successful page response. pagesize (10) is both the number of rows requested and
     * the threshold for spotting the last page.
     */
    int pageindex = 1, pagesize = 10;
    private LoginModel lm = null;
    /**
     * Backing store that the adapter reads and that each page response appends to; rows keep the
     * order in which pages arrive.
     */
    private List<Returnlist> lists = new ArrayList<Returnlist>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returng);
        setTitle(R.string.text_Return_goods);
        showBackBtn(true);
        showMsgBtn(false);
        showNumBtn(1);
        // The views and adapter are set up before the first page is requested, because the
        // response callbacks use xListView and myadaptre.
        initView();
        initDate();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.returng_lsv);
        myadaptre = new myAdaptre(this);
        // Load-more stays on until a short page arrives; pull-to-refresh is switched off.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(false);
        xListView.setAdapter(myadaptre);
        xListView.setXListViewListener(this);
    }

    private void initDate() {
        System.out.println("onLoadMore");
        // User id and token come from the stored login info; if they are missing, 0 and an empty
        // string are sent as they are.
        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
        String token = TALRETIAApplication.loginInfo.getString("token", "");
        HttpHelper hh = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance().getReturn(token,
        		userid, pageindex, pagesize);
        // Request id 0 marks a page load, and onRequestSuccess appends the rows for that id;
        // ResultParser turns the response into the Result that callback receives.
        hh.reqData(0, "GoodOrder.aspx?op=GetOrderReturnList&", "get", params,
                new ResultParser(), this);
    }

    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        
    }

    @Override
    public void onLoadMore() {
        // 加载下一页
    	int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
        String token = TALRETIAApplication.loginInfo.getString("token", "");
        HttpHelper hh = HttpHelper.getInstance();
        // Uses the current pageindex without changing it. Since only onRequestSuccess advances the
        // counter, a failed request leaves it as it was and the next pull asks for the same page
        // again.
        RequestParams params = RequestParameterFactory.getInstance().getReturn(token,
        		userid, pageindex, pagesize);
        hh.reqData(0, "GoodOrder.aspx?op=GetOrderReturnList&", "get", params,
                new ResultParser(), this);
    	

    }

    @Override
    public void onRequestStart(int reqId) {
        // The loading dialog comes from BaseActivity and may be null, hence the check here and in
        // both completion callbacks.
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Only code 1 is handled; any other code just closes the dialog and ends the footer's
        // loading state, leaving the list and page as they were.
        switch (result.getCode()) {
            case 1:
               
                try {
                	if (reqId == 0) {
                		// The page is advanced before parsing, so the next load asks for the
                		// following page.
                		pageindex++;
                		// The data must be a JSON object holding a "list" array; a missing key
                		// throws JSONException, which the catch below handles.
                		JSONArray jsonArray = ((JSONObject) result.getData()).getJSONArray("list");
                		if (jsonArray != null) {
                			for (int i = 0; i < jsonArray.length(); i++) {
                				
                				// Each array element becomes one Returnlist, with every field read
                				// by key through the JsonUtils getters.
                				JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
                				
                				Returnlist returnlist = new Returnlist();
                				returnlist.setBusiness_id(JsonUtils.getInt(ob, "business_id"));
                				returnlist.setBusiness_name(JsonUtils.getString(ob, "business_name"));
                				returnlist.setBusiness_phone(JsonUtils.getString(ob, "business_phone"));
                				returnlist.setGood_id(JsonUtils.getInt(ob, "good_id"));
                				returnlist.setGood_name(JsonUtils.getString(ob, "good_name"));
                				returnlist.setGood_image(JsonUtils.getString(ob, "good_image"));
                				returnlist.setOrder_good_id(JsonUtils.getInt(ob, "order_good_id"));
                				returnlist.setQty(JsonUtils.getInt(ob, "qty"));
                				returnlist.setPrice(JsonUtils.getDouble(ob, "price"));
                				returnlist.setPrice_r(JsonUtils.getDouble(ob, "price_r"));
                				returnlist.setOrder_good_freight(JsonUtils.getDouble(ob, "order_good_freight"));
                				returnlist.setProperties(JsonUtils.getString(ob, "properties"));
                				returnlist.setReturn_state(JsonUtils.getInt(ob, "return_state"));
                				returnlist.setReturn_id(JsonUtils.getInt(ob, "return_id"));
                				returnlist.setReturn_no(JsonUtils.getString(ob, "return_no"));
                				returnlist.setState(JsonUtils.getInt(ob, "state"));
                				lists.add(returnlist);
                			}
                			
                            // 本页不足一页时没有更多数据
                            if (jsonArray.length() < pagesize) {
                                xListView.setPullLoadEnable(false);
                            }
                			// The adapter is notified once, after the whole page is added, so the
                			// list redraws once per page; then the footer's loading state ends.
                			myadaptre.notifyDataSetChanged();
                			xListView.stopLoadMore();
                		} else {
                			xListView.setPullLoadEnable(false);
                		}
                		
                	}
                	if (reqId == 1) {
                		pageindex++;
                		// This branch swaps in a new empty list and at once requests the next page
                		// under id 0, so that response lands in the branch above and fills the
                		// fresh list.
                		lists = new ArrayList<Returnlist>();
                		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                		String token = TALRETIAApplication.loginInfo.getString("token", "");
                		HttpHelper hh = HttpHelper.getInstance();
                		RequestParams params = RequestParameterFactory.getInstance().getReturn(token,
                				userid, pageindex, pagesize);
                		hh.reqData(0, "GoodOrder.aspx?op=GetOrderReturnList&", "get", params,
                				new ResultParser(), this);
                	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                break;
            default:
                xListView.stopLoadMore();
                break;
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Ends the footer's loading state so the user can pull again; the list and the page
        // counter are left as they were.
        xListView.stopLoadMore();
        System.out.println(">>onRequestFailure:" + error.getMessage());
    }

    class myAdaptre extends BaseAdapter {
        public myAdaptre(Context context) {
            // The constructor only sets the activity's inflater field, which getView uses for
            // every new row.
            inflater = LayoutInflater.from(context);
        }

            @Override
            public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, because the list items carry no separate id here.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            // Child views are inflated and looked up only when no recycled row is passed in. The
            // holder is kept as the view's tag, so a recycled row is rebound without calling
            // findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_return_item, null);
                v = new ViewHolder();
                convertView.setTag(v);
                v.imageView = (ImageView) convertView.findViewById(R.id.listreturnitem_image);
                v.button = (Button) convertView.findViewById(R.id.listreturnitem_button);
                v.name = (TextView) convertView.findViewById(R.id.listreturnitrm_name);

                v.money = (TextView) convertView.findViewById(R.id.listreturnitrm_money);

                v.linearLayout = (LinearLayout) convertView.findViewById(R.id.lidt_return_item_layout);
            } else {
                v = (ViewHolder) convertView.getTag();
            }
            // The row layout stores its position so the click listener can tell which row was
            // tapped; it is set on every bind because a recycled row takes a new position.
            v.linearLayout.setTag(position);

            Returnlist returnlist = lists.get(position);
            v.name.setText(returnlist.getGood_name());
            v.money.setText("￥" + returnlist.getPrice());

            ImageLoader.getInstance().displayImage(returnlist.getGood_image(), v.imageView);
            // return_state values 0, 1 and 2 map to the three button labels; any other value sets
            // no text.
            int state = returnlist.getReturn_state();
            if (state == 0) {
            	v.button.setText("未退货");
			} else if (state == 1) {
				v.button.setText("退货中");
				
			} else if (state == 2) {
				v.button.setText("退货完成");
				
			}
            
            v.linearLayout.setTag(position);
            v.linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    Intent intent = new Intent(ReturngActivity.this, ReturngoodsActivity.class);
                    // The tapped row's return id is passed as "id", along with a fixed "type" of
                    // 2.
                    intent.putExtra("id", lists.get(tag).getReturn_id());
                    int type = 2;
					intent.putExtra("type", type);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the child views of one row, found once in getView, so a recycled row can be
         * filled in directly.
         */
        class ViewHolder {
            private ImageView imageView;   //图片
            private TextView name;         //名称
            private TextView number;       //数量
            private TextView money;        //价格
            private TextView common;       //评价
            private TextView info;
            private Button button;         //退货状态
            private LinearLayout linearLayout;

        }

    }

    
}
