package com.talretia.shop.fragment;

import com.talretia.shop.util.URLConstant;

/**
 * 红积分（现金红包）列表（H5页面，带登录用户id）
 */
public class RedScoreFragment extends UserPageFragment {

	@Override
	protected String getPageUrl() {
		return URLConstant.H5.URL_RED;
	}
}
