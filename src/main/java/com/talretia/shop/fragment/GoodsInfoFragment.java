/*
 * Shows the goods' rich-text detail as a web page. initViews enables JavaScript, keeps link
 * navigation inside the WebView through a plain WebViewClient, and loads the detail URL with the
 * static goods id appended.
 */
package com.talretia.shop.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.util.URLConstant;

/**
 * 商品详情页的“商品详情”标签：图文详情网页
 */
public class GoodsInfoFragment extends BaseFragment {

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_goods_info_layout;
	}

	@Override
	protected void initViews(View view) {
		WebView webView = (WebView) view.findViewById(R.id.goods_info_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URLConstant.H5.URL_GOODS_INFO + GoodsInfoActivity.goodId);
	}

	@Override
	protected void lazyLoad() {
	}
}
