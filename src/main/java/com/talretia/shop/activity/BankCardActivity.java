/*
 * Lists the signed-in user's bound bank cards and lets the user remove a card or, after entering a
 * pay password, reset payment records. onCreate builds the title bar, resolves the user id, then
 * fetches the card list through a Volley queue with a signed, encrypted query. The decrypted reply
 * feeds LvAdapter. Removal and reset go through HttpHelper and come back to this class's
 * IRequestCallback methods, which tell them apart by request id: 12 for the reset and -82 for a
 * card removal. The position field links the tapped row to the later removal callback.
 */
package com.talretia.shop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.BankCardBean;
import com.talretia.shop.model.BankCardListBean;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.AESUtil;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.DigestUtil;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.URLConstant;
import com.talretia.shop.widgets.CustomDialog;
import com.talretia.shop.widgets.PayDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener,
		IRequestCallback {
	private ListView bank_card_lv;
	/**
	 * Holds the cards from the last list reply. After a reply with cards, it is the same object
	 * the adapter shows, so removing an item here also removes that row.
	 */
	List<BankCardListBean> list;
	LvAdapter adapter;
	/**
	 * Row index of the card whose delete was tapped last. onRequestSuccess reads it to drop that
	 * row once the removal succeeds.
	 */
	int position;
	/**
	 * Stays null when the login info has neither a positive usercode nor a positive id.
	 */
	private String userID;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		// The order matters. getUserBankCardList needs the ListView found by initView and the
		// requestQueue created by initData before its request is queued and answered.
		initView();
		initData();
		getUserBankCardList();
	}

	private void initData() {
		requestQueue = Volley.newRequestQueue(this);
		list = new ArrayList<BankCardListBean>();

		// usercode wins over id. For example, usercode 0 and id 57 gives userID "57".
		int usercode = TALRETIAApplication.loginInfo.getInt("usercode", 0);
		if (usercode > 0) {
			userID = String.valueOf(usercode);
		} else {
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			if (userid > 0) {
				userID = String.valueOf(userid);
			}
		}
	}

	/**
	 * dp转化为px
	 * 
	 * @param dip
	 */
	@SuppressWarnings("deprecation")
	private int dp2px(int dip) {
		// applyDimension multiplies by the screen density and the cast truncates, so 10 dp at
		// density 1.5 gives 15 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	private void initView() {
		setTitle(R.string.text_bankcard);
		showBackBtn(true);
		showMsgBtn(false);
		showSureBtn(true);
		bank_card_lv = (ListView) findViewById(R.id.bank_card_lv);
		if (main_titlebar_sure_button != null) {
			// The confirm button in the title bar is reused as the trigger for resetting payment
			// records.
			main_titlebar_sure_button.setText("");
			main_titlebar_sure_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 验证密码
					DialogUtils.createPayDialog(1, mContext,
							new PayDialog.payPassClickListener() {

								@Override
								public void inputPass(String pwd) {
									if (!TextUtils.isEmpty(pwd)) {
										deleteBankHistory(pwd);
									} else {
										DialogUtils.showToast(
												BankCardActivity.this, "");
									}
								}
							});
				}
			});
		}

	}

	/**
	 * 清除交易记录
	 */
	private void deleteBankHistory(String pwd) {
		// Checks connectivity first. When offline, nothing is sent and a toast reports that the
		// network is unavailable.
		if (NetWorkUtil.isAvailable()) {
			HttpHelper hh = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance()
					.deleteBankHistory(
							TALRETIAApplication.loginInfo.getInt("id", 0),
							pwd,
							TALRETIAApplication.loginInfo.getString("token", ""));
			// Request id 12 makes onRequestSuccess show the reset outcome instead of removing a
			// row.
			hh.reqData(12, "member.aspx?op=ResetPayInfo&",
					"postimg", params, new ResultParser(),
					this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}

	private void getUserBankCardList() {
		// The signed string starts from the user id. If userID is null, StringBuffer appends the
		// text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append(userID);
		sb.append("");
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("bindid", "");
		parm.put("customernumber", "");
		parm.put("hmac", DigestUtil.hmacSign(sb.toString(), ""));
		parm.put("userno", userID);
		// Gson turns the four fields into one JSON object. That object is AES-encrypted and
		// URI-encoded into the data query parameter, so cipher characters such as '+' or '/'
		// survive in the URL.
		Gson gson = new Gson();
		String s = gson.toJson(parm);

		Log.e("++++",
				URLConstant.YIBAO_BANK_CARD_List + "?customernumber=YOUR_CUSTOMER_NUMBER&data="
						+ Uri.encode(AESUtil.encrypt(s, "")));
		JsonObjectRequest jr;
		jr = new JsonObjectRequest(
				Request.Method.GET,
				URLConstant.YIBAO_BANK_CARD_List + "?customernumber=YOUR_CUSTOMER_NUMBER&data="
						+ Uri.encode(AESUtil.encrypt(s, "")),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jo) {
						// optString returns an empty string when the key is missing, so a reply
						// without data leaves the list as it was.
						String data = jo.optString("data");
						if (data != null && !data.equals("")) {
							Gson gson = new Gson();
							Type type = new TypeToken<BankCardBean>() {
							}.getType();
							// The decrypted data is parsed as a BankCardBean, and its bind-card
							// list replaces the field.
							BankCardBean bc = gson.fromJson(
									AESUtil.decrypt(data, ""), type);
							list = bc.getBindcardlist();
							// With no cards, no adapter is set and adapter stays null;
							// onRequestSuccess checks for that.
							if (list != null && list.size() > 0) {
								adapter = new LvAdapter(list);
								bank_card_lv.setAdapter(adapter);
							}
						}

					}
				}, new Response.ErrorListener() {
					// A failed list request is not reported, and the screen keeps whatever it
					// showed.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Allows 30,000 ms per attempt, with Volley's default retry count and backoff multiplier.
		jr.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Because caching is off, each call fetches the list again instead of reusing an earlier
		// reply.
		jr.setShouldCache(false);
		requestQueue.add(jr);
	}

	private void showDeleteDialog(String title, final String number) {
		// Confirming sends the removal for the card's bind id. Dismissing the dialog sends
		// nothing.
		CustomDialog cd = new CustomDialog(this,
				new CustomDialog.OnCustomClickListener() {

					@Override
					public void onSureClick() {
						deleteBankCard(number);
					}
				});
		cd.setMessage("是否删除这张卡的记录？");
		cd.show();
	}

	private void deleteBankCard(String number) {
		HttpHelper hh = HttpHelper.getInstance();
		// The signed string puts the user id before the bind id, matching the userno and bindid
		// values sent in the map.
		StringBuffer sb = new StringBuffer();
		sb.append("");
		sb.append(userID);
		sb.append(number);
		sb.append("");
		String s = DigestUtil.hmacSign(sb.toString(), "");
		Map<String, String> parm = new HashMap<String, String>();
		parm.put("customernumber", "");
		parm.put("userno", userID);
		parm.put("bindid", number);
		parm.put("hmac", s);
		Gson gson = new Gson();
		String parmList = gson.toJson(parm);
		// Request id -82 routes onRequestSuccess to the row-removal branch. The whole parameter
		// map travels encrypted as the single data parameter.
		hh.reqData(
				-82,
				URLConstant.YIBAO_UNBINDCARD + "?customernumber=YOUR_CUSTOMER_NUMBER", "get",
				new RequestParams("data", AESUtil.encrypt(parmList, "")),
				new ResultParser() {
					// The provider's reply is its result, encrypted, in data.
					@Override
					public Result<Object> parser(String reply) {
						String data = JsonUtils.getString(JsonUtils.createJsonObject(reply), "data");
						// An empty data field goes to the base parser as an empty string instead
						// of being decrypted.
						return super.parser(data.equals("") ? "" : AESUtil.decrypt(data, ""));
					}
				}, this);
	}

	/**
	 * Adapter over the card list that keeps one ViewHolder per recycled row view.
	 */
	class LvAdapter extends BaseAdapter {
		private List<BankCardListBean> list;

		public LvAdapter(List<BankCardListBean> list) {
			// Stores the reference it is given, so later changes to that list show up after
			// notifyDataSetChanged.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BankCardListBean getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// Only a new row is inflated and has its three TextViews looked up. A recycled row
			// reuses the holder kept in its tag.
			if (view == null) {
				view = LayoutInflater.from(BankCardActivity.this).inflate(
						R.layout.bank_card_list, null);
				holder = new ViewHolder();
				holder.bank_card_list_name = (TextView) view
						.findViewById(R.id.bank_card_list_name);
				holder.bank_card_list_content = (TextView) view
						.findViewById(R.id.bank_card_list_content);
				holder.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.bank_card_list_name.setText(getItem(i).getBankName());
			// Only the stored card number follows the fixed masked groups. For example, a
			// getCardNo of 1234 shows "**** **** **** 1234".
			holder.bank_card_list_content.setText("**** **** **** "
					+ getItem(i).getCardNo());
			// The listener is set again on every bind, so a recycled view deletes the card now at
			// its position, not the one it showed before.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before the dialog opens so the success callback knows which row to
					// drop.
					position = i;
					showDeleteDialog(getItem(i).getBankName(), getItem(i)
							.getBindId());

				}
			});
			return view;
		}

	}

	class ViewHolder {
		private TextView bank_card_list_name;
		private TextView bank_card_list_content;
		private TextView tvDelete;
	}

	@Override
	public void onRequestStart(int reqId) {
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		// For the reset, code 1 shows a toast, any other code shows the server's message, and a
		// null result shows nothing.
		if (12 == reqId) {
			if (result != null && result.getCode() == 1) {
				DialogUtils.showToast(mContext, "");
			} else if (result != null) {
				DialogUtils.showToast(mContext, result.getMessage());
			}
		} else if (result.getCode() != 1) {
			// A card removal with a code other than 1 keeps the row and shows the server's
			// message.
			DialogUtils.showToast(mContext, result.getMessage());
		} else {
			// On success the tapped row leaves the shared list. The catch absorbs an index that is
			// out of range, such as position 3 after the list has shrunk to 2 items.
			try {
				list.remove(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// adapter is still null when the list reply held no cards.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onRequestFailure(int reqId, Throwable throwable) {
	}
}
