/*
 * Bottom-anchored picker dialog for choosing a province, city and area from CityDBHelper, or a
 * street under one area code. In the cascading mode the left, center and right WheelPickers are
 * chained: picking a province reloads its cities and selects the first one, which reloads that
 * city's areas and selects the first one. Each step stores the current names and ids in the
 * mCurrent fields. In street mode only the center wheel is shown, and selections update the area
 * name and id from the street list. The sure button joins the stored names and passes them, with
 * the ids, to OnSelectAreaListener.
 */
package com.talretia.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talretia.shop.R;
import com.talretia.shop.db.CityDBHelper;
import com.talretia.shop.db.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaDialog extends Dialog implements
		WheelPicker.OnItemSelectedListener {
	private Context mContext;
	private OnSelectAreaListener onSelectAreaListener;
	private TextView cancel;
	private TextView sure;

	private CityDBHelper dbHelper;

	private WheelPicker wheelLeft;
	private WheelPicker wheelCenter;
	private WheelPicker wheelRight;
	private List<String> mProviceNames;
	private List<String> mCityNames;
	private List<String> mAreaNames;
	private List<String> mStreetNames;
	/**
	 * Rows loaded from CityDBHelper; the name lists above mirror them index for index, so one
	 * wheel position indexes both.
	 */
	ArrayList<CityInfo> provinceList;
	ArrayList<CityInfo> cityList;
	ArrayList<CityInfo> areaList;
	ArrayList<CityInfo> streetList;
	protected String mCurrentAreaName = "";
	protected String mCurrentProviceName;
	/**
	 * Non-zero only when the area-code constructor received a positive code; onItemSelected uses
	 * it to choose street mode.
	 */
	private int streetID;
	protected String mCurrentCityName;
	protected String mCurrentAreaId = "";
	protected String mCurrentCityId = "";
	protected String mCurrentProId = "";
	private int width;
	/**
	 * Set from the selected province's getPid in initCityData, and it decides what onSure receives
	 * as its first argument.
	 */
	private int areaCode = 0;
	private boolean hasCountry;

	public AreaDialog(Context context) {
		super(context, R.style.wheel_dialog);
		this.mContext = context;
		hasCountry = false;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Order matters: width must be read before initView copies it into the layout params, and
		// initView creates dbHelper and the name lists that the data loaders fill.
		initView();
		initProvinceData();
		initListener();
	}
	
	public AreaDialog(Context context, int areaCode) {
		super(context, R.style.wheel_dialog);
		this.mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		// The parameter shadows the areaCode field, which stays 0 here, so the sure button reports
		// the joined address.
		initStreetData(areaCode);
		initListener();
	}

	public AreaDialog(Context context, boolean hasCountry) {
		super(context, R.style.wheel_dialog);
		this.mContext = context;
		this.hasCountry = hasCountry;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initProvinceData();
		initListener();

	}

	/**
	 * Fills only the center wheel with the streets under streetID and preselects the first one. An
	 * empty result leaves the current area name and id at their initial empty strings.
	 */
	private void initStreetData(int streetID) {
		this.streetID = streetID;
		mStreetNames.clear();
		streetList = dbHelper.getStreet(streetID);
		if(streetList.size() != 0){
		for (int i = 0; i < streetList.size(); i++) {
			mStreetNames.add(streetList.get(i).getName());
		}
		updataStreet(0);
		}
		wheelLeft.setVisibility(View.GONE);
		wheelRight.setVisibility(View.GONE);
		wheelCenter.setData(mStreetNames);
		wheelCenter.setSelectedItemPosition(0);
		
	}

	private void initListener() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onCancel and onSure are called without a null check, so setOnSelectAreaListener
				// must be called before the user can tap either button.
				onSelectAreaListener.onCancel();
				dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// Null or empty names become "" so the address never contains "null". For example,
				// in street mode province and city are unset, which gives two spaces followed by
				// the street name.
				if (TextUtils.isEmpty(mCurrentProviceName)) {
					mCurrentProviceName = "";
				}
				if (TextUtils.isEmpty(mCurrentCityName)) {
					mCurrentCityName = "";
				}
				if (TextUtils.isEmpty(mCurrentAreaName)) {
					mCurrentAreaName = "";
				}
				String address = mCurrentProviceName + " " + mCurrentCityName
						+ " " + mCurrentAreaName;
				// A zero areaCode sends the joined address; any other value sends only the
				// province name in its place, with the same ids and the code.
				if(areaCode == 0){
					onSelectAreaListener
					.onSure(address, mCurrentProId, mCurrentCityId, mCurrentAreaId, areaCode);
				}else{
					onSelectAreaListener
					.onSure(mCurrentProviceName, mCurrentProId, mCurrentCityId, mCurrentAreaId, areaCode);
				}

			}
		});
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_select_area, null);
		cancel = (TextView) view.findViewById(R.id.cancel);
		sure = (TextView) view.findViewById(R.id.sure);
		wheelLeft = (WheelPicker) view.findViewById(R.id.wheel_left);
		wheelCenter = (WheelPicker) view.findViewById(R.id.wheel_center);
		wheelRight = (WheelPicker) view.findViewById(R.id.wheel_right);
		wheelLeft.setOnItemSelectedListener(this);
		wheelCenter.setOnItemSelectedListener(this);
		wheelRight.setOnItemSelectedListener(this);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.animation_bottom_dialog);
		addContentView(view, params);
		dbHelper = new CityDBHelper(mContext);
		mProviceNames = new ArrayList<String>();
		mCityNames = new ArrayList<String>();
		mAreaNames = new ArrayList<String>();
		mStreetNames = new ArrayList<String>();
	}

	/**
	 * hasCountry chooses between the two province queries; after filling the left wheel the method
	 * cascades from the first province.
	 */
	private void initProvinceData() {
		if (hasCountry) {
			provinceList = dbHelper.getProvinceWihtCountry();
		} else {
			provinceList = dbHelper.getProvince();
		}
		for (int i = 0; i < provinceList.size(); i++) {
			mProviceNames.add(provinceList.get(i).getName());
		}
		wheelLeft.setData(mProviceNames);
		initCityData(0);
	}

	/**
	 * pos indexes provinceList. When the province has no cities, the area list and area fields are
	 * emptied and the center wheel is set to the empty city list.
	 */
	private void initCityData(int pos) {
		mCityNames.clear();
		CityInfo tag = provinceList.get(pos);
		mCurrentProviceName = tag.getName();
		mCurrentProId = tag.getId() + "";
		areaCode = tag.getPid();
		cityList = dbHelper.getCity(tag.getId());
		if (cityList.size() != 0) {
			mCurrentCityName = cityList.get(0).getName();
			mCurrentCityId = cityList.get(0).getId() + "";
			for (int i = 0; i < cityList.size(); i++) {
				mCityNames.add(cityList.get(i).getName());
			}
			initAreaData(0);
		} else {

			mAreaNames.clear();
			mCurrentAreaName = "";
			mCurrentAreaId = "";
			wheelRight.setData(mAreaNames);
			wheelRight.setSelectedItemPosition(0);
		}
		wheelCenter.setData(mCityNames);
		wheelCenter.setSelectedItemPosition(0);
	}

	/**
	 * pos indexes cityList; when areas exist, the first one is stored through updataArea so the
	 * stored area matches the right wheel's position 0.
	 */
	private void initAreaData(int pos) {
		mAreaNames.clear();
		CityInfo tag = cityList.get(pos);
		mCurrentCityId = tag.getId() + "";
		mCurrentCityName = tag.getName();
		areaList = dbHelper.getArea(tag.getId());
		// If a city has no areas, the area name and id are blanked.
		if(areaList.size() != 0){
			for (int i = 0; i < areaList.size(); i++) {
				mAreaNames.add(areaList.get(i).getName());
			}
		updataArea(0);
		}else{
			mCurrentAreaName = "";
			mCurrentAreaId = "";
		}
		wheelRight.setData(mAreaNames);
		wheelRight.setSelectedItemPosition(0);

	}

	private void updataArea(int pos) {
		mCurrentAreaName = areaList.get(pos).getName();
		mCurrentAreaId = areaList.get(pos).getId() + "";
	}
	private void updataStreet(int pos) {
		mCurrentAreaName = streetList.get(pos).getName();
		mCurrentAreaId = streetList.get(pos).getId() + "";
	}

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		int i = picker.getId();
		// In street mode every selection, from whichever wheel, is taken as a street index.
		// Otherwise the picker's view id decides which level to reload, and a province change
		// cascades down through city and area.
		if(streetID > 0){
			updataStreet(position);
		}else{
			if (i == wheelLeft.getId()) {
			initCityData(position);
			}
			if (i == wheelCenter.getId()) {
				initAreaData(position);
			}
			if (i == wheelRight.getId()) {
				updataArea(position);
			}
		}
		
	}

	public void setOnSelectAreaListener(
			OnSelectAreaListener onSelectAreaListener) {
		this.onSelectAreaListener = onSelectAreaListener;
	}

	public interface OnSelectAreaListener {
		public void onSure(String address, String proId, String cityId,
				String areaId, int areaCode);

		public void onCancel();
	}
}
