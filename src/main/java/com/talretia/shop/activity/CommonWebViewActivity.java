/*
 * Hosts one WebView screen whose page address and title are picked from the launching intent: the
 * integer extra "intent_type" selects a fixed page (some with the user or item id appended), or
 * the page given in "intent_url". A SwipeRefreshLayout wraps the WebView, reloading the current
 * page on pull and showing a spinner while load progress is below 100. Pages that pass the bridge
 * check get a JavaScript object named "test" whose methods close this screen and open order, home,
 * score or share screens. Those methods set the shared status field before calling finish(), which
 * opens the order list only for type 11 while status is still 0.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.util.URLConstant;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * webviewActivity
 */

public class CommonWebViewActivity extends BaseActivity {

	private WebView webView;
	private SwipeRefreshLayout swipeRefresh;
	private String url = "";
	private Intent mIntent;
	private int id = 0;
	private int userId = 0;
	/**
	 * Only intent type 11 sets this to 0; the bridge methods overwrite it before finishing, so
	 * finish() can tell a plain exit from one the page asked for.
	 */
	private int status = -1;//0:支付返回  1:订单 2:主頁 3:重新支付
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_webview_layout);
		mIntent = getIntent();
		
		initView();
	}

	
	@Override
	public void finish() {
		// Example: a type-11 payment page closed by the back key leaves status at 0 and opens
		// MyOrdersActivity with (0,0); if the page called rePay, status is 3 and no extra screen
		// is opened here.
		switch (mIntent.getIntExtra("intent_type", 0)) {
		case 11:
			if(status == 0){
				//刷新
				ActivityUtils.toJumpActParamInt(mContext, MyOrdersActivity.class, 0,0);
			}
			break;
		default:
			break;
		}
		super.finish();
	}
	
	private void initView() {
		showMsgBtn(false);
		findViewById(R.id.main_titlebar_backward_button).setVisibility(View.VISIBLE);
		findViewById(R.id.main_titlebar_backward_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page's own history is used only when the WebView exists and can go back;
				// types 13, 14 and 17 always close the screen instead.
				if (webView != null && webView.canGoBack()) {
					if (mIntent.getIntExtra("intent_type", 0) != 13 && mIntent.getIntExtra("intent_type", 0) != 13
							&& mIntent.getIntExtra("intent_type", 0) != 14 && mIntent.getIntExtra("intent_type", 0) != 17) {
						if (mIntent.getIntExtra("intent_type", 0) == 17) {
							TALRETIAApplication.finishActivity();
							finish();
						} else
							webView.goBack(); // goBack()表示返回webView的上一页面
					} else
						finish();
				} else {
					finish();
				}
			}
		});
		setTitle("webView");
		// A missing login id gives 0, so the user-specific pages are then requested with
		// user_id=0.
		userId = TALRETIAApplication.loginInfo.getInt("id", 0);
		// Only a positive id is kept; type 2 uses it to choose the news item page over the list,
		// and type 9 appends it as order_id.
		if (mIntent.getIntExtra("intent_id", 0) > 0) {
			id = mIntent.getIntExtra("intent_id", 0);
		}

		// A non-blank intent_url and intent_key set the default page and title; the switch below
		// may replace both, and any type it does not list (0, 26, above 30) keeps them.
		if (!StringUtils.isBlank(mIntent.getStringExtra("intent_url"))) {
			setTitle(mIntent.getStringExtra("intent_key"));
			url = mIntent.getStringExtra("intent_url");
		}

		switch (mIntent.getIntExtra("intent_type", 0)) {
		case 1:
			setTitle(R.string.text_upgrade_help);
			url = "https://app.api.shop.example/h5/upgrade_help.html";
			break;
		case 2:
			setTitle(R.string.text_hot_news);
			if (id > 0) {
				url = "https://app.api.shop.example/h5/news_content.html?id=" + id;
			} else {
				url = "https://app.api.shop.example/h5/news_list.html";
			}
			break;
		case 3:
			setTitle(R.string.text_balance_help);
			url = "https://app.api.shop.example/h5/balance_help.html";
			break;
		case 4:
			setTitle(R.string.text_r_icon);
			url = "https://app.api.shop.example/h5/Rcoin.html?user_id=" + userId;
			break;
		case 5:
			setTitle("积分易使用帮助");
			url = "https://app.api.shop.example/h5/integral_credit_help.html";
			break;
		case 6:
			setTitle("我已推荐");
			url = "https://app.api.shop.example/h5/recommend_list.html?user_id=" + userId;
			break;
		case 7:
			setTitle("收支明细");
			url = "https://app.api.shop.example/h5/balance_list.html?user_id=" + userId;
			break;
		case 8:
			setTitle("提现帮助");
			url = "https://app.api.shop.example/h5/withdrawals_help.html";
			break;
		case 9:
			setTitle("物流详情");
			url = "https://app.api.shop.example/h5/tracking.html?order_id=" + id;
			break;
		case 10:
			setTitle("售后说明");
			url = "https://app.api.shop.example/h5/service_desc_help.html";
			break;
		case 11:
			setTitle("支付");
			status = 0;
			// Types 11 and 13 to 17 read intent_url again, so a null extra leaves url null here.
			url = getIntent().getStringExtra("intent_url");
			break;
		case 12:
			setTitle("我的收藏");
			url = "https://app.api.shop.example/h5/my_like.html?user_id=" + userId;
			break;
		case 13:
			setTitle("会员升级");
			url = getIntent().getStringExtra("intent_url");
			break;
		case 14:
			setTitle("填库");
			url = getIntent().getStringExtra("intent_url");
			break;
		case 15:
			setTitle("支付");
			url = getIntent().getStringExtra("intent_url");
			break;
		case 16:
			setTitle("支付");
			url = getIntent().getStringExtra("intent_url");
			break;
		case 17:
			setTitle("充值");
			url = getIntent().getStringExtra("intent_url");
			break;
		case 18:
			setTitle("票务");
			url = "http://m.ly.com/uniontrain/webapp/train/index.html?platform=web&spm0=10004.2000.18024458.726.6.2.1";
			break;
		case 19:
			setTitle("系统消息");
			url = "https://app.api.shop.example/h5/system_msg.html";
			break;
		case 20:
			setTitle("订单消息");
			url = "https://app.api.shop.example/h5/order_msg.html?user_id=" + userId;
			break;
		case 21:
			setTitle("互动消息");
			url = "https://app.api.shop.example/h5/leave_msg.html?user_id=" + userId;
			break;
		case 22:
			setTitle("我的二维码");
			url = "https://app.api.shop.example/h5/my_code.html?user_id=" + userId;
			break;
		case 23:
			setTitle("商铺认证帮助");
			url = "https://app.api.shop.example/h5/seller_auth_help.html";
			break;
		case 24:
			setTitle("填库帮助");
			url = "https://app.api.shop.example/h5/fill_library_help.html";
			break;
		case 25:
			setTitle("推荐帮助");
			url = "https://app.api.shop.example/h5/recommend_help.html";
			break;
		case 27:
			setTitle("库存明细");
			url = "https://app.api.shop.example/h5/stock_list.html?user_id=" + userId;
			break;
		case 28:
			setTitle("用户协议");
			url = "https://app.api.shop.example/h5/register_notice.html";
			break;
		case 29:
			setTitle("积分易服务协议");
			url = "https://app.api.shop.example/h5/integral_credit_notice.html";
			break;
		case 30:
			setTitle("关于ExampleShop");
			url = "https://app.api.shop.example/h5/about_us.html";
			break;
		default:
			break;
		}

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.loadUrl(webView.getUrl());
			}
		});
		// The runnable runs after initView returns, so webView is assigned by then; it shows the
		// spinner and reloads whatever the WebView is currently on.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
				webView.loadUrl(webView.getUrl());

			}
		});
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// 获取webview对象
		webView = (WebView) findViewById(R.id.webview);

		// 设置支持JavaScript网页
		webView.getSettings().setJavaScriptEnabled(true);

		// 设置js调用本地程序
		setBridge(webView, url);

		// 隐藏滚动条样式 覆盖滚动条 Goto OVERLAY mode.
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();
		// The clients are attached after this call; the posted reload above goes through them.
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links stay in this WebView, with the bridge added or removed for the new
				// address before it loads.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					setBridge(view, url);
					view.loadUrl(url);
					return true;
				}
				// 非http链接交给外部应用处理
				try {
					Uri.parse(url);
					// Other schemes are parsed as intent URIs; the BROWSABLE category plus null
					// component and selector leave only activities that accept browsable links
					// able to receive it.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (Exception e) {
					// A bad URI or a missing handler lands here; true is still returned, so the
					// WebView does not try to load the link itself.
					System.out.print(e.getMessage());
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 turns the spinner on if needed, so it stays visible until
				// the page finishes, whether the load came from a pull or from a link.
				if (newProgress == 100) {
					swipeRefresh.setRefreshing(false);
				} else {
					if (!swipeRefresh.isRefreshing()) {
						swipeRefresh.setRefreshing(true);
					}
				}
			}
		});
		// 页面回退的监听
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every back-key event closes the screen here; returning false leaves the event to
				// other handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
					if (mIntent.getIntExtra("intent_type", 0) == 17) {
						TALRETIAApplication.finishActivity();
						finish();
					} else
						finish();
				}
				return false;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Teardown order: blank the page, stop loading, drop both clients, then destroy; nulling
		// the field makes the back button's null check fall through to finish().
		super.onDestroy();

		if (webView != null) {
			webView.clearHistory();
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}
	}

	/** Only pages over https, or of the configured shop server, may call the native bridge. */
	private void setBridge(WebView view, String url) {
		// Example: an address starting with "http:" that does not start with HOST_SERVER, or a
		// null url, removes the "test" object, so its methods cannot be called from that page.
		if (url != null && (url.startsWith("https:") || url.startsWith(URLConstant.HOST_SERVER))) {
			view.addJavascriptInterface(new JavaScriptInterface(), "test");
		} else {
			view.removeJavascriptInterface("test");
		}
	}

	private void saveData(WebSettings mWebSettings) {
		// 开启DOM storage API 功能
		mWebSettings.setDomStorageEnabled(true);
		// 开启database storage API功能
		mWebSettings.setDatabaseEnabled(true);
		// 开启Application Cache功能
		mWebSettings.setAppCacheEnabled(true);
		// The app cache goes in the application's cache directory, which the system may clear.
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		// 设置Application Caches缓存目录
		mWebSettings.setAppCachePath(appCachePath);
	}

	/**
	 * Its methods are called from page JavaScript on a WebView worker thread, not the main thread;
	 * each one ends this screen.
	 */
	public class JavaScriptInterface {

		@JavascriptInterface
		public void lookOrder(String orderId) {
			// orderId must be a decimal integer string, as Integer.parseInt throws on anything
			// else.
			int id = Integer.parseInt(orderId);
			// Type 15 only closes; type 16 opens the order detail screen but leaves status
			// unchanged; the rest set status 1 first, so a type-11 finish does not also open the
			// order list.
			if (mIntent.getIntExtra("intent_type", 0) == 15) {
				finish();
			} else if (mIntent.getIntExtra("intent_type", 0) == 16) {
				ActivityUtils.toJumpActParamInt(mContext, OrderInfoActivity.class, id);
				finish();
			} else {
				status = 1;
				ActivityUtils.toJumpActParamInt(mContext, OrderInfoActivity.class, id);
				finish();
			}
		}

		@JavascriptInterface
		public void failLookOrder(int id) {
			// Same split as lookOrder, except type 16 opens no detail screen and the id arrives
			// already as an int.
			if (mIntent.getIntExtra("intent_type", 0) == 15) {
				finish();
			} else if (mIntent.getIntExtra("intent_type", 0) == 16) {
				finish();
			} else {
				status = 1;
				ActivityUtils.toJumpActParamInt(mContext, OrderInfoActivity.class, id);
				finish();
			}
		}

		@JavascriptInterface
		public void backHome() {
			// Status 2 keeps finish() from opening the order list; MainActivity.type is set to 0
			// before MainActivity is started with argument 0.
			status = 2;
			finish();
			TALRETIAApplication.finishActivity();
			MainActivity.type = 0;
			ActivityUtils.toJumpActParamInt(mContext, MainActivity.class, 0);
		}

		@JavascriptInterface
		public void rePay() {
			// Status 3 skips the list opened by finish(), and the order list is then started here
			// with arguments (0, 1) instead of (0, 0).
			status = 3;
			finish();
			ActivityUtils.toJumpActParamInt(mContext, MyOrdersActivity.class, 0, 1);
		}

		@JavascriptInterface
		public void lookFillScore(int id) {
			// Closes whichever activity is last in the application's list, then this one, before
			// opening RedWhiteScoreActivity with type 1.
			TALRETIAApplication.getActivity().get(TALRETIAApplication.getActivity().size() - 1).finish();
			finish();
			ActivityUtils.toJumpActParamInt(mContext, RedWhiteScoreActivity.class, 1);
			// intent_type 1 opens the new screen on its second tab; the static pager, which that
			// screen has not made yet, is only touched on the main thread and when it exists.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (RedWhiteScoreActivity.mViewPager != null) {
						RedWhiteScoreActivity.mViewPager.setCurrentItem(1);
					}
				}
			});
		}

		@JavascriptInterface
		public void lookFillScore(String id) {
		}

		@JavascriptInterface
		public void lookMember(int id) {
			// The id is not used; the call only closes this screen.
			finish();
		}

		@JavascriptInterface
		public void copyAddress(final String url) {
			LogUtils.d(url);

			// The share board lists four platforms; tapping one passes it, with the address the
			// page supplied, to ShareWeb.
			ShareAction mShareAction = new ShareAction(CommonWebViewActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
					.setShareboardclickCallback(new ShareBoardlistener() {
						@Override
						public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
							ShareWeb(share_media, url);
						}
					});

			// The board opens at the bottom with the given title text, no item background shape
			// and no page indicator.
			ShareBoardConfig config = new ShareBoardConfig();
			config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
			config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
			config.setTitleText("分享到");
			config.setIndicatorVisibility(false);
			mShareAction.open(config);

		}
	}

	private void ShareWeb(SHARE_MEDIA share_media, String url) {
		// Every share carries the same thumbnail, title and description; only the link and the
		// platform vary.
		UMImage thumb = new UMImage(CommonWebViewActivity.this, R.drawable.share_logo);

		UMWeb web = new UMWeb(url);
		web.setThumb(thumb); // 缩略图
		web.setDescription("一款真正实现线上线下结合的O2O电商平台\n"); // 描述
		web.setTitle("引领一个时代的消费观念"); // 标题

		// The outcome of each share is reported to the user as a toast; errors are also logged
		// with the throwable's message.
		new ShareAction(CommonWebViewActivity.this).withMedia(web).setPlatform(share_media).setCallback(new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onResult(SHARE_MEDIA share_media) {
				DialogUtils.showToast(mContext, "分享成功");
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				LogUtils.d(throwable.getMessage() + "\n" + throwable.toString());
				DialogUtils.showToast(mContext, "分享出错");
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				DialogUtils.showToast(mContext, "取消分享");
			}
		}).share();
	}

}
