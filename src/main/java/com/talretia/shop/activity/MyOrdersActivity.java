/*
 * Shows the signed-in user's orders under five tabs (all, awaiting payment, awaiting shipment,
 * awaiting receipt, awaiting review), with a count on each tab and a paged list. Each time the
 * screen resumes, it asks for the counts; that reply fills the tab labels and then requests page 1
 * of the list for the current state. Every request with reqId 0 goes to the same onRequestSuccess,
 * and the shared field code tells it how to read the reply, so code must be set before each send.
 * Each order row holds a nested list of its goods, and its buttons pay, confirm or delay receipt,
 * review, or request a refund; a receipt or delay reply reloads the counts and the list.
 */
package com.talretia.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.OrderGoods;
import com.talretia.shop.model.OrderGoodsInfo;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.ToolsUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrdersActivity extends BaseActivity implements XListView.IXListViewListener, IRequestCallback {
	private MyCarAdapter mAdapter;//适配器
	/**
	 * Shared by both adapters; each adapter constructor assigns it again from the context it is
	 * given.
	 */
	private LayoutInflater inflater;
	/**
	 * The list is replaced, not cleared, on each reload. MyCarAdapter reads this field on every
	 * call, so a new list plus notifyDataSetChanged is enough to empty the rows.
	 */
	private List<OrderGoods> list1 = new ArrayList<OrderGoods>();//订单列表
	/**
	 * Scratch list for the goods of the order being parsed. Each order gets a new list, so orders
	 * never share one.
	 */
	private List<OrderGoodsInfo> list2;//子适配器
	/**
	 * The line*_ll views mark the selected tab, and clickItem keeps exactly one of them visible.
	 */
	private LinearLayout line1_ll,line2_ll,line3_ll,line4_ll,line5_ll,all_ll,fk_ll,fh_ll,sh_ll,pj_ll;
	private TextView all_text,fk_text,fh_text,sh_text,pj_text;
	//判断状态
	private int page = 1;
	/**
	 * Page size sent to the server. It is also used to guess whether another page exists; see the
	 * check after parsing. page is the 1-based page to request next.
	 */
	private int pagecount = 10;
	/**
	 * Every request with reqId 0 shares one callback, so code tells onRequestSuccess how to read
	 * the reply: 0 is a page of orders, 1 is the order counts, and 2 is a receipt or delay reply.
	 * Set it before sending.
	 */
	private int code =0;
	//订单类型：0：全部订单；1：待付款；2：待收货；3：待评价；4：待发货；
	private int state=0;
	private XListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_layout);
		setTitle(R.string.text_my_order);
		// The caller passes a server order type here, not a tab index.
		state = getIntent().getIntExtra("intent_id", 0);
		showBackBtn(true);
		showMsgBtn(false); 
		showNumBtn(1); 
		initView();
		// Translates the server state to the tab that shows it: 4 goes to tab 2, 2 to tab 3 and 3
		// to tab 4, while 0 and 1 stay as they are. Passing false only highlights the tab, because
		// onResume's count reply loads the list afterwards.
		if(state==4){//待发货
			clickItem(2, false);
		}else if(state==2){//待收货
			clickItem(3, false);
		}else if(state==3){
			clickItem(4, false);
		}else{
			clickItem(state, false);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		code = 1;//点击页面的时候，获取订单数量
		// A fresh list keeps the reloaded page from being appended to orders already shown; the
		// list view is told at once, so it drops their rows.
		list1 = new ArrayList<OrderGoods>();
		mAdapter.notifyDataSetChanged();
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().userid(userid);
		// Its reply (code 1) fills the tab counts and then requests page 1 of the list, so the
		// list is loaded only after the counts arrive.
		hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderCount&", "get", params, new ResultParser(), MyOrdersActivity.this);
	}
	private void initView() {
		//点击事件显示内容
		line1_ll = (LinearLayout) findViewById(R.id.line1_ll);
		line2_ll = (LinearLayout) findViewById(R.id.line2_ll);
		line3_ll = (LinearLayout) findViewById(R.id.line3_ll);
		line4_ll = (LinearLayout) findViewById(R.id.line4_ll);
		line5_ll = (LinearLayout) findViewById(R.id.line5_ll);
		//按钮与文字
		all_ll = (LinearLayout) findViewById(R.id.all_ll);
		fk_ll = (LinearLayout) findViewById(R.id.fk_ll);
		fh_ll = (LinearLayout) findViewById(R.id.fh_ll);
		sh_ll = (LinearLayout) findViewById(R.id.sh_ll);
		pj_ll = (LinearLayout) findViewById(R.id.pj_ll);
		//文字显示
		all_text = (TextView) findViewById(R.id.all_text);
		fk_text = (TextView) findViewById(R.id.fk_text);
		fh_text = (TextView) findViewById(R.id.fh_text);
		sh_text = (TextView) findViewById(R.id.sh_text);
		pj_text = (TextView) findViewById(R.id.pj_text);
		//默认不显示
		line2_ll.setVisibility(View.INVISIBLE);
		line3_ll.setVisibility(View.INVISIBLE);
		line4_ll.setVisibility(View.INVISIBLE);
		line5_ll.setVisibility(View.INVISIBLE);
		mListView = (XListView) findViewById(R.id.myorder_listView);
		// Only pull-to-load is used. Refresh is turned off, which is why onRefresh does nothing.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mAdapter = new MyCarAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		regisClick();
	}
	/**
	 * The arguments come in tab order (pay, ship, receive, review), with the total last; the count
	 * reply passes nopay, nodeli, norece, noeval and then all.
	 */
	public void updateViewNum(int num1,int num2,int num3,int num4,int total){
		all_text.setText("全部("+total+")");
		fk_text.setText("待付款("+num1+")");
		fh_text.setText("待发货("+num2+")");
		sh_text.setText("待收货("+num3+")");
		pj_text.setText("待评价("+num4+")");
	}
	public void regisClick(){
		//全部
		all_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			clickItem(0, true);

			}
		});
		//待付款
		fk_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			clickItem(1, true);

			}
		});
		//待发货
		fh_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickItem(2, true);

			}
		});
		//待收货
		sh_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			clickItem(3, true);

			}
		});
		//待评价
		pj_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			clickItem(4, true);

			}
		});
	}
	//订单类型：1：待付款；2.待发货3：待收货；4：待评价；
	public void clickItem(int num,boolean isNetwork){
		// Tab index num is not the server state: tab 2 sets state 4, tab 3 sets state 2 and tab 4
		// sets state 3. A num outside 0–4 matches no branch and leaves state unchanged.
		if(num ==0){
			line1_ll.setVisibility(View.VISIBLE);
			line2_ll.setVisibility(View.INVISIBLE);
			line3_ll.setVisibility(View.INVISIBLE);
			line4_ll.setVisibility(View.INVISIBLE);
			line5_ll.setVisibility(View.INVISIBLE);
			all_text.setTextColor(getResources().getColor(R.color.color_title_bg));
			fk_text.setTextColor(getResources().getColor(R.color.color_565656));
			fh_text.setTextColor(getResources().getColor(R.color.color_565656));
			sh_text.setTextColor(getResources().getColor(R.color.color_565656));
			pj_text.setTextColor(getResources().getColor(R.color.color_565656));
			state = 0 ;
			//全部订单
		}else if(num==1){
			line1_ll.setVisibility(View.INVISIBLE);
			line2_ll.setVisibility(View.VISIBLE);
			line3_ll.setVisibility(View.INVISIBLE);
			line4_ll.setVisibility(View.INVISIBLE);
			line5_ll.setVisibility(View.INVISIBLE);
			all_text.setTextColor(getResources().getColor(R.color.color_565656));
			fk_text.setTextColor(getResources().getColor(R.color.color_title_bg));
			fh_text.setTextColor(getResources().getColor(R.color.color_565656));
			sh_text.setTextColor(getResources().getColor(R.color.color_565656));
			pj_text.setTextColor(getResources().getColor(R.color.color_565656));
			state = 1;
			//待付款的数据
		}else if(num==2){
			line1_ll.setVisibility(View.INVISIBLE);
			line2_ll.setVisibility(View.INVISIBLE);
			line3_ll.setVisibility(View.VISIBLE);
			line4_ll.setVisibility(View.INVISIBLE);
			line5_ll.setVisibility(View.INVISIBLE);
			all_text.setTextColor(getResources().getColor(R.color.color_565656));
			fk_text.setTextColor(getResources().getColor(R.color.color_565656));
			fh_text.setTextColor(getResources().getColor(R.color.color_title_bg));
			sh_text.setTextColor(getResources().getColor(R.color.color_565656));
			pj_text.setTextColor(getResources().getColor(R.color.color_565656));
			state = 4;
			//待发货的数据
		}else if(num==3){
			line1_ll.setVisibility(View.INVISIBLE);
			line2_ll.setVisibility(View.INVISIBLE);
			line3_ll.setVisibility(View.INVISIBLE);
			line4_ll.setVisibility(View.VISIBLE);
			line5_ll.setVisibility(View.INVISIBLE);
			all_text.setTextColor(getResources().getColor(R.color.color_565656));
			fk_text.setTextColor(getResources().getColor(R.color.color_565656));
			fh_text.setTextColor(getResources().getColor(R.color.color_565656));
			sh_text.setTextColor(getResources().getColor(R.color.color_title_bg));
			pj_text.setTextColor(getResources().getColor(R.color.color_565656));
			state = 2;
			//待收货的数据
		}else if(num==4){
			line1_ll.setVisibility(View.INVISIBLE);
			line2_ll.setVisibility(View.INVISIBLE);
			line3_ll.setVisibility(View.INVISIBLE);
			line4_ll.setVisibility(View.INVISIBLE);
			line5_ll.setVisibility(View.VISIBLE);
			all_text.setTextColor(getResources().getColor(R.color.color_565656));
			fk_text.setTextColor(getResources().getColor(R.color.color_565656));
			fh_text.setTextColor(getResources().getColor(R.color.color_565656));
			sh_text.setTextColor(getResources().getColor(R.color.color_565656));
			pj_text.setTextColor(getResources().getColor(R.color.color_title_bg));
			state = 3;
		}
		// Starts over: page goes back to 1, old rows are dropped, and code 0 marks the reply as a
		// list page to append.
		if(isNetwork){
			page = 1;
			list1 = new ArrayList<OrderGoods>();
			mAdapter.notifyDataSetChanged();
			code = 0;
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			HttpHelper hh = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().loadOrderList(userid, state, page, pagecount);
			hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderList&", "get", params, new ResultParser(), MyOrdersActivity.this);
		}
	}
	/**
	 * Pull-to-refresh is disabled in initView, so this is not expected to be called.
	 */
	@Override
	public void onRefresh() {
	
	}
	/**
	 * It sends the current page, which the last list reply already moved forward. For example,
	 * after page 1 arrives, page is 2 and this requests page 2.
	 */
	@Override
	public void onLoadMore() {
		code = 0;
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadOrderList(userid, state, page, pagecount);
		hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderList&", "get", params, new ResultParser(), MyOrdersActivity.this);
	}
	 private void pay(int orderid) {
	    // Needs the network and the stored token; without a network it only shows a toast.
	    if (NetWorkUtil.isAvailable()) {
	      HttpHelper httpHelper = HttpHelper.getInstance();
	      LogUtils.d("-->");
	      RequestParams params = RequestParameterFactory.getInstance().payByOrder(TALRETIAApplication.loginInfo.getInt("id", 0), orderid, TALRETIAApplication.loginInfo.getString("token", ""));
	      // reqId 1 is used only here, so onRequestSuccess treats every reqId 1 reply as a payment
	      // reply whose data is a URL.
	      httpHelper.reqData(1, "TalretiaPay.aspx?op=MobilePay&", "get", params, new ResultParser(), this);
	    } else {
	      DialogUtils.showToast(mContext, R.string.net_not_available);
	    }
	  }

	@Override
	public void finish() {
		super.finish();
		// super.finish() does not close the dialog, so it is dismissed here when the screen
		// closes.
		mLoadingDialog.dismiss();
	}
	@Override
	public void onRequestStart(int reqId) {
		// Each request shows the dialog, and both onRequestSuccess and onRequestFailure dismiss
		// it.
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Switches on the server's result code, not on reqId: 0 shows the server message, 1
		// carries data, and 101 leaves for another screen.
		switch (result.getCode()) {
	    case 0:
	      DialogUtils.showToast(mContext, result.getMessage());
	      break;
	    case 1:
	      if (reqId == 1) {//支付成功
	        String url = result.getData().toString();
	        // Opens the payment URL in CommonWebViewActivity with the type value 16.
	        ActivityUtils.toJumpActParamIntStr(mContext, CommonWebViewActivity.class, 16, url);
	      } else {
	        if (result.getData() != null) {
	          if (code == 0) {
	        	 
					try {
						// The page number moves forward before the rows are parsed, so onLoadMore
						// asks for the next page even if parsing fails later.
						page++;//页号增加
						JSONObject object = (JSONObject) result.getData();
						JSONArray jsonArray = object.getJSONArray("list");
						if(jsonArray!=null){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
								OrderGoods goods = new OrderGoods();
								// The order id is kept on the order and on each of its goods; the
								// goods adapter uses it to find the owning order in list1.
								int orderid = JsonUtils.getInt(ob, "order_id");
								goods.setOrderid(orderid);//订单详情需要
								goods.setPaystate(JsonUtils.getInt(ob, "pay_state"));
								goods.setEvaluate_state(JsonUtils.getInt(ob, "evaluate_state"));
								goods.setReceipt_state(JsonUtils.getInt(ob, "receipt_state"));
								goods.setDelivery_state(JsonUtils.getInt(ob, "delivery_state"));
								goods.setMoney(JsonUtils.getString(ob, "good_money"));
								goods.setNum(JsonUtils.getInt(ob, "good_number"));
								list2 = new ArrayList<OrderGoodsInfo>();
								JSONArray order_good = JsonUtils.getJsonArray(ob, "order_good");
								for(int j =0;j<order_good.length();j++){
									 OrderGoodsInfo ogi = new OrderGoodsInfo();
									 JSONObject ob2 = JsonUtils.getJSONObject(order_good, j);
									 ogi.setOrderid(orderid);
									 ogi.setId(JsonUtils.getInt(ob2, "id"));
									 ogi.setSkuid(JsonUtils.getInt(ob2, "sku_id"));
									ogi.setName(JsonUtils.getString(ob2, "good_name"));
									ogi.setGoodsIcon(JsonUtils.getString(ob2, "good_image"));
									ogi.setQty(JsonUtils.getInt(ob2, "qty"));
									ogi.setPrice(JsonUtils.getDouble(ob2, "price"));
									ogi.setInfo(JsonUtils.getString(ob2, "properties"));
									ogi.setState(JsonUtils.getInt(ob2, "evaluate_state"));
									list2.add(ogi);
								}
								goods.setList(list2);
								list1.add(goods);
							}
							// Rows are appended to list1, so this checks the total size of the
							// list, not just the new page.
							if(list1.size()>0){
								mListView.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								mListView.stopLoadMore();
								// A total that is not a multiple of pagecount means the last page
								// was short, so loading more is turned off. For example, 25 rows
								// gives a remainder of 5 and turns it off, while 20 rows keeps it
								// on. If the total is an exact multiple, one more request is
								// needed to find out there is nothing left.
								if(list1.size()%pagecount!=0){
									mListView.setPullLoadEnable(false);
								}else{
									mListView.setPullLoadEnable(true);
								}
								
							}else{
								// Nothing has arrived for this state, so the list view is hidden.
								mListView.setVisibility(View.INVISIBLE);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	           
	          } else if (code == 1) {
							// The counts go to the tab labels. The reply then starts page 1 of
							// the list for the current state.
							JSONObject object = (JSONObject) result.getData();
							updateViewNum(JsonUtils.getInt(object, "nopay_count"),
							JsonUtils.getInt(object, "nodeli_count"),
							JsonUtils.getInt(object, "norece_count"),
							JsonUtils.getInt(object, "noeval_count"),
							JsonUtils.getInt(object, "all_count"));
							// code is reset before sending, so the list reply is appended as page
							// 1.
							code = 0;
							page = 1;//重置页数
							int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
							HttpHelper hh = HttpHelper.getInstance();
							RequestParams params = RequestParameterFactory.getInstance().loadOrderList(userid, state, page, pagecount);
							hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderList&", "get", params, new ResultParser(), MyOrdersActivity.this);
					
	          } else if (code == 2) {
	           DialogUtils.showToast(this, result.getMessage());
	           // A receipt or delay reply runs the same chain as onResume: it fetches the counts,
	           // and that reply reloads the list from page 1.
	           code = 1;//更新界面
	           list1 = new ArrayList<OrderGoods>();
	           mAdapter.notifyDataSetChanged();
	           int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().userid(userid);
				hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderCount&", "get", params, new ResultParser(), MyOrdersActivity.this);
	          }
	        } else {
	          System.out.println("> null");
	        }
	      }
	      break;
	    case 101:
	      // 跳转到登录页面
	      ActivityUtils.toJumpAct(mContext);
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
		// Ends the pull-to-load spinner so the user can try again.
		mListView.stopLoadMore();
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
	 /**
	  * One holder class serves both adapters. The order row fills statestr, totalprice, bt1, bt3,
	  * bt4 and lv, and the goods row fills pic, name, info, num, price, oldprice, buttreturn,
	  * midll and midll2.
	  */
	 static class ViewCache {
		  /**
			 * 中间展示部分
			 */
			private ImageView pic;
			private TextView name,oldprice,info,price,num;
			private Button buttreturn;
			private LinearLayout midll,midll2;
	    private TextView statestr,totalprice;
	    private Button bt1,bt2,bt3,bt4;
	    private ListView lv;
	    private LinearLayout order_click;
	    }
	/**
	 * Builds one row per order in list1, with the status text, total and action buttons chosen
	 * from the order's pay, delivery, receipt and review flags.
	 */
	class MyCarAdapter extends BaseAdapter {
		public MyCarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list1.size();
		}
		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc;
	  	// A new row is inflated and its views are cached in the tag; a recycled row reuses them.
	  	// Buttons and listeners are set again on each bind, because a recycled row may still carry
	  	// another order's settings.
	  	if(convertView==null){
	  		convertView = inflater.inflate(R.layout.list_myorder_item,null);
	  		vc = new ViewCache();
	  		convertView.setTag(vc);
	  		vc.statestr = (TextView) convertView.findViewById(R.id.statestr);
				vc.totalprice  = (TextView) convertView.findViewById(R.id.totalprice);
				vc.bt1 = (Button) convertView.findViewById(R.id.bt1);
				vc.bt3 = (Button) convertView.findViewById(R.id.bt3);
				vc.bt4 = (Button) convertView.findViewById(R.id.bt4);
				vc.lv  = (ListView) convertView.findViewById(R.id.item_listview);
	  	}else{
	  		vc = (ViewCache) convertView.getTag();
	  	}
	  	final OrderGoods tim = list1.get(position);
	  	// Each bind gives the nested list a new adapter over this order's goods, so a recycled row
	  	// never shows the goods of the previous order.
	  	MyCarItemAdapter mcia = new MyCarItemAdapter(MyOrdersActivity.this,tim.getList());
	  	vc.lv.setAdapter(mcia);
	  	mcia.notifyDataSetChanged();
	  	ToolsUtils.setListViewHeightBasedOnChildren(vc.lv,0);
	  	vc.totalprice.setText("￥"+tim.getMoney());
	  	
	  	// The flags are checked in order (payment, then delivery, then receipt, then review), and
	  	// the first flag that is 0 decides the status. An order with all four flags set is
	  	// complete.
	  	if(tim.getPaystate()==0){//是否付款
	  		vc.statestr.setText("待付款");
	  		vc.bt1.setVisibility(View.VISIBLE);
	  		vc.bt3.setVisibility(View.GONE);
	  		vc.bt4.setVisibility(View.GONE);
	  		vc.bt1.setText("去付款");
	  		vc.bt1.setOnClickListener(new View.OnClickListener() {
	  			
	  			@Override
	  			public void onClick(View v) {
	  				// This listener captures the order itself rather than a position tag.
	  				pay(tim.getOrderid());
				}
			});
				
			}else{
	  		if(tim.getDelivery_state()==0){//是否发货
	  			vc.statestr.setText("待发货");
	  			vc.bt1.setVisibility(View.GONE);
	  			vc.bt3.setVisibility(View.GONE);
	  			vc.bt4.setVisibility(View.GONE);
	  		}else{
	  			if(tim.getReceipt_state()==0){
	  				vc.statestr.setText("待收货");
	  				vc.bt1.setVisibility(View.VISIBLE);
	  				vc.bt4.setVisibility(View.GONE);
	  				vc.bt3.setVisibility(View.VISIBLE);
	  				// The buttons store the row position and read list1 when tapped, so the tap
	  				// acts on whatever order is at that position at that moment.
	  				vc.bt3.setTag(position);
	  				vc.bt3.setOnClickListener(new View.OnClickListener() {
	  	      
		  			@Override
		  			public void onClick(View v) {
		  				String title = "\u786E\u8BA4\u5EF6\u957F\u65F6\u95F4\u6536\u8D27\uFF1F";
		  				String mesg = "\u6BCF\u7B14\u8BA2\u5355\u53EA\u80FD\u5EF6\u957F\u4E00\u6B21\u54E6\u3002";
		  				int num = (Integer) v.getTag();
		  				OrderGoods og =list1.get(num);
		  				showDialog(title,mesg,og.getOrderid());
							}
						});
	  				vc.bt1.setText("确认收货");
	  				vc.bt4.setTag(position);
	  				vc.bt4.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								int num = (Integer) v.getTag();
								OrderGoods og =list1.get(num);
								// Opens CommonWebViewActivity with type value 9 and the order id;
								// the review branch uses the same call.
								ActivityUtils.toJumpActParamInt(MyOrdersActivity.this, CommonWebViewActivity.class,9, og.getOrderid());				
							}
	  					
	  				});
	  				vc.bt1.setTag(position);
	  				// Confirm receipt asks first; only the positive button sends a request.
	  				vc.bt1.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										final int num = (Integer) v.getTag();
										new AlertDialog.Builder(MyOrdersActivity.this)
										.setTitle("提示")
										.setMessage("确认已经收到货了吗?")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												// code 2 makes the reply show the server message and
												// reload the counts and the list.
												code = 2;
												OrderGoods og =list1.get(num);	
												HttpHelper hh = HttpHelper.getInstance();
												RequestParams params = RequestParameterFactory.getInstance().loadOrderInfo(og.getOrderid());
												hh.reqData(0, "GoodOrder.aspx?op=OrderReceipt&", "get", params, new ResultParser(), MyOrdersActivity.this);												
											}
										})
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
											}
										}).show();
									}
								});
	  			}else{
	  				// The order has been received; a review is still missing if evaluate_state is
	  				// 0.
	  				if(tim.getEvaluate_state()==0){
	  					vc.statestr.setText("待评价");
	  					vc.bt1.setVisibility(View.VISIBLE);
	  					vc.bt3.setVisibility(View.GONE);
	  					vc.bt4.setVisibility(View.GONE);
	  					vc.bt1.setText("去评价");
	  					vc.bt1.setTag(position);
	  					vc.bt1.setOnClickListener(new View.OnClickListener() {	      
							@Override
							public void onClick(View v) {
								int num = (Integer) v.getTag();
								OrderGoods og =list1.get(num);
								ActivityUtils.toJumpActParamInt(MyOrdersActivity.this, CommonWebViewActivity.class,9, og.getOrderid());				
							}
						});
	  					vc.bt1.setTag(position);
		  				// A view keeps only the last click listener set on it, so this one, which
		  				// opens EvaluateListActivity with the whole order, is the one that runs.
		  				vc.bt1.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									int num = (Integer) v.getTag();
									OrderGoods og =list1.get(num);
									ActivityUtils.toJumpActParamSerializable(MyOrdersActivity.this, EvaluateListActivity.class, 1, og);
								}					
		  				});
	  				}else{
	  					// Every stage is done, so no buttons are shown.
	  					vc.statestr.setText("已完成订单");
	  					vc.bt1.setVisibility(View.GONE);
	  					vc.bt3.setVisibility(View.GONE);
	  					vc.bt4.setVisibility(View.GONE);
	  				}
	  			}
	  		}
	  	}
	  	return convertView;
		}	
	}
	/**
	 * Asks for confirmation, then sends the request to delay receipt with the user's id and token.
	 * It goes out as reqId 0 with code 2, so its reply shows the message and reloads like a receipt.
	 */
	public void showDialog(String  title,String message,final int orderid) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MyOrdersActivity.this); 
    builder.setTitle( title ); 
    builder.setMessage( message ); 
    builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() { 
     
     @Override 
     public void onClick(DialogInterface dialog, int which) { 
    	int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			String token = TALRETIAApplication.loginInfo.getString("token", "");
			HttpHelper hh = HttpHelper.getInstance();
			// code is set just before the send so the reply is read as a receipt-style reply.
			code = 2;
			RequestParams params = RequestParameterFactory.getInstance().getdelaytime(token,userid, orderid);
			hh.reqData(0, "GoodOrder.aspx?op=DelayedDelivery&", "get", params, new ResultParser(), MyOrdersActivity.this);
     } 
    }); 
    builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() { 
     
     @Override 
     public void onClick(DialogInterface dialog, int which) { 
      // Cancelling sends nothing and only shows a toast.
      Toast.makeText( MyOrdersActivity.this, "你选择了取消" , Toast.LENGTH_SHORT ).show(); 
     } 
    }); 
    builder.create().show(); 
   } 
	/**
	 * Builds one row per goods item of a single order. It reads list1 to find the owning order,
	 * which decides whether the refund button appears.
	 */
	class MyCarItemAdapter extends BaseAdapter{
		private List<OrderGoodsInfo> list;
		public MyCarItemAdapter(Context context,List<OrderGoodsInfo> list) {
			// Reassigns the outer inflater field, which both adapters share.
			inflater = LayoutInflater.from(context);
			this.list = list;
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
			ViewCache vc;
	  	if(convertView==null){
	  		convertView = inflater.inflate(R.layout.list_myorder_item_item,null);
	  		vc = new ViewCache();
	  		convertView.setTag(vc);
	  		vc.pic = (ImageView) convertView.findViewById(R.id.mycar_pic);
				vc.name  = (TextView) convertView.findViewById(R.id.mycar_name);
				vc.info  = (TextView) convertView.findViewById(R.id.mycar_info);
				vc.num  = (TextView) convertView.findViewById(R.id.myorder_num);
				vc.price  = (TextView) convertView.findViewById(R.id.mycar_price);
				vc.oldprice  = (TextView) convertView.findViewById(R.id.mycar_oldprice);
				vc.buttreturn = (Button) convertView.findViewById(R.id.listmyorderitem_buttreturn);
				vc.midll = (LinearLayout) convertView.findViewById(R.id.midll);
				vc.midll2 = (LinearLayout) convertView.findViewById(R.id.midll1);
	  	}else{
	  		vc = (ViewCache) convertView.getTag();
	  	}
	  	final OrderGoodsInfo tim = list.get(position);
	  	vc.name.setText(""+tim.getName());
			vc.price.setText("￥"+tim.getPrice());
			// Both labels show the same price; the second one is drawn with a line through it.
			vc.oldprice.setText("￥"+tim.getPrice());
			vc.info.setText(tim.getInfo());
			vc.num.setText("×"+tim.getQty());
			vc.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			vc.buttreturn.setText("退款退货");
			//加载图片
			ImageLoader.getInstance().displayImage(tim.getGoodsIcon(), vc.pic);
			// Tapping the middle of a goods row opens OrderInfoActivity for the order that owns
			// the item.
			vc.midll.setTag(position);
			vc.midll.setOnClickListener(new View.OnClickListener(){	
				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					int id = list.get(num).getOrderid();
					ActivityUtils.toJumpActParamInt(MyOrdersActivity.this, OrderInfoActivity.class,id);
				}
					
			});
			// 查找该商品所属的订单
			OrderGoods order = null;
			// A linear scan over all loaded orders for each goods row, matching on the order id
			// stored on the item.
			for (OrderGoods og : list1) {
				if (og.getOrderid() == tim.getOrderid()) {
					order = og;
					break;
				}
			}
			// The refund button is shown only when the order is paid and shipped but not yet
			// received, which is the awaiting-receipt state.
			if(order != null && order.getPaystate()!=0 && order.getReceipt_state()==0 && order.getDelivery_state()!=0){
				vc.buttreturn.setVisibility(View.VISIBLE);
				vc.buttreturn.setTag(position);
			}
			vc.buttreturn.setTag(position);
			vc.buttreturn.setOnClickListener(new View.OnClickListener(){	
				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					// Passes the goods item's own id, not the order id, to ReturngoodsActivity.
					int id = list.get(num).getId();
					Intent intent = new Intent(MyOrdersActivity.this, ReturngoodsActivity.class);
					intent.putExtra("id", id);
					int	type =1;//表示退货
					intent.putExtra("type", type);
					startActivity(intent);
				}
					
			});
			return convertView;
		}
		
	}

}
