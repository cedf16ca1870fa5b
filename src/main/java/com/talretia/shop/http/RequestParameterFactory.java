/*
 * Builds the form parameter sets for the shop client's HTTP calls, one builder per server call,
 * each mapping typed arguments onto the key names that call expects. A single lazily created
 * instance is reached through the synchronized getInstance. Every builder first replaces the
 * shared params field with a new RequestParams, fills it and returns it, so nothing carries over
 * between calls and no call order is required. Numbers become text by concatenation with an empty
 * string, and most values go in as strings through put or add. loadPersonInfo attaches an image
 * file, loadShopDetail stores an Integer object, and loadsRegis is the one builder that leaves
 * fields out.
 */
package com.talretia.shop.http;

import android.text.TextUtils;

import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.util.LogUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestParameterFactory {

	/**
	 * Set on the first getInstance call and never reset afterwards, so every later caller shares
	 * this one object.
	 */
	private static RequestParameterFactory instance = null;
	/**
	 * Holds the set built by the most recent builder; because each builder assigns a fresh object
	 * before adding keys, a set returned earlier is not changed by later calls.
	 */
	private RequestParams params = new RequestParams();

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private RequestParameterFactory() {
	}

	/**
	 * synchronized makes the null check and the assignment one step, so two threads calling at the
	 * same moment both receive the same instance.
	 */
	public static synchronized RequestParameterFactory getInstance() {
		if (instance == null) {
			instance = new RequestParameterFactory();
		}
		return instance;
	}

	/**
	 * The username argument is sent under the key "phone", next to the password.
	 */
	public RequestParams loadLoginInfo(String username, String password) {
		params = new RequestParams();
		params.add("phone", username);
		params.add("password", password);
		return params;
	}

	public RequestParams loadPersonInfo(int userId, String headerPicUrl, String nickname,
			String gender) {
		params = new RequestParams();
		File head = new File(headerPicUrl);
		// The negated test means length() > 0; File.length returns 0 for a missing file, and
		// together with exists this skips both missing and empty files.
		if (head.exists() && !(head.length() <= 0)) {
			try {
				params.put("FileUpload2", head, "image/*");
			} catch (FileNotFoundException e) {
				// The failure is printed and logged through LogUtils, then swallowed so the method
				// still returns the set.
				e.printStackTrace();
				LogUtils.d(e.toString());
			}
		}
		return params;
	}

	/**
	 * The nickname goes under "nicheng" and gender under "sex"; ""+ turns a null argument into the
	 * text "null" instead of an absent value.
	 */
	public RequestParams loadPersonInfo2(int userid,  String nickname, String gender) {
		params = new RequestParams();
			params.add("user_id", ""+userid);
			params.add("nicheng", ""+nickname);
			params.add("sex", ""+gender);
		return params;
	}

	/**
	 * Argument names differ from keys: sendDate goes to sell_date, paymoney to pay_money,
	 * needMoney to use_money and xialuohao to fill_type.
	 */
	public RequestParams loadBuniessFill(int businessid, String phone,String username,
			 String sendDate, String paymoney, String needMoney,
			 String xialuohao, String token, int userid) {
		params = new RequestParams();
		params.add("phone", phone);
		params.add("username", username);
		params.add("sell_date", sendDate);
		params.add("pay_money", paymoney);
		params.add("use_money", needMoney);
		params.add("fill_type", xialuohao);
		params.add("token", token);
		params.add("userid", "" + userid);
		return params;
	}
	
	/**
	 * Keys do not follow argument names: puserid is sent as goodid and pid as businessid.
	 */
	public RequestParams loadLeavMess(String content,String token, int userid, int type, int puserid,int pid) {
		params = new RequestParams();
		   params.put("content", content);
		   params.put("token", token);
		   params.put("userid", ""+userid);
		   params.put("goodid", ""+puserid);
		   params.put("businessid", ""+pid);
		   params.put("type", ""+type);
		return params;
	}
	
	public RequestParams updateUserArea(int userid,String province,String city,String area ,String street,String address) {
		params = new RequestParams();
		params.put("userid", ""+userid);
		// The country code is fixed at "86" on every call, whatever region arguments are given.
		params.put("country", "86");
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("street", street);
		params.put("address", address);		
		return params;
	}

	/**
	 * Builds the same single user_id set as userid and loadsRQCode.
	 */
	public RequestParams loadsAddress(int userId) {
		params = new RequestParams();
		params.add("user_id", "" + userId);
		return params;
	}

	/**
	 * state is concatenated, so a null state is sent as the text "null".
	 */
	public RequestParams loadsDEFDELAddress(int id, int userId, String state) {
		params = new RequestParams();
		params.add("id", "" + id);
		params.add("user_id", "" + userId);
		params.add("state", ""+state);
		return params;
	}
	
	/**
	 * Differs from the 11-argument overload only by adding user_id and Address_id; isDefault goes
	 * under i_default and the int region codes become decimal text, e.g. province 310000 becomes
	 * "310000".
	 */
	public RequestParams loadsAddAddress(int user_id,int Address_id, String nameStr,
			int isDefault, String addressStr, int province, int city,
			int county, int street, String phoneStr, String emailStr,
			String zipcodeStr, String remarkStr) {
		params = new RequestParams();
		params.put("user_id", ""+user_id);
		params.put("Address_id", "" + Address_id);
		params.put("name", nameStr);
		params.put("i_default", "" + isDefault);
		params.put("address", addressStr);
		params.put("province", "" + province);
		params.put("city", "" + city);
		params.put("county", "" + county);
		params.put("street", "" + street);
		params.put("phone", phoneStr);
		params.put("email", emailStr);
		params.put("zip_code", zipcodeStr);
		params.put("remark", remarkStr);
		return params;
	}

	public RequestParams loadsAddAddress(String nameStr, int isDefault,
			String addressStr, int province, int city, int countyFinal,
			int streetFinal, String phoneStr, String emailStr,
			String zipcodeStr, String remarkStr) {
		params = new RequestParams();
		params.put("name", nameStr);
		params.put("i_default", "" + isDefault);
		params.put("address", addressStr);
		params.put("province", "" + province);
		params.put("city", "" + city);
		params.put("county", ""+countyFinal);
		params.put("street", ""+streetFinal);
		params.put("phone", phoneStr);
		params.put("email", emailStr);
		params.put("zip_code", zipcodeStr);
		params.put("remark", remarkStr);
		return params;
	}

	/**
	 * intends becomes pagesize and start becomes pageindex; loadsBalance(20, 1, 7) gives
	 * pagesize=20, pageindex=1, user_id=7.
	 */
	public RequestParams loadsBalance(int intends, int start,  int id) {
		params = new RequestParams();

		params.put("pagesize", "" + intends);
		params.put("pageindex", "" + start);
		params.put("user_id", "" + id);
		return params;
	}

	public RequestParams loadsAddCar(int sku_id, int user_id, int num, int tag) {
		params = new RequestParams();
		params.add("sku_id", "" + sku_id);
		params.add("user_id", "" + user_id);
		params.add("number", "" + num);
		params.add("number", "" + num);
		// tag is sent as decimal text under the key "atype".
		params.add("atype", (tag+""));
		return params;
	}

	/**
	 * Argument order differs from loadsBalance: start comes before intends here, yet they still
	 * map to pageindex and pagesize.
	 */
	public RequestParams loadsCar(int user_id, int start, int intends) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("pageindex", "" + start);
		params.add("pagesize", "" + intends);
		return params;
	}

	/**
	 * The good_id argument is sent under the plain key "id".
	 */
	public RequestParams canclePost(int user_id, int good_id) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("id", "" + good_id);
		return params;
	}

	/**
	 * Here the user key is "userid", not "user_id", and good_id travels as "favorite_id".
	 */
	public RequestParams loadsDelCollect(int user_id,  int good_id) {
		params = new RequestParams();
		params.add("userid", "" + user_id);
		params.add("favorite_id", "" + good_id);
		return params;
	}

	/**
	 * number is sent as given with no range check, so zero or negative quantities reach the server
	 * unchanged.
	 */
	public RequestParams loadsUpdateCar(int user_id, int sku_id, int number) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("sku_id", "" + sku_id);
		params.add("number", "" + number);
		return params;
	}

	/**
	 * The id string is forwarded untouched, so any formatting of it is up to the caller.
	 */
	public RequestParams loadDelCar(int user_id, String string) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("id", string);
		return params;
	}

	public RequestParams userid(int user_id) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		return params;
	}

	/**
	 * status goes under order_type and the page size under "pagecount", not the "pagesize" key
	 * used by loadsCar and loadsBalance.
	 */
	public RequestParams loadOrderList(int user_id, int status, int start, int intends) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("order_type", "" + status);
		params.add("pageindex", "" + start);
		params.add("pagecount", "" + intends);
		return params;
	}

	public RequestParams loadOrderInfo(int order_id) {
		params = new RequestParams();
		params.add("order_id", "" + order_id);
		return params;
	}

	/**
	 * totalid is sent as good_id; a null contentEv becomes the text "null".
	 */
	public RequestParams loadMessage(int user_id, int totalid, String contentEv) {
		params = new RequestParams();
		params.add("user_id", "" + user_id);
		params.add("good_id", "" + totalid);
		params.add("content", "" + contentEv);
		return params;
	}

	/**
	 * other is sent as order_good_id, the same key postReturn uses.
	 */
	public RequestParams loadEvaluate(int other, int level, String contentEv) {
		params = new RequestParams();
		params.add("order_good_id", "" + other);
		params.add("level", "" + level);
		params.add("content", "" + contentEv);
		return params;
	}

	/**
	 * getCode(String, int) builds an identical two-key set.
	 */
	public RequestParams loadsSmsCode(String phone, int codeType) {
		params = new RequestParams();
		params.add("phone", phone);
		params.add("codetype", "" + codeType);
		return params;
	}

	public RequestParams loadsVerUsername(String name) {
		params = new RequestParams();
		params.add("username", name);
		return params;
	}

	public RequestParams loadsVerPhone(String name) {
		params = new RequestParams();
		params.add("phone", name);
		return params;
	}

	/**
	 * The six account fields are always sent; the location fields that follow are optional and
	 * left out when blank.
	 */
	public RequestParams loadsRegis(String user_name, String phone,
			String password, String pay_password, String reference,
			String smscode, int country, String provinceID,
			String cityID, String countyID, String string2, String addressStr) {
		params = new RequestParams();
		params.add("user_name",user_name);
		params.add("phone", phone);
		params.add("password",password);
		params.add("pay_password", pay_password);
		params.add("reference",reference);
		params.add("smscode", smscode);
		// country is added only when positive, so 0 or a negative value leaves the key out
		// entirely.
		if(country>0){
			params.add("country", ""+country);
		}
		// TextUtils.isEmpty is true for null and for "", so each location field is dropped in
		// either case; cityID "" with countyID "12" yields an "area" key but no "city" key.
		if(!TextUtils.isEmpty(provinceID)){
			params.add("province", provinceID);
		}
		if(!TextUtils.isEmpty(cityID)){
			params.add("city", cityID);
		}
		if(!TextUtils.isEmpty(countyID)){
			params.add("area", countyID);
		}
		if(!TextUtils.isEmpty(string2)){
			params.add("street", string2);
		}
		if(!TextUtils.isEmpty(addressStr)){
			params.add("address", addressStr);
		}
		return params;
	}

	public RequestParams loadsRQCode(int id) {
		params= new RequestParams();
		params.add("user_id", ""+id);
		return params;
	}

	/**
	 * sex is numeric here, while loadPersonInfo2 takes it as a String.
	 */
	public RequestParams loadsSex(int id, int sex ,String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("sex", ""+sex);
		params.add("token", ""+token);
		return params;
	}

	public RequestParams loadsNickname(int id, String name,String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("nicheng", ""+name);
		params.add("token", ""+token);
		return params;
	}

	/**
	 * loadUptPhone builds the same four keys using put instead of add.
	 */
	public RequestParams loadsUpdatePhone(int id, String phone, String smscode,String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("phone_new", ""+phone);
		params.add("smscode", ""+smscode);
		params.add("token", ""+token);
		return params;
	}

	/**
	 * new1 goes under password, old under oldpassword and type under pwdtype.
	 */
	public RequestParams loadsUpdatePass(int id, String new1,
			String old, int type, String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("password", ""+new1);
		params.add("oldpassword", ""+old);
		params.add("pwdtype", ""+type);
		params.add("token", ""+token);
		return params;
	}

	/**
	 * Unlike loadsUpdatePhone, the phone is sent as "mobile" and the SMS code as "code", with the
	 * new pay password under pay_password.
	 */
	public RequestParams loadsUpdatezfPass(int id, String new1, String phone,
			String smscode, String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("pay_password", ""+new1);
		params.add("mobile", ""+phone);
		params.add("code", ""+smscode);
		params.add("token", ""+token);
		return params;
	}

	/**
	 * Carries no user id or token, only phone, SMS code and the new password.
	 */
	public RequestParams loadsRePassword(String phone, String smscode,
			String password) {
		params = new RequestParams();
		params.add("phone", phone);
		params.add("smscode", smscode);
		params.add("password",password);
		return params;
	}

	public RequestParams loadsVerContent(int id,String token) {
		params = new RequestParams();
		params.add("userid", ""+id);
		params.add("token", ""+token);
		return params;
	}

	/**
	 * 用户解绑银行卡接口
	 * @param userid
	 * @param token
	 * @param bindCodeId
	 * @return
	 */
	public RequestParams deleteBankCard(int userid, String token, int bindCodeId) {
		// bindCodeId is sent under the key bankCodeId.
		params = new RequestParams();
		params.add("userid", ""+userid);
		params.add("token", ""+token);
		params.add("bankCodeId", ""+bindCodeId);
		return params;
	}

	/**
	 * loadFilter builds an identical single gtype set.
	 */
	public RequestParams loadSecondCategory(int mCategoryId) {
		params = new RequestParams();
		params.put("gtype", ""+mCategoryId);
		return params;
	}

	/**
	 * Price, brand and attribute strings are forwarded as given; loadShopGoodsList builds the same
	 * order and paging keys but sends the shop under "business".
	 */
	public RequestParams loadGoodsList(int type,
			int order,String price1,String price2,String brand,
			String attribute,int pageIndex,int pageSize) {
		params = new RequestParams();
		params.put("type", ""+type);
		params.put("order_type", ""+order);
		params.put("price_begin", price1);
		params.put("price_end", price2);
		params.put("brand", brand);
		params.put("attribute", attribute);
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", ""+pageSize);
		return params;
	}

	public RequestParams loadFilter(int id) {
		params = new RequestParams();
		params.put("gtype", ""+id);
		return params;
	}
	
	/**
	 * spid goes under skuid and goodId under goodid.
	 */
	public RequestParams loadGoodsInfo(int id, int spid,int goodId) {
		params = new RequestParams();
			params.put("userid",""+id);
			params.put("skuid",""+spid);
			params.put("goodid",""+goodId);
		return params;
	}
	
	public RequestParams loadComments(int id) {
		params = new RequestParams();
			params.put("good_id",""+id);
		return params;
	}
	
	public RequestParams loadCity(int id) {
		params = new RequestParams();
			params.put("cityid",""+id);
		return params;
	}
	
	/**
	 * This overload uses put and omits codetype; the two-argument one matches loadsSmsCode.
	 */
	public RequestParams getCode(String phone) {
		params = new RequestParams();
		params.put("phone",phone);
		return params;
	}
	public RequestParams getCode(String phone,int ordinal) {
		params = new RequestParams();
		params.add("phone",phone);
		params.add("codetype", ""+ordinal);
		return params;
	}
	
	/**
	 * The three-argument form uses capitalised keys RealName, Code_id and AliPay, while the
	 * eight-argument form uses realName and camel-case bank keys; each key's case must match the
	 * server call it feeds.
	 */
	public RequestParams submit(String name, String code, String alipay) {
		params = new RequestParams();
		params.put("RealName",name);
		params.put("Code_id",code);
		params.put("AliPay",alipay);
		return params;
	}
	
	/**
	 * code is sent as idcard and bank_Again as bankProvince.
	 */
	public RequestParams submit(String name, String code, String card, String phone, String bank_name, String bank_Again, String bank_city, String bank_subbranch) {
		params = new RequestParams();
		params.put("realName",name);
		params.put("idcard",code);
		params.put("bankCardNo",card);
		params.put("bankTelphone",phone);
		params.put("bankName",bank_name);
		params.put("bankProvince",bank_Again);
		params.put("bankCity",bank_city);
		params.put("bankSubbranch",bank_subbranch);
		return params;
	}
	
	/**
	 * coin is passed through as text under point_number and is not parsed here.
	 */
	public RequestParams exchange(String coin, String password, String token, int userid) {
		params = new RequestParams();
		params.put("point_number",coin);
		params.put("password",password);
		params.put("token",token);
		params.put("userid",""+userid);
		return params;
	}

	/**
	 * s goes under point_number and content under remark.
	 */
	public RequestParams apply(int id,String s,String content,String token) {
		params = new RequestParams();
			params.put("userid", ""+id);
			params.put("point_number", s);
			params.put("remark", content);
			params.put("token", token);
		return params;
	}
	
	public RequestParams extracr(double d, int payId, String password,String token,int id) {
		params = new RequestParams();
			// ""+d uses Double.toString: 12.5 becomes "12.5", 100 becomes "100.0", and ten million
			// or more switches to exponent form such as "1.0E7".
			params.put("taken_money", ""+d);
			params.put("pay_id", ""+payId);
			params.put("password", password);
			params.put("token", token);
			params.put("userid", ""+id);
		return params;
	}

	/**
	 * car_id is forwarded unchanged under good_car_id, the same key createOrder uses.
	 */
	public RequestParams loadSureOrderInfo(int userId,String car_id) {
		params = new RequestParams();
			params.put("userid",""+userId);
			params.put("good_car_id",car_id);
		return params;
	}
	
	/**
	 * balance goes under use_yue, id under address_id and s under good_car_id.
	 */
	public RequestParams createOrder(String token, String balance,int id, String s,int user_id,String password) {
		params = new RequestParams();
		params.put("token", token);
		params.put("use_yue", balance);
		params.put("address_id", ""+id);
		params.put("good_car_id", s);
		params.put("userid", ""+user_id);
		params.put("password", password);
		return params;
	}

	/**
	 * Image paths are sent as plain text fields, not attached files as in loadPersonInfo, so only
	 * the path strings travel.
	 */
	public RequestParams loadVerPersonal(String name,String code,
			String handheldPath,String frontPath,String backPath,String province,
			String city,String county, String address) {
		params = new RequestParams();
		params.add("Operate_Username", name);
		params.add("Operate_Code", code);
		params.add("handheld_card", handheldPath);
		params.add("front_images",frontPath);
		params.add("back_images", backPath);
		params.add("province", province);
		params.add("city", city);
		params.add("county", county);
		params.add("address", address);
		return params;
	}
	/**
	 * Key names differ from arguments: company_code goes to license_code, address_phone to
	 * Operate_phone, shuike to ThreeInOne and companycode to organize_code; all image paths are
	 * text values.
	 */
	public RequestParams loadVerCompnay(String company_code,String company_name,String company_phone, 
			String address_phone, String email,String name,String code,String range,String shuike,String companycode,
			String shuike_picPath,String businessPath,String organizPath,String handheldPath, String frontPath,
			String backPath,String province, String city, String county, String address) {
		params = new RequestParams();
		params.add("license_code", company_code);
		params.add("company", company_name);
		params.add("Operate_Username", name);
		params.add("Operate_Code", code);
		params.add("company_phone", company_phone);
		params.add("Operate_phone",address_phone);
		params.add("Operate_email", email);
		params.add("Operate_Range", range);
		params.add("ThreeInOne",shuike);
		params.add("organize_code",companycode);
		params.add("ThreeInOneImage", shuike_picPath);
		params.add("license_image", businessPath);
		params.add("organize_image", organizPath);
		params.add("handheld_card", handheldPath);
		params.add("front_images", frontPath);
		params.add("back_images", backPath);
		params.add("province", province);
		params.add("city", city);
		params.add("county", county);
		params.add("address", address);
		return params;
	}
	
	public RequestParams loadSearchGoodsList(String search, int order_type, int pageindex, int pagesize) {
		params = new RequestParams();
			// The search text is forwarded unchanged, with no trimming or empty check.
			params.put("search", search);
			params.put("order_type",""+ order_type);
			params.put("pagesize",""+pagesize);
			params.put("pageindex", ""+pageindex);
		return params;
	}
	
	public RequestParams collect(int id, String token, int goodId, int skuid) {
		params = new RequestParams();
			// id+"" gives the same decimal text as the ""+id form used elsewhere.
			params.put("user_id", id+"");
			params.put("token", token);
			params.put("good_id", goodId+"");
			params.put("sku_id", skuid+"");
		return params;
	}
	
	public RequestParams loadShopDetail(int id) {
		params = new RequestParams();
		// Integer.valueOf selects the put(String, Object) overload, so the id is stored as an
		// Integer object rather than a concatenated string.
		params.put("business_id",Integer.valueOf(id));
		return params;
	}
	
	// Price range, brand and attribute filters are always sent empty
	public RequestParams loadShopGoodsList(int businessid,
			int order,String price1,String price2,String brand,
			String attribute,int pageIndex,int pageSize) {
		params = new RequestParams();
		// The shop id goes under "business", not the "businessid" key used by loadLeavMess and
		// getBussineBank.
		params.put("business", ""+businessid);
		params.put("order_type", ""+order);
		params.put("price_begin", "");
		params.put("price_end", "");
		params.put("brand", "");
		params.put("attribute", "");
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", ""+pageSize);
		return params;
	}
	
	/**
	 * Arguments are not in key order: the second, guan, becomes user_id and the first, shopid,
	 * becomes p_id.
	 */
	public RequestParams loadLeaveToShop(int shopid,int guan,int id,String content) {
		params = new RequestParams();
			params.put("user_id", ""+guan);
			params.put("p_id", ""+shopid);
			params.put("good_id", ""+id);
			params.put("content", content);
		return params;
	}
	
	public RequestParams vipGrade(int userid, String token, int uType) {
		params = new RequestParams();
			params.put("userid",""+userid);
			params.put("token", token);
			// uType is sent as decimal text under the lower-case key utype.
			params.put("utype", ""+uType);
		return params;
	}
	
	/**
	 * order_id goes under orderid; token is concatenated, so null becomes "null", whereas
	 * payCharge passes its token as given.
	 */
	public RequestParams payByOrder(int userid, int order_id, String token) {
		params = new RequestParams();
			params.put("userid",""+userid);
			params.put("token", ""+token);
			params.put("orderid", ""+order_id);
		return params;
	}
	
	/**
	 * money is forwarded as text without any parsing or formatting.
	 */
	public RequestParams payCharge(int userid, String token, String money) {
		params = new RequestParams();
			params.put("userid", ""+userid);
			params.put("token", token);
			params.put("money", money);
		return params;
	}
	
	/**
	 * name goes to realName, number to bankCardNo, chuxu to bankName, mAgainFinal to bankProvince,
	 * getEditeCity to bankCity and xiaoIds to bankSubbranch, the same bank keys as the
	 * eight-argument submit.
	 */
	public RequestParams loadsBindBank(int user_id, String token,int flag,String name,String phone,String number
			,String chuxu,String mAgainFinal,String getEditeCity,String xiaoIds) {
		params = new RequestParams();
		params.add("realName", ""+name);
		params.add("bankCardNo", ""+number);
		params.add("bankTelphone",""+phone);
		params.add("bankName",""+chuxu);
		params.add("bankProvince", ""+mAgainFinal);
		params.add("bankCity",""+getEditeCity);
		params.add("bankSubbranch", ""+xiaoIds);
		return params;
	}

	/**
	 * values is sent as text under taken_money, whereas extracr sends a double converted by
	 * Double.toString.
	 */
	public RequestParams loadsRaken(int user_id, String token,
			String values, String payId, String phone, String smscode,
			String password) {
		params = new RequestParams();
		params.add("userid", ""+user_id);
		params.add("token", ""+token);
		params.add("taken_money", ""+values);
		// Compared with the five-argument overload, this one also sends phone and smscode.
		params.add("pay_id", ""+payId);
		params.add("phone", ""+phone);
		params.add("smscode", ""+smscode);
		params.add("password", ""+password);
		return params;
	}
	
	public RequestParams loadsRaken(int user_id, String token,
			String values, String payId, String password) {
		params = new RequestParams();
		params.add("userid", ""+user_id);
		params.add("token", ""+token);
		params.add("taken_money", ""+values);
		params.add("pay_id", ""+payId);
		params.add("password", ""+password);
		return params;
	}

	/**
	 * The invoice file path travels as a text value under invoice_image, not as an attachment.
	 */
	public RequestParams loadInvoice(String file, String company, String money, String code, String order) {
		params = new RequestParams();
		params.add("invoice_image", ""+file);
		params.add("invoice_header", ""+company);
		params.add("invoice_money", ""+money);
		params.add("invoice_Code", ""+code);
		params.add("invoice_number", ""+order);
		return params;
	}

	/**
	 * Same type, order and paging keys as loadGoodsList, without the price, brand and attribute
	 * filters.
	 */
	public RequestParams loadCardList(int type, int order,int pageIndex,int pageSize) {
		params = new RequestParams();
		params.put("type", ""+type);
		params.put("order_type", ""+order);
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", ""+pageSize);
		return params;
	}

	/**
	 * i is sent as decimal text under apptype, and a null appversion becomes "null".
	 */
	public RequestParams loadAppUpdate(String appversion, int i) {
		params = new RequestParams();
			params.add("appversion",""+appversion);
			params.add("apptype", ""+i);
		return params;
	}
	/**
	 * share must not be null: getId and getSkuid are called on it directly, so a null throws
	 * NullPointerException before anything is returned; getId goes to fuwu, name to number and
	 * token2 to password.
	 */
	public RequestParams payCard(String token, String userBalance, MyCarGoods share, String name,int user_id,String token2) {
		params = new RequestParams();
		params.put("token", token);
		params.put("use_yue", userBalance);
		params.put("fuwu", ""+share.getId());
		params.put("skuid", ""+share.getSkuid());
		params.put("number",name);
		params.put("userid", ""+user_id);
		params.put("password", token2);
		return params;
	}

	/**
	 * Only getSkuid is read from share and sent as sku_id, whereas payCard uses "skuid"; integret
	 * goes to number and id2 to address_id.
	 */
	public RequestParams payRCoin(String token, String userBalance, MyCarGoods share,int user_id,String token2,String rCoin, int id2, String integret) {
		params = new RequestParams();
		params.put("token", token);
		params.put("use_yue", userBalance);
		params.put("rcoin", rCoin);
		params.put("sku_id", ""+share.getSkuid());
		params.put("userid", ""+user_id);
		params.put("password", token2);
		params.put("number",integret);
		params.put("address_id", ""+id2);
		return params;
	}

	/**
	 * Sends the id under "userid", unlike loadsAddress which uses "user_id".
	 */
	public RequestParams loadPersonType(int id) {
		params = new RequestParams();
		params.add("userid", ""+id);
		return params;
	}

	/**
	 * states is sent under the key "order".
	 */
	public RequestParams loadRList(int states,int pageIndex, int pageSize) {
		params = new RequestParams();
		params.put("order", ""+states);
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", ""+pageSize);
		return params;
	}

	public RequestParams loadUptPhone(int userid, String phone_new, String phoneCode,
			String token) {
		params = new RequestParams();
		params.put("userid", ""+userid);
		params.put("phone_new", ""+phone_new);
		params.put("smscode", ""+phoneCode);
		params.put("token", ""+token);
		return params;
	}

	/**
	 * kuNum is sent under the key "number".
	 */
	public RequestParams loadGvKuNum(int userid, String name, String phone,
			String kuNum, String token) {
		params = new RequestParams();
		params.put("userid", ""+userid);
		params.put("username", ""+name);
		params.put("phone", ""+phone);
		params.put("number", ""+kuNum);
		params.put("token", ""+token);
		return params;
	}
	
	/**
	 * All four values are forwarded as received; nothing, including hmac, is computed here.
	 */
	public RequestParams unBindCard(String customernumber, String userno, String bindid,String hmac){
			params = new RequestParams();
			params.add("customernumber",customernumber);
			params.add("userno",userno);
			params.add("bindid",bindid);
			params.add("hmac",hmac);
			return params;
	}

	public RequestParams deleteBankHistory(int userid, String password,
			String token) {
		params =new RequestParams ();
		params.put("userid",""+userid);
		params.put("password",password);
		params.put("token",token);
		return params;
	}

	/**
	 * Same userid and paging keys as getReturn, without a token.
	 */
	public RequestParams getVorcherList(int userid,int pageIndex,int pageSize){
		params = new RequestParams();
		params.put("userid", ""+userid);
		params.put("pageindex", ""+pageIndex);
		params.put("pagesize", ""+pageSize);
		return params;
	}

	/**
	 * voucherId is sent under the key recordid.
	 */
	public RequestParams getVorcherFailedReason(String token, int userid, String voucherId) {
		params = new RequestParams();
		params.put("token", token);
		params.put("userid", ""+userid);
		params.put("recordid", voucherId);
		return params;
	}

	public RequestParams getMemberMessage(String token, int userid2) {
		params  = new RequestParams();
		params.put("token", token);
		params.put("userid", ""+userid2);
		return params;
	}

	public RequestParams getBussineBank(int business_id, String token) {
		params = new RequestParams();
		params.put("businessid", ""+business_id);
		params.put("token",token);
		return params;
	}

	/**
	 * bunise goes to username, string to remit_phone, mnum to remit_card_num, number to remit_num,
	 * and filePath travels as text under voucher_url.
	 */
	public RequestParams AddOffine(String bank_id, String bunise, String phone, String money,int userid, String mUser, String string, String mnum,
			String number,String filePath) {
		params = new RequestParams();
		params.put("business_bankid", bank_id);
		params.put("username", bunise);
		params.put("phone",phone);
		params.put("money", money);
		params.put("remit_userid", ""+userid);
		params.put("remit_username", mUser);
		params.put("remit_phone", string);
		params.put("remit_card_num", mnum);
		params.put("remit_num", number);
		params.put("voucher_url",filePath);
		return params;
	}
	/**
	 * 申请退货时 获取退货列表
	 * @param token
	 * @param userid
	 * @param pageindex
	 * @param pagecount
	 * @return
	 */
	public RequestParams getReturn(String token, int userid,int pageindex, int pagecount) {
		// The pagecount argument is sent under the key "pagesize".
		params = new RequestParams();
		params.put("token",token);
		params.put("userid",""+userid);
		params.put("pageindex", ""+pageindex);
		params.put("pagesize", ""+pagecount);
		return params;
	}
	/**
	 * 申请退货时 获取退货详情
	 * @param token
	 * @param userid
	 * @param returntype
	 * @param returnid
	 * @return
	 */
	public RequestParams getReturndetails(String token, int userid, int returntype, int returnid) {
		// returntype is sent as "type" and returnid as "id".
		params =new RequestParams();
		params.put("token",token);
		params.put("userid",""+userid);
		params.put("type", ""+returntype);
		params.put("id", ""+returnid);
		return params;
	}
	/**
	 * 申请退货
	 * @param totalid
	 * @param string2
	 * @return
	 */
	public RequestParams postReturn(int totalid, String string2) {
		// totalid goes under order_good_id and string2 under reason; no user id or token is
		// included.
		params =new RequestParams();
		params.add("order_good_id", ""+totalid);
		params.add("reason", string2);
		return params;
	}

	public RequestParams getdelaytime(String token, int userid, int orderid) {
		params =new RequestParams();
		params.put("token",token);
		params.put("userid", ""+userid);
		// orderid is sent as decimal text next to the token and user id.
		params.put("orderid", ""+orderid);
		return params;
	}
	/**
	 * 提交物流单号         
	 * @param token
	 * @param userid
	 * @param returnid
	 * @param deliveryno
	 * @return
	 */
	public RequestParams getaddorderreturn(String token, int userid, int returnid, String deliveryno) {
		params =new RequestParams();
		params.put("token",token);
		params.put("userid", ""+userid);
		params.put("returnid",""+returnid);
		// deliveryno is forwarded as given, with no format check.
		params.put("deliveryno", deliveryno);
		return params;
	}

}
