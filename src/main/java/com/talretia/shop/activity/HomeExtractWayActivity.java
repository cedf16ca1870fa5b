/*
 * Lists the member's saved withdrawal accounts and lets the user pick one, delete one, or go add a
 * bank card. initData requests the list as reqId 1; onRequestSuccess parses it into list, and
 * updateView builds MyCarAdapter over it. A delete button opens a confirm dialog that records the
 * row in pos and sends reqId 2; on success that row is removed from list. Tapping a row passes
 * that single ExtraCard to HomeExtractActivity and closes this screen.
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talretia.shop.model.ExtraCard;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.ToolsUtils;
import com.talretia.shop.widgets.CustomDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家提现添加方式
 * 
 */
public class HomeExtractWayActivity extends BaseActivity implements
		IRequestCallback {

	private ListView mListView;
	private MyCarAdapter mAdapter;
	/**
	 * Backing list for the adapter; it is filled only by the reqId 1 response and shrunk by
	 * successful deletes.
	 */
	private List<ExtraCard> list=new ArrayList<ExtraCard>();
	/**
	 * Set by the MyCarAdapter constructor, so getView relies on an adapter having been built
	 * first.
	 */
	private LayoutInflater inflater;
	private LinearLayout zfb_ll,bankc_ll;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extractway_layout);
		TALRETIAApplication.addActivity(this);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both entries open HomeExtractAddActivity with 0 or 1, the same values getView tests on
		// ExtraCard type, then close this screen.
		case R.id.zfb_ll:
			ActivityUtils.toJumpActParamInt(this, HomeExtractAddActivity.class,0);
			finish();
			break;
		case R.id.bankc_ll:
			ActivityUtils.toJumpActParamInt(this, HomeExtractAddActivity.class,1);
			finish();
			break;
		}
	}

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null)
			mLoadingDialog.show();
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		switch (result.getCode()) {
		case 0:// 失败
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1:// 成功
			if (result.getData() != null) {
				if (reqId == 1) {
					// The card list arrives as a JSONArray; each object maps id, name, card_type,
					// bankcard and phone onto a new ExtraCard appended to list.
					JSONArray jsonArray = (JSONArray) result.getData();
					if (jsonArray != null) {
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
							ExtraCard ec=new ExtraCard();
							ec.setId(JsonUtils.getInt(ob, "id"));
							ec.setName(JsonUtils.getString(ob, "name"));
							ec.setType(JsonUtils.getInt(ob, "card_type"));
							ec.setNumber(JsonUtils.getString(ob, "bankcard"));
							ec.setPhone(JsonUtils.getString(ob, "phone"));
							list.add(ec);
						}
						// Called once after the loop, so the adapter is built over the complete
						// list.
						updateView();
					}
				}else if(reqId==2){
					if(result.getCode()==1){
						DialogUtils.showToast(HomeExtractWayActivity.this,"删除成功");
						if(list!=null){
							// pos is the row index saved by showDeleteDialog when the dialog
							// opened, so the removed row is the one whose delete was confirmed.
							list.remove(pos);
						}
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}else{
						DialogUtils.showToast(HomeExtractWayActivity.this,result.getMessage());
					}
				}
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(mContext);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
	}

	private void initView() {
		showBackBtn(true);
		setTitle(R.string.text_Withdrawals_ways);
		zfb_ll=(LinearLayout) findViewById(R.id.zfb_ll);
		zfb_ll.setOnClickListener(this);
		bankc_ll=(LinearLayout) findViewById(R.id.bankc_ll);
		bankc_ll.setOnClickListener(this);
		mListView=(ListView) findViewById(R.id.extractway_listView);
		mView=findViewById(R.id.view_exc);
		// Hiding the Alipay entry leaves only the bank card way to add an account.
		zfb_ll.setVisibility(View.GONE);
	}

	private void initData() {
		HttpHelper helper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.loadsVerContent(TALRETIAApplication.loginInfo.getInt("id", 0), TALRETIAApplication.loginInfo.getString("token", ""));
		helper.reqData(1, "Member.aspx?op=ShowMemberBanklist&", "get", params,
					new ResultParser(), HomeExtractWayActivity.this);
	}
	
	private void updateView() {
		// The title is replaced only once data arrives, using the intent's intent_param1 in place
		// of the resource title set in initView.
		String title = getIntent().getStringExtra("intent_param1");
		setTitle(title);
		// An empty list hides both the ListView and the view_exc view; otherwise a fresh adapter
		// is attached before the height call below.
		if(list.size()==0){
			mListView.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			mView.setVisibility(View.VISIBLE);
			mAdapter = new MyCarAdapter(this);
			mListView.setAdapter(mAdapter);
			ToolsUtils.setListViewHeightBasedOnChildren(mListView, 0);
		}
	}
	/**
	 * Holder for one row's views, stored as the row tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewCache {
		private TextView number;
		private ImageView pic;
		private Button delete;
		private LinearLayout clickll;
	}
	class MyCarAdapter extends BaseAdapter {

		public MyCarAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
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
			// Row ids are list positions, not card ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_extractway_item, null);
				viewCache = new ViewCache();
				convertView.setTag(viewCache);
				viewCache.pic = (ImageView) convertView.findViewById(R.id.mycar_pic);
				viewCache.number = (TextView) convertView.findViewById(R.id.number);
				viewCache.clickll = (LinearLayout) convertView.findViewById(R.id.clickll);
				viewCache.delete = (Button) convertView.findViewById(R.id.delete);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			ExtraCard ec = list.get(position);
			if(ec.getType()==0){
				viewCache.pic.setImageDrawable(getResources().getDrawable(R.drawable.alipay_icon));
			}else{
				viewCache.pic.setImageDrawable(getResources().getDrawable(R.drawable.card));
			}
			viewCache.number.setText(ec.getNumber());
			// The position goes into the tag so the click handler reads the index from the view it
			// was attached to.
			viewCache.clickll.setTag(position);
			viewCache.clickll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = (Integer) v.getTag();
					ExtraCard ec = list.get(num);
					List<ExtraCard> result = new ArrayList<ExtraCard>();
					result.add(ec);
					// Wraps the chosen card in a one-element list because toJumpActParamList takes
					// a list; "提现" and two empty strings go as the remaining arguments.
					ActivityUtils.toJumpActParamList(HomeExtractWayActivity.this, HomeExtractActivity.class, result, "提现","","");
					finish();
				}
			});
			// Captures the card id for the delete request; the position goes along with it so the
			// row can be removed after the server answers.
			final int number=ec.getId();
			viewCache.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(number,position);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the last position passed to showDeleteDialog and is read back by the reqId 2 response
	 * handler.
	 */
	private int pos;
	private void showDeleteDialog(final int number,final int position){
		pos=position;
		// Only the sure button sends the request; pos is already set by then, whether or not the
		// user confirms.
		CustomDialog mBackExitDialog=new CustomDialog(HomeExtractWayActivity.this, new CustomDialog.OnCustomClickListener() {
			@Override
			public void onSureClick() {
				dodeleteBankCard(number);
			}
		});
		mBackExitDialog.setMessage("是否删除这张卡的记录？");
		mBackExitDialog.show();
	}
	/**
	 * Sends the card id with the member's id and token as reqId 2; the row leaves list only on a
	 * code 1 reply.
	 */
	private void dodeleteBankCard(int cardid){
		HttpHelper helper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.deleteBankCard(TALRETIAApplication.loginInfo.getInt("id", 0), TALRETIAApplication.loginInfo.getString("token", ""), cardid);
		helper.reqData(2, "Member.aspx?op=deleteMemberBankcode&", "get", params,
					new ResultParser(), HomeExtractWayActivity.this);
	}
}
