/*
 * Finds a name's index letter. Latin letters are upper-cased, Han characters are placed by Chinese
 * collation against the first character of each letter's range, and anything else gives "#".
 */
package com.talretia.shop.util;

import java.text.Collator;
import java.util.Locale;

/**
 * 取名称的拼音首字母（侧边栏字母）
 */
public class PinyinUtils {

	/** 每个首字母在GB2312一级汉字（按拼音排列）中的第一个字（无I、U、V） */
	private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/**
	 * 拉丁字母开头返回其大写，汉字开头按中文排序规则返回拼音首字母，其它返回"#"
	 */
	public static String getAlpha(String str) {
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return "#";
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		String s = String.valueOf(c);
		// Scans from the last bound down, and the first bound not above the character picks the
		// letter at the same index, so BOUNDS and LETTERS must stay the same length.
		for (int i = BOUNDS.length() - 1; i >= 0; i--) {
			if (collator.compare(s, String.valueOf(BOUNDS.charAt(i))) >= 0) {
				return String.valueOf(LETTERS.charAt(i));
			}
		}
		return "#";
	}
}
