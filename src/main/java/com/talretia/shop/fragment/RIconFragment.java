/*
 * The R币 detail page only supplies the URL prefix, which UserPageFragment completes with the
 * member id.
 */
package com.talretia.shop.fragment;

import com.talretia.shop.util.URLConstant;

/**
 * R币明细（H5页面，带登录用户id）
 */
public class RIconFragment extends UserPageFragment {

	@Override
	protected String getPageUrl() {
		return URLConstant.H5.URL_R_ICON_DETAIL;
	}
}
