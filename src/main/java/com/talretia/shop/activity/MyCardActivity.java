package com.talretia.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shopping cart screen. Every request uses tag 0, so the field code tells onRequestSuccess what a
 * reply is: 0 is a list page, 1 a quantity change, 2 a delete. Set code before each request; with
 * two requests in flight, the later value decides how both replies are read.
 */
public class MyCardActivity extends BaseActivity implements XListView.IXListViewListener, IRequestCallback{
	
	private XListView mListView;
	private MyCarAdapter mAdapter;
	private List<MyCarGoods> list=new ArrayList<MyCarGoods>();
	/**
	 * page is the next page to fetch. It starts at 1 and grows after each list reply; page 1
	 * replaces the list instead of appending.
	 */
	private int page=1,pageSize=10;
	private LinearLayout content1ll,content2ll,selectall,countll;
	private TextView counttext,countprice;
	private ImageView mycar_allnocheck,mycar_allchecked;
	private Button gomain;
	private LayoutInflater inflater;
	private int code=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar_layout);
		TALRETIAApplication.addActivity(this);
		setTitle(R.string.text_shop_car);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		initView();
		code=0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it does the first load. Resetting to page 1
		// makes the reply replace the list, so returning to this screen never appends a second
		// copy. code 0 makes the reply read as a list page even after a count change.
		page=1;
		code=0;
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams rp=RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
		hh.reqData(0, "GoodOrder.aspx?op=GoodCarList", "get", rp, new ResultParser(), this);
	}
	
	private void initView() {
		content1ll=(LinearLayout) findViewById(R.id.contentll);
		content2ll=(LinearLayout) findViewById(R.id.content2ll);
		content2ll.setVisibility(View.GONE);
		countll=(LinearLayout) findViewById(R.id.countll);
		mycar_allnocheck=(ImageView) findViewById(R.id.mycar_allnocheck);
		mycar_allchecked=(ImageView) findViewById(R.id.mycar_allchecked);
		selectall=(LinearLayout) findViewById(R.id.selectall);
		selectall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Every item takes the opposite of the current isSelectAll, then the flag flips,
				// so the button toggles even after items were picked one by one.
				for(MyCarGoods mcg:list)
				{
					if(!isSelectAll)
					{
						mcg.setIsSelect(true);
					}else{
						mcg.setIsSelect(false);
					}
				}
				if(!isSelectAll)
				{
					isSelectAll=true;
					
				}else{
					
					isSelectAll=false;
					
				}
				selectAll();
				mAdapter.notifyDataSetChanged();
				countPrice();
			}
		});
		counttext=(TextView) findViewById(R.id.counttext);
		countll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<MyCarGoods> listMCG = new ArrayList<MyCarGoods>();
				int count=0;
				double totalprice =0;
				String carIds = "";
				// Example: ids 3 and 7 selected, with num 2 and 1 at prices 10.0 and 5.5, give
				// count 3, total 25.5 and carIds "3,7".
				for(int i=0;i<list.size();i++)
				{
					MyCarGoods mcg=list.get(i);
					if(mcg.isSelect())
					{
						count+=mcg.getNum();
						totalprice+=(mcg.getPrice()*mcg.getNum());
						listMCG.add(mcg);
						// comma-separated ids of the selected items
						if(carIds.length() > 0)
						{
							carIds+=",";
						}
						carIds+=mcg.getId();
					}
				}
				// Nothing selected, or only items with num 0, shows the toast instead of opening
				// the order screen.
				if(count!=0 && listMCG.size()>0)
				{
					System.out.println("listMCG size is:" + listMCG.size());
					System.out.println("carIds:" + carIds);
					ActivityUtils.toJumpActParamList(MyCardActivity.this,CommonOrderActivity.class,listMCG,""+count,StringUtils.formatPrice1(totalprice),carIds);
				}else{
					DialogUtils.showToast(MyCardActivity.this, "请选择要结算的商品");
				}
			}
		});
		gomain=(Button) findViewById(R.id.gomain);
		gomain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.type=0;
				ActivityUtils.toJumpAct(MyCardActivity.this, MainActivity.class);
			}
		});
		countprice=(TextView) findViewById(R.id.countprice);
		mListView=(XListView) findViewById(R.id.mycar_listView);
        // Paging works through load-more only; pull-to-refresh is off and onRefresh does nothing.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mAdapter = new MyCarAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);

	}


	@Override
	public void onRefresh() {
		System.out.println("onRefresh");
	}


	@Override
	public void onLoadMore() {
		System.out.println("onLoadMore");
		// Forces the reply to be read as a list page; page already points at the next page.
		code=0;
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams rp=RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
		hh.reqData(0, "GoodOrder.aspx?op=GoodCarList", "get", rp, new ResultParser(), this);

	}

	@Override
	public void onRequestStart(int tag) {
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
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:
			if(result.getData() != null)
			{
				if(code==0)
				{
					try {
						
						if(page==1)
						{
							list=new ArrayList<MyCarGoods>();
						}
						// page is incremented before parsing, so a page that fails to parse is
						// skipped on the next load-more.
						page++;
						JSONArray jsonArray=((JSONObject)result.getData()).getJSONArray("list");
						if (jsonArray!=null) {
							for (int i=0;i<jsonArray.length(); i++){
								JSONObject ob=JsonUtils.getJSONObject(jsonArray, i);
								MyCarGoods mcg=new MyCarGoods();
								mcg.setId(JsonUtils.getInt(ob, "id"));
								mcg.setName(JsonUtils.getString(ob, "good_name"));
								mcg.setPrice(JsonUtils.getDouble(ob, "price"));
								mcg.setGoodsIcon(JsonUtils.getString(ob, "good_image"));
								mcg.setNum(JsonUtils.getInt(ob, "number"));
								mcg.setHisPrice(JsonUtils.getDouble(ob, "activity_price"));
								mcg.setGoodsid(JsonUtils.getInt(ob, "good_id"));
								mcg.setSkuid(JsonUtils.getInt(ob, "sku_id"));
								mcg.setInfo(JsonUtils.getString(ob, "properties"));
								mcg.setActualstocks(JsonUtils.getInt(ob, "actual_stocks"));
								list.add(mcg);
							}
							// A page shorter than pageSize is the last one: load-more turns off,
							// and a full page (also on a reload after the cart grew) turns it on.
							if(jsonArray.length()<pageSize)
							{
								mListView.setPullLoadEnable(false);
							}else{
								mListView.setPullLoadEnable(true);
							}
							mAdapter.notifyDataSetChanged();
							mListView.stopLoadMore();
							isEmpty();
							countPrice();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (code==1) {
					// 修改数量
					
				}else if (code==2) {
					// 删除
					DialogUtils.showToast(this, "删除成功");
					// After a delete, go back to list mode and reload from page 1 into a fresh
					// list. The removed item disappears and the positions in row tags match the
					// new list.
					code=0;
					page=1;
					list=new ArrayList<MyCarGoods>();
					int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams rp=RequestParameterFactory.getInstance().loadsCar(userid, page, pageSize);
					hh.reqData(0, "GoodOrder.aspx?op=GoodCarList", "get", rp, new ResultParser(), this);
				}else if (code==3) {
					
				}
			}else{
				System.out.println("> null");
			}
			break;
		case 101:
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
		mListView.stopLoadMore();
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
	
	/**
	 * Totals in float and prints unformatted, while checkout sums in double and formats with
	 * StringUtils.formatPrice1, so the two figures can differ in the last digits. Example: 19.9 ×
	 * 3 shows "￥:59.7".
	 */
	public void countPrice(){
		float pricetotal=0;
		int count=0;
		for(MyCarGoods mcg:list)
		{
			if(mcg.isSelect())
			{
				count+=mcg.getNum();
				pricetotal=(float)(pricetotal+mcg.getPrice()*mcg.getNum());
			}
		}
		countprice.setText("￥:"+pricetotal);
		counttext.setText("去结算("+count+")");
	}
	
	public void isEmpty(){
		System.out.println("size :"+list.size());
		if(list.size()<=0)
		{
			content2ll.setVisibility(View.VISIBLE);
			content1ll.setVisibility(View.GONE);
		}else{
			content2ll.setVisibility(View.GONE);
			content1ll.setVisibility(View.VISIBLE);
		}
	}
	
	
	private boolean isSelectAll=false;
	/**
	 * Only syncs the two header icons to isSelectAll; item selection is left alone.
	 */
	public void selectAll(){
		if(isSelectAll)
		{
			mycar_allnocheck.setVisibility(View.GONE);
			mycar_allchecked.setVisibility(View.VISIBLE);
		}else{
			mycar_allnocheck.setVisibility(View.VISIBLE);
			mycar_allchecked.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * All row buttons post here. what is 0 select, 1 minus, 2 plus, 3 delete; arg1 is the list
	 * position read from the row's tag.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        	switch (msg.what) {
			case 0:
				// 选中
				int num=msg.arg1;
				MyCarGoods mcg=list.get(num);
				if (mcg!=null) {
					// Deselecting any item clears select-all; selecting every item one by one does
					// not set it.
					if(mcg.isSelect())
					{
						mcg.setIsSelect(false);
						isSelectAll=false;
						selectAll();
					}else{
						
						mcg.setIsSelect(true);
					}
				}
				mAdapter.notifyDataSetChanged();
				countPrice();
				break;
			case 1:
				// 编辑数量-
				int num1=msg.arg1;
				MyCarGoods mcg1=list.get(num1);
				if (mcg1!=null) {
					// The minimum is 1. The local number changes at once and the server gets a
					// delta of -1, not the new total. The code 1 reply changes nothing on screen.
					if(mcg1.getNum()<=1)
					{
						DialogUtils.showToast(MyCardActivity.this, "数量必须大于1");
					}else{
						int cnum=mcg1.getNum()-1;
						mcg1.setNum(cnum);
						code=1;
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams rp=RequestParameterFactory.getInstance().loadsUpdateCar(userid, mcg1.getSkuid(), -1);
						hh.reqData(0, "GoodOrder.aspx?op=UpdateGoodCarNumber", "get", rp, new ResultParser(), MyCardActivity.this);
					}
				}
				mAdapter.notifyDataSetChanged();
				countPrice();
				break;
			case 2:
				// 编辑数量+
				int num2=msg.arg1;
				MyCarGoods mcg2=list.get(num2);
				if (mcg2!=null) {
					int cnum=mcg2.getNum()+1;
					// The new count may equal actual_stocks but not exceed it. The server gets a
					// delta of +1.
					if(cnum>mcg2.getActualstocks())
					{
						DialogUtils.showToast(MyCardActivity.this, "数量大于库存数");
					}else{
						mcg2.setNum(cnum);
						code=1;
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams rp=RequestParameterFactory.getInstance().loadsUpdateCar(userid, mcg2.getSkuid(), 1);
						hh.reqData(0, "GoodOrder.aspx?op=UpdateGoodCarNumber", "get", rp, new ResultParser(), MyCardActivity.this);
					}
				}
				mAdapter.notifyDataSetChanged();
				countPrice();
				break;
			case 3:
				// 删除
				int num3=msg.arg1;
				MyCarGoods mcg3=list.get(num3);
				if (mcg3!=null) {
					// code 2 makes the success reply show the toast and reload the cart.
					code=2;
					int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams rp=RequestParameterFactory.getInstance().loadDelCar(userid, ""+mcg3.getId());
					hh.reqData(0, "GoodOrder.aspx?op=DeleteGoodCar&", "get", rp, new ResultParser(), MyCardActivity.this);
				}
				break;
			default:
				break;
			}
        }
    };
	
	/**
	 * Row holder kept in the convertView tag, so findViewById runs once per inflated row.
	 */
	static class ViewCache {
		private ImageView nocheck;
		private ImageView checked;
		private ImageView pic;
		private TextView name,info;
		private ImageView del;
		private Button sub,add,num;
		private TextView price,oldprice;
		private LinearLayout checkll;
	}

	
	
	
	class MyCarAdapter extends BaseAdapter {

		/**
		 * Sets the activity's inflater field, which getView uses.
		 */
		public MyCarAdapter(Context context) {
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_mycargoods_item, null);
				vc = new ViewCache();
				convertView.setTag(vc);
				vc.nocheck = (ImageView) convertView.findViewById(R.id.mycar_nocheck);
				vc.checked = (ImageView) convertView.findViewById(R.id.mycar_checked);
				vc.pic=(ImageView) convertView.findViewById(R.id.mycar_pic);
				vc.name=(TextView) convertView.findViewById(R.id.mycar_name);
				vc.info=(TextView) convertView.findViewById(R.id.mycar_info);
				vc.del=(ImageView) convertView.findViewById(R.id.mycar_del);
				vc.sub=(Button) convertView.findViewById(R.id.mycar_sub);
				vc.add=(Button) convertView.findViewById(R.id.mycar_add);
				vc.num=(Button) convertView.findViewById(R.id.mycar_num);
				vc.price=(TextView) convertView.findViewById(R.id.mycar_price);
				vc.oldprice=(TextView) convertView.findViewById(R.id.mycar_oldprice);
				vc.checkll=(LinearLayout) convertView.findViewById(R.id.checkll);
			} else {
				vc = (ViewCache) convertView.getTag();
			}
			
			
			MyCarGoods tim = list.get(position);
			
			vc.name.setText(""+tim.getName());
			vc.price.setText("￥"+tim.getPrice());
			vc.info.setText(tim.getInfo());
			vc.num.setText(""+tim.getNum());
			// A zero activity price hides the struck-through old price; INVISIBLE keeps its space
			// in the layout.
			if(tim.getHisPrice().doubleValue()==0)
			{
				vc.oldprice.setVisibility(View.INVISIBLE);
			}else{
				vc.oldprice.setVisibility(View.VISIBLE);
				vc.oldprice.setText("￥"+tim.getHisPrice());
				vc.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			ImageLoader.getInstance().displayImage(tim.getGoodsIcon(),vc.pic, Constant.options(R.drawable.load_logo));
			if(tim.isSelect())
			{
				vc.checked.setVisibility(View.VISIBLE);
				vc.nocheck.setVisibility(View.GONE);
			}else{
				vc.nocheck.setVisibility(View.VISIBLE);
				vc.checked.setVisibility(View.GONE);
			}
			// Rows are recycled, so the position is written into each tag on every bind and read
			// back at click time.
			vc.del.setTag(position);
			vc.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					new AlertDialog.Builder(MyCardActivity.this).setTitle("提示")
					.setMessage("确定删除此商品吗?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Delete is posted only after the user confirms.
									Message msg = new Message();
									msg.what=3;
									msg.arg1=num;
									mHandler.sendMessage(msg);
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
			
			vc.checkll.setTag(position);
			vc.checkll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					Message msg = new Message();
					msg.what=0;
					msg.arg1=num;
					mHandler.sendMessage(msg);
					
				}
			});
			vc.sub.setTag(position);
			vc.sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					Message msg = new Message();
					msg.what=1;
					msg.arg1=num;
					mHandler.sendMessage(msg);
					
				}
			});
			vc.add.setTag(position);
			vc.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					Message msg = new Message();
					msg.what=2;
					msg.arg1=num;
					mHandler.sendMessage(msg);
					
				}
			});

			return convertView;
		}

	}
	
	

	
}
