/*
 * Shows a points-list H5 page for the logged-in user in a WebView under a SwipeRefreshLayout.
 * Pull-to-refresh reloads the current URL, loading progress toggles the spinner, links stay inside
 * the WebView, and the back key steps through its history. Page JavaScript can call goIntegral
 * through an object registered as "test", which calls TALRETIAApplication.finishActivity.
 */
package com.talretia.shop.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;

public class WhiteScoreFragment extends BaseFragment{
	private WebView webView;
	private SwipeRefreshLayout swipeRefresh;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_white_layout;
	}

	@Override
	protected void initViews(View view) {
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// 刷新监听。
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
			//加载网页
				webView.loadUrl(webView.getUrl());
			}
		});
		
		//进入时显示下拉进度条
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				// Runs after initViews returns, by which time webView is assigned and its first
				// load has started.
				swipeRefresh.setRefreshing(true);
				//加载网页
				webView.loadUrl(webView.getUrl());
				
			}
		});
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		webView = (WebView) view.findViewById(R.id.webview);
		
		// The user id from the stored login info is appended to the query string, defaulting to 0.
		webView.loadUrl("https://app.shop.example/h5/white_integral_list.html?user_id="+TALRETIAApplication.loginInfo.getInt("id", 0));
		
		//启用支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//把java中的类映射到js中
		webView.addJavascriptInterface(new JavaScriptInterface(), "test");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
		webView.requestFocus();
		//覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				// True means the link was handled here, so it does not open in an external
				// browser.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient (){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress==100时，表示网页加载完毕
            	if (newProgress == 100) {
                    // Complete pages stop the spinner; partial progress restarts it if it is not
                    // already showing.
                    swipeRefresh.setRefreshing(false);
                } else {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
            }
        });
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    // Back goes to the previous page only on key-down and only when history exists;
			    // otherwise the key passes on to the host.
			    boolean handled = false;
			    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
			            && webView.canGoBack()) {
			        webView.goBack();
			        handled = true;
			    }
			    return handled;
			}
		});
		
	}

	@Override
	protected void lazyLoad() {
	
	}
	
	//供网页中js调用的方法类，方法需加注解@JavascriptInterface
		public class JavaScriptInterface {   
		    /**
		     * Only methods with this annotation are reachable from page JavaScript, here as
		     * test.goIntegral().
		     */
		    @JavascriptInterface
		    public void goIntegral(){
		    	 TALRETIAApplication.finishActivity();
		    }
		}
	
	

}
