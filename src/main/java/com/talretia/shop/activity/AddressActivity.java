/*
 * Shows the signed-in user's saved addresses in a list, reloads them from the server on every
 * resume, and lets each row be edited, tapped, set as default or deleted. Row controls in
 * myAdapter post messages to mHandler, which either opens AddAddressActivity with the chosen
 * Address or sends a state-change request. Every request uses request id 0, so the field code
 * records which request is pending and onRequestSuccess branches on it: 0 parses the list, while 1
 * and 2 show a toast and then reload. The adapter reads the shared list field directly, so
 * replacing that list and calling notifyDataSetChanged is enough to redraw the rows.
 */
package com.talretia.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Address;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址列表界面
 * 
 */
public class AddressActivity extends BaseActivity implements IRequestCallback {

	private Button  addaddressbt;
	private ListView listView;
	/**
	 * Assigned by the myAdapter constructor rather than here; getView inflates every new row with
	 * it.
	 */
	private LayoutInflater inflater;

	private myAdapter madp;
	/**
	 * Which request is pending: 0 for the address list, 1 for set default, 2 for delete. mHandler
	 * sets it before sending, and it is reset to 0 after a state change succeeds, because every
	 * request shares id 0 and the callback cannot tell them apart otherwise.
	 */
	private int code;
	/**
	 * Backing data for myAdapter and the index source for mHandler messages; onRequestSuccess
	 * replaces it with a new list instead of clearing it.
	 */
	private List<Address> list = new ArrayList<Address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_layout);
		setTitle(R.string.text_receive_address);
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(1);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate fetches the list again whenever this screen
		// returns, for example after AddAddressActivity; code is reset so the reply is parsed as a
		// list.
		code =0;
		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams  params = RequestParameterFactory.getInstance().loadsAddress(userid);
		hh.reqData(0, "Member.aspx?op=memberaddresslist&", "get", params, new ResultParser(), this);

	}

	private void initView(){

		addaddressbt = (Button) findViewById(R.id.addaddressbt);
		listView = (ListView) findViewById(R.id.address_lsv);
		madp = new myAdapter(this);
		listView.setAdapter(madp);

		// The add button opens AddAddressActivity with no Address attached, unlike the edit and
		// row-tap paths in mHandler.
		addaddressbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AddressActivity.this,
						AddAddressActivity.class);
				startActivity(in);
			}
		});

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
		// Result code 0 shows the server message, 1 carries data handled according to code, and
		// 101 hands off to ActivityUtils.toJumpAct; any other value is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:

			if (result.getData() != null) {
				try {
					// List reply: build a fresh list with one Address per JSON element, then
					// notify the adapter so it rereads the list field.
					if (code == 0) {
						list  = new ArrayList<Address>();
						JSONArray jsonArray = (JSONArray) result.getData();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(
										jsonArray, i);
								Address ad = new Address();
								ad.setId(JsonUtils.getInt(ob, "address_id"));
								ad.setName(JsonUtils.getString(ob, "name"));
								ad.setCreatedate(JsonUtils.getString(ob, "create_date"));
								ad.setIsDefault(JsonUtils.getInt(ob, "i_default"));
								ad.setAddress(JsonUtils.getString(ob, "address"));
								ad.setProvince(JsonUtils.getInt(ob,"province"));
								ad.setCity(JsonUtils.getInt(ob, "city"));
								ad.setCounty(JsonUtils.getInt(ob, "county"));
								ad.setProvincestr(JsonUtils.getString(ob, "provincestr"));
								ad.setCitystr(JsonUtils.getString(ob, "citystr"));
								ad.setCountystr(JsonUtils.getString(ob, "countystr"));
								ad.setStreet(JsonUtils.getInt(ob, "street"));
								ad.setStreetstr(JsonUtils.getString(ob, "streetstr"));
								ad.setPhone(JsonUtils.getString(ob, "phone"));
								ad.setEmail(JsonUtils.getString(ob, "email"));
								ad.setZipcode(JsonUtils.getString(ob, "zip_code"));
								ad.setRemark(JsonUtils.getString(ob, "remark"));
								list.add(ad);
							}
							madp.notifyDataSetChanged();
						}

						// This break leaves the switch, so a list reply never reaches the
						// set-default or delete checks below.
						break;
					}
					// Set-default succeeded: code is reset before the new request so the reload's
					// reply goes through the list branch.
					if (code == 1) {
						DialogUtils.showToast(mContext, "设置成功");
						code =0;
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams  params = RequestParameterFactory.getInstance().loadsAddress(userid);
						hh.reqData(0, "Member.aspx?op=memberaddresslist&", "get", params, new ResultParser(), this);
					}
					// Delete succeeded: the same reload as set-default, so the removed row
					// disappears from the list.
					if (code == 2) {
						code =0;
						DialogUtils.showToast(this, "删除成功");
						int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams  params = RequestParameterFactory.getInstance().loadsAddress(userid);
						hh.reqData(0, "Member.aspx?op=memberaddresslist&", "get", params, new ResultParser(), this);

					}

				} catch (Exception e) {
				}
			} else {
				System.out.println("> null");
			}
			break;

		case 101:
			ActivityUtils.toJumpAct(this);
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
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

	/**
	 * Receives row actions from the adapter's listeners: msg.what selects the action and msg.arg1
	 * is the row position, used as an index into list.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 编辑
				int num = msg.arg1;
				Address mcg = list.get(num);
				// Edit opens AddAddressActivity with this Address and 2, while a row tap (case 3)
				// passes 1.
				ActivityUtils.toJumpActParamSerializable(mContext,
						AddAddressActivity.class, 2, mcg);
				break;
			case 1:// 设为默认
				int num1 = msg.arg1;
				Address mcg1 = list.get(num1);
				// code must be set before reqData so the success callback treats the reply as a
				// state change rather than a list.
				code =1;
				int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
				HttpHelper hh = HttpHelper.getInstance();
				 // Set-default and delete use the same endpoint and differ only in the "default"
				 // or "del" argument.
				 RequestParams  params = RequestParameterFactory.getInstance().loadsDEFDELAddress(mcg1.getId(), userid, "default");
				hh.reqData(0, "Member.aspx?op=memberaddressstate", "get", params, new ResultParser(), AddressActivity.this);
				break;
			case 2:// 删除
				int num2 = msg.arg1;
				Address mcg2 = list.get(num2);
				code =2;
				int userid1 = TALRETIAApplication.loginInfo.getInt("id", 0);
				HttpHelper hh1 = HttpHelper.getInstance();
				 RequestParams  params1= RequestParameterFactory.getInstance().loadsDEFDELAddress(mcg2.getId(), userid1, "del");
				hh1.reqData(0, "Member.aspx?op=memberaddressstate", "get", params1, new ResultParser(), AddressActivity.this);
				break;
			case 3:// 点击条目
				int num3 = msg.arg1;
				Address mcg3 = list.get(num3);
				ActivityUtils.toJumpActParamSerializable(mContext,
						AddAddressActivity.class, 1, mcg3);
				break;
			default:
				break;
			}
		}

	};

	class myAdapter extends BaseAdapter {

		/**
		 * Sets the activity's inflater field; getView depends on this constructor having run.
		 */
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
			ViewCache vc ;

			// Child views are looked up only when a row is first inflated; recycled rows reuse the
			// ViewCache stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_address_item,
						null);

				vc = new ViewCache();
				convertView.setTag(vc);
	    		
				vc.name = (TextView) convertView.findViewById(R.id.address_item_name);
				vc.phone = (TextView) convertView.findViewById(R.id.address_item_phone);
				vc.address = (TextView) convertView.findViewById(R.id.address_item_address);
				vc.line = (ImageView) convertView.findViewById(R.id.address_item_line);
				vc.editor = (TextView) convertView.findViewById(R.id.editor_address);
				vc.del = (TextView) convertView.findViewById(R.id.del_address);
				vc.select = (ImageView) convertView.findViewById(R.id.select);
				vc.noselect = (ImageView) convertView.findViewById(R.id.noselect);
				vc.selectll = (LinearLayout) convertView.findViewById(R.id.selectll);
				vc.click_ll = (LinearLayout) convertView.findViewById(R.id.click_ll);
				vc.click_ll2 = (LinearLayout) convertView.findViewById(R.id.click_ll2);
				

			}else{
				vc = (ViewCache) convertView.getTag();
			}
			
			Address tim = list.get(position);
			// Concatenating with "" makes a null name display as the text "null" instead of
			// passing null to setText.
			vc.name.setText(""+tim.getName());
			vc.phone.setText(""+tim.getPhone());
			// Joins province, city, county, street and detail address with single spaces, e.g. A,
			// B, C, D and "No.5" give "A B C D No.5".
			vc.address.setText(tim.getProvincestr()+" "+tim.getCitystr()+" "+tim.getCountystr()+" "+tim.getStreetstr()+" "+tim.getAddress());
			
			// Only is_default equal to 1 shows the selected icon and the line; any other value
			// shows the unselected icon and hides the line while keeping its space.
			if (tim.getIsDefault() ==1) {
				vc.select.setVisibility(View.VISIBLE);
				vc.noselect.setVisibility(View.GONE);
				vc.line.setVisibility(View.VISIBLE);
			}else{
				vc.select.setVisibility(View.GONE);
				vc.noselect.setVisibility(View.VISIBLE);
				vc.line.setVisibility(View.INVISIBLE);
			}
			
			// The position is stored in the tag and read back on click, because a recycled view is
			// rebound to another position and gets a new listener each time.
			vc.editor.setTag(position);
			vc.editor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
				}
			});
			vc.selectll.setTag(position);
			vc.selectll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
				}
			});
			vc.del.setTag(position);
			vc.del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// final so the dialog's inner listener can capture the position.
					final int num = (Integer) v.getTag();
					
					  // Deletion is confirmed first; only the positive button posts message 2, and
					  // the negative button just closes the dialog.
					  new AlertDialog.Builder(AddressActivity.this)   
			           .setTitle("提示")   
			           .setMessage("确定删除此地址吗?")   
			           .setPositiveButton("确定", new DialogInterface.OnClickListener() {       
			        	   @Override  
			        	   public void onClick(DialogInterface dialog, int which) {  
			        		   Message msg = new Message();
			       				msg.what = 2; 
			       				msg.arg1 = num;
			       				mHandler.sendMessage(msg);
			        		   
			            }  
			           })   
			           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        	   public void onClick(DialogInterface dialog, int which) {  
			            }   
			           })   
			           .show();
				}
			});
			vc.click_ll.setTag(position);
			vc.click_ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
				}
			});
			
			// click_ll2 posts the same message as click_ll, so both areas open the address in the
			// same way.
			vc.click_ll2.setTag(position);
			vc.click_ll2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
				}
			});
			
			
			
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	static class ViewCache {
		private TextView name;
		private TextView phone;
		private TextView address;
		private TextView editor;
		private TextView del;
		private ImageView select;
		private ImageView line;
		private ImageView noselect;
		private LinearLayout selectll;
		private LinearLayout click_ll;
		private LinearLayout click_ll2;

	}

}
