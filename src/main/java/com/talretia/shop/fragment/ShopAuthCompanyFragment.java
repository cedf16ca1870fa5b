/*
 * Fragment that collects a company's verification details and documents and submits them, or shows
 * an already submitted record read-only. Setup registers with EventBus and binds the views. If
 * ShopAuthActivity.jsonObj holds a record, every field is filled from it and locked, and the
 * submit and upload buttons are hidden. Otherwise the user fills the form, picks a region in an
 * address pop-up and uploads six pictures one at a time: a picker activity is started, and the
 * chosen path comes back as an IPitcureSelEvent that starts the upload. Every request reports back
 * to the same three callbacks, and reqId tells them apart: 0 for the city list, 1 for the submit,
 * 2 for an image upload.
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

public class ShopAuthCompanyFragment extends BaseFragment implements
		View.OnClickListener, OnWheelClickedListener, IRequestCallback {

	private TextView mSubmit;
	private LinearLayout mView;
	private LinearLayout mCitySelect;
	private TextView mCity;
	private AddressSelectorPopWindow mAddressSelectorPopWindow;
	/**
	 * Parsed existing record; non-null puts the page in read-only mode, and initListener then
	 * skips the city selector's click listener.
	 */
	private JSONObject objet = null;
	private EditText companyname, shopbusiness, shopcontract, shopemail,
			companyphone, sznum, businesscard, organizationcard, addressinfo;
	private TextView uploadimg1, uploadimg2, uploadimg3, uploadimg4, uploadimg5,
			uploadimg6;
	private TextView message1, message2, message3, message4, message5, message6;
	private DbOpenHelper dbHelper;
	/**
	 * Server results of the six image uploads, indexed like the uploadimg and message views; empty
	 * means that slot has nothing yet, and submit requires all six to be non-empty.
	 */
	private String upload1 = "", upload2 = "", upload3 = "", upload4 = "",
			upload5 = "", upload6 = "";
	/**
	 * Region ids written only by onItemSelected; 0 means not chosen yet, and submit rejects the
	 * form while any of the three is 0.
	 */
	private int provinceInt = 0, cityInt = 0, countyInt = 0;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_shop_auth_company_layout;
	}

	@Override
	protected void initViews(View view) {

		// Registered here and unregistered in onDestroyView, so picker events reach the page only
		// while its view exists.
		EventBus.getDefault().register(this);

		initView(view);
		initListener();

	}

	@Override
	protected void lazyLoad() {
		// The city list is fetched only when the local database does not have it yet; the reply
		// arrives as reqId 0 in onRequestSuccess.
		if (!dbHelper.isHasCity()) {
			loadCity();
		}
	}

 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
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
		// Cleared on every upload reply, whatever its code, so the picker can be opened again even
		// when the server rejects the image.
		if (reqId == 2) {
			isUploadImg = false;
		}

		LogUtils.d(result.getCode() + "-" + result.getMessage() + "-"
				+ result.getData());

		// Code 0 only shows the server message; code 1 is handled per reqId and only when data is
		// present; any other code except 101 is ignored after the dialog closes.
		switch (result.getCode()) {
		case 0:

			DialogUtils.showToast(getActivity().getApplicationContext(),
					result.getMessage());

			break;
		case 1:

			if (result.getData() != null) {

				if (reqId == 0) {
					JSONArray cityArray = (JSONArray) result.getData();
					// The parser is constructed only for the work its constructor does; the
					// instance is not kept.
					new CityParser(getActivity(), cityArray);

				} else if (reqId == 1) {
					DialogUtils.showToast(getActivity()
							.getApplicationContext(), "提交资料"
							+ result.getMessage());
					// A successful submit closes the host activity after the toast.
					getActivity().finish();

				} else if (reqId == 2) {
					// The slot is taken from num when the reply arrives, i.e. the last upload
					// button clicked; the isUploadImg guard in onClick keeps num from changing
					// while an upload is pending.
					if (num == 1) {
						upload1 = result.getData().toString();
						message1.setVisibility(View.VISIBLE);
					} else if (num == 2) {
						upload2 = result.getData().toString();
						message2.setVisibility(View.VISIBLE);
					} else if (num == 3) {
						upload3 = result.getData().toString();
						message3.setVisibility(View.VISIBLE);
					} else if (num == 4) {
						upload4 = result.getData().toString();
						message4.setVisibility(View.VISIBLE);
					} else if (num == 5) {
						upload5 = result.getData().toString();
						message5.setVisibility(View.VISIBLE);
					} else if (num == 6) {
						upload6 = result.getData().toString();
						message6.setVisibility(View.VISIBLE);

					}
				}
			}

			break;
		case 101:
			ActivityUtils.toJumpAct(getActivity());
			break;
		}

	}
	  
	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		// Same reset as on success, so a failed upload does not leave the upload buttons blocked.
		if (reqId == 2) {
			isUploadImg = false;
		}
	}
	 
	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {

	}

	@Override
	public void onItemSelected(Tag proT, Tag cityT, Tag disT) {
		// Only the ids are sent on submit; the titles are just displayed, joined with spaces.
		provinceInt = proT.getId();
		cityInt = cityT.getId();
		countyInt = disT.getId();
		mCity.setText(proT.getTitle() + " " + cityT.getTitle() + " "
				+ disT.getTitle());

	}

	@Override
	public void onItemSelectedStreet(Tag streetT) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.select_btn_2:

			// The first click builds the pop-up, shows it and registers this fragment for its
			// callbacks; later clicks toggle it through showAddressPopWindow.
			if (mAddressSelectorPopWindow != null) {
				showAddressPopWindow(mAddressSelectorPopWindow);
			} else {
				mAddressSelectorPopWindow = new AddressSelectorPopWindow(
						getActivity(), "");
				mAddressSelectorPopWindow.showWindow(mView);
				mAddressSelectorPopWindow.setOnWheelClickListener(this);
			}
			break;
		case R.id.uploadimg1:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			// Records which slot the next upload result belongs to; for example, clicking the
			// third button sets num to 3, so the returned value lands in upload3 and message3
			// becomes visible.
			num = 1;
			Intent albumintent = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent.putExtra("count", 1);
			// Each of the six upload cases differs only in num, and each asks the picker for a
			// single picture.
			albumintent.putExtra("album", 1);
			startActivity(albumintent);
			break;
		case R.id.uploadimg2:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			num = 2;
			Intent albumintent2 = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent2.putExtra("count", 1);
			albumintent2.putExtra("album", 1);
			startActivity(albumintent2);
			break;
		case R.id.uploadimg3:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			num = 3;
			Intent albumintent3 = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent3.putExtra("count", 1);
			albumintent3.putExtra("album", 1);
			startActivity(albumintent3);
			break;
		case R.id.uploadimg4:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			num = 4;
			Intent albumintent4 = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent4.putExtra("count", 1);
			albumintent4.putExtra("album", 1);
			startActivity(albumintent4);
			break;
		case R.id.uploadimg5:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			num = 5;
			Intent albumintent5 = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent5.putExtra("count", 1);
			albumintent5.putExtra("album", 1);
			startActivity(albumintent5);
			break;
		case R.id.uploadimg6:
			if (isUploadImg) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"正在上传图片中..");
				return;
			}
			num = 6;
			Intent albumintent6 = new Intent(getActivity()
					.getApplicationContext(), NotifyPicsAdd.class);
			// pic number
			albumintent6.putExtra("count", 1);
			albumintent6.putExtra("album", 1);
			startActivity(albumintent6);
			break;
		case R.id.sure_submit:

			String companynameStr = companyname.getText().toString(), shopbusinessStr = shopbusiness
					.getText().toString(), shopcontractStr = shopcontract
					.getText().toString(), shopemailStr = shopemail.getText()
					.toString(), companyphoneStr = companyphone.getText()
					.toString(), sznumStr = sznum.getText().toString(), businesscardStr = businesscard
					.getText().toString(), organizationcardStr = organizationcard
					.getText().toString();
			// Checks run in form order and stop at the first failure, so only one toast is shown
			// per tap.
			if (companynameStr != null && companynameStr.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入公司名称");
				return;
			}
			if (companynameStr != null && companynameStr.contains("cbk")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"不能输入带CBK的名称,请输入公司名称");
				return;
			}

			if (shopbusinessStr.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入店铺经营范围");
				return;
			}
			// Both the operator contact and the company phone must pass StringUtils.isNumer.
			if (!StringUtils.isNumer(shopcontractStr)) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入运营者联系方式");
				return;
			}
			if (!StringUtils.isEmail(shopemailStr)) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入正确运营者邮箱");
				return;
			}
			if (!StringUtils.isNumer(companyphoneStr)) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入公司电话");
				return;
			}

			if (StringUtils.isNull(sznumStr)) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请填写三证合一号或营业执照号");
				return;
			}
			// Each document number is checked just before its matching picture: slot 1 with the
			// three-in-one number, slot 2 with the licence number, slot 3 with the organisation
			// code.
			if (upload1.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请上传三证合一证件");
				return;
			}
			if (businesscardStr.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入营业执照号或三证合一号");
				return;
			}
			if (upload2.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请上传营业执照证件");
				return;
			}
			if (organizationcardStr.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入组织代码证");
				return;
			}
			if (upload3.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请上传机构代码证证件");
				return;
			}
			// Slots 4 to 6 share one message, so the user is not told which of them is missing.
			if (upload4.equals("") || upload5.equals("") || upload6.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请上传相应个人证件");
				return;
			}

			if (provinceInt == 0 || cityInt == 0 || countyInt == 0) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请选择地址");
				return;
			}
			String address = addressinfo.getText().toString();
			if (address.equals("")) {
				DialogUtils.showToast(getActivity().getApplicationContext(),
						"请输入详细地址");
				return;
			}

			// Falls back to id 0 and an empty token, the defaults passed here, when login info
			// lacks them.
			int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			String token = TALRETIAApplication.loginInfo.getString("token", "");
			HttpHelper hh = HttpHelper.getInstance();
			// Arguments are positional; the picture slots go in the order 1, 2, 3, 6, 4, 5, so any
			// change to loadVerCompnay or the slots must keep this mapping.
			RequestParams params = RequestParameterFactory
					.getInstance()
					.loadVerCompnay(businesscardStr, companynameStr,
							companyphoneStr, shopcontractStr, shopemailStr, "",
							"", shopbusinessStr, sznumStr, organizationcardStr,
							upload1, upload2, upload3, upload6, upload4,
							upload5, provinceInt + "", cityInt + "",
							countyInt + "", address);
			// Sent as reqId 1, so a code-1 reply toasts and closes the activity.
			hh.reqData(1, "Member.aspx?op=BusinessAuthenCompany&&userid="
					+ userid + "&token=" + token + "&", "post", params,
					new ResultParser(), this);

			break;

		}
	}

	private void initListener() {

		mSubmit.setOnClickListener(this);
		// Relies on initView having already run, since initView is where objet is set.
		if (objet == null) {
			mCitySelect.setOnClickListener(this);
		}
	}

	private void loadCity() {

		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.loadCity(0);
		// Uses reqId 0, which onRequestSuccess hands to CityParser.
		httpHelper.reqData(0, "Member.aspx?op=showcitylist&", "get", params,
				new ResultParser(), this);

	}

	private void initView(View view) {
		// The loading dialog is created here, before any request can start, so the callbacks' null
		// checks pass once the view is built.
		mLoadingDialog = DialogUtils.createLoadingDialog(getActivity());
		dbHelper = new DbOpenHelper(getActivity());
		mSubmit = (TextView) view.findViewById(R.id.sure_submit);
		mView = (LinearLayout) view.findViewById(R.id.view_layout);
		mCitySelect = (LinearLayout) view.findViewById(R.id.select_btn_2);
		mCity = (TextView) view.findViewById(R.id.city);

		message1 = (TextView) view.findViewById(R.id.message1);
		uploadimg1 = (TextView) view.findViewById(R.id.uploadimg1);

		message2 = (TextView) view.findViewById(R.id.message2);
		uploadimg2 = (TextView) view.findViewById(R.id.uploadimg2);

		message3 = (TextView) view.findViewById(R.id.message3);
		uploadimg3 = (TextView) view.findViewById(R.id.uploadimg3);

		message4 = (TextView) view.findViewById(R.id.message4);
		uploadimg4 = (TextView) view.findViewById(R.id.uploadimg4);

		message5 = (TextView) view.findViewById(R.id.message5);
		uploadimg5 = (TextView) view.findViewById(R.id.uploadimg5);

		message6 = (TextView) view.findViewById(R.id.message6);
		uploadimg6 = (TextView) view.findViewById(R.id.uploadimg6);

		uploadimg1.setOnClickListener(this);
		uploadimg2.setOnClickListener(this);
		uploadimg3.setOnClickListener(this);
		uploadimg4.setOnClickListener(this);
		uploadimg5.setOnClickListener(this);
		uploadimg6.setOnClickListener(this);
		companyname = (EditText) view.findViewById(R.id.companyname); // 公司名称
		shopbusiness = (EditText) view.findViewById(R.id.shopbusiness); // 店铺经营范围
		shopcontract = (EditText) view.findViewById(R.id.shopcontract); // 运营者联系方式
		shopemail = (EditText) view.findViewById(R.id.shopemail); // 运营者邮箱
		companyphone = (EditText) view.findViewById(R.id.companyphone); // 公司电话
		sznum = (EditText) view.findViewById(R.id.sznum); // 三证合一号
		businesscard = (EditText) view.findViewById(R.id.businesscard); // 营业执照证件
		organizationcard = (EditText) view.findViewById(R.id.organizationcard); // 组织代码证
		addressinfo = (EditText) view.findViewById(R.id.addressinfo); // 详细地址

		// A non-blank stored record switches the page to display-only: fields are filled from its
		// keys and disabled, and the submit and upload buttons are removed from the layout with
		// GONE.
		if (!StringUtils.isBlank(ShopAuthActivity.jsonObj)) {

			try {
				objet = new JSONObject(ShopAuthActivity.jsonObj);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			mCitySelect.setClickable(false);
			mCity.setClickable(false);
			// The three region names are joined with no separator; for example "A", "B" and "C"
			// show as "ABC", unlike the spaced text from onItemSelected.
			mCity.setText(StringUtils.getNotNull(JsonUtils
					.getString(objet, "provincestr"))
					+ ""
					+ StringUtils.getNotNull(JsonUtils.getString(objet,
							"citystr"))
					+ ""
					+ StringUtils.getNotNull(JsonUtils.getString(objet,
							"countystr")));

			mSubmit.setVisibility(View.GONE);
			uploadimg1.setVisibility(View.GONE);
			uploadimg2.setVisibility(View.GONE);
			uploadimg3.setVisibility(View.GONE);
			uploadimg4.setVisibility(View.GONE);
			uploadimg5.setVisibility(View.GONE);
			uploadimg6.setVisibility(View.GONE);

			addressinfo.setEnabled(false);
			addressinfo.setFocusable(false);
			addressinfo.setText(StringUtils.getNotNull(JsonUtils.getString(
					objet, "address")));

			companyname.setEnabled(false);
			companyname.setFocusable(false);
			companyname.setText(JsonUtils.getString(objet, "company"));

			companyphone.setEnabled(false);
			companyphone.setFocusable(false);
			companyphone.setText(StringUtils.getNotNull(JsonUtils.getString(
					objet, "company_phone")));

			shopemail.setEnabled(false);
			shopemail.setFocusable(false);
			shopemail
					.setText(JsonUtils.getString(objet, "Operate_email"));

			shopbusiness.setEnabled(false);
			shopbusiness.setFocusable(false);
			shopbusiness.setText(JsonUtils
					.getString(objet, "Operate_Range"));

			shopcontract.setEnabled(false);
			shopcontract.setFocusable(false);
			shopcontract.setText(JsonUtils.getString(objet,
					"Operate_phone"));

			sznum.setEnabled(false);
			sznum.setFocusable(false);
			sznum.setText(JsonUtils.getString(objet, "ThreeInOne"));

			businesscard.setEnabled(false);
			businesscard.setFocusable(false);
			businesscard.setText(JsonUtils.getString(objet,
					"license_Code"));

			organizationcard.setEnabled(false);
			organizationcard.setFocusable(false);
			organizationcard.setText(JsonUtils.getString(objet,
					"organize_code"));

			// A message label is shown only where the record has a non-blank image field:
			// ThreeInOneImage to 1, license_image to 2, organize_image to 3, front_images to 4,
			// back_images to 5, handheld_card to 6.
			if (!StringUtils.isBlank(JsonUtils.getString(objet,
					"ThreeInOneImage")))
				message1.setVisibility(View.VISIBLE);

			if (!StringUtils.isBlank(JsonUtils
					.getString(objet, "license_image")))
				message2.setVisibility(View.VISIBLE);

			if (!StringUtils.isBlank(JsonUtils.getString(objet,
					"organize_image")))
				message3.setVisibility(View.VISIBLE);

			if (!StringUtils.isBlank(JsonUtils.getString(objet,
					"front_images")))
				message4.setVisibility(View.VISIBLE);

			if (!StringUtils.isBlank(JsonUtils.getString(objet,
					"back_images")))
				message5.setVisibility(View.VISIBLE);

			if (!StringUtils.isBlank(JsonUtils.getString(objet,
					"handheld_card")))
				message6.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Does nothing for a null pop-up; otherwise hides it if shown and shows it anchored to mView
	 * if not.
	 */
	private void showAddressPopWindow(AddressSelectorPopWindow popup) {

		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			} else {
				popup.showWindow(mView);
			}
		}

	}

	/**
	 * Locks every input and hides the upload buttons and message labels with INVISIBLE, which
	 * keeps their space in the layout, unlike the GONE used in initView.
	 */
	private void setViewNoperation() {
		companyname.setEnabled(false);
		shopbusiness.setEnabled(false);
		shopcontract.setEnabled(false);
		shopemail.setEnabled(false);
		companyphone.setEnabled(false);
		sznum.setEnabled(false);
		businesscard.setEnabled(false);
		organizationcard.setEnabled(false);
		addressinfo.setEnabled(false);
		uploadimg1.setVisibility(View.INVISIBLE);
		uploadimg2.setVisibility(View.INVISIBLE);
		uploadimg3.setVisibility(View.INVISIBLE);
		uploadimg4.setVisibility(View.INVISIBLE);
		uploadimg5.setVisibility(View.INVISIBLE);
		uploadimg6.setVisibility(View.INVISIBLE);

		message1.setVisibility(View.INVISIBLE);
		message2.setVisibility(View.INVISIBLE);
		message3.setVisibility(View.INVISIBLE);
		message4.setVisibility(View.INVISIBLE);
		message5.setVisibility(View.INVISIBLE);
		message6.setVisibility(View.INVISIBLE);

		mCity.setEnabled(false);

		addressinfo.setEnabled(false);
	}

	/**
	 * Slot 1 to 6 of the upload in progress; 0 until an upload button is first clicked.
	 */
	private int num = 0;
	/**
	 * True from the moment an upload request is issued until its reply or failure arrives; while
	 * set, the upload buttons only show a toast.
	 */
	private boolean isUploadImg = false;


	private ArrayList<String> mPitcureList = new ArrayList<String>();



	/**
	 * EventBus delivers this on the main thread because of the method name, so the views and
	 * fields can be touched here. Only events with flag 1 start an upload, in the page on show,
	 * which opened the picker (both pages are registered).
	 */
	public void onEventMainThread(IPitcureSelEvent event) {
		System.out.println(">>onEventMainThread");
		if (event != null) {
			if (event.getmFlagShot() == 1 && getUserVisibleHint()) {
				mPitcureList = new ArrayList<String>();

				// A null or empty path starts nothing, so isUploadImg stays false.
				if (event.getPath() != null && event.getPath().length() > 0) {
					// Paths arrive joined by ";" and only the first is uploaded; for example
					// "a.jpg;b.jpg" uploads "a.jpg".
					String[] picStrings = event.getPath().split(";");

					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory
							.getInstance().loadPersonInfo(0, picStrings[0],
									"", "");
					// Sent as reqId 2 with method "postimg", so the reply is stored in the slot
					// chosen by num.
					hh.reqData(2, "Member.aspx?op=SaveImage&type=1&userid="
							+ TALRETIAApplication.loginInfo.getInt("id", 0) + "&token="
							+ TALRETIAApplication.loginInfo.getString("token", "") + "&",
							"postimg", params, new ResultParser(), this);
					// This is set after the request is issued and cleared when its reply or
					// failure arrives. It blocks opening the picker again in the meantime.
					isUploadImg = true;

				}
			}
		}
	}
}
