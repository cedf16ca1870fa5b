/*
 * Lets the user upload an offline payment voucher image. initData fetches the business's bank
 * cards (request id 101), shows the first card, and the radio group switches between the first
 * two. The user picks a gallery image or takes a photo; onActivityResult stores its file path in
 * path and previews it. Submit uploads that file (request id 0), and a successful response's data
 * becomes voucher_url, which is passed with the selected card id to VorcherPostActivity before
 * this screen finishes. Every request reports back through the IRequestCallback methods, which
 * show or dismiss the loading dialog.
 */
package com.talretia.shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.VorcherCard;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.ToolsUtils;
import com.talretia.shop.widgets.BottomListDialog;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VorcherUploadActivity extends BaseActivity  implements IRequestCallback {
	/**
	 * Has the same value, 1, as CAMERA_REQUEST_CODE, so camera results arrive in the
	 * CAMERA_REQUEST_CODE branch of onActivityResult.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 1;
	private ImageView vorcherpic;
	/**
	 * Filled from the request 101 response in server order; index 0 is the default card and the
	 * account_beijing choice, index 1 the account_zhaoshang choice.
	 */
	private List<VorcherCard> listCard = new ArrayList<VorcherCard>();
	TextView account_received, account_bank, account_num;
	RadioButton account_zhaoshang, account_beijing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vorcher_upload);
		setTitle(R.string.voucherOffline);
		showBackBtn(true);
		showMsgBtn(false);
		initView();
		initData();
		verifyStoragePermissions(this);
	}

	private Context mContext;

	private void initData() {
		if (NetWorkUtil.isAvailable()) {
			HttpHelper helper = HttpHelper.getInstance();
			String token = TALRETIAApplication.loginInfo.getString("token", "");
			// Request id 101 routes the response to the bank-card parsing branch of
			// onRequestSuccess; the token is empty if no login token is stored.
			helper.reqData(101, "Business.aspx?op=GetBusinessBank&&businessid=0&token=" + token, "get", null,
					new ResultParser(), this);
		} else {
			DialogUtils.showToast(this, R.string.net_not_available);
		}
	}

	@Override
	protected void onDestroy() {
		// Hides the title-bar button that initView made visible and gave the record-list click
		// handler.
		if (main_titlebar_sure_button != null) {
			main_titlebar_sure_button.setVisibility(View.GONE);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		vorcherpic = (ImageView) findViewById(R.id.vorcherpic);
		account_received = (TextView) findViewById(R.id.account_received);
		account_bank = (TextView) findViewById(R.id.account_bank);
		account_num = (TextView) findViewById(R.id.account_num);
		account_zhaoshang = (RadioButton) findViewById(R.id.account_zhaoshang);
		account_beijing = (RadioButton) findViewById(R.id.account_beijing);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching needs two cards because index 1 is read below; with zero or one card
				// the displayed account stays as set by the response handler.
				if (listCard.isEmpty() || listCard.size() <= 1) {
					return;
				}
				if (R.id.account_beijing == checkedId) {
					username = listCard.get(0).getName();
					remit_username = listCard.get(0).getBankName();
					remit_card_num = listCard.get(0).getCard_number();
					business_id = listCard.get(0).getId() + "";
					account_received.setText(username);
					account_bank.setText(remit_username);
					account_num.setText(remit_card_num);
				} else if (R.id.account_zhaoshang == checkedId) {
					username = listCard.get(1).getName();
					remit_username = listCard.get(1).getBankName();
					remit_card_num = listCard.get(1).getCard_number();
					business_id = listCard.get(1).getId() + "";
					account_received.setText(username);
					account_bank.setText(remit_username);
					account_num.setText(remit_card_num);
				}

			}
		});
		Button submit = (Button) findViewById(R.id.submit);
		if (main_titlebar_sure_button != null) {
			main_titlebar_sure_button.setVisibility(View.VISIBLE);
			main_titlebar_sure_button.setText("凭证记录");
			main_titlebar_sure_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VorcherUploadActivity.this, VorcherListActivity.class);
					startActivity(intent);
				}
			});
		}

		TextView vorcher_help = (TextView) findViewById(R.id.vorcher_help);
		vorcher_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VorcherUploadActivity.this, VorcherHelpActivity.class);
				startActivity(intent);
			}
		});
		vorcherpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// path is set only by onActivityResult, so submitting before picking or taking an
				// image just shows a toast.
				if (TextUtils.isEmpty(path)) {
					DialogUtils.showToast(VorcherUploadActivity.this, "请上传凭证图片");
				} else {
					int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
					String token = TALRETIAApplication.loginInfo.getString("token", "");
					// Keeps the text before the first ';' and writes it back to path, so a value
					// like "a.jpg;b.jpg" uploads only a.jpg.
					String[] picStrings = path.split(";");
					path = picStrings[0];

					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance().loadPersonInfo(0, path, "", "");
					// Request id 0 marks this as the image upload, whose success branch opens
					// VorcherPostActivity.
					hh.reqData(0, "member.aspx?op=UploadImage&userid=" + userid + "&token=" + token + "&type=1",
							"postimg", params, new ResultParser(), VorcherUploadActivity.this);
				}
			}
		});
	}

	@Override
	public void onRequestStart(int reqId) {
		if (null != mLoadingDialog) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Set from the chosen card in the response handler and the radio listener; business_id is the
	 * card id as a string and is sent on as business_bankid.
	 */
	String voucher_url, business_id, username, remit_username, remit_card_num;

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
		// Code 0 shows the server message; code 1 is handled per request id; any other code is
		// ignored apart from the dialog dismissal above.
		switch (result.getCode()) {
			case 0: {
				DialogUtils.showToast(this, result.getMessage());
				break;
			}
			case 1: {
				if (result == null || result.getData() == null) {
					System.out.println("> null");
				} else {
					// The upload response data is the stored voucher URL; an empty URL leaves the
					// user on this screen.
					if (reqId == 0) {
						voucher_url = result.getData().toString();
						if (!TextUtils.isEmpty(voucher_url)) {
							Intent intent = new Intent(this, VorcherPostActivity.class);
							intent.putExtra("business_bankid", business_id);
							intent.putExtra("voucher_url", voucher_url);
							startActivity(intent);
							finish();
						}
					} else if (reqId == 1) {
						result.getData().toString();
					} else if (reqId == 10) {
						DialogUtils.showToast(VorcherUploadActivity.this, "提交成功");
					} else if (reqId == 101) {
						// If the data is not a JSONArray the cast throws, the exception is
						// printed, jsonArray stays null and the card list is left as it was.
						JSONArray jsonArray = null;
						try {
							jsonArray = (JSONArray) result.getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (jsonArray != null) {
							// Cleared before refilling so a repeated 101 response replaces the
							// cards instead of appending to them.
							listCard.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject ob = JsonUtils.getJSONObject(jsonArray, i);
								VorcherCard vc = new VorcherCard();
								vc.setId(JsonUtils.getInt(ob, "id"));
								vc.setBusiness_id(JsonUtils.getInt(ob, "business_id"));
								vc.setName(JsonUtils.getString(ob, "name"));
								vc.setBankName(JsonUtils.getString(ob, "bank_name"));
								vc.setCard_number(JsonUtils.getString(ob, "card_number"));
								vc.setState(JsonUtils.getInt(ob, "state"));
								listCard.add(vc);
							}
							// Selects the first card by default, matching the account_beijing
							// index used by the radio listener.
							if (!listCard.isEmpty()) {
								username = listCard.get(0).getName();
								remit_username = listCard.get(0).getBankName();
								remit_card_num = listCard.get(0).getCard_number();
								business_id = listCard.get(0).getId() + "";
								account_received.setText(username);
								account_bank.setText(remit_username);
								account_num.setText(remit_card_num);
							}
						}
					}
				}

				break;
			}
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismiss();
		}
	}

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * Looks up the MediaStore DATA column for the URI and returns null when the query gives no
	 * cursor or no rows; the cursor is closed in both cases.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		if (cursor != null) {
			cursor.close();
		}
		return res;
	}

	String path;

	/**
	 * Returns null when the stream cannot be opened, and BitmapFactory also returns null for data
	 * it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves path and the preview unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case CAMERA_REQUEST_CODE:
					if (resultCode == RESULT_OK) {
						if (null != data) {
							// The camera extra "data" holds only the thumbnail bitmap, which is
							// also what gets previewed.
							Bitmap bitmap = (Bitmap) data.getExtras().get("data");
							Uri uri;
							// When the camera returns no URI, the thumbnail is inserted into the
							// MediaStore and the URI string returned by insertImage is used, so
							// getRealPathFromURI can resolve a file path for upload.
							if (data.getData() != null)
								uri = data.getData();
							else
								uri = Uri.parse(
										MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
							path = getRealPathFromURI(uri);
							vorcherpic.setImageBitmap(bitmap);
						}
					} else {
						return;
					}
					break;
				case RESULT_REQUEST_CODE:
					// The gallery result is used only when ToolsUtils reports an SD card;
					// otherwise a toast is shown and path is not changed.
					if (ToolsUtils.hasSdcard()) {
						if (data != null) {
							Uri uri = data.getData();
							path = getRealPathFromURI(uri);
							Bitmap photo = decodeUriAsBitmap(uri); // decode bitmap
							vorcherpic.setImageBitmap(photo);
						}
					} else {
						DialogUtils.showToast(this, "未找到存储卡");
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示拍照对话框
	 */
	private void showPhotoDialog() {
		// Offers two choices: the gallery picker, which returns under RESULT_REQUEST_CODE, and the
		// camera through takePhoto; the dialog can be left only by choosing an item.
		new BottomListDialog(VorcherUploadActivity.this).builder().setTitle("上传汇款凭证").setCancelable(false)
				.setCanceledOnTouchOutside(false).addBottomItem("选择本地文件", BottomListDialog.BottomListItemColor.Blue,
						new BottomListDialog.OnBottomListItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent picture = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(picture, RESULT_REQUEST_CODE);
							}
						})
				.addBottomItem("拍照", BottomListDialog.BottomListItemColor.Blue,
						new BottomListDialog.OnBottomListItemClickListener() {
							@Override
							public void onClick(int which) {
								takePhoto(VorcherUploadActivity.this);
							}
						})
				.show();
	}

	/**
	 * 打开系统的Camera拍照
	 *
	 * @param context
	 *            Activity
	 */
	private void takePhoto(Context context) {
		// Without camera permission this only requests it, so the user has to tap the camera
		// option again after granting it.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 用户还没有授权，去申请权限
			ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.CAMERA },
					CAMERA_REQUEST_CODE);
		} else {
			// 有权限，打开相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		}
	}

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Checks if the app has permission to write to device storage
	 * <p>
	 * If the app does not has permission then the user will be prompted to
	 * grant permissions
	 *
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Checks only the write permission but requests both read and write together under request
		// code 1; any exception is printed and ignored.
		try {
			// 检测是否有写的权限
			int permission = ActivityCompat.checkSelfPermission(activity,
					"android.permission.WRITE_EXTERNAL_STORAGE");
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
