/*
 * Shows one order's details and lets the user pay, delete it, leave a message, call support, track
 * delivery or evaluate it. initView binds the views, wires the buttons and, when the intent
 * carries an order value, sends the detail request. Every request reports back to this activity
 * through IRequestCallback; onRequestSuccess uses the request id and the shared code field to
 * decide whether a reply is order data to parse into orn, a message to show before closing, or a
 * payment URL to open. updateView then fills the screen from orn and picks the buttons that fit
 * the order state.
 */
package com.talretia.shop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.OrderNo;
import com.talretia.shop.model.OrderNoInfo;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.ToolsUtils;
import com.talretia.shop.widgets.EditAlertDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详细信息
 */
public class OrderInfoActivity extends BaseActivity implements IRequestCallback {
	private ImageView stateimg;
	private TextView shouhuoren,phone,address,sjname,orderstate;
	private ImageView picimg;
	private TextView goodstitle,goodsprice,properties,num;
	private Button refund;
	private TextView paytype,freight,pricetotal,orderno,orderdate,message,paybalance,rcoin;
	private Button contact,lfmessage,delorder,logistics,evaluate,gopay;
	private LayoutInflater inflater;
	/**
	 * type holds the "intent_type" extra passed to the detail, delete and pay requests. code is 0
	 * while the detail request is outstanding and 1 after a delete or leave-message request, so
	 * onRequestSuccess knows how to read a reqId 0 reply.
	 */
	private int type,code;
	private ListView listView;
	/**
	 * Starts as an empty OrderNo and is filled only by a successful detail reply, so the
	 * logistics, evaluate and message actions use default values if tapped before that reply
	 * arrives.
	 */
	private OrderNo orn=new OrderNo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo_layout);
		// Must run after setContentView, because initView looks up its views in this layout.
		initView();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only gopay passes this activity as its listener; the other buttons have their own
		// anonymous listeners in initView.
		switch (v.getId()) {
		case R.id.gopay:
			pay();
			break;

		default:
			break;
		}
	}
	private void initView() {
		setTitle(R.string.text_order_detail);
		showMsgBtn(false);
		type=getIntent().getIntExtra("intent_type", -1);
		stateimg=findViewById(R.id.stateimg);
		shouhuoren=findViewById(R.id.shouhuoren);
		phone=findViewById(R.id.phone);
		address=findViewById(R.id.address);
		sjname=findViewById(R.id.sjname);
		orderstate=findViewById(R.id.orderstate);
		picimg=findViewById(R.id.picimg);
		goodstitle=findViewById(R.id.goodstitle);
		goodsprice=findViewById(R.id.goodsprice);
		properties=findViewById(R.id.properties);
		num=findViewById(R.id.num);
		refund=findViewById(R.id.refund);
		paytype=findViewById(R.id.paytype);
		freight=findViewById(R.id.freight);
		pricetotal=findViewById(R.id.pricetotal);
		orderno=findViewById(R.id.orderno);
		orderdate=findViewById(R.id.orderdate);
		message=findViewById(R.id.message);
		paybalance=findViewById(R.id.paybalance);
		rcoin=findViewById(R.id.rcoin);
		contact=findViewById(R.id.contact);
		lfmessage=findViewById(R.id.lfmessage);
		delorder=findViewById(R.id.delorder);
		logistics=findViewById(R.id.logistics);
		evaluate=findViewById(R.id.evaluate);
		gopay=findViewById(R.id.gopay);
		listView = (ListView)findViewById(R.id.item_listview);
		
		
		// -1 is the default used when the extra is absent; in that case only a toast is shown and
		// no detail request is sent.
		if(type==-1){
			DialogUtils.showToast(this, "请检查网络");
		}else{
			// Set before the request so its reply is parsed as order data and not treated as a
			// delete or message reply.
			code=0;
			HttpHelper hh = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance().loadOrderInfo(type);
			hh.reqData(0, "GoodOrder.aspx?op=APPGetOrderDetail&", "get", params, new ResultParser(), this);
		}
		contact.setOnClickListener(new View.OnClickListener() {//联系客服
			
			@Override
			public void onClick(View v) {
				// Without CALL_PHONE it either sends the user to this app's system settings page
				// or asks for the permission; the call is placed only when the permission is
				// already granted.
				if (ContextCompat.checkSelfPermission(mContext,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(OrderInfoActivity.this,Manifest.permission.CALL_PHONE)) {//进入设置系统应用权限界面
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", "com.talretia.shop", null);
						intent.setData(uri);
						startActivity(intent);
						return;
					}else{//申请权限
						// Request code 1 must match the case in onRequestPermissionsResult, which
						// places the call once the user grants access.
						ActivityCompat.requestPermissions(OrderInfoActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
					}
				}else{//有权限直接拨打电话
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:"+"4000000000"));
					startActivity(intent);
				}
			}
		});
		delorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the next reqId 0 reply as a plain message, so a successful delete shows
				// the server text and closes this screen.
				code=1;
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().loadOrderInfo(type);
				hh.reqData(0, "GoodOrder.aspx?op=OrderDelete&", "get", params, new ResultParser(),OrderInfoActivity.this);
			}
		});
		logistics.setOnClickListener(new View.OnClickListener() {//物流信息
			
			@Override
			public void onClick(View v) {
				// Needs the order id taken from the detail reply; before that reply it is whatever
				// default OrderNo holds.
				ActivityUtils.toJumpActParamInt(OrderInfoActivity.this, CommonWebViewActivity.class, 9, orn.getOrderid());
			}
		});
		evaluate.setOnClickListener(new View.OnClickListener() {//评价
			
			@Override
			public void onClick(View v) {
				// Hands the whole parsed order to the evaluation screen, which needs orn to be
				// Serializable.
				ActivityUtils.toJumpActParamSerializable(OrderInfoActivity.this, EvaluateListActivity.class, 2, orn);
			}
		});
		gopay.setOnClickListener(this);
		lfmessage.setOnClickListener(new View.OnClickListener() {//留言
			
			@Override
			public void onClick(View v) {
				DialogUtils.createLeaveDialog(mContext, getResources().getString(R.string.text_leave_message), new EditAlertDialog.OnEditTextListener() {
					
					@Override
					public void message(String mess) {
						DialogUtils.showToast(mContext, mess);
						// Shares the delete flag, so a successful message reply also shows the
						// server text and then finishes the activity.
						code=1;
						// A missing login entry gives user id 0 and token "", and the request is
						// still sent with them.
						int userid =TALRETIAApplication.loginInfo.getInt("id", 0);
						String token=TALRETIAApplication.loginInfo.getString("token", "");
						HttpHelper hh = HttpHelper.getInstance();
						// The target business id comes from the detail reply, so a message sent
						// before that reply goes to the default id.
						RequestParams params = RequestParameterFactory.getInstance().loadLeavMess(mess,token,userid,4, orn.getBusiness_id(),0);
						hh.reqData(0, "Member.aspx?op=ALLCounsel&", "get", params, new ResultParser(), OrderInfoActivity.this);
					}
				});
			}
		});
	}
	/** 支付 */
	private void pay() {
		// Checks the network first; with no network only a toast is shown and nothing is sent.
		if (NetWorkUtil.isAvailable()) {
			HttpHelper httpHelper = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance()
					.payByOrder(TALRETIAApplication.loginInfo.getInt("id", 0),type,TALRETIAApplication.loginInfo.getString("token", ""));
			// Request id 1 is the only one that onRequestSuccess treats as a payment reply whose
			// data is a URL.
			httpHelper.reqData(1, "TalretiaPay.aspx?op=MobilePay&", "get", params, new ResultParser(),this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}
	
	/**
	 * Copies every field of orn into the views, chooses the state image and action buttons from
	 * order_state, and rebuilds the item list; call it only after orn has been filled.
	 */
	private void updateView() {
		//收货信息
		System.out.println(">>>>>>>>>>>updateView>>>>>>>>>>"+orn.getAddress_name());
		shouhuoren.setText("收货人:"+orn.getAddress_name());
		phone.setText(orn.getAddress_phone());
		address.setText(orn.getAddress());
		//商家
		sjname.setText(orn.getBusiness_name());
		orderstate.setText(orn.getOrder_state_name());
		//支付与费用
		paytype.setText(orn.getPay_type_name());
		freight.setText("￥"+orn.getFreight());
		// Shows the coin part only when rcoin is positive; for example good_money 12.5 with rcoin
		// 3.0 gives "￥12.5+3.0R币", and rcoin 0 gives "￥12.5".
		if(orn.getRcoin()>0){
			pricetotal.setText("￥"+orn.getGood_money()+"+"+orn.getRcoin()+"R币");
		}else{
			pricetotal.setText("￥"+orn.getGood_money());
		}
		//订单信息
		orderno.setText("订单编号:"+orn.getOrderno());
		orderdate.setText("订单时间:"+orn.getCreate_date());
		message.setText(orn.getBusiness_mess());
		paybalance.setText("￥"+orn.getPay_balance());
		rcoin.setText(orn.getRcoin()+"R币");
		System.out.println(">>"+orn.getOrder_state());
		// State 0 shows delete and pay, 2 shows logistics only, 3 shows logistics and evaluate,
		// and any other value shows delete and logistics.
		if(orn.getOrder_state()==0){//未支付
			stateimg.setImageDrawable(getResources().getDrawable(R.drawable.order_state_img1));
			delorder.setVisibility(View.VISIBLE);
			logistics.setVisibility(View.GONE);
			evaluate.setVisibility(View.GONE);
			gopay.setVisibility(View.VISIBLE);
		}else if(orn.getOrder_state()==1){//待发货
			stateimg.setImageDrawable(getResources().getDrawable(R.drawable.order_state_img2));
			// State 1 uses INVISIBLE rather than GONE, so all four buttons are hidden but still
			// take up their space in the layout.
			delorder.setVisibility(View.INVISIBLE);

			logistics.setVisibility(View.INVISIBLE);
			evaluate.setVisibility(View.INVISIBLE);
			gopay.setVisibility(View.INVISIBLE);
		}else if(orn.getOrder_state()==2){//待收货
			stateimg.setImageDrawable(getResources().getDrawable(R.drawable.order_state_img3));
			delorder.setVisibility(View.GONE);
			logistics.setVisibility(View.VISIBLE);
			evaluate.setVisibility(View.GONE);
			gopay.setVisibility(View.GONE);
		}else if(orn.getOrder_state()==3){
			stateimg.setImageDrawable(getResources().getDrawable(R.drawable.order_state_img4));
			delorder.setVisibility(View.GONE);
			logistics.setVisibility(View.VISIBLE);
			evaluate.setVisibility(View.VISIBLE);
			gopay.setVisibility(View.GONE);
		}else{
			stateimg.setImageDrawable(getResources().getDrawable(R.drawable.order_state_img5));
			delorder.setVisibility(View.VISIBLE);
			logistics.setVisibility(View.VISIBLE);
			evaluate.setVisibility(View.GONE);
			gopay.setVisibility(View.GONE);
		}
		//更新列表view
		MyCarItemAdapter mcia=new MyCarItemAdapter(OrderInfoActivity.this, orn.getList());
		listView.setAdapter(mcia);
		mcia.notifyDataSetChanged();
		// The list is resized to fit all its rows, which lets it sit inside the page without
		// scrolling on its own.
		ToolsUtils.setListViewHeightBasedOnChildren(listView,20);
		System.out.println("orn.getList():"+orn.getList().size());
	}
	
	@Override
	public void onRequestStart(int reqId) {
		// The dialog may be null, so both start and finish handlers check it before use.
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			// An empty result array means the request was cancelled, and that case is handled like
			// a denial.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				Intent intent=new Intent(Intent.ACTION_CALL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:"+"4000000000"));
				startActivity(intent);
			}else{
				DialogUtils.showToast(this, "授权失败");
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		// Code 0 is a server message shown as a toast, 1 is success, and 101 is handed to
		// ActivityUtils.toJumpAct; other codes are ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(this, result.getMessage());
			break;
		case 1:
			// For the pay request the data is taken as a URL and opened in the web view screen
			// with type 15.
			if(reqId==1){
				String url=result.getData().toString();
				ActivityUtils.toJumpActParamIntStr(mContext, CommonWebViewActivity.class, 15, url);
			}else{
				if (result.getData() != null) {
					System.out.println("getData:"+result.getData());
					// For reqId 0, code 0 means the data is the order object, while code 1 means a
					// delete or message reply.
					if(code==0){//数据
						try {
							JSONObject object = (JSONObject) result.getData();// 获取商品信息
							orn.setOrderid(JsonUtils.getInt(object,"order_id"));//订单id
							orn.setOrderno(JsonUtils.getString(object,"order_no"));//订单编号
							orn.setCreate_date(JsonUtils.getString(object,"create_date"));//订单时间
							orn.setBusiness_mess(JsonUtils.getString(object,"business_mess"));//客户留言
							orn.setPay_type_name(JsonUtils.getString(object,"pay_type_name"));//付款方式
							orn.setOrder_state_name(JsonUtils.getString(object,"order_state_name"));//订单状态文字
							//商家
							orn.setBusiness_id(JsonUtils.getInt(object,"business_id"));
							orn.setBusiness_name(JsonUtils.getString(object,"business_name"));
							//费用
							orn.setGood_money(JsonUtils.getDouble(object,"good_money"));
							orn.setFreight(JsonUtils.getDouble(object,"freight"));
							orn.setOrder_state(JsonUtils.getInt(object,"order_state")); //订单状态
							//收货信息
							orn.setAddress_name(JsonUtils.getString(object,"address_name"));
							orn.setAddress_phone(JsonUtils.getString(object,"address_phone"));
							orn.setAddress(JsonUtils.getString(object,"address"));
							orn.setBusiness_phone(JsonUtils.getString(object,"business_phone"));
							orn.setPay_balance(JsonUtils.getString(object,"pay_balance"));
							orn.setRcoin(JsonUtils.getDouble(object,"rcoin")); //R币
							//商品
							JSONArray jsonArray=object.getJSONArray("order_good");
							OrderNoInfo onf;
							List<OrderNoInfo> ons=new ArrayList<OrderNoInfo>();
							if(jsonArray!=null){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject ob=JsonUtils.getJSONObject(jsonArray, i);
									onf=new OrderNoInfo();
									onf.setId(JsonUtils.getInt(ob, "id"));//订单商品id
									onf.setSkuid(JsonUtils.getInt(ob, "sku_id"));//skuid
									onf.setGood_name(JsonUtils.getString(ob, "good_name"));//商品名称
									onf.setGood_image(JsonUtils.getString(ob, "good_image"));//商品图片
									onf.setQty(JsonUtils.getInt(ob, "qty"));//购买数量
									onf.setPrice(JsonUtils.getDouble(ob, "price"));//单价
									onf.setProperties(JsonUtils.getString(ob, "properties"));//商品属性
									onf.setEvaluate_state(JsonUtils.getInt(ob, "evaluate_state"));//评价状态
									onf.setPrice_r(JsonUtils.getDouble(ob, "price_r"));//rb价格
									ons.add(onf);
								}
							}
							// The item list is replaced as a whole before updateView reads orn.
							orn.setList(ons);
							updateView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(code==1){//信息
						DialogUtils.showToast(this, result.getMessage());
						finish();
					}
		
				} else {
					System.out.println("> null");
				}
			}
			break;
		// Any request can return 101, and it is handled the same way whatever the request id.
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// A failure only closes the dialog and logs the error; code is left as it was and the user
		// sees no message.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
	
	/**
	 * Binds each OrderNoInfo of the order to a row of the item list, reusing recycled rows through
	 * ViewCache.
	 */
	class MyCarItemAdapter extends BaseAdapter {
		private List<OrderNoInfo> list;
		public MyCarItemAdapter(Context context, List<OrderNoInfo> list) {
			// Writes the activity's inflater field, which getView uses to inflate new rows.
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
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache vc;
			// A new row is inflated and its child views cached in its tag; a recycled row reuses
			// the cached holder so findViewById runs only once per row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_myorder_info_item, null);
				vc = new ViewCache();
				convertView.setTag(vc);
				vc.picimg=convertView.findViewById(R.id.picimg);
				vc.goodstitle=convertView.findViewById(R.id.goodstitle);
				vc.goodsprice=convertView.findViewById(R.id.goodsprice);
				vc.num=convertView.findViewById(R.id.num);
				vc.properties=convertView.findViewById(R.id.properties);
				vc.refund=convertView.findViewById(R.id.refund);
			} else {
				vc = (ViewCache) convertView.getTag();
			}
			OrderNoInfo tim = list.get(position);
			vc.goodstitle.setText(""+tim.getGood_name());
			// Per-item price, for example price 8.0 and price_r 2.0 shows "￥8.0" and "+2.0R币" on a
			// second line; price_r 0 shows only "￥8.0".
			if(tim.getPrice_r()>0){
				vc.goodsprice.setText("￥"+tim.getPrice()+"\n+"+tim.getPrice_r()+"R币");
			}else{
				vc.goodsprice.setText("￥"+tim.getPrice());
			}
			vc.properties.setText(tim.getProperties());
			vc.num.setText("×"+tim.getQty());
			ImageLoader.getInstance().displayImage(tim.getGood_image(), vc.picimg);
			if(orn.getOrder_state()==0){//0未支付，1已支付，2已发货，3已收货，4售货
				
			}
			// The position is stored on the button so the shared listener can find its item in
			// orn's list when tapped.
			vc.refund.setTag(position);
			vc.refund.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					ActivityUtils.toJumpActParamSerializable(OrderInfoActivity.this, AfterSaleActivity.class, 1, (Serializable) orn.getList().get(num));
				}
			});
			// The after-sale button is hidden on every bind after its listener is set, so it is
			// never visible in any order state.
			vc.refund.setVisibility(View.INVISIBLE);//隐藏售后
			return convertView;
		}
	}
	/**
	 * Holds the child views of one row, stored in the row's tag so recycled rows skip the lookups.
	 */
	static class ViewCache {
		private ImageView picimg;
		private TextView goodstitle,goodsprice,properties,num;
		private Button refund;
	}
}
