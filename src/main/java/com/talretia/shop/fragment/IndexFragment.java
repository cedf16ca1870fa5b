package com.talretia.shop.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.CommonWebViewActivity;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.activity.GoodsListActivity;
import com.talretia.shop.activity.HomeAuthChooseActivity;
import com.talretia.shop.activity.HomeBalanceActivity;
import com.talretia.shop.activity.HomeFillLibraryActivity;
import com.talretia.shop.activity.HomeInterAuthActivity;
import com.talretia.shop.activity.HomeRIconActivity;
import com.talretia.shop.activity.HomeServiceActivity;
import com.talretia.shop.activity.HomeVIPActivity;
import com.talretia.shop.activity.IntegralLoanActivity;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.activity.MyOrdersActivity;
import com.talretia.shop.activity.RedWhiteScoreActivity;
import com.talretia.shop.activity.SearchActivity;
import com.talretia.shop.activity.WebCardActivity;
import com.talretia.shop.adapter.GridViewFindMoreAdapter;
import com.talretia.shop.adapter.IndexGridViewTopAdapter;
import com.talretia.shop.adapter.NewsAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.AdverNotice;
import com.talretia.shop.model.Banner;
import com.talretia.shop.model.Common;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.News;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.Version;
import com.talretia.shop.parser.AdNoticeParser;
import com.talretia.shop.parser.BannerParser;
import com.talretia.shop.parser.CommonParser;
import com.talretia.shop.parser.GoodsParser;
import com.talretia.shop.parser.NewsParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.DownLoadAPK;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.ScreenUtils;
import com.talretia.shop.widgets.TALRETIANoticeAdapter;
import com.talretia.shop.widgets.TALRETIANoticeView;
import com.talretia.shop.widgets.GridViewForScrollView;
import com.talretia.shop.widgets.HorizontalScrollGridView;
import com.talretia.shop.widgets.ListViewForScrollView;
import com.talretia.shop.widgets.pullable.PullToRefreshLayout;
import com.talretia.shop.widgets.pullable.PullableScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stx.xhb.xbanner.XBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * APP 首页
 */
