/*
 * Runs a personal shop-verification form with operator name, ID number, three document images, a
 * region picked from a wheel popup, and a detail address. When ShopAuthActivity.jsonObj holds a
 * non-blank JSON string, initViews fills the form from it, locks the inputs, and hides the upload
 * and submit controls. Otherwise, images chosen in NotifyPicsAdd come back as IPitcureSelEvent
 * through EventBus and are uploaded one at a time. The num field records which of the three slots
 * the pending upload result fills. All three requests report through the same callbacks and are
 * told apart by reqId: 0 loads the city list, 1 submits the form, and 2 uploads an image.
 */
package com.talretia.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.ShopAuthActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Tag;
import com.talretia.shop.parser.CityParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.photopicker.IPitcureSelEvent;
import com.talretia.shop.photopicker.NotifyPicsAdd;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.dateselector.AddressSelectorPopWindow;
import com.talretia.shop.widgets.dateselector.wheelview.OnWheelClickedListener;
import com.talretia.shop.widgets.dateselector.wheelview.WheelView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAuthPersonFragment extends BaseFragment implements
        android.view.View.OnClickListener, OnWheelClickedListener,IRequestCallback {

	/**
	 * Used only by lazyLoad, to ask whether city data is already stored locally.
	 */
	private DbOpenHelper dbHelper;
	private EditText yyz_name;
	private EditText yyz_id;
	private TextView upload1;
	private TextView upload2;
	private TextView upload3;
	/**
	 * Server values returned by image uploads, one per slot; an empty string means the slot has
	 * not been uploaded, and submit refuses until all three are non-empty.
	 */
	private String uploadimg1;
	private String uploadimg2;
	private String uploadimg3;
	private TextView city;
	private EditText addressinfo;
	
	private TextView sure_submit;
	private TextView message1;
	private TextView message2;
	private TextView message3;
	/**
	 * 城市
	 */
	private AddressSelectorPopWindow mAddressSelectorPopWindow;
	
	/**
	 * Region ids copied from the popup's Tags in onItemSelected; 0 means not chosen, and submit
	 * refuses while any of the three is 0.
	 */
	private int provinceInt=0;
	private int cityInt=0;//市
	private int countyInt=0;//县
	//地址
	private LinearLayout view_layout;
	private ArrayList<String> mPitcureList = new ArrayList<String>();
	/**
	 * Slot (1, 2 or 3) that the next upload result is written to; set in onClick before the picker
	 * opens and read in onRequestSuccess for reqId 2.
	 */
	private int num=0;
	/**
	 * True from sending an upload until its success or failure callback; while set, the upload
	 * buttons show a toast instead of opening the picker, so num cannot change under a pending
	 * upload.
	 */
	private boolean isUploadImg = false;
	
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_shop_auth_person_layout;
	}

	@Override
	protected void initViews(View view) {
		//将当前Fragment订阅到EventBus中
		EventBus.getDefault().register(this);
		dbHelper = new DbOpenHelper(getActivity());  
		// Start empty so that submit validation treats every slot as missing until an upload
		// succeeds.
		uploadimg1 = "";
		uploadimg2 = "";
		uploadimg3 = "";
		
		yyz_name = (EditText) view.findViewById(R.id.yyz_name);
		yyz_id = (EditText) view.findViewById(R.id.yyz_id);
		upload1 = (TextView) view.findViewById(R.id.upload1);
		upload1.setOnClickListener(this);
		upload2 = (TextView) view.findViewById(R.id.upload2);
		upload2.setOnClickListener(this);
		upload3 = (TextView) view.findViewById(R.id.upload3);
		upload3.setOnClickListener(this);
		
		message1 = (TextView) view.findViewById(R.id.message1);
		message2 = (TextView) view.findViewById(R.id.message2);
		message3 = (TextView) view.findViewById(R.id.message3);
		city = (TextView) view.findViewById(R.id.city);
		city.setOnClickListener(this);
		
		sure_submit = (TextView) view.findViewById(R.id.sure_submit);
		sure_submit.setOnClickListener(this);
		addressinfo = (EditText) view.findViewById(R.id.addressinfo);
		view_layout = (LinearLayout) view.findViewById(R.id.view_layout);
		
		// Review mode: the activity already holds earlier data, so the form is display-only.
		if(!StringUtils.isBlank(ShopAuthActivity.jsonObj)){
			JSONObject objet = null;
			try {
				objet = new JSONObject(ShopAuthActivity.jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Makes the region field unclickable so the address popup cannot open in review mode.
			city.setClickable(false);
			// The three region names are joined with no separator, unlike onItemSelected, which
			// puts spaces between them.
			city.setText(StringUtils.getNotNull(JsonUtils.getString(objet, "provincestr")) +
					StringUtils.getNotNull(JsonUtils.getString(objet, "citystr")) +
					StringUtils.getNotNull(JsonUtils.getString(objet, "countystr")));
			// Hiding submit means request 1 cannot be sent in review mode.
			sure_submit.setVisibility(View.GONE);
			
			upload1.setVisibility(View.GONE);
			upload2.setVisibility(View.GONE);
			upload3.setVisibility(View.GONE);
			
			yyz_name.setEnabled(false);
			yyz_name.setFocusable(false);
			yyz_name.setText(StringUtils.getNotNull(JsonUtils.getString(objet, "Operate_Username")));
			yyz_id.setEnabled(false);
			yyz_id.setFocusable(false);
			yyz_id.setText(StringUtils.getNotNull(JsonUtils.getString(objet, "Operate_Code")));
			addressinfo.setEnabled(false);
			addressinfo.setFocusable(false);
			addressinfo.setText(StringUtils.getNotNull(JsonUtils.getString(objet, "address")));
			
			// Image fields only decide visibility: each non-blank one shows the same marker that a
			// successful upload shows for that slot (front to 1, back to 2, handheld to 3).
			if(!StringUtils.isBlank(JsonUtils.getString(objet, "front_images"))){
				message1.setVisibility(View.VISIBLE);
			}
			if(!StringUtils.isBlank(JsonUtils.getString(objet, "back_images"))){
				message2.setVisibility(View.VISIBLE);
			}
			if(!StringUtils.isBlank(JsonUtils.getString(objet, "handheld_card"))){
				message3.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	protected void lazyLoad() {
		// The city list is requested (reqId 0) only when the database reports no cities, so it is
		// normally fetched once.
		if (!dbHelper.isHasCity()) {
			loadCity();
		}
	    
	}

	

	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
		
	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
		// Cleared before the result code is checked, so any reply, including an error code,
		// re-enables the upload buttons.
		if (reqId == 2) {
			isUploadImg = false;
		}
		
		LogUtils.d(result.getCode() + "-" + result.getMessage() + "-"
				+ result.getData());
		// Code 0 shows the server message, code 1 dispatches on reqId, code 101 hands off to
		// ActivityUtils.toJumpAct, and any other code is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(getActivity().getApplicationContext(), result.getMessage());
			break;
		case 1:

			if (result.getData() != null) {
				System.out.println("reqId:"+reqId);
				if (reqId == 0) {
					// For reqId 0 the parsed data is expected to be a JSONArray; the CityParser
					// constructor receives it and the object is not kept.
					JSONArray cityArray = (JSONArray) result.getData();

					new CityParser(getActivity().getApplicationContext(), cityArray);
					
				} else if (reqId == 1) {
					
					DialogUtils.showToast(getActivity().getApplicationContext(), "提交资料"+result.getMessage());
					// After a successful submit the hosting activity is closed.
					getActivity().finish();
					
				} else if (reqId == 2) {
					
					// For example, tapping upload2 sets num to 2, the picked image is uploaded,
					// and the returned data is stored in uploadimg2 while message2 appears.
					if(num==1){
						uploadimg1 = result.getData().toString();
						message1.setVisibility(View.VISIBLE);
					}else if(num==2){
						uploadimg2 = result.getData().toString();
						message2.setVisibility(View.VISIBLE);
					}else if(num==3){
						uploadimg3 = result.getData().toString();
						message3.setVisibility(View.VISIBLE);
					}
					
				} 
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
		// On failure the slot stays empty and no marker is shown; only the busy flag is reset so
		// the user can retry.
		if (reqId == 2) {
			isUploadImg = false;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city:
			// The popup is built on the first tap, shown and given this fragment as listener;
			// later taps toggle it through showAddressPopWindow.
			if (mAddressSelectorPopWindow != null) {
				showAddressPopWindow(mAddressSelectorPopWindow);
			} else {
				mAddressSelectorPopWindow = new AddressSelectorPopWindow(getActivity().getApplicationContext(),
						 "");
				mAddressSelectorPopWindow.showWindow(view_layout);
				mAddressSelectorPopWindow
						.setOnWheelClickListener(ShopAuthPersonFragment.this);
			}

			break;
		case R.id.sure_submit:
			
			String name = yyz_name.getText().toString();
			String ide = yyz_id.getText().toString();
			// Checks run in order and the first failure shows a toast and returns: empty name,
			// name containing lowercase "cbk", empty ID, any missing image, any unchosen region,
			// then empty detail address.
			if(name!=null&&name.equals("")){
				DialogUtils.showToast(getActivity().getApplicationContext(), "请输入运营者姓名");
				return;
			}else if(name!=null	&& name.contains("cbk")){
				DialogUtils.showToast(getActivity().getApplicationContext(), "不能输入带CBK的姓名,请输入运营者姓名");
				return;
			}else if(ide.equals("")){
				DialogUtils.showToast(getActivity().getApplicationContext(), "请输入运营者身份证号");
				return;
			}else if(uploadimg1.equals("")||uploadimg2.equals("")||uploadimg3.equals("")){
				DialogUtils.showToast(getActivity().getApplicationContext(), "请上传相应证件");
				return;
			}else if(provinceInt==0||cityInt==0||countyInt==0){
				DialogUtils.showToast(getActivity().getApplicationContext(), "请选择地址");
				return;
			}
			
			String address = addressinfo.getText().toString();
			if(address.equals("")){
				DialogUtils.showToast(getActivity().getApplicationContext(), "请输入详细地址");
				return;
			}
			 
			// The user id and token from the stored login info go into the query string, with
			// defaults 0 and "".
			int userid= TALRETIAApplication.loginInfo.getInt("id", 0);
			String token =TALRETIAApplication.loginInfo.getString("token", "");
			HttpHelper httpHelper = HttpHelper.getInstance();
			// The slot 3 image is passed before slots 1 and 2, and region ids are sent as decimal
			// strings.
			RequestParams params = RequestParameterFactory.getInstance()
					.loadVerPersonal(name, ide, uploadimg3,uploadimg1,uploadimg2,provinceInt+"",cityInt+"",countyInt+"",address);
			httpHelper.reqData(1, "Member.aspx?op=BusinessAuthenPerson&userid="+userid+"&token="+token+"&", "post", params,
					new ResultParser(), ShopAuthPersonFragment.this);
			
			break;
		case R.id.upload1:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(), "正在上传图片中..");
				return;
			}
			// Each upload button records its slot and then opens the picker with count 1 and album
			// 1 extras.
			num=1;
			Intent albumintent = new Intent(getActivity().getApplicationContext(), NotifyPicsAdd.class);
			albumintent.putExtra("count", 1);
			albumintent.putExtra("album", 1);
			startActivity(albumintent);
			break;
		case R.id.upload2:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(), "正在上传图片中..");
				return;
			}
			num=2;
			Intent albumintent2 = new Intent(getActivity().getApplicationContext(), NotifyPicsAdd.class);
			albumintent2.putExtra("count", 1);
			albumintent2.putExtra("album", 1);
			startActivity(albumintent2);
			break;
		case R.id.upload3:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(), "正在上传图片中..");
				return;
			}
			num=3;
			Intent albumintent3 = new Intent(getActivity().getApplicationContext(), NotifyPicsAdd.class);
			albumintent3.putExtra("count", 1);
			albumintent3.putExtra("album", 1);
			startActivity(albumintent3);
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(IPitcureSelEvent event){
		System.out.println(">>onEventMainThread");
		// Acts only on events with flag 1 while this fragment is visible to the user, so another
		// registered fragment receiving the same event does not upload into this form.
		if(event != null && event.getmFlagShot() == 1 && getUserVisibleHint()){
			mPitcureList=new ArrayList<String>();
			if(event.getPath() != null&& event.getPath().length()>0){
				// The path may hold several entries separated by ';', and only the first is
				// uploaded (reqId 2).
				String[] picStrings=	event.getPath().split(";");
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance().loadPersonInfo(0,picStrings[0], "", "");
				hh.reqData(2, "Member.aspx?op=SaveImage&type=1&userid=" + TALRETIAApplication.loginInfo.getInt("id", 0)
						+ "&token=" + TALRETIAApplication.loginInfo.getString("token", "") + "&", "postimg", params,
						new ResultParser(), ShopAuthPersonFragment.this);
				// Marks an upload as pending so the buttons stay blocked until onRequestSuccess or
				// onRequestFailure clears it.
				isUploadImg = true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Wheel taps need no handling; the chosen region arrives through onItemSelected.
	 */
	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {

	}

	@Override
	public void onItemSelected(Tag proT, Tag cityT, Tag disT) {
		// The popup passes the selected province, city and county, and their ids satisfy the
		// submit check once all are non-zero.
		provinceInt = proT.getId();
		cityInt = cityT.getId();
		countyInt = disT.getId();
		
		city.setText(proT.getTitle() + " "+ cityT.getTitle()+ " " + disT.getTitle());
		
		
	}

	@Override
	public void onItemSelectedStreet(Tag streetT) {
	}
	/**
	 * Toggles the popup: it is hidden if showing and shown anchored to view_layout otherwise.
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
	 * 加载城市列表 0
	 */
	private void loadCity() {
		// Issues reqId 0 as a GET, and its result is handled in onRequestSuccess.
		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.loadCity(0);
		httpHelper.reqData(0, "Member.aspx?op=showcitylist&", "get", params,
				new ResultParser(), ShopAuthPersonFragment.this);
		
	}
	
	
	/**
	 * Makes the whole form read-only; INVISIBLE keeps the hidden controls' space in the layout,
	 * unlike the GONE used in review mode.
	 */
	private void setViewNoperation() {
		yyz_name.setEnabled(false);
		yyz_id.setEnabled(false);
		upload1.setVisibility(View.INVISIBLE);
		upload2.setVisibility(View.INVISIBLE);
		upload3.setVisibility(View.INVISIBLE);
		message1.setVisibility(View.INVISIBLE);
		message2.setVisibility(View.INVISIBLE);
		message3.setVisibility(View.INVISIBLE);
		city.setEnabled(false);
		addressinfo.setEnabled(false);
		}

	
}
