/*
 * Screen for showing, editing or adding a delivery address. The intent's "intent_type" picks the
 * mode: 1 fills the form from the passed address and locks it, 2 fills it for editing and keeps
 * its id, and any other value starts blank with id 0. Region choice goes through two wheel popups:
 * picking a province, city and county calls onItemSelected, which stores their ids and requests
 * that county's streets for the street popup. All requests report to the same callbacks, which
 * tell them apart by request id: 0 for the city list, 1 for streets, 2 for saving. The shared
 * province, city, county and street id fields are filled by the popups or setValue and read when
 * the address is saved.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Address;
import com.talretia.shop.model.City;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Tag;
import com.talretia.shop.parser.CityParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.dateselector.AddressSelectorPopWindow;
import com.talretia.shop.widgets.dateselector.wheelview.OnWheelClickedListener;
import com.talretia.shop.widgets.dateselector.wheelview.WheelView;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddAddressActivity extends BaseActivity implements
		IRequestCallback, OnWheelClickedListener {

	// 判断是否加载街道
	private static final boolean isStreet = true;

	/**
	 * Built on the first tap of the region row and reused after that, so the wheel keeps its state
	 * between openings.
	 */
	private AddressSelectorPopWindow mAddressSelectorPopWindow;
	private AddressSelectorPopWindow mStreetSelectorPopWindow;
	private EditText name, phone, email, remark, address, zipcode;
	private int province;
	private int city;
	private int county;
	private int street;
	/**
	 * Replaced on each successful street response (request 1). Until one arrives it is empty, and
	 * tapping the street row only shows a toast.
	 */
	private List<City> mStreetLists = new ArrayList<City>();

	private TextView cityTv, streetTv;
	private LinearLayout view_layout, citySelect, streetSelect;
	private Button addaddressbt;
	private int type;
	/**
	 * 0 means a new address. A nonzero id is sent with the save so the server edits that address,
	 * and it also picks which success toast is shown.
	 */
	private int addressid = 0;
	private Address ad;
	// 是否为默认地址
	private int i_default = 0;
	private DbOpenHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress_layout);
		Intent mIntent = getIntent();
		// May be null in add mode; only modes 1 and 2 read it, through setValue and getId.
		ad = (Address) mIntent.getSerializableExtra("intent_obj");
		type = mIntent.getIntExtra("intent_type", 0);
		// type must be read before initView, which uses it for the button, and initView must run
		// before setValue, which writes into the views it looks up.
		initView();

		if (type == 1) {
			setTitle(R.string.text_receive_address);
			setValue(false);
		} else if (type == 2) {
			setTitle(R.string.text_edit_receive_address);
			setValue(true);
			addressid = ad.getId();
		} else {
			setTitle(R.string.text_add_receive_address);
			addressid = 0;
		}
		showBackBtn(true);
		showMsgBtn(false);
		showNumBtn(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// dbHelper is created in initView during onCreate, so it exists here. The city list is
		// fetched only when the local database has none.
		if (!dbHelper.isHasCity()) {
			loadCity();
		}
	}

	private void initView() {
		dbHelper = new DbOpenHelper(AddAddressActivity.this);
		name = (EditText) findViewById(R.id.address_in_name);
		phone = (EditText) findViewById(R.id.address_in_phone);
		email = (EditText) findViewById(R.id.address_in_email);
		remark = (EditText) findViewById(R.id.address_remark);
		address = (EditText) findViewById(R.id.addressinfo);
		address.setHint("请填写详细地址");
		view_layout = (LinearLayout) findViewById(R.id.view_layout);
		citySelect = (LinearLayout) findViewById(R.id.select_btn_2);
		streetSelect = (LinearLayout) findViewById(R.id.select_btn_3);

		citySelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载数据代码
				if (mAddressSelectorPopWindow != null) {
					showAddressPopWindow(mAddressSelectorPopWindow);
				} else {
					mAddressSelectorPopWindow = new AddressSelectorPopWindow(
							AddAddressActivity.this, "");
					mAddressSelectorPopWindow.showWindow(view_layout);
					mAddressSelectorPopWindow
							.setOnWheelClickListener(AddAddressActivity.this);
				}

			}
		});

		streetSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An existing street popup is refilled on every opening because the county, and so
				// the street list, may have changed since it was built.
				if (mStreetSelectorPopWindow != null) {
					mStreetSelectorPopWindow
							.onRefresh(mStreetLists, isStreet);
					showAddressPopWindow(mStreetSelectorPopWindow);
				} else if (mStreetLists.size() > 0) {
					mStreetSelectorPopWindow = new AddressSelectorPopWindow(
							AddAddressActivity.this, "", mStreetLists, isStreet);
					mStreetSelectorPopWindow.showWindow(view_layout);
					mStreetSelectorPopWindow
							.setOnWheelClickListener(AddAddressActivity.this);
				} else {
					DialogUtils.showToast(mContext, R.string.toast_select_city);
				}
			}
		});

		cityTv = (TextView) findViewById(R.id.city);
		streetTv = (TextView) findViewById(R.id.city3);
		zipcode = (EditText) findViewById(R.id.address_zipcode);
		addaddressbt = (Button) findViewById(R.id.addaddressbt);
		if (type == 1) {
			addaddressbt.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			addaddressbt.setVisibility(View.VISIBLE);
			addaddressbt.setText("编辑地址");
		} else {
			addaddressbt.setVisibility(View.VISIBLE);
			addaddressbt.setText("+新增地址");
		}
		addaddressbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to 0 when the login info holds no id.
				int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
				final String nameStr = name.getText().toString();
				final String addressStr = address.getText().toString();
				final String phoneStr = phone.getText().toString();
				final String emailStr = email.getText().toString();
				final String remarkStr = remark.getText().toString();
				final String zipcodeStr = zipcode.getText().toString();
				// 验证
				if (StringUtils.isBlank(nameStr)) {
					DialogUtils.showToast(mContext, "请填写正确姓名");
				} else if (!emailStr.equals("")
						&& !StringUtils.isEmail(emailStr)) {
					DialogUtils.showToast(mContext, "请填写正确邮箱");
				} else if (!StringUtils.isNumeric(phoneStr)) {
					DialogUtils.showToast(mContext, "请填写正确手机号码");
				} else if (!StringUtils.isZipNO(zipcodeStr)) {
					DialogUtils.showToast(mContext, "请填写正确邮政编码");
				} else if (StringUtils.isBlank(cityTv.getText().toString())) {
					DialogUtils.showToast(mContext, "请选择省市区");
				} else if (StringUtils.isBlank(addressStr)) {
					DialogUtils.showToast(mContext, "请填写正确详细地址");
				} else {
					// 属性信息输入正确提交信息
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadsAddAddress(userid, 
							addressid, nameStr, i_default, addressStr, province, city, county, street, 
							phoneStr, emailStr, zipcodeStr, remarkStr);
					// Request id 2 marks a save; on success onRequestSuccess shows a toast and
					// closes the screen.
					hh.reqData(
							2,
							"Member.aspx?op=memberaddressadd",
							"post",
							params,
							new ResultParser(),
							AddAddressActivity.this);
	
				}
			}
		});
	}

	@SuppressWarnings("unused")
	public String dealResponseResult(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = new String(byteArrayOutputStream.toByteArray());
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		return result;
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {

	}

	/**
	 * Choosing a new province, city and county requests that county's streets and clears the street
	 * chosen before.
	 */
	@Override
	public void onItemSelected(Tag proT, Tag cityT, Tag disT) {
		province = proT.getId();
		city = cityT.getId();
		county = disT.getId();
		cityTv.setText(proT.getTitle() + " " + cityT.getTitle() + " "
				+ disT.getTitle());
		// The old street belonged to the previous county, so it is cleared before the new county's
		// streets are fetched.
		street = 0;
		streetTv.setText("");
		loadStreet();
	}

	@Override
	public void onItemSelectedStreet(Tag streetT) {
		street = streetT.getId();
		streetTv.setText(streetT.getTitle());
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
		// Code 0 shows the server's message, 1 is handled by request id, and 101 goes to
		// ActivityUtils.toJumpAct; any other code only dismisses the dialog.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(mContext, result.getMessage());
			break;
		case 1: // 当前请求成功
			if (reqId == 1) {// 获取街道列表
				if (result.getData() != null) {
					JSONArray array = (JSONArray) result.getData();
					CityParser cityParser = new CityParser(mContext);
					// The street popup picks up this list the next time it is opened.
					mStreetLists = cityParser.parserStreet(array);
				}
			} else if (reqId == 2) {// 保存成功了返回

				LogUtils.d(result.getMessage() + "-" + result.getData());
				// addressid is nonzero only in modes 1 and 2, so it tells an edit from a new
				// address.
				if (addressid == 0) {
					DialogUtils.showToast(mContext, "地址添加成功");
				} else {
					DialogUtils.showToast(mContext, "地址修改成功");
				}
				finish();
			} else {
				// The only other request id this class sends is 0, the city list, whose data is
				// handed to the CityParser constructor.
				if (result.getData() != null) {
					JSONArray array = (JSONArray) result.getData();
					new CityParser(AddAddressActivity.this, array);
				}
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(AddAddressActivity.this);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// A failure leaves the form as it is, with nothing shown to the user, so they can tap save
		// again.
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

	/**
	 * 设置传递过来的值
	 */
	public void setValue(boolean isEdit) {
		name.setText(ad.getName());
		phone.setText(ad.getPhone());
		email.setText(ad.getEmail());
		address.setText(ad.getAddress());
		zipcode.setText(ad.getZipcode());
		remark.setText(ad.getRemark());
		province = ad.getProvince();
		city = ad.getCity();
		county = ad.getCounty();
		address.setText(ad.getAddress());
		cityTv.setText(ad.getProvincestr() + " " + ad.getCitystr() + " "
				+ ad.getCountystr());
		street = ad.getStreet();
		streetTv.setText(ad.getStreetstr());
		i_default = ad.getIsDefault();
		loadStreet();
		if (!isEdit) {
			name.setEnabled(false);
			phone.setEnabled(false);
			email.setEnabled(false);
			address.setEnabled(false);
			zipcode.setEnabled(false);
			remark.setEnabled(false);
			address.setEnabled(false);
			citySelect.setEnabled(false);
			streetTv.setEnabled(false);
		}
	}

	/**
	 * Toggles the popup: a second tap on the same row closes it.
	 */
	private void showAddressPopWindow(AddressSelectorPopWindow popup) {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showWindow(view_layout);
			}
		}
	}

	/**
	 * 加载城市
	 */
	private void loadCity() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		// Uses the same parameter builder as loadStreet, with 0 where loadStreet passes a county
		// id.
		RequestParams params = RequestParameterFactory.getInstance().loadCity(0);
		httpHelper.reqData(0, "Member.aspx?op=showcitylist&",
				"get", params, new ResultParser(), this);
	}

	/**
	 * 加载街道
	 */
	private void loadStreet() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		// Uses whatever county id is current, so it must run after onItemSelected or setValue has
		// set it.
		RequestParams params = RequestParameterFactory.getInstance().loadCity(county);
		httpHelper.reqData(1, "Member.aspx?op=showarealist&",
				"get", params, new ResultParser(), this);
	}

}
