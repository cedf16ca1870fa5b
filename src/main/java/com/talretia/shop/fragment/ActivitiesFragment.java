/*
 * Shows a remote activity page in a WebView with pull-to-refresh, and lets the page open a product
 * screen through a JavaScript bridge. initView wires everything when the view is created. The pull
 * gesture and a posted initial refresh both reload the WebView's current URL. The WebChromeClient
 * drives the spinner from load progress, and the WebViewClient keeps navigation inside the
 * WebView. On each in-WebView navigation, the bridge named "Android" is attached or removed
 * depending on isActionHost. JSInterface passes the page's type and parsed goods id to
 * ActivityUtils.toJumpActParamInt to open GoodsInfoActivity.
 */
package com.talretia.shop.fragment;

import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.util.ActivityUtils;

public class ActivitiesFragment extends BaseFragment{

    /**
     * Start page of the WebView; its host also decides which pages isActionHost accepts for the
     * bridge.
     */
    private static final String ACTION_URL = "https://app.api.shop.example/action/getactiondata";

    private WebView webView;
    private TextView mLeftImg;
    private ImageView mRightImg;
    private RelativeLayout mTitle;
    private RelativeLayout mTitleNum;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_activities_layout;
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    /**
     * Empty because initView already loads the page when the view is created, so the one-time lazy
     * hook has nothing left to do.
     */
    @Override
    protected void lazyLoad() {

    }

    //初始化view
    private void initView(View view)
    {
        RelativeLayout title = (RelativeLayout) view.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page the user has navigated to, not the start URL; webView is
                // assigned further down, but this listener only runs after initView has finished.
                webView.loadUrl(webView.getUrl());
            }
        });
        // 启动时直接触发一次刷新
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's queue, so it runs after webView has been assigned below;
                // the spinner shows at once and stays until onProgressChanged reports 100.
                swipeRefresh.setRefreshing(true);
                webView.loadUrl(webView.getUrl());//刷新网页
            }
        });
        // 设置下拉进度的主题颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.loadUrl(ACTION_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        //滚动条.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        //WebViewClient帮助WebView处理各种通知、请求事件的
        webView.setWebViewClient(new WebViewClient(){
            //防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //仅活动页所在站点的https页面可以使用H5交互接口
                if (isActionHost(url)) {
                    // Only https pages on ACTION_URL's host get the bridge; any other page has it
                    // removed before that page is loaded.
                    view.addJavascriptInterface(new JSInterface(), "Android");
                } else {
                    view.removeJavascriptInterface("Android");
                }
                // Loading the URL here and returning true keeps the navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //注入js方法监听,参数控制在h5交互想对应,addJavascriptInterface是我们对H5开放的接口
        webView.addJavascriptInterface(new JSInterface(), "Android");
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //加载完成
                if(newProgress == 100){
                    // Progress 100 stops the spinner started by a pull or by the posted refresh;
                    // any lower value turns it back on, so a link followed inside the page also
                    // shows the spinner.
                    swipeRefresh.setRefreshing(false);
                }else{//加载中
                    // Checked first so setRefreshing(true) is not repeated on every progress step
                    // of the same load.
                    if(!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
            }
        });

    }

    private boolean isActionHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = Uri.parse(ACTION_URL).getHost();
        return "https".equalsIgnoreCase(scheme)
                && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    class JSInterface {
        @JavascriptInterface
        public void ShowToast(int type,String goodId) {
            // A goodId that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException here, before any screen is opened.
            Log.d("TAG", "ShowToast: "+type+"===="+Integer.parseInt(goodId));
            ActivityUtils.toJumpActParamInt(getActivity(), GoodsInfoActivity.class, type, Integer.parseInt(goodId));
        }
    }

}
