/*
 * Opens a fixed page with the login id appended, in the shared web view layout, with JavaScript
 * enabled, and keeps every link inside the same view.
 */
package com.talretia.shop.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.URLConstant;

/**
 * 首页“炫酷车网”“搜宝汇”入口的网页（调用方不传参数，页面地址固定，带上登录用户id）
 */
public class WebCardActivity extends BaseActivity {
	private static final String URL_WEB_CARD = URLConstant.H5URL + "ShopH5/web_card.html?user_id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_webview_layout);
		showBackBtn(true);
		showMsgBtn(false);
		// The page has no refresh: the shared layout's pull-to-refresh would spin without end.
		findViewById(R.id.swipe_container).setEnabled(false);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// A missing login id sends user_id=0.
		webView.loadUrl(URL_WEB_CARD + TALRETIAApplication.loginInfo.getInt("id", 0));
	}
}
