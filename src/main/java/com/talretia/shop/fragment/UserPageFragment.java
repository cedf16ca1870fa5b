/*
 * Base for member-specific web pages. initViews loads getPageUrl with the signed-in member id
 * appended, keeps every link inside the WebView, and ties the swipe-refresh spinner to page
 * progress. Pulling down reloads whatever URL is shown now, which may not be the first page.
 * Subclasses supply the URL and may swap the layout, which must still contain swipe_container and
 * webview.
 */
package com.talretia.shop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;

/**
 * 登录用户的H5列表页（地址后接用户id），下拉刷新重新加载
 */
public abstract class UserPageFragment extends BaseFragment {
	private WebView webView;
	private SwipeRefreshLayout swipeRefresh;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_white_layout;
	}

	@Override
	protected void initViews(View view) {
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		webView = (WebView) view.findViewById(R.id.webview);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				webView.loadUrl(webView.getUrl());
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner stays on while loading and stops at 100; progress 60 keeps it
				// spinning.
				swipeRefresh.setRefreshing(newProgress < 100);
			}
		});
		webView.loadUrl(getPageUrl() + TALRETIAApplication.loginInfo.getInt("id", 0));
	}

	/** 页面地址，以user_id=结尾 */
	protected abstract String getPageUrl();

	@Override
	protected void lazyLoad() {
	}
}
