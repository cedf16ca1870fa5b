/*
 * Invoice list page built on UserPageFragment, which loads getPageUrl plus the member id. This
 * subclass swaps in a layout with an action button and labels it to open InvoiceActivity.
 */
package com.talretia.shop.fragment;

import android.view.View;
import android.widget.Button;

import com.talretia.shop.R;
import com.talretia.shop.activity.InvoiceActivity;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.URLConstant;

/**
 * 发票列表（H5页面，带登录用户id），上方可申请代开发票
 */
public class InvoiceFragment extends UserPageFragment {

	@Override
	protected String getPageUrl() {
		return URLConstant.H5.URL_INVOICE;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_user_page_layout;
	}

	@Override
	protected void initViews(View view) {
		// Runs the base setup first, so the web view and refresh listener exist and the page is
		// already loading before the button is set up.
		super.initViews(view);
		Button apply = (Button) view.findViewById(R.id.page_btn);
		apply.setText("申请代开发票");
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 此页不显示金额
				ActivityUtils.toJumpActParamStr(getActivity(), InvoiceActivity.class, "0");
			}
		});
	}
}
