package com.talretia.shop.fragment;

import com.talretia.shop.util.URLConstant;

/**
 * 发票列表（H5页面，带登录用户id）
 */
public class InvoiceFragment extends UserPageFragment {

	@Override
	protected String getPageUrl() {
		return URLConstant.H5.URL_INVOICE;
	}
}
