/*
 * Registration screen: it checks the form, asks the server whether the phone number is free,
 * fetches an SMS code behind a 60-second countdown, submits the account, then logs in at once and
 * stores the profile. Every request goes through HttpHelper with this activity as the callback,
 * and most pass reqId 0. So before each call the field code is set to a *_TAG constant, and
 * onRequestSuccess branches on code, not on reqId. Region choices from AreaDialog fill countryId
 * and the province, city, area and street ids, and the submit handler checks these before it sends
 * anything.
 */
package com.talretia.shop.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.LoginModel;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.LoginParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.AreaDialog;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements IRequestCallback {

	private EditText nickname_editor, pass_editor, surepass_editor,
			phone_editor, zfpass_editor, zfsurepass_editor, recommend_user,
			address_ed;
	private TextView areaCode, chooseArea, choose_street;
	private EditText verfication_editor;
	private TextView getverfication, read;
	private CheckBox checkbox;
	private Button register_submit;

	/**
	 * Inline error labels. In verInfo they belong, in order, to username, password, password
	 * confirmation, payment password and payment confirmation; err6 shows phone-number errors.
	 */
	private TextView err1, err2, err3, err4, err5, err6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initView();
	}

	/**
	 * Only the register_submit id is handled here: it opens LoginActivity and closes this screen.
	 * Every id first goes through the base class handler.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.register_submit:
			ActivityUtils.toJumpAct(mContext, LoginActivity.class);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		this.setTitle(R.string.text_user_register);
		this.showBackBtn(true);
		this.showMsgBtn(false);
		this.showNumBtn(0);

		nickname_editor = (EditText) findViewById(R.id.nickname_editor);
		pass_editor = (EditText) findViewById(R.id.pass_editor);
		surepass_editor = (EditText) findViewById(R.id.surepass_editor);
		zfpass_editor = (EditText) findViewById(R.id.zfpass_editor);
		zfsurepass_editor = (EditText) findViewById(R.id.zfsurepass_editor);
		phone_editor = (EditText) findViewById(R.id.phone_editor);
		verfication_editor = (EditText) findViewById(R.id.verfication_editor);
		recommend_user = (EditText) findViewById(R.id.recommend_user);
		address_ed = (EditText) findViewById(R.id.address);
		// The referrer field cannot be edited, so the reference sent at submit is whatever text
		// the layout gives it.
		recommend_user.setEnabled(false);
		areaCode = (TextView) findViewById(R.id.area_code);
		read = (TextView) findViewById(R.id.read);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		register_submit = (Button) findViewById(R.id.register_submit);
		register_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// verInfo shows its own field errors, so a failed check just stops the submit
				// here.
				if (!verInfo()) {
					return;
				}

				phone = phone_editor.getText().toString();
				// Mainland registration (countryId 86) needs province, city and street ids and a
				// numeric phone. Any other country only needs a positive country id.
				if (countryId == 86) {
					if (TextUtils.isEmpty(proviceId)
							|| TextUtils.isEmpty(cityId)) {
						DialogUtils.showToast(RegisterActivity.this, "请选择地区");
						return;
					}
					if (TextUtils.isEmpty(streetId)) {
						DialogUtils.showToast(RegisterActivity.this,
								"请选择街道或乡镇");
						return;
					}
					if (!StringUtils.isNumeric(phone)) {
						err6.setText("请输入正确手机号");
						err6.setVisibility(View.VISIBLE);
						return;
					}
					err6.setVisibility(View.GONE);
				} else {
					if (countryId <= 0) {
						DialogUtils.showToast(RegisterActivity.this, "请选择国家");
						return;
					}
				}
				String smscode = verfication_editor.getText().toString();

				if (smscode.equals("")) {
					DialogUtils.showToast(RegisterActivity.this, "请输入验证码");
					return;
				}

				// smsCode stays empty until an SMS_TAG request succeeds, so the form cannot be
				// submitted until a code has been fetched.
				if (smsCode.equals("")) {
					DialogUtils.showToast(RegisterActivity.this, "请获取验证码");
					return;
				}
				if (!checkbox.isChecked()) {
					DialogUtils.showToast(RegisterActivity.this, "请同意协议");
					return;
				}
				String reference = recommend_user.getText().toString();
				String passwrod = pass_editor.getText().toString();

				String username = nickname_editor.getText().toString();
				String zfpass = zfpass_editor.getText().toString();
				String address = address_ed.getText().toString();
				// Trims the name and removes every space, so " a b " becomes "ab" before the
				// special-character check.
				if (username != null) {
					username = username.trim();
					username = username.replace(" ", "");
				}
				if (filter(username)) {
					DialogUtils.showToast(RegisterActivity.this, "用户名不能输入特殊字符或表情字符");
					return;
				}
				// The password is kept in passwd so the automatic login after registration can
				// reuse it. code = REG_TAG sends the reply to the registration branch.
				passwd = passwrod;
				code = REG_TAG;
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance()
						.loadsRegis(username, phone, passwrod, zfpass,
								reference, smscode, countryId, proviceId,
								cityId, areaId, streetId, address);
				hh.reqData(0, "Member.aspx?op=MemberRegister&", "post",
						params, new ResultParser(), RegisterActivity.this);
			}
		});

		chooseArea = (TextView) findViewById(R.id.choose_area);
		chooseArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreaDialog();
			}
		});

		choose_street = (TextView) findViewById(R.id.choose_street);
		choose_street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Streets exist only for the mainland, and the picker needs the areaId from the
				// area dialog. That id is parsed as an int, so it must hold digits.
				if (countryId > 0 && countryId != 86) {
					DialogUtils.showToast(RegisterActivity.this,
							"国外不支持街道乡镇地区,跳过此项");
					return;
				}
				if (!TextUtils.isEmpty(areaId)) {
					showStreetDialog(Integer.valueOf(areaId));
				}
			}
		});

		getverfication = (TextView) findViewById(R.id.getverfication);
		getverfication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!verInfo()) {

					return;
				}
				String phone = phone_editor.getText().toString();
				// For country 0 or 86 the phone must pass isNumeric. For other countries, a number
				// that isNumeric rejects gets the country id put in front, so country 44 and
				// "12-34" become "4412-34".
				if (countryId == 0 || countryId == 86 || phone == null) {
					if (!StringUtils.isNumeric(phone)) {
						DialogUtils.showToast(RegisterActivity.this,
								"请输入正确手机号");
						return;
					}
				} else {
					if (!StringUtils.isNumeric(phone)) {
						phone = countryId + phone;
					}
				}
				// verPhone == 1 means the server already confirmed the number is free. Otherwise a
				// VERPHONE_TAG2 check runs first, and its success branch sends the SMS request.
				if (verPhone != 1) {
					code = VERPHONE_TAG2;
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance()
							.loadsVerPhone(phone);
					hh.reqData(0,
							"Member.aspx?op=MemberActivePhone&", "get", params,
							new ResultParser(), RegisterActivity.this);
				} else {
					// time is 60 only when no countdown is running, so repeated taps during the
					// countdown send nothing.
					if (time >= 60) {
						handler.postDelayed(runnable, 1000);
						code = SMS_TAG;
						HttpHelper hh = HttpHelper.getInstance();
						RequestParams params = RequestParameterFactory
								.getInstance().loadsSmsCode(phone, 0);
						hh.reqData(SMS_TAG, "member.aspx?op=smscode&", "get",
								params, new ResultParser(), RegisterActivity.this);
					}
				}

			}
		});
		read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.toJumpActParamInt(RegisterActivity.this,
						CommonWebViewActivity.class,
						28, 0);
			}
		});

		err1 = (TextView) findViewById(R.id.err1);
		err2 = (TextView) findViewById(R.id.err2);
		err3 = (TextView) findViewById(R.id.err3);
		err4 = (TextView) findViewById(R.id.err4);
		err5 = (TextView) findViewById(R.id.err5);
		err6 = (TextView) findViewById(R.id.err6);

		// showAreaDialog and showStreetDialog each build a new AreaDialog before showing it,
		// replacing this instance.
		dialog = new AreaDialog(RegisterActivity.this, true);
	}

	/**
	 * Shared state for the flow: smsCode holds the server's code, and time counts the countdown
	 * seconds (60 = idle). countryId starts at 86, and the region ids stay null until the dialogs
	 * set them.
	 */
	private String smsCode = "";
	private int time = 60;
	private int countryId = 86;
	private String proviceId, cityId, streetId, areaId;

	/**
	 * Returns true if str holds any listed ASCII or full-width punctuation, or any code point in
	 * U+1F000–U+1F7FF or U+2600–U+27FF. For example "tom!" gives true and "tom" gives false. str
	 * must not be null.
	 */
	private boolean filter(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (!m.find()) {// 不是特殊字符
			Pattern emoji = Pattern.compile(
					"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");
			Matcher emojiMatcher = emoji.matcher(str);
			if (!emojiMatcher.find()) {// 不是表情
				return false;
			}
		}
		return true;
	}

	AreaDialog dialog;

	/**
	 * In onSure, code 0 means a mainland pick: country 86 with province, city and area ids. A
	 * nonzero code is taken as a foreign country id, which clears the region ids and is shown next
	 * to the phone field. Either way the phone and street are cleared, since they depend on the
	 * region.
	 */
	private void showAreaDialog() {
		if (dialog != null) {
			dialog = new AreaDialog(RegisterActivity.this, true);
		}
		dialog.show();
		dialog.setOnSelectAreaListener(new AreaDialog.OnSelectAreaListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onSure(String address, String pid, String cid,
					String aid, int code) {
				chooseArea.setText(address);
				if (code == 0) {
					countryId = 86;
					proviceId = pid;
					cityId = cid;
					areaId = aid;
					areaCode.setText("");
				} else {
					countryId = code;
					proviceId = "";
					cityId = "";
					areaId = "";
					areaCode.setText("" + countryId);
				}
				phone_editor.setText("");
				choose_street.setText("");
				streetId = "";
			}
		});
	}

	/**
	 * Sets streetId only when the dialog returns a non-null id, and clears the phone field after
	 * every confirmed choice.
	 */
	private void showStreetDialog(int areaCode) {
		if (dialog != null) {
			dialog = new AreaDialog(RegisterActivity.this, areaCode);
		}
		dialog.show();
		dialog.setOnSelectAreaListener(new AreaDialog.OnSelectAreaListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onSure(String address, String pid, String cid,
					String aid, int code) {
				if (address != null) {
					choose_street.setText(address.trim());
				}
				if (aid != null) {
					streetId = aid;
				}
				phone_editor.setText("");
			}
		});

	}

	Handler handler = new Handler();
	/**
	 * Ticks once per second. While time > 0 it schedules itself again and shows e.g. "60s", then
	 * "59s", down to "1s". At 0 it sets time to 61, and the decrement below leaves 60, the idle
	 * value that allows the next SMS request.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time <= 0) {
				time = 61;
				getverfication.setText("获取验证码");
			} else {
				handler.postDelayed(this, 1000);
				getverfication.setText(time + "s");
			}
			time--;
		}
	};

	/**
	 * Checks the fields one after another and stops at the first failure; each check that passes
	 * hides its label. Passwords and both confirmations need at least 6 characters, and each
	 * confirmation must match. The payment password itself only has to be non-empty. Labels after
	 * the failing field keep whatever they showed before.
	 */
	public boolean verInfo() {
		String username = nickname_editor.getText().toString();

		if (StringUtils.isNull(username)) {
			err1.setText("用户名不为空");
			err1.setVisibility(View.VISIBLE);
		} else {
			err1.setVisibility(View.GONE);
			String passwrod = pass_editor.getText().toString();
			if (passwrod.equals("") || passwrod.length() < 6) {
				err2.setText("密码长度过短或者不为空");
				err2.setVisibility(View.VISIBLE);
			} else {
				err2.setVisibility(View.GONE);
				String surepass = surepass_editor.getText().toString();
				if (surepass.equals("") || surepass.length() < 6) {
					err3.setText("密码长度过短或者不为空");
					err3.setVisibility(View.VISIBLE);
				} else {
					if (!surepass.equals(passwrod)) {

						err3.setText("两次密码不一致");
						err3.setVisibility(View.VISIBLE);
					} else {
						err3.setVisibility(View.GONE);

						String zfpass = zfpass_editor.getText().toString();
						if (zfpass.equals("")) {
							err4.setText("密码不为空");
							err4.setVisibility(View.VISIBLE);
						} else {
							err4.setVisibility(View.GONE);
							String zfsurepass = zfsurepass_editor.getText()
									.toString();
							if (zfsurepass.equals("")
									|| zfsurepass.length() < 6) {
								err5.setText("密码长度过短或者不为空");
								err5.setVisibility(View.VISIBLE);

							} else {
								if (!zfsurepass.equals(zfpass)) {

									err5.setText("两次密码不一致");
									err5.setVisibility(View.VISIBLE);
								} else {
									err5.setVisibility(View.GONE);
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * oldphone remembers the last number checked, so verPhone() doesn't ask again for the same
	 * number. verPhone and verUsername are 0 before any reply, then set to 1 or 2 by the check
	 * replies.
	 */
	private String oldusername = "";
	private String oldphone = "";
	private int verUsername = 0;
	private int verPhone = 0;

	public void verUsername() {
	}

	/**
	 * Sends a VERPHONE_TAG check only when the phone is non-empty, differs from the last checked
	 * number and passes isNumeric.
	 */
	public void verPhone() {
		String phone = phone_editor.getText().toString();
		if (phone.equals("")) {
		} else {
			if (!phone.equals(oldphone)) {
				if (!StringUtils.isNumeric(phone)) {
					return;
				}
				oldphone = phone;
				code = VERPHONE_TAG;
				HttpHelper hh = HttpHelper.getInstance();
				RequestParams params = RequestParameterFactory.getInstance()
						.loadsVerPhone(oldphone);
				hh.reqData(0, "Member.aspx?op=MemberActivePhone&",
						"get", params, new ResultParser(), RegisterActivity.this);
			}
		}
	}

	String passwd = "";
	String phone = "";
	/**
	 * Values stored in code so the shared success callback knows which request answered. Only the
	 * SMS call also passes its tag as reqId.
	 */
	private static final int SMS_TAG = 0;
	private static final int REG_TAG = 1;
	private static final int VERUSERNAME_TAG = 2;
	private static final int VERPHONE_TAG = 3;
	private static final int VERPHONE_TAG2 = 4;
	private static final int LOGIN_TAG = 5;
	private int code;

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
		// Result code 0 shows the server message; for either phone check it also sets verPhone to
		// 2 and hides err6. Code 1 carries data handled according to code, and 101 calls
		// ActivityUtils.toJumpAct with only the context.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(this, result.getMessage());
			if (code == VERPHONE_TAG || code == VERPHONE_TAG2) {
				verPhone = 2;
				err6.setVisibility(View.GONE);
			}

			break;
		case 1:
			if (result.getData() != null) {
				if (code == SMS_TAG) {
					try {
						smsCode = result.getData().toString();
						DialogUtils.showToast(this, "获取验证码" + result.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (code == REG_TAG) {
					DialogUtils.showToast(this, "注册" + result.getMessage());
					// After registration it logs in with the phone in the editor and the saved
					// passwd. The reply comes back under LOGIN_TAG.
					code = LOGIN_TAG;
					phone = phone_editor.getText().toString();
					HttpHelper hh = HttpHelper.getInstance();
					RequestParams params = RequestParameterFactory.getInstance()
							.loadLoginInfo(phone, passwd);
					hh.reqData(0, "Member.aspx?op=MemberLogin&", "postimg",
							params, new ResultParser(), RegisterActivity.this);

				} else if (code == VERUSERNAME_TAG) {
					int resultInt = Integer.parseInt(result.getData()
							.toString());
					if (resultInt == 1) {// 1 存在
						verUsername = 2;
						err1.setText("用户名已存在");
						err1.setVisibility(View.VISIBLE);
					} else if (resultInt == 0) {
						verUsername = 1;
						err1.setText("用户名可用");
						err1.setVisibility(View.VISIBLE);
					}
				} else if (code == VERPHONE_TAG) {
					int resultInt = Integer.parseInt(result.getData()
							.toString());
					System.out.println("验证手机号:" + resultInt);
					// The phone check reads its flag the other way round from the username check:
					// 1 sets verPhone to 1 and hides the error.
					if (resultInt == 0) { // 0 存在
						verPhone = 2;
						err6.setText("手机号已存在");
						err6.setVisibility(View.VISIBLE);

					} else if (resultInt == 1) {
						verPhone = 1;
						err6.setVisibility(View.INVISIBLE);
					}

				} else if (code == VERPHONE_TAG2) {
					int resultInt = Integer.parseInt(result.getData()
							.toString());
					System.out.println("验证手机号:" + resultInt);
					// After a successful VERPHONE_TAG2 check, the SMS request starts here if no
					// countdown is running. It uses the editor text as typed, so that text must
					// pass isNumeric.
					if (resultInt == 1) {
						verPhone = 1;
						err6.setVisibility(View.INVISIBLE);
						if (time >= 60) {
							String phone = phone_editor.getText().toString();
							if (!StringUtils.isNumeric(phone)) {
								DialogUtils.showToast(this, "请输入正确手机号");
								return;
							}
							handler.postDelayed(runnable, 1000);
							code = SMS_TAG;
							HttpHelper hh = HttpHelper.getInstance();
							RequestParams params = RequestParameterFactory
									.getInstance().loadsSmsCode(phone, 0);
							hh.reqData(SMS_TAG, "member.aspx?op=smscode&",
									"get", params, new ResultParser(),
									RegisterActivity.this);
						}
					} else if (resultInt == 0) {
						verPhone = 2;
						err6.setText("手机号已存在");
						err6.setVisibility(View.VISIBLE);
					}

				} else if (code == LOGIN_TAG) {
					try {
						// The login data must be a JSONObject for LoginParser. If the cast or
						// parsing throws, the stack trace is printed and the screen stays open.
						JSONObject jsonObject = (JSONObject) result.getData();
						LoginParser lp = new LoginParser();
						LoginModel lm = lp.parserData(jsonObject);
						SharedPreferences.Editor editor = TALRETIAApplication.loginInfo.edit();
						editor.putInt("id", lm.getUserid());
						editor.putString("username", lm.getUsername());// LoginModel
																		// 用户信息
																		// 实体模型
						editor.putString("phone", lm.getPhone());
						editor.putString("password", passwd);
						editor.putString("nicheng", lm.getNicheng());// 昵称
						editor.putString("Headimage", lm.getHeadimage());// 头像地址
						editor.putInt("userlevel", lm.getUserlevel());// 身份等级
						editor.putInt("sex", lm.getSex()); // 性别
						editor.putInt("Authent", lm.getAuthent()); // 是否验证
						editor.putInt("business_id", lm.getBusiness_id()); // 所属商家
																			// 的id
						editor.putString("token", lm.getToken());// token值
						editor.putInt("street", lm.getStreet());
						editor.putString("address", lm.getAddress());
						System.out.println("level:" + lm.getUserlevel());
						System.out.println("getBusiness_id:"
								+ lm.getBusiness_id());
						// Accounts with user level 2 or 4 are stored with isBuniess 1; every other
						// level gets 0.
						if (lm.getUserlevel() == 2 || lm.getUserlevel() == 4) {
							editor.putInt("isBuniess", 1);
						} else {
							editor.putInt("isBuniess", 0);
						}

						editor.putInt("country", lm.getCountry());
						editor.putInt("province", lm.getProvince());
						editor.putInt("city", lm.getCity());
						editor.putInt("area", lm.getArea());
						editor.putInt("street", lm.getStreet());
						// commit writes the preferences synchronously, so MainActivity can read
						// them as soon as it opens.
						editor.commit();
						MainActivity.type = 0;
						ActivityUtils.toJumpActParamInt(mContext,
								MainActivity.class, 0);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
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
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}

}
