/*
 * Static string helpers: null and blank checks, regex validators that each need a whole-string
 * match, masking and price formatting, literal-separator splitting, and City-to-Tag and
 * query-to-JSON conversions.
 */
package com.talretia.shop.util;

import com.talretia.shop.model.City;
import com.talretia.shop.model.Tag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串处理与格式校验
 */
public class StringUtils {

	/** null或只含空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null、空串或"null"（JsonUtils.getString对JSON null的返回值） */
	public static boolean isNull(String str) {
		// Unlike isBlank, whitespace such as " " counts as a value here.
		return str == null || str.length() == 0 || "null".equals(str);
	}

	public static String getNotNull(String str) {
		return getNotNull(str, "");
	}

	public static String getNotNull(String str, String def) {
		return isNull(str) ? def : str;
	}

	/** 手机号：11位，以1开头 */
	public static boolean isNumeric(String str) {
		// The whole string must fit, so "13800138000" passes but "+8613800138000" fails.
		return str != null && str.matches("1\\d{10}");
	}

	/** 纯数字 */
	public static boolean isNumer(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 整数或小数 */
	public static boolean isNumberOrd(String str) {
		// A bare dot fails: "12.5" and "12" pass, ".5" and "12." do not.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 6位邮政编码 */
	public static boolean isZipNO(String str) {
		return str != null && str.matches("\\d{6}");
	}

	/** 隐藏手机号中间四位，如 138****5678 */
	public static String hideFourNum(String phone) {
		if (phone.length() < 11) {
			return phone;
		}
		// Any string of 11 or more characters has positions 3 to 6 masked and keeps its whole tail
		// from position 7.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** 价格：￥12.50 */
	public static String formatPrice(double price) {
		return "￥" + formatPrice1(price);
	}

	/** 保留两位小数：12.50 */
	public static String formatPrice1(double price) {
		return String.format("%.2f", price);
	}

	public static String[] split(String str, String separator) {
		// Pattern.quote makes the separator literal, so "." or "|" split on that character and are
		// not read as regex syntax.
		return str.split(java.util.regex.Pattern.quote(separator));
	}

	public static Integer[] splitInt(String str, String separator) {
		String[] items = split(str, separator);
		Integer[] result = new Integer[items.length];
		for (int i = 0; i < items.length; i++) {
			// trim lets "1, 2" parse, but an empty or non-numeric item throws
			// NumberFormatException.
			result[i] = Integer.valueOf(items[i].trim());
		}
		return result;
	}

	/** 街道列表转为滚轮使用的Tag列表 */
	public static List<Tag> toListTag(List<City> list) {
		List<Tag> tags = new ArrayList<Tag>();
		for (City city : list) {
			tags.add(new Tag(city.getCityId(), city.getCityName()));
		}
		return tags;
	}

	/**
	 * 把RequestParams的字符串形式"k=v&k2=v2"转成JSON对象文本{"k":"v","k2":"v2"}，值均为字符串
	 */
	public static String toJson(String params) {
		JSONObject json = new JSONObject();
		if (params.length() > 0) {
			for (String pair : params.split("&")) {
				// Only the first '=' splits, so "a=b=c" maps a to "b=c". A pair with no '=' gets
				// an empty value, and a repeated key keeps its last value.
				int index = pair.indexOf('=');
				try {
					if (index < 0) {
						json.put(pair, "");
					} else {
						json.put(pair.substring(0, index), pair.substring(index + 1));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}
}