public class IndexFragment extends BaseFragment implements IRequestCallback,
		PullToRefreshLayout.OnRefreshListener, PullToRefreshLayout.OnReflushListener,
		PullableScrollView.OnScrollChangedListener, AdapterView.OnItemClickListener,
		HorizontalScrollGridView.HorizontalScrollClickListener, View.OnClickListener,
		XBanner.XBannerAdapter, XBanner.OnItemClickListener,
		HorizontalScrollGridView.ScrollViewListener {
	/**
	 * Shared by every instance. It is set from request 11 and reset to 0 when the message page is
	 * opened from the title icon.
	 */
	public static int msgCount = 0;// 未读消息数量
	/** GridView控件 */
	private GridViewForScrollView mGridViewTop;// 顶部GridView

	/** GridView 适配器 */
	private IndexGridViewTopAdapter mGridViewTopAdapter;// 顶部GridView适配器

	private View view;

	private NewsAdapter mNewsAdapter;

	/** 顶部文字内容 */
	private Integer[] mTitles;
	private Integer[] mDrawables;// 顶部图片资源

	private List<News> mNewses = new ArrayList<News>();// 新闻集合
	private List<String> imgesUrl = new ArrayList<String>();
	private List<Banner> mBanners = new ArrayList<Banner>();
	private List<Banner> mAds = new ArrayList<Banner>();
	private List<Common> mCommons = new ArrayList<Common>();
	private List<AdverNotice> mAdNotice = new ArrayList<AdverNotice>();
	private List<Goods> mGoods = new ArrayList<Goods>();
	private List<Goods> goodsList1 = new ArrayList<>();
	private List<Goods> goodsList2 = new ArrayList<>();

	private Integer[] mGoodsImg;
	private Integer[] mBannersImg;
	private HorizontalScrollGridView mHorizonGoodsView;// 顶部商品跑马灯

	private TALRETIANoticeView mAdverView;
	private TALRETIANoticeAdapter mAdapter;

	private int userid = 0;
	private String authName;
	private boolean isAuth;
	private boolean isFirst;

	private TextView mTitleLogo;
	private ImageView mTitleMsg;
	private RelativeLayout mTitleNum;
	private RelativeLayout rl_title;
	private View title_bottom_line;
	private ImageView mAllNews;
	private ImageView mLike;
	private ImageView mAd1;
	private ImageView mAd2;
	private LinearLayout mRMore;
	private XBanner mBannerView;
	private static int tag = 0;
	private static int mY = 0;
	private ListViewForScrollView mNewsListView;

	private GridViewForScrollView mGridViewLike;
	private GridViewForScrollView mGridViewFindMore;// 发现更多的GridView

	/** GridView 适配器 */
	private GridViewFindMoreAdapter mFindMoreAdapter;// 发现更多
	private GridViewFindMoreAdapter mLikeAdapter;// 猜你喜欢
	private ImageView main_unread_msg;
	private TextView mSearch;

	private PullableScrollView scrollview;
	private PullToRefreshLayout pullToRefreshLayout;

	private int pageIndex = 1;// 当前页
	private int pageSize = 10;
	private int count = 0;

	private static final int AD_TYPE_1 = 1;
	private static final int AD_TYPE_2 = 2;
	private static final int AD_TYPE_3 = 3;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_index_layout;
	}

	@Override
	protected void initViews(View view) {
		System.out.println("IndexFragment initViews ");
		this.view = view;
		isFirst = true;
		initData();
		initView(view);
		initListener();
	}

	@Override
	public void onPause() {
		super.onPause();

		LogUtils.d("pause");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.d("onDetach");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 查询消息未读数量
	 */
	private void initMsgUnread() {
		if (msgCount > 0 && main_unread_msg != null) {
			main_unread_msg.setVisibility(View.VISIBLE);
		} else if (main_unread_msg != null) {
			main_unread_msg.setVisibility(View.GONE);
		}
		if (NetWorkUtil.isAvailable()) {
			int uid = TALRETIAApplication.loginInfo.getInt("id", 0);
			// The count is only requested for a logged-in user; otherwise the badge keeps the
			// state set above.
			if (uid > 0) {
				try {
					HttpHelper hh = HttpHelper.getInstance();

					RequestParams params = RequestParameterFactory
							.getInstance().getMemberMessage(
									TALRETIAApplication.loginInfo.getString(
											"token", ""), uid);
					hh.reqData(11, "member.aspx?op=memberMessageCount&", "get",
							params, new ResultParser(), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Runs before super.onResume. It reads the user id from loginInfo, not from userid.
		initMsgUnread();
		super.onResume();
		mBannerView.startAutoPlay();
		// Reapplies the title style saved by onScrollChanged: tag 0 is the translucent look at
		// alpha mY, tag 1 the opaque look.
		switch (tag) {
		case 0:
			mSearch.setBackgroundResource(R.drawable.search_edit_bg_white);
			mSearch.getBackground().setAlpha(130);
			rl_title.getBackground().setAlpha(mY);
			title_bottom_line.getBackground().setAlpha(mY);
			mTitleLogo.setBackgroundResource(R.drawable.logo);

			if (userid != 0) {
				mTitleMsg.setImageDrawable(getResources().getDrawable(
						R.drawable.message_icon));
			}
			break;
		case 1:
			rl_title.getBackground().setAlpha(255);
			title_bottom_line.getBackground().setAlpha(255);
			mTitleLogo.setBackgroundResource(R.drawable.logo_active);
			mSearch.setBackgroundResource(R.drawable.search_edit_bg);
			if (userid == 0) {
				mTitleMsg.setImageDrawable(getResources().getDrawable(
						R.drawable.black_user_icon));
			} else {
				mTitleMsg.setImageDrawable(getResources().getDrawable(
						R.drawable.message_icon_active));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		mBannerView.stopAutoPlay();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.all_news_btn:
			ActivityUtils.toJumpActParamInt(getActivity(),
					CommonWebViewActivity.class, 2);// 跳转到商城新闻
			break;

		case R.id.ad1_img:
			// The two ad images map to mAds entries 0 and 1. Jump type 1 opens the goods list, 2
			// the goods details and 3 a web page; any other type does nothing.
			if (mAds.size() > 0) {
				if (mAds.get(0).getJumType() == AD_TYPE_1) {
					// 跳转到商品列表
					ActivityUtils.toJumpActParamInt(getActivity(),
							GoodsListActivity.class, "intent_good_id", mAds.get(0).getGoodId());
				} else if (mAds.get(0).getJumType() == AD_TYPE_2) {
					// 跳转到商品详情
					ActivityUtils.toJumpActParamInt(getActivity(),
							GoodsInfoActivity.class, mAds.get(0).getSkuId(),
							mAds.get(0).getGoodId());
				} else if (mAds.get(0).getJumType() == AD_TYPE_3) {
					// 跳转到h5地址
					ActivityUtils.toJumpActParamStr(getActivity(),
							CommonWebViewActivity.class, mAds.get(0).getTitle(),
							mAds.get(0).getUrl());
				}
			}
			break;

		case R.id.r_more:
			// 跳转到r商城
			ActivityUtils.toJumpActParamInt(getActivity(),
					GoodsListActivity.class, 3);
			break;

		case R.id.ad2_img:
			if (mAds.size() > 1) {
				if (mAds.get(1).getJumType() == AD_TYPE_1) {
					// 跳转到商品列表
					ActivityUtils.toJumpActParamInt(getActivity(),
							GoodsListActivity.class, "intent_good_id", mAds.get(1).getGoodId());
				} else if (mAds.get(1).getJumType() == AD_TYPE_2) {
					// 跳转到商品详情
					ActivityUtils.toJumpActParamInt(getActivity(),
							GoodsInfoActivity.class, mAds.get(1).getSkuId(),
							mAds.get(1).getGoodId());
				} else if (mAds.get(1).getJumType() == AD_TYPE_3) {
					// 跳转到h5地址
					ActivityUtils.toJumpActParamStr(getActivity(),
							CommonWebViewActivity.class, mAds.get(1).getTitle(),
							mAds.get(1).getUrl());
				}
			}

			break;
		case R.id.search_content:
			// 点击搜索框，进入搜索页面
			ActivityUtils.toJumpAct(getActivity(), SearchActivity.class);
			break;

		case R.id.image_right:
			// 未登录跳转到登录页，否则跳转到消息页
			if (userid == 0) {
				ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
			} else {
				main_unread_msg.setVisibility(View.GONE);
				msgCount = 0;
				ActivityUtils.toJumpAct(getActivity(), MsgActivity.class);
			}
			break;

		case R.id.main_titlebar_msg_button:
			// 跳转到消息页
			ActivityUtils.toJumpAct(getActivity(), MsgActivity.class);

		default:

			break;
		}

	}

	@Override
	protected void lazyLoad() {

		// Only indexJson1 decides whether the cache is used. The other three sections may still be
		// null, which paserDate ignores.
		if (null != Constant.indexJson1 && !Constant.indexJson1.equals("")) {// 存在数据
			// 直接解析缓存的首页数据
			paserDate(Constant.indexJson1, 0, false);
			paserDate(Constant.indexJson2, 2, false);
			paserDate(Constant.indexJson3, 3, false);
			paserDate(Constant.indexJson4, 4, false);

		} else {
			// 没有缓存数据，请求首页数据

			if (!NetWorkUtil.isAvailable()) {
				DialogUtils.showToast(getActivity(), R.string.toast_no_network);
			} else {

				Date currentTime = new Date();// 得到当前系统时间
				// Whole days since the epoch in UTC, e.g. 1,700,000,000,000 ms gives 19675.
				long time = (currentTime.getTime()) / 1000 / 60 / 60 / 24;
				System.out.println("time:" + time);

				long data = TALRETIAApplication.versionInfo.getLong("data", 0);// 取得数据

				// Once a day the version check runs first and its reply loads the home data; the day
				// under "data" is written only when it is later than the saved one.
				if (time > data) { // 第一次进入，或者经过一天
					TALRETIAApplication.versionInfo.edit().putLong("data", time)
							.commit(); // 保存时间
					loadVersion();
				} else {
					loadIndexData();
				}

			}
		}
	}

	/**
	 * 开始请求
	 */
	@Override
	public void onRequestStart(int reqId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog.dismiss();
	}

	/**
	 * 请求成功回调
	 */
	@Override
	public void onRequestSuccess(int reqId, int statusCode,
			final Result<?> result) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog.dismiss();
		LogUtils.d("" + result.getData());
		// Code 0 means something different per request. For 10 it reloads the home data; for 66 it
		// means the member is not authenticated. Code 1 carries data to parse.
		switch (result.getCode()) {
		case 0:
			if (reqId == 10) {
				loadIndexData();
			} else if (reqId == 66) {
				isAuth = false;
				// editor1 is set by getVerDate before request 66 is sent, so it exists whenever
				// this reply arrives.
				editor1.putBoolean("isAuth", false);
				editor1.commit();
				// getAuth is true only after a tap on the auth icon. The check started from
				// initData runs with it false, so that check never opens the auth chooser.
				if (getAuth) {
					getAuth = false;
					ActivityUtils.toJumpActParamStr(getActivity(),
							HomeAuthChooseActivity.class, "认证");
				}
				LogUtils.i("isAuth:" + isAuth);
			}
			break;

		// Each section's raw data is kept in Constant so a later lazyLoad can parse it without the
		// network.
		case 1:
			if (result != null && result.getData() != null) {
				LogUtils.d(reqId + ":" + result.getData());
				if (reqId == 0) {
					Constant.indexJson1 = result.getData();

					paserDate(result.getData(), reqId, true);
				} else if (reqId == 2) {
					Constant.indexJson2 = result.getData();

					paserDate(result.getData(), reqId, true);
				} else if (reqId == 3) {
					Constant.indexJson3 = result.getData();

					paserDate(result.getData(), reqId, true);
				} else if (reqId == 4) {
					Constant.indexJson4 = result.getData();
					paserDate(result.getData(), reqId, true);
				} else if (reqId == 66) {
					// isAuth becomes true for any code-1 reply. RealName is read only when state
					// is 1; otherwise whatever authName already holds, possibly null, is stored.
					JSONObject object = (JSONObject) result.getData();
					int state = JsonUtils.getInt(object, "state");
					if(state == 1){//已认证
						authName = JsonUtils.getString(object, "RealName");
					}
					isAuth = true;
					editor1.putBoolean("isAuth", true);
					editor1.putString("AuthName", authName);
					editor1.commit();

				} else if (reqId == 10) {
					// 有新版本：加载首页数据并提示更新，强制更新时直接下载安装
					loadIndexData();
					JSONObject object = (JSONObject) result.getData();
					final Version v = new Version();
					v.setUpgradeUrl(JsonUtils.getString(object, "UpgradeUrl"));
					v.setUpgradeForce(JsonUtils.getInt(object, "UpgradeForce"));
					if (v.getUpgradeForce() == 1) {
						final ProgressDialog pd = new ProgressDialog(getActivity());
						pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pd.setMessage("正在下载更新");
						pd.show();
						new Thread() {
							@Override
							public void run() {
								try {
									installApk(DownLoadAPK.getFileFromServer(v.getUpgradeUrl(), pd));
								} catch (Exception e) {
									e.printStackTrace();
									pd.dismiss();
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogUtils.showToast(getActivity(), "下载更新失败");
										}
									});
								}
							}
						}.start();
					} else {
						DialogUtils.createUpdateDialog(getActivity(), v);
					}
				} else if (reqId == 11) {
					// 获取消息数量
					try {
						String res = result.getData().toString();
						// A missing result object throws here and is caught, leaving msgCount as
						// it was. This branch only shows the badge and never hides it.
						msgCount = new JSONObject(res).optJSONObject("result")
								.optInt("msgCount");
						if (msgCount > 0) {
							main_unread_msg.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Parses one home-page section, chosen by request id. 0 is the home object (carousel, icons,
	 * news, ads), 2 is the notice array, 3 is the R-shop object and 4 is the goods object. When
	 * netWork is true, each section starts the next request, so a network load always runs 0, 2,
	 * 3, 4 in that order. Cached data is parsed with netWork false and starts nothing. A null json
	 * does nothing. A cast or parse exception is printed and ends that section, so the chain stops
	 * there.
	 */
	public void paserDate(Object json, int index, boolean netWork) {
		if (null != json) {
			if (index == 0) {// 首页数据
				try {

					JSONObject jsonObject = (JSONObject) json;

					JSONArray jsonArray_1 = JsonUtils.getJsonArray(jsonObject,
							"carousel");
					List<Banner> carousel = new BannerParser().parserData(jsonArray_1);
					// With no carousel entries the placeholders stay, as the banner keeps showing them.
					if (carousel.size() > 0) {
						mBanners.clear();
						mBanners.addAll(carousel);
					}

					JSONArray jsonArray_2 = JsonUtils.getJsonArray(jsonObject,
							"HomeIcon");
					System.out.println("jsonArray_2:" + jsonArray_2);
					if (mCommons.size() > 0) {
						mCommons.clear();
					}
					mCommons.addAll(new CommonParser().parserData(jsonArray_2));

					LogUtils.d(mCommons.size() + " --");

					JSONArray jsonArray_3 = JsonUtils.getJsonArray(jsonObject,
							"HomeNewsList");
					if (mNewses.size() > 0) {
						mNewses.clear();
					}
					mNewses.addAll(new NewsParser().parserData(jsonArray_3));

					JSONArray jsonArray_4 = JsonUtils.getJsonArray(jsonObject,
							"adImage");
					// mAds is replaced, not refilled. The three lists above are cleared and
					// refilled in place because the top grid adapter, the news adapter and
					// loadBanner read those same list objects.
					mAds = new BannerParser().parserData(jsonArray_4);

					setViews(mAds, mBanners, mCommons, mNewses);

					if (netWork) {
						loadAdNotice();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (index == 2) {// 滚动公告

				try {
					JSONArray adArray = (JSONArray) json;

					mAdNotice = new AdNoticeParser().parserData(adArray);

					mAdapter = new TALRETIANoticeAdapter(mAdNotice);
					mAdverView.setAdapter(mAdapter);
					mAdverView.start();

					if (netWork) {
						loadRShopList();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (index == 3) {// 顶部r商城

				try {

					JSONObject object = (JSONObject) json;

					JSONArray haoArray = JsonUtils.getJsonArray(object, "list");
					count = JsonUtils.getInt(object, "count");

					List<Goods> goodsList = new GoodsParser()
							.parserData(haoArray);
					mHorizonGoodsView.setView(goodsList, 0);

					if (netWork) {
						loadGoods();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (index == 4) {// 好货& 超级购

				try {

					JSONObject object = (JSONObject) json;

					JSONArray haoArray = JsonUtils.getJsonArray(object, "haohuo");
					goodsList1 = new GoodsParser().parserData(haoArray);

					JSONArray chaoArray = JsonUtils.getJsonArray(object,
							"chaojigou");
					goodsList2 = new GoodsParser().parserData(chaoArray);

					setGoods(goodsList1, goodsList2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 安装apk
	protected void installApk(File file) {

		Intent intent = new Intent();

		// 执行动作

		intent.setAction(Intent.ACTION_VIEW);

		// 执行的数据类型

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		// The process is ended right after the installer is started, so nothing after this line
		// runs.
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		// Only the dialog is closed; a failed request ends the 0, 2, 3, 4 chain at that step.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

	}

	@Override
	public void loadBanner(XBanner banner, Object model, View view, int position) {
		ImageLoader.getInstance().displayImage(
				mBanners.get(position).getImgPath(), (ImageView) view,
				Constant.options(R.drawable.banner_default));
	}

	/**
	 * Same jump rules as the ad images, applied to the banner at the clicked position.
	 */
	@Override
	public void onItemClick(XBanner banner, int position) {
		// 处理banner点击跳转

		Banner b = mBanners.get(position);
		if (b.getJumType() == AD_TYPE_1) {
			// 跳转到商品列表
			ActivityUtils.toJumpActParamInt(getActivity(),
					GoodsListActivity.class, "intent_good_id", b.getGoodId());
		} else if (b.getJumType() == AD_TYPE_2) {
			// 跳转到商品详情
			LogUtils.d(b.getSkuId() + "-|-" + b.getGoodId());
			ActivityUtils.toJumpActParamInt(getActivity(),
					GoodsInfoActivity.class, b.getSkuId(), b.getGoodId());
		} else if (b.getJumType() == AD_TYPE_3) {
			// 跳转到h5地址
			ActivityUtils.toJumpActParamStr(getActivity(),
					CommonWebViewActivity.class, b.getTitle(), b.getUrl());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (adapterView.getAdapter() == mGridViewTopAdapter) {
			// Re-read on every tap so a login made after the fragment was built is seen here.
			userid = TALRETIAApplication.loginInfo.getInt("id", 0);
			Common common = mGridViewTopAdapter.getItem(position);
			System.out.println("name:" + common.getName());
			System.out.println("name:" + getString(mTitles[8].intValue()) + ";");
			// Icons are matched by display name, so these strings must equal the names the server
			// or the string resources supply.
			if ("认证".equals(common.getName())) {
				if (userid != 0) {
					if (isAuth) {// 已认证
						ActivityUtils.toJumpActParamStr(getActivity(),
								HomeInterAuthActivity.class, "认证");
					} else {
						// getAuth keeps further taps from sending another auth request until a
						// reply says the member is not authenticated.
						if (!getAuth) {
							getAuth = true;
							getVerDate();
						}
					}
				} else {

					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}

			} else if ("炫酷车网".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils
							.toJumpAct(getActivity(), WebCardActivity.class);
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("搜宝汇".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils
							.toJumpAct(getActivity(), WebCardActivity.class);
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("余额".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils.toJumpActParamStr(getActivity(),
							HomeBalanceActivity.class, common.getName());
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("R币".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils.toJumpAct(getActivity(), HomeRIconActivity.class);
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("生活服务".equals(common.getName())) {
				ActivityUtils.toJumpActParamStr(getActivity(),
						HomeServiceActivity.class, common.getName());
			} else if ("填库".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils.toJumpActParamStr(getActivity(),
							HomeFillLibraryActivity.class, common.getName());
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("红白积分".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils.toJumpActParamStr(getActivity(),
							RedWhiteScoreActivity.class, common.getName());
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("会员升级".equals(common.getName())) {
				if (userid != 0) {
					ActivityUtils.toJumpActParamStr(getActivity(),
							HomeVIPActivity.class, common.getName());
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("积分易".equals(common.getName())) {

				System.out.println("userid:" + userid + ";");

				if (userid != 0) {
					ActivityUtils.toJumpActParamStr(getActivity(),
							IntegralLoanActivity.class, common.getName());
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			} else if ("订单".equals(common.getName())) {
				if (userid != 0) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), MyOrdersActivity.class);
					intent.putExtra("intent_id", 0);
					startActivity(intent);
				} else {
					ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
				}
			}
		} else if (adapterView.getAdapter() == mFindMoreAdapter) {// 发现更多

			Goods goods = mFindMoreAdapter.getItem(position);
			LogUtils.d(goods + "");
			ActivityUtils.toJumpActParamInt(getActivity(),
					GoodsInfoActivity.class, goods.getSkuId(), goods.getId());
		} else if (adapterView.getAdapter() == mLikeAdapter) {// 猜你喜欢
			Goods goods = mLikeAdapter.getItem(position);
			ActivityUtils.toJumpActParamInt(getActivity(),
					GoodsInfoActivity.class, goods.getSkuId(), goods.getId());
		} else if (adapterView.getAdapter() == mNewsAdapter) {// 新闻
			ActivityUtils.toJumpActParamInt(getActivity(),
					CommonWebViewActivity.class, 2, mNewses.get(position).getId());
		}

	}

	private boolean getAuth;

	SharedPreferences share;
	SharedPreferences.Editor editor1;

	public void getVerDate() {
		// 读取数据
		share = getActivity().getSharedPreferences("AUTH", Context.MODE_PRIVATE);
		editor1 = share.edit();// 取得编辑器

		int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		String token = TALRETIAApplication.loginInfo.getString("token", "");
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance()
				.loadsVerContent(userid, token);

		hh.reqData(66, "Member.aspx?op=ShowMemberAuthent&", "get", params,
				new ResultParser(), this);
	}

	@Override
	public void horizontalScrollClick(Goods goods) {
		ActivityUtils.toJumpActParamInt(getActivity(), GoodsInfoActivity.class,
				goods.getSkuId(), goods.getId());
	}

	@Override
	public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
		if (mBannerView != null && mBannerView.getHeight() > 0) {
			// Scroll distance over which the title fades in: banner height minus title bar height.
			// If the title is as tall as the banner, non-negative offsets all take the opaque
			// branch.
			int lHeight = mBannerView.getHeight() - rl_title.getHeight();
			if (t < lHeight) {
				// Alpha rises linearly to just under 200 across the fade range, then jumps to 255
				// past it. E.g. banner 600 px and title 100 px give lHeight 500, and t 250 gives
				// 100.
				int progress = (int) ((new Float(t) / new Float(lHeight)) * 200);
				rl_title.getBackground().setAlpha(progress);
				title_bottom_line.getBackground().setAlpha(progress);
				// tag and mY are static so onResume can restore the title's look. They are shared
				// by every instance of this fragment.
				mY = progress;
				if (t < lHeight / 2) {

					// The light logo and icons come back only while scrolling up within the upper
					// half of the fade range.
					if (t < oldt) {
						tag = 0;
						mSearch.setBackgroundResource(R.drawable.search_edit_bg_white);
						mSearch.getBackground().setAlpha(130);
						rl_title.getBackground().setAlpha(progress);
						title_bottom_line.getBackground().setAlpha(progress);
						mTitleLogo.setBackgroundResource(R.drawable.logo);
						if (userid == 0) {
							mTitleMsg.setImageDrawable(getResources()
									.getDrawable(R.drawable.white_user_icon));
						} else {
							mTitleMsg.setImageDrawable(getResources()
									.getDrawable(R.drawable.message_icon));
						}
					}

				}
			} else {
				tag = 1;
				rl_title.getBackground().setAlpha(255);
				title_bottom_line.getBackground().setAlpha(255);
				mTitleLogo.setBackgroundResource(R.drawable.logo_active);
				mSearch.setBackgroundResource(R.drawable.search_edit_bg);
				if (userid == 0) {
					mTitleMsg.setImageDrawable(getResources().getDrawable(
							R.drawable.black_user_icon));
				} else {
					mTitleMsg.setImageDrawable(getResources().getDrawable(
							R.drawable.message_icon_active));
				}
			}
		}

	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 *            [参数说明].
	 */
	private void initView(View view) {

		mLoadingDialog = DialogUtils.createLoadingDialog(getActivity());

		mRMore = (LinearLayout) view.findViewById(R.id.r_more);
		mAd1 = (ImageView) view.findViewById(R.id.ad1_img);
		mAd2 = (ImageView) view.findViewById(R.id.ad2_img);
		mAllNews = (ImageView) view.findViewById(R.id.all_news_btn);
		mLike = (ImageView) view.findViewById(R.id.like_img);
		if (TALRETIAApplication.loginInfo.getInt("id", 0) > 0) {
			mLike.setBackgroundResource(R.drawable.track);
		} else {
			mLike.setBackgroundResource(R.drawable.like_title);
		}
		mTitleLogo = (TextView) view.findViewById(R.id.image_left);
		mTitleMsg = (ImageView) view.findViewById(R.id.image_right);
		main_unread_msg = (ImageView) view.findViewById(R.id.main_unread_msg);
		mTitleLogo.setBackgroundResource(R.drawable.logo);
		mTitleNum = (RelativeLayout) view.findViewById(R.id.title_numrl);
		if (userid == 0) {
			mTitleMsg.setImageDrawable(getResources().getDrawable(
					R.drawable.white_user_icon));
			mTitleNum.setVisibility(View.INVISIBLE);

		} else {
			mTitleMsg.setImageDrawable(getResources().getDrawable(
					R.drawable.message_icon));
			mTitleNum.setVisibility(View.VISIBLE);
		}
		mTitleNum.setVisibility(View.GONE);

		mSearch = (TextView) view.findViewById(R.id.search_content);
		mSearch.setBackgroundResource(R.drawable.search_edit_bg_white);
		mSearch.getBackground().setAlpha(130);
		rl_title = (RelativeLayout) view.findViewById(R.id.toprela1);
		rl_title.setBackgroundColor(Color.WHITE);
		title_bottom_line = view.findViewById(R.id.line1);
		title_bottom_line.setBackgroundColor(getResources().getColor(
				R.color.split_line_color));
		// The title bar and its bottom line start fully transparent over the banner. setAlpha acts
		// on the color drawables set just above.
		rl_title.getBackground().setAlpha(0);
		title_bottom_line.getBackground().setAlpha(0);
		mBannerView = (XBanner) view.findViewById(R.id.banner_viewpager);
		mBannerView.setFocusable(false);
		mBannerView.setData(mBanners, null);// 设置数据
		mBannerView.getLayoutParams().width = ScreenUtils
				.getScreenWidth(TALRETIAApplication.getContext());
		// The banner keeps a 90:53 width-to-height ratio, e.g. 1080 px wide gives 636 px tall.
		mBannerView.getLayoutParams().height = ScreenUtils
				.getScreenWidth(TALRETIAApplication.getContext()) * 53 / 90;
		mGridViewTop = (GridViewForScrollView) view
				.findViewById(R.id.index_gridView_top);
		mGridViewTop.setFocusable(false);
		mAdverView = (TALRETIANoticeView) view.findViewById(R.id.talretia_adver_view);
		mAdverView.setFocusable(false);
		mNewsListView = (ListViewForScrollView) view
				.findViewById(R.id.news_list);
		mNewsListView.setFocusable(false);
		mHorizonGoodsView = (HorizontalScrollGridView) view
				.findViewById(R.id.home_horizon_scrollview);
		mHorizonGoodsView.setHorzontalScroll(IndexFragment.this);
		mHorizonGoodsView.setFocusable(false);
		mGridViewFindMore = (GridViewForScrollView) view
				.findViewById(R.id.find_more);
		mGridViewLike = (GridViewForScrollView) view
				.findViewById(R.id.you_like);
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		// Pull-to-refresh and load-more are both switched off on the layout.
		pullToRefreshLayout.setUpLoadMore(false);
		pullToRefreshLayout.setPullRefresh(false);
		scrollview = (PullableScrollView) view
				.findViewById(R.id.listview_placemore);

	}

	private void setViews(List<Banner> list, List<Banner> mBanners,
			List<Common> mCommons, List<News> newses) {
		// The banner keeps its placeholders when the server sends no carousel entries.
		if (mBanners.size() > 0) {
			mBannerView.setData(mBanners, null);
		}

		if (mGridViewTopAdapter == null) {
			mGridViewTopAdapter = new IndexGridViewTopAdapter(TALRETIAApplication
					.getContext(), this.mCommons, R.layout.item_index_common_layout);
			mGridViewTop.setAdapter(mGridViewTopAdapter);
		} else {
			mGridViewTopAdapter.notifyDataSetChanged();
		}

		if (mNewsAdapter == null) {
			mNewsAdapter = new NewsAdapter(TALRETIAApplication.getContext(),
					newses, R.layout.item_news_layout);
			mNewsListView.setAdapter(mNewsAdapter);
		} else {
			mNewsAdapter.notifyDataSetChanged();
		}

		// An ad image that the server sends no entry for keeps its placeholder.
		if (list.size() > 0) {
			ImageLoader.getInstance().displayImage(list.get(0).getImgPath(), mAd1,
					Constant.options(R.drawable.banner_default));
		}
		if (list.size() > 1) {
			ImageLoader.getInstance().displayImage(list.get(1).getImgPath(), mAd2,
					Constant.options(R.drawable.banner_default));
		}
	}

	private void setGoods(List<Goods> goodsList1, List<Goods> goodsList2) {
		LogUtils.d((mLikeAdapter == null) + "- 发现>"
				+ (mFindMoreAdapter == null));
		if (mLikeAdapter == null) {
			// 第一个
			mLikeAdapter = new GridViewFindMoreAdapter(TALRETIAApplication
					.getContext().getApplicationContext(), this.goodsList1,
					R.layout.item_find_more_layout);
			mGridViewLike.setAdapter(mLikeAdapter);
		} else {
			mLikeAdapter.notifyDataSetChanged();
		}

		if (mFindMoreAdapter == null) {
			mFindMoreAdapter = new GridViewFindMoreAdapter(TALRETIAApplication
					.getContext(), this.goodsList2,
					R.layout.item_find_more_layout);
			mGridViewFindMore.setAdapter(mFindMoreAdapter);
		} else {
			mFindMoreAdapter.notifyDataSetChanged();
		}

	}

	private void initListener() {

		pullToRefreshLayout.setOnReflushListener(IndexFragment.this);
		pullToRefreshLayout.setOnRefreshListener(IndexFragment.this);

		scrollview.setOnScrollChangedListener(this);
		// 顶部GridViw的item点击事件
		mGridViewTop.setOnItemClickListener(this);
		// 注册顶部自定义的滚动GridView的事件
		mHorizonGoodsView.setHorizontalScrollListener(this);
		mTitleMsg.setOnClickListener(this);
		mGridViewFindMore.setOnItemClickListener(this);
		mGridViewLike.setOnItemClickListener(this);
		mSearch.setOnClickListener(this);
		mBannerView.setmAdapter(this);
		mBannerView.setOnItemClickListener(this);
		mAllNews.setOnClickListener(this);
		mNewsListView.setOnItemClickListener(this);
		mAd1.setOnClickListener(this);
		mAd2.setOnClickListener(this);
		mRMore.setOnClickListener(this);

	};

	private void initData() {
		userid = TALRETIAApplication.loginInfo.getInt("id", 0);
		// 假数据

		mDrawables = new Integer[] { R.drawable.home_icon1,
				R.drawable.home_icon2, R.drawable.home_icon3,
				R.drawable.home_icon4, R.drawable.home_icon5,
				R.drawable.home_icon6, R.drawable.home_icon7,
				R.drawable.home_icon8, R.drawable.home_icon9,
				R.drawable.home_icon10 };

		// Must match mDrawables in length, since the loop below indexes both with the same i.
		// onItemClick also reads entry 8.
		mTitles = new Integer[] {
				R.string.text_auth, R.string.text_soubaohui,
				R.string.text_balance, R.string.text_r_icon,
				R.string.text_service, R.string.text_library,
				R.string.text_red_white, R.string.text_member,
				R.string.text_loan, R.string.text_order };

		mGoodsImg = new Integer[] { R.drawable.home_r_img1,
				R.drawable.home_r_img2, R.drawable.home_r_img3,
				R.drawable.home_r_img1, R.drawable.home_r_img2,
				R.drawable.home_r_img3, R.drawable.home_r_img1,
				R.drawable.home_r_img3, R.drawable.home_r_img2,
				R.drawable.home_r_img1 };

		mBannersImg = new Integer[] { R.drawable.banner_default,
				R.drawable.banner_default, R.drawable.banner_default,
				R.drawable.banner_default, R.drawable.banner_default,
				R.drawable.banner_default };

		for (int i = 0; i < mGoodsImg.length; i++) {// 初始化商品
			Goods goods = new Goods();
			goods.setId(mGoodsImg[i]);
			goods.setName("水平滚动商品" + i);
			goods.setPrice(60.00);
			goods.setActivityPrice(0.0);
			mGoods.add(goods);
		}

		for (int i = 0; i < mTitles.length; i++) {// 生成假数据

			Common common = new Common();
			common.setName(getResources().getString(mTitles[i]));
			common.setId(mDrawables[i]);
			mCommons.add(common);

		}

		// Six placeholder banners give XBanner and loadBanner something to show before the home
		// data arrives.
		for (int i = 0; i < mBannersImg.length; i++) {// 初始化广告图片
			Banner goods = new Banner();
			goods.setId(mBannersImg[i]);
			goods.setTitle("商品" + (i + 1));
			mBanners.add(goods);
		}

		// Runs before initView and sets up share and editor1, which the reply to request 66 writes
		// through.
		getVerDate();

	}

	/**
	 * 版本更新
	 */
	private void loadVersion() {
		System.out.println("loadVersion");

		try {
			PackageManager pm = TALRETIAApplication.getContext()
					.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(TALRETIAApplication.getContext()
					.getPackageName(), 0);
			String versioncode = pi.versionName;// 版本
			System.out.println("versioncode:" + versioncode);

			HttpHelper hh = HttpHelper.getInstance();
			RequestParams params = RequestParameterFactory.getInstance()
					.loadAppUpdate(versioncode, 1);
			hh.reqData(10, "Home.aspx?op=AppUpgrade&", "get", params,
					new ResultParser(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request id 0; its success handler caches the data in Constant.indexJson1. Ids 0, 2, 3, 4,
	 * 10, 11 and 66 share one callback and must stay distinct.
	 */
	private void loadIndexData() {// 请求首页数据
		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.reqData(0, "home.aspx?op=homeapi", "get", null,
				new ResultParser(), this);
	}

	/**
	 * A logged-out user is sent as user_id=0.
	 */
	private void loadGoods() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper
				.reqData(
						4,
						"Product.aspx?op=showgoodhome"
								+ "&user_id=" + TALRETIAApplication.loginInfo.getInt("id", 0),
						"get", null, new ResultParser(), this);
	}

	private void loadAdNotice() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.reqData(2, "home.aspx?op=HomeMessage", "get", null,
				new ResultParser(), this);
	}

	private void loadRShopList() {

		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.reqData(3, "Product.aspx?op=showgoodRhome", "get", null,
				new ResultParser(), this);

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		LogUtils.d("refresh");
		rl_title.setVisibility(View.GONE);
		final PullToRefreshLayout pl = pullToRefreshLayout;
		// 下拉刷新操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 告诉控件刷新完毕
				pl.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		LogUtils.d("loadMore");
		final PullToRefreshLayout pullToRefreshLayout1 = pullToRefreshLayout;
		// Reports completion after 2000 ms without loading anything.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshLayout1.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}, 2000);

	}

	@Override
	public void isShow(boolean isChange) {
		// true hides the title bar, false shows it again.
		if (isChange) {
			rl_title.setVisibility(View.GONE);

		} else {
			rl_title.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onHorizontalLoadMore() {
	}

}
