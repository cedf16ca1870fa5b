/*
 * Makes the member pick a province, city, area and street and enter a street detail, then saves
 * the region to the server and to the local login preferences. One shared AreaDialog supplies the
 * province, city and area ids. Picking them clears the street, which comes from a second dialog
 * built for the chosen area code. The confirm button checks that province, city and street are set
 * before it sends the update. On success the ids are written to loginInfo and the screen finishes.
 * The back key is consumed and shows a reminder toast instead of closing the screen.
 */
package com.talretia.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.AreaDialog;
import com.loopj.android.http.RequestParams;

/**
 * 选择省市
 * 
 * @classname: ChooseAreaActivity
 */
public class ChooseAreaActivity extends BaseActivity implements IRequestCallback{

	private TextView provinceTv;
	private TextView cityTv;
	private TextView areaTv;
	private TextView street_tv;
	private EditText address_ed;
	/**
	 * The chosen street id; it is reset to "" whenever a new region is picked, so updataArea then
	 * asks for a fresh street.
	 */
	private String streetId;

	private LinearLayout areaLl;
	/**
	 * Reused for every region pick, while the street picker is a new dialog on each tap.
	 */
	private AreaDialog dialog;
	private Button sureSubmit;

	/**
	 * Ids from the area dialog are kept as strings and turned into ints only when saved.
	 */
	private String proviceId;
	private String cityId;
	private String areaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		TALRETIAApplication.addActivity(this);
		setTitle(R.string.text_choose_area);
		showBackBtn(false);
		showMsgBtn(false);
	
		areaLl = (LinearLayout) findViewById(R.id.area_ll);
		provinceTv = (TextView) findViewById(R.id.province_tv);
		street_tv = (TextView) findViewById(R.id.street_tv);
		cityTv = (TextView) findViewById(R.id.city_tv);
		areaTv = (TextView) findViewById(R.id.area_tv);
		sureSubmit = (Button) findViewById(R.id.sure_submit);
		
		
		// Shown each time the screen is created, before any choice is made.
		DialogUtils.showToast(mContext, "您没有设置地区，请补录地区");
		
		address_ed = (EditText) findViewById(R.id.street_detail);
		dialog = new AreaDialog(ChooseAreaActivity.this);
		areaLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreaDialog();
			}
		});
		
		street_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The street picker opens only once an area id exists; until then the tap is
				// ignored.
				if(!TextUtils.isEmpty(areaId)){
					showStreetDialog(Integer.valueOf(areaId));
				}
				
			}
		});
		
		sureSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updataArea();
			}
		});

		dialog.setOnSelectAreaListener(new AreaDialog.OnSelectAreaListener() {
			@Override
			public void onSure(String address, String pid, String cid, String aid, int code) {
				proviceId = pid;
				cityId = cid;
				areaId = aid;
				
				// The address is expected as three space-separated parts, province, city and area.
				// For example "A B C" gives A, B and C, and "A B " (a city without areas) an empty
				// area; fewer parts overflow the array.
				String[] split = StringUtils.split(address, " ");
				
				provinceTv.setText(split[0]);
				cityTv.setText(split[1]);
				String areaName = split.length > 2 ? split[2] : "";
				if (TextUtils.isEmpty(areaName)) {
					areaTv.setText("");
				} else {
					areaTv.setText(areaName);
				}
				// A new region makes any earlier street invalid, so the street text, hint and id
				// are reset together.
				street_tv.setText("");
				street_tv.setHint(R.string.text_sure_street_detail);
				streetId = "";
			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void showStreetDialog(int areaCode) {
			// The dialog is built for this area code, and its listener writes only the street,
			// leaving province, city and area as they were.
			AreaDialog dialog = new AreaDialog(ChooseAreaActivity.this, areaCode);
			dialog.show();
			dialog.setOnSelectAreaListener(new AreaDialog.OnSelectAreaListener() {

				@Override
				public void onSure(String address, String pid, String cid, String aid, int code) {
					// A null address or id keeps the previous street text or id.
					if(address != null) {
						street_tv.setText(address.trim());
					}
					if(aid != null) {
						streetId = aid;
					}
				}

				@Override
				public void onCancel() {

				}
			});

	}

	/**
	 * 更新区域
	 */
	private void updataArea() {
		if (NetWorkUtil.isAvailable()) {
			String address = address_ed.getText().toString();
			// The area is not checked here, but a street can only be picked while areaId is
			// non-empty.
			if (TextUtils.isEmpty(proviceId) || TextUtils.isEmpty(cityId)) {
				DialogUtils.showToast(this, "请选择地区");
			} else if (TextUtils.isEmpty(streetId)) {
				DialogUtils.showToast(this, "请选择街道或乡镇");
			} else {
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().updateUserArea(
						TALRETIAApplication.loginInfo.getInt("id", 0), proviceId, cityId, areaId, streetId, address);
				hh.reqData(1, "Member.aspx?op=updatearea&",
						"get", params, new ResultParser(), this);
			}
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}

	private void showAreaDialog() {
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen stays open and shows the reminder
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.showToast(mContext, "您没有设置地区，请补录地区");
			return true;
		}
		return false;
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
		// Only code 1 counts as success; any other code shows the server message and keeps the
		// screen open.
		if (result.getCode() == 1) {
			SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
			// Null ids are skipped, so their earlier stored values stay; any id that is stored
			// must parse as an int.
			if(proviceId != null) {
				editor.putInt("province", Integer.valueOf(proviceId));
			}
			if(cityId != null) {
				editor.putInt("city", Integer.valueOf(cityId));
			}
			if(areaId != null) {
				editor.putInt("area", Integer.valueOf(areaId));
			}
			if(streetId != null) {
				editor.putInt("street", Integer.valueOf(streetId));
			}
			// commit writes synchronously before finish, so the next screen reads the new region.
			editor.commit();
			DialogUtils.showToast(this, "更新地区成功");
			finish();
		} else {
			DialogUtils.showToast(this, result.getMessage());
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// A failure only closes the dialog; the choices stay in place so the member can submit
		// again.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
}
