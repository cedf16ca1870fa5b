/*
 * Shows one product's detail page. It reads the goods id and SKU id from the launching intent,
 * requests the product, and fills the header, banner, prices and spec picker from the parsed
 * Goods. Every HttpHelper call passes this activity as its callback, and onRequestSuccess routes
 * each response by request id: 1 add to cart or buy now, 2 cart badge, 3 favourite, 4 message, and
 * any other id (the 0 used by the product load) parses the goods. The selected SKU (mSkuAttrs) and
 * quantity (selectCount) are shared by the picker callbacks and the cart and buy buttons. The cart
 * and buy paths also read mGoods, so they depend on the product load having finished.
 */
package com.talretia.shop.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.fragment.GoodsCommentFragment;
import com.talretia.shop.fragment.GoodsInfoFragment;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.AttrValue;
import com.talretia.shop.model.Attrs;
import com.talretia.shop.model.Banner;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.model.ParentTV;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.SkuAttrs;
import com.talretia.shop.model.SkuList;
import com.talretia.shop.parser.GoodsParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.FragmentUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.EditAlertDialog;
import com.talretia.shop.widgets.GoodsTypeSelectPopWindow;
import com.talretia.shop.widgets.ScrollTopTabView;
import com.talretia.shop.widgets.SharePopWindow;
import com.talretia.shop.widgets.StickyScrollView;
import com.talretia.shop.widgets.TopMenuPopupWindow;
import com.talretia.shop.widgets.impl.ScrollTabSelectedListener;
import com.loopj.android.http.RequestParams;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides handling clicks, this activity is the callback for HTTP responses, the header tab strip,
 * the spec picker popup, the top menu, the banner and the share board and its results, so most of
 * its public methods are entry points called by those widgets.
 */
public class GoodsInfoActivity extends FragmentActivity implements View.OnClickListener,
		IRequestCallback, ScrollTabSelectedListener, GoodsTypeSelectPopWindow.OnPopWindowSelectListener,
		TopMenuPopupWindow.OnClickHomeListener, XBanner.XBannerAdapter, XBanner.OnItemClickListener, UMShareListener, ShareBoardlistener {

	private final static int SHOP_HOME = 1;
	private Context mContext;
	private Intent mIntent;

	private WindowManager wm;
	private TopMenuPopupWindow mTopMenuPopupWindow;
	private GoodsTypeSelectPopWindow mPopWindow;
	private SharePopWindow mSharePopWindow;
	private FragmentManager mFragmentManager;
	private Fragment mCurrentFragment;
	private StickyScrollView mScrollView;

	private ImageView mBackBtn, mMoreBtn, mCollectIcon;
	private TextView mCollect, mCarCount, business_name, business_phone;
	private Button mCarBtn;
	private View mShadow, mView;
	private ScrollTopTabView mScrollTabView;

	// 头部标题和商品信息
	private XBanner mBannerView;
	/**
	 * Banner image URLs. setViews replaces this list with the goods icon list. loadBanner reads it
	 * by position, and onItemClick reads the whole list.
	 */
	private List<String> imgesUrl = new ArrayList<String>();
	private TextView mHisPrice, mPrice, mName, mSelectResult,mPostCost;
	private LinearLayout mSelectType;
	/**
	 * Set from the "intent_id" extra in initData. Because it is static, it holds the id from the
	 * most recently created instance, and other classes can read it without a reference to this
	 * activity.
	 */
	public static int goodId = 0;
	/**
	 * Gets two SkuList entries appended on each product load: one for the first spec of every SKU
	 * and one for the remaining specs.
	 */
	private List<SkuList> SkuLists = new ArrayList<SkuList>();
	/**
	 * Spec names from mGoods.getKey(), in order. Index i of this list lines up with index i of
	 * parentTVs.
	 */
	List<String> keys;
	/**
	 * One list per key holding that spec's distinct values in first-seen order, with only the
	 * first value marked selected. It is built in the product-load branch of onRequestSuccess and
	 * handed to every GoodsTypeSelectPopWindow.
	 */
	List<List<ParentTV>> parentTVs;

	/**
	 * Quantity to add or buy. It starts at 1, is changed by countNum and clickOk, and is checked
	 * against the SKU's actual stock before any cart request.
	 */
	private int selectCount = 1;
	/**
	 * Currently chosen SKU. setViews replaces it with the first SKU of the product, and the picker
	 * callbacks replace it with the user's choice. The cart and buy buttons treat getSkuId() > 0
	 * as "a spec has been chosen".
	 */
	private SkuAttrs mSkuAttrs= new SkuAttrs();
	private Goods mGoods;
	/**
	 * Set just before loadAddCar, because both add-to-cart and buy-now answer under request id 1.
	 * This flag decides whether the response opens the order page or refreshes the cart badge.
	 */
	private  boolean isBuy=false;
	private Dialog mLoadingDialog;
	/**
	 * Seller phone copied from the goods in setViews. It is used to build the tel: URI for the
	 * call in the service dialog and in onRequestPermissionsResult.
	 */
	private String str_phone="";
	/**
	 * Starts as the "intent_type" extra and is sent with the product request. setViews then
	 * overwrites it with the id of the SKU selected by default.
	 */
	private int skuId = 0;
	private ShareAction mShareAction;
	/**
	 * Read from "business_id" in the product JSON. It stays 0 until the product has loaded, and
	 * the shop button passes it on to GoodsListActivity.
	 */
	private  int shopId = 0;

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the transition applies on every exit path, including the
		// back button and onClickHome.
		overridePendingTransition(R.anim.act_enter, R.anim.act_exit);	
		}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info_layout);
		mContext = this;
		// Registers the page with the application, so TALRETIAApplication.finishActivity in
		// onClickHome can close it along with the other pages.
		TALRETIAApplication.addActivity(this);
		mIntent = getIntent();
		// initData must run first because initView starts loadGoodsInfo, which reads goodId and
		// skuId. initListener must run last because it attaches to views and popups created in
		// initView.
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopAutoPlay in onStop, so the banner only rotates while the page is
		// visible.
		mBannerView.startAutoPlay();
		// A user id of 0 means nobody is logged in. The badge is refreshed on every resume so that
		// returning from the cart or order pages shows the current count.
		if (TALRETIAApplication.loginInfo.getInt("id",0) > 0) {
			loadCarCount();
		}
	}

	/**
	 * 加载购物车数量
	 */
	private void loadCarCount() {
		if (NetWorkUtil.isAvailable()) {
			HttpHelper httpHelper = HttpHelper.getInstance();
			// The parameters carry only the logged-in user id. Request id 2 sends the response to
			// the badge branch of onRequestSuccess.
			RequestParams params = RequestParameterFactory.getInstance().loadsAddress(TALRETIAApplication.loginInfo.getInt("id",0));
			httpHelper.reqData(2, "GoodOrder.aspx?op=getgoodcarnumber&", "get", params, new ResultParser(), GoodsInfoActivity.this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mBannerView.stopAutoPlay();
	}

	@Override
	public void onItemClick(XBanner banner, int position) {
		// Wraps each image URL in a Banner so the full image set is passed to ViewPagerActivity.
		// The tapped position is not passed on.
		List<Banner> list = new ArrayList<>();
		for (int i = 0; i<imgesUrl.size(); i++){
			Banner banner1 = new Banner();
			banner1.setImgPath(imgesUrl.get(i));
			list.add(banner1);
		}
		ActivityUtils.toJumpActParamSerializable(mContext, ViewPagerActivity.class, list);
	}

	@Override
	public void loadBanner(XBanner banner, Object model, View view, int position) {
		// The position indexes imgesUrl, so this list must match the list given to
		// mBannerView.setData. setViews takes both from getGoodsIcon.
		Glide.with(mContext)
				.load(imgesUrl.get(position))
				.into((ImageView) view);
	}

	@Override
	public void clickCurrentTab(int position) {
		// Position 0 is the info tab and 1 the comments tab. After each swap, pull refresh, pull
		// load and auto load are switched off again, the same as in initView.
		switch (position) {
		case 0:
			replaceFragment(GoodsInfoFragment.class);
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			mScrollView.setAutoLoadEnable(false);
			break;
		case 1:
			replaceFragment(GoodsCommentFragment.class);
			mScrollView.setPullRefreshEnable(false);
			mScrollView.setPullLoadEnable(false);
			mScrollView.setAutoLoadEnable(false);
			break;

		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Captured here because the spec picker's constructor takes the activity window.
		Window window = getWindow();
		switch (v.getId()) {
		case R.id.goods_info_leave:
			showLeaveDialog();
			break;
		case R.id.goods_info_select_type:
			// Opens the picker only once the product has loaded and has at least one SKU;
			// otherwise the click does nothing. A new popup is built on each click and replaces
			// mPopWindow.
			if (mGoods != null&&mGoods.getSkuAttr().size()>0) {
				mPopWindow = new GoodsTypeSelectPopWindow(mContext, window,
						mGoods,selectCount,parentTVs,keys);
				mPopWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopWindow.setOnPopWindowSelectListener(this);
				mPopWindow.setShadow(mShadow);
				mPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.service:
			// The dialog takes two listeners. The first places a call to the seller, and the
			// second opens the message dialog for logged-in users or the login page otherwise.
			DialogUtils.createServiceDialog(mContext, getResources().getString(R.string.text_goods_info_service), new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// If CALL_PHONE is held, the call is placed at once. If it is not held and a
					// rationale should be shown (the user has declined before), the app's settings
					// page opens instead of a new prompt. Otherwise the permission is requested
					// with code 1, which onRequestPermissionsResult handles.
					if (ContextCompat.checkSelfPermission(GoodsInfoActivity.this, Manifest.permission.CALL_PHONE)
							!= PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(GoodsInfoActivity.this,
								Manifest.permission.CALL_PHONE)) {

							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// The settings page shown is the one for the package named by this
							// literal.
							Uri uri = Uri.fromParts("package", "com.talretia.shop", null);
							intent.setData(uri);
							startActivity(intent);
						} else {
							ActivityCompat.requestPermissions(GoodsInfoActivity.this,
									new String[]{Manifest.permission.CALL_PHONE},1);
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse("tel:"+str_phone));
						startActivity(intent);
					}

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TALRETIAApplication.loginInfo.getInt("id",0) > 0) {
						showLeaveDialog();
					} else {
						ActivityUtils.toJumpAct(GoodsInfoActivity.this, LoginActivity.class);
					}
				}
			});

			break;
		case R.id.shop:
				ActivityUtils.toJumpActParamInt(mContext,GoodsListActivity.class,1,shopId);

			break;	
		case R.id.collect:
			// Favourite, cart, buy and the title cart button all follow the same gate: user id 0
			// goes to LoginActivity, and any other id continues.
			int userid1=TALRETIAApplication.loginInfo.getInt("id",0);
			if (userid1 == 0) {
				ActivityUtils.toJumpAct(this, LoginActivity.class);
			} else {
				// The server's answer, not this method, decides which favourite style is shown;
				// see request id 3 in onRequestSuccess.
				collection();
			}
			break;
		case R.id.shop_car:
			int userid=TALRETIAApplication.loginInfo.getInt("id",0);
			if (userid == 0) {
				ActivityUtils.toJumpAct(this, LoginActivity.class);
			} else {
				// Three checks run in order: a spec is chosen, stock is positive, and the quantity
				// is within stock. For example, with stock 3 and selectCount 5 the quantity toast
				// appears; with selectCount 3, loadAddCar(0) sends the cart request.
				if (mSkuAttrs.getSkuId()>0) {
					if (mSkuAttrs.getActualStocks() > 0) {
						if (selectCount <=mSkuAttrs.getActualStocks()) {
							isBuy=false;
							loadAddCar(0);
						} else {
							DialogUtils.showToast(mContext, "选择的数量大于库存数！");
						}
					} else {
						DialogUtils.showToast(mContext, "您选择的商品暂时无货！");
					}
				} else {
					// With no spec chosen, the picker is opened instead, reusing the existing one
					// when there is one; goods without SKUs have none to open.
					if(mPopWindow!=null){
						showPopWindow(mPopWindow);
					}else if(mGoods.getSkuAttr().size()>0){
						mPopWindow = new GoodsTypeSelectPopWindow(mContext, window,
								mGoods,selectCount,parentTVs,keys);
						mPopWindow.setBackgroundDrawable(new BitmapDrawable());
						mPopWindow.setOnPopWindowSelectListener(this);
						mPopWindow.setShadow(mShadow);
						mPopWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
					}
				}
			}
			break;
		// Applies the same three checks as the cart button, but when no spec is chosen it only
		// shows a toast instead of opening the picker.
		case R.id.now_buy:
			int userid2=TALRETIAApplication.loginInfo.getInt("id",0);
			if (userid2 == 0) {
				ActivityUtils.toJumpAct(this, LoginActivity.class);
			} else {
				if (mSkuAttrs.getSkuId()>0) {
					if (mSkuAttrs.getActualStocks() > 0) {
						if (selectCount <=mSkuAttrs.getActualStocks()) {
							isBuy=true;
							loadAddCar(1);
						} else {
							DialogUtils.showToast(mContext, "选择的数量大于库存数！");
						}
					} else {
						DialogUtils.showToast(mContext, "您选择的商品暂时无货！");
					}
				} else {
					DialogUtils.showToast(mContext, "请选择商品");
				}	
			}
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.share:
			// The view with id share is mMoreBtn. It opens the top menu, whose home and share
			// items call back onClickHome and onClickShare.
			showMorePop();
			break;
		case R.id.title_shop_car:
			int userid3=TALRETIAApplication.loginInfo.getInt("id",0);
			if (userid3 == 0) {
				ActivityUtils.toJumpAct(this, LoginActivity.class);
			} else {
				// 跳转到购物车界面
				ActivityUtils.toJumpAct(mContext, MyCardActivity.class);		
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void selectAttrs(String[] selectedArray, SkuAttrs skuAttrs,int num) {
        // 选择规格
		mSkuAttrs=skuAttrs;
		// Only the first map entry in iteration order is kept, in typestr, for the out-of-stock
		// label. The in-stock label uses getValueString and the stored selectCount rather than
		// num.
		Map<String, String> map = skuAttrs.getMap();
		int i=0;
		String typestr="";
		String sizestr1="";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (i==0) {
				typestr =entry.getValue();
			}else {
				sizestr1=entry.getValue();
			}	
			i++;	
		}
		if (skuAttrs.getActualStocks() > 0) {
			mSelectResult.setText(skuAttrs.getValueString() + "   "+selectCount+"个");
		}else {
			mSelectResult.setText(typestr + "   暂时无货");
		}
	}


	@Override
	public void clickOk(SkuAttrs skuAttrs, int num) {
		// 加入购物车
		mSkuAttrs = skuAttrs;
		selectCount = num;
		// Goods types above 1 (2 to 4 hide the cart button) go straight to buy-now when OK is
		// pressed, and only if stock is positive. For example, type 3 with 0 stock shows a toast
		// and sends no request. Type 1 or lower adds to the cart without a stock check here.
		if (mGoods.getGoodsType()>1) {
			if(skuAttrs.getActualStocks()>0){
				isBuy=true;
				loadAddCar(1);	
			}else {
				DialogUtils.showToast(mContext, "您选择的商品暂时无货！");
			}			
		}else {
			isBuy=false;
			loadAddCar(0);
		}	
		Map<String, String> map = skuAttrs.getMap();
		int i = 0;
		String str = "";
		String str1 = "";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (i == 0) {
				str = entry.getValue();
			} else 	{
				str1 = entry.getValue();
			}	
				i++;
				}
		// The label is updated whether or not a request was sent above.
		mSelectResult.setText(skuAttrs.getValueString() + "   "+ selectCount + "个");
	}

	@Override
	public void countNum(int num) {
		selectCount = num;
		// getPropertiesId holds ';'-separated "attrId,valueId" pairs. For example, "1,5;2,9"
		// becomes the names of values 5 and 9 joined by ','.
		String[] skuPropertyIdArray = StringUtils.split(mSkuAttrs.getPropertiesId(), ";");
		String name = getPropertiesName(skuPropertyIdArray);
		mSelectResult.setText(name + "   "+selectCount+"个");
	}

	@Override
	public void onClickHome() {
		// MainActivity's pager is set to the first page after TALRETIAApplication.finishActivity
		// runs.
		TALRETIAApplication.finishActivity();
		MainActivity.mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the share API, so it can see the results of activities it
		// started during a share.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// mShareAction is only set by onClickShare. An open share board is closed whenever the
		// configuration changes.
		if (mShareAction != null) {
			mShareAction.close();
		}
	}

	@Override
	public void onClickShare() {
		// The board offers four platforms. Tapping one calls onclick, which builds and sends the
		// web share in ShareWeb, whose outcome arrives in onResult, onError or onCancel.
		mShareAction = new ShareAction(this)
				.setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(this);
		ShareBoardConfig config = new ShareBoardConfig();
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
		config.setTitleText("分享到");
		config.setIndicatorVisibility(false);
		mShareAction.open(config);
	}

	@Override
	public void onStart(SHARE_MEDIA share_media) {

		}

	@Override
	public void onResult(SHARE_MEDIA share_media) {
		DialogUtils.showToast(mContext, "分享成功");
	}

	@Override
	public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		LogUtils.e(throwable.getMessage() + "\n" + throwable.getCause() +"\n"+throwable.toString());
		DialogUtils.showToast(mContext, "分享出错");
	}

	@Override
	public void onCancel(SHARE_MEDIA share_media) {
		DialogUtils.showToast(mContext, "取消分享");
	}

	@Override
	public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		ShareWeb(share_media);
	}

	@Override
	public void onRequestStart(int reqId) {

	}

	@Override
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		// Code 0 shows the server's message, 1 is success and is routed by request id, and 101
		// calls ActivityUtils.toJumpAct(this). Any other code is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(this, result.getMessage());
			break;

		case 1:
			// When a success carries null data, nothing happens for any request id.
			if (result.getData() != null) {
				if (reqId == 1) {
					// 加入购物车成功
					if (isBuy == true) {

						// The response data from the buy-now request is passed as the last
						// argument to CommonOrderActivity, next to the quantity and the formatted
						// total.
						String postage= result.getData().toString();
						List<MyCarGoods> list = new ArrayList<>();
						MyCarGoods carGoods = new MyCarGoods();
						carGoods.setName(mGoods.getName());
						carGoods.setSkuid(mSkuAttrs.getSkuId());
						carGoods.setInfo(getGoodInfo(StringUtils.split(mSkuAttrs.getPropertiesId(), ";")));
						carGoods.setNum(selectCount);
						// Uses the first goods image as the order-line icon, so the icon list must
						// not be empty here.
						carGoods.setGoodsIcon(mGoods.getGoodsIcon().get(0));
						// A null activity price is written back as "0" on the shared SKU object,
						// so parseDouble below does not fail and the regular price is used.
						if(StringUtils.isNull(mSkuAttrs.getPriceActivity())){
							mSkuAttrs.setPriceActivity("0");
						}
						if(!StringUtils.isBlank(mSkuAttrs.getPriceR())) {
							carGoods.setrPrice(Double.parseDouble(mSkuAttrs.getPriceR()));
						}
						// A positive activity price becomes the line price, with the regular price
						// kept as the struck-through old price. For example, activity "59.00",
						// price "79.00" and quantity 2 give price 59, old price 79 and total 118.
						if(Double.parseDouble(mSkuAttrs.getPriceActivity())>0){
							carGoods.setPrice(Double.parseDouble(mSkuAttrs.getPriceActivity()));
							carGoods.setHisPrice(Double.parseDouble(mSkuAttrs.getPrice()));
						}else{
							carGoods.setPrice(Double.parseDouble(mSkuAttrs.getPrice()));
						}
						// The total covers only the cash price times the quantity; rPrice is not
						// included.
						double totalPrice=carGoods.getPrice()*selectCount;
						list.add(carGoods);
						ActivityUtils.toJumpActParamList(mContext, CommonOrderActivity.class,
								list,""+selectCount,StringUtils.formatPrice1(totalPrice),postage);
					} else {
						loadCarCount();
						DialogUtils.showToast(this, "加入购物车成功");
					}
				} else if (reqId == 2) {
					// 购物车数量
					int count = Integer.parseInt(result.getData().toString());
					if (count > 0) {
						mCarCount.setVisibility(View.VISIBLE);
						mCarCount.setText(result.getData().toString());
					} else {
						mCarCount.setVisibility(View.GONE);
					}
				}else if (reqId == 3) {
					// 判断是否收藏
					LogUtils.d(result.getData()+">"+result.getMessage());
					// "1" selects the favourite colour and icon and "0" the plain ones; any other
					// value leaves both as they are.
					if(result.getData().equals("1")){
						mCollect.setTextColor(getResources().getColor(R.color.color_title_bg));
						mCollectIcon.setBackgroundResource(R.drawable.member_red_icon10);
					}else if(result.getData().equals("0")){
						mCollect.setTextColor(getResources().getColor(R.color.color_999999));
						mCollectIcon.setBackgroundResource(R.drawable.member_icon10);
					}

				}else if (reqId == 4) {
					// 留言
					LogUtils.d(result.getMessage()+result.getData());
					DialogUtils.showToast(mContext,"留言成功，等待商家的回复");
				} else {
					// 解析商品数据

					JSONObject jsonObject=(JSONObject)result.getData();
					// Only the first goods parsed from the response is used.
					mGoods=new GoodsParser().parserData1(jsonObject).get(0);
					shopId = JsonUtils.getInt(jsonObject, "business_id");
					/************解析规格列表******************/
					keys= mGoods.getKey();
					parentTVs=new ArrayList<>();
					// For each key index i, this takes the i-th entry of every SKU map in
					// iteration order and keeps distinct values in first-seen order, marking the
					// first one selected. For example, keys [color, size] with SKUs {red,S},
					// {red,M}, {blue,S} give [red*, blue] and [S*, M]. This relies on every SKU
					// map iterating its entries in the same order as keys.
					for (int i = 0; i <keys.size() ; i++) {
						List<String> list=new ArrayList<String>();
						boolean isfirst=true;
						List<ParentTV> parentTVList=new ArrayList<ParentTV>();
						for (int j = 0; j <mGoods.getSkuAttr().size() ; j++) {
							Map<String,String> map=mGoods.getSkuAttr().get(j).getMap();
							int in=0;
							for (Map.Entry<String, String> entry : map.entrySet()) {
								String value= entry.getValue();
								if(i==in){
									if(!list.contains(value)){
										if(isfirst){
											parentTVList.add(new ParentTV(value,true));
										}else {
											parentTVList.add(new ParentTV(value,false));
										}
										isfirst=false;
									}
									list.add(value);
								}
								in++;
							}
						}
						parentTVs.add(parentTVList);
					}

					List<ParentTV> listColor=new ArrayList<ParentTV>();
					List<ParentTV> listother=new ArrayList<ParentTV>();
					String strKey = "",strOther = "";
					// The first entry of each SKU goes into listColor and all later entries into
					// listother, keeping duplicates. strKey and strOther end up as the last key
					// seen at each position.
					for (int i = 0; i <mGoods.getSkuAttr().size() ; i++) {
						String value="";
						SkuAttrs skuAttrs=mGoods.getSkuAttr().get(i);
						Map<String, String> map = skuAttrs.getMap();
						int j=0;
						for (Map.Entry<String, String> entry : map.entrySet()) {
							if(j==0){
								value=entry.getValue();
								ParentTV parentTV1=new ParentTV(value,false);
								listColor.add(parentTV1);
								strKey=entry.getKey();
							}else{
								ParentTV parentTV1=new ParentTV(entry.getValue(),false);
								strOther=entry.getKey();
								listother.add(parentTV1);
							}
							j++;
						}

					}
					SkuList skuList_key=new SkuList(mGoods.getId(),listColor,strKey,false);
					SkuList skuList_value=new SkuList(mGoods.getId(),listother,strOther,false);
					SkuLists.add(skuList_key);
					SkuLists.add(skuList_value);
					LogUtils.i(skuList_key.toString()+"//"+skuList_value.toString());	
					// Types 1 and unknown types show the cart button; 2 to 4 hide it, matching
					// clickOk, which sends those types straight to buy-now.
					switch (mGoods.getGoodsType()) {
						case 1:
							mCarBtn.setVisibility(View.VISIBLE);
							break;
						case 2:
							mCarBtn.setVisibility(View.GONE);
							break;
						case 3:
							mCarBtn.setVisibility(View.GONE);
							break;
						case 4:
							mCarBtn.setVisibility(View.GONE);
							break;
						default:
							mCarBtn.setVisibility(View.VISIBLE);
							break;
					}
					// Runs last, so the default SKU and the labels are set from the fully parsed
					// goods.
					setViews(mGoods);

				}
			}
			break;
		case 101:
			ActivityUtils.toJumpAct(this);
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		DialogUtils.showToast(mContext, error.getMessage());
	}

	/**
	 * 获取所有规格列表
	 */
	private Map<String, SkuAttrs> getSkuList() {
		// Maps each SKU by its properties id. If two SKUs share an id, the later one replaces the
		// earlier.
		Map<String, SkuAttrs> map = new HashMap<>();
		for (SkuAttrs mSkuAttrs : mGoods.getSkuAttr()) {
			String key = mSkuAttrs.getPropertiesId();
			map.put(key, mSkuAttrs);
		}
		return map;
	}

	/**
	 * @Description:获取所选商品信息
	 */
	private String getGoodInfo(String[] skuProperiesIdArray) {
		// Builds "attrName:valueName" for each pair and joins them with ';'. For example,
		// "1,5;2,9" becomes the name and value of attribute 1 and attribute 2. A pair whose
		// attribute id matches nothing contributes an empty string, and each pair must split into
		// at least two numbers.
		String goodInfo = "";
		for (int i = 0; i < skuProperiesIdArray.length; i++) {
			Integer[] tokens = StringUtils.splitInt(skuProperiesIdArray[i], ",");
			if (i == skuProperiesIdArray.length - 1) {
				goodInfo += getAttrNameById(tokens);
			} else {
				goodInfo += getAttrNameById(tokens) + ";";
			}
		}
		return goodInfo;
	}

	/**
	 * @Description:根据ID列表查询属性值
	 */
	private String getAttrNameById(Integer[] tokens) {
		String skuAttrName = "";
		// Scans every attribute. Once the attribute id matches, it appends the names of the values
		// whose id matches the second token.
		for (Attrs attrs : mGoods.getAttrList()) {
			if (attrs.getAtrrId() == tokens[0]) {
				skuAttrName = attrs.getAttrName() + ":";
				for (AttrValue attrValue : attrs.getValueList()) {
					if (attrValue.getId() == tokens[1]) {
						skuAttrName += attrValue.getName();
					}
				}
			}
		}
		return skuAttrName;
	}

	/**
	 * 获取属性Id对应的属性名
	 */
	public String getPropertiesName(String[] arr) {
		// Same walk as getGoodInfo, but only value names are used and they are joined with ','.
		// countNum uses it for the selection label.
		String skuPropertiesName = "";
		for (int i = 0; i < arr.length; i++) {
			Integer[] tokens = StringUtils.splitInt(arr[i], ",");
			if (i == arr.length - 1) {
				skuPropertiesName += getNameById(tokens);
			} else {
				skuPropertiesName += getNameById(tokens) + ",";
			}
		}
		return skuPropertiesName;
	}

	/**
	 * 根据id获取名字
	 */
	private String getNameById(Integer[] tokens) {
		// Matches on the value id alone across every attribute and appends every match, so a value
		// id that appears under two attributes adds both names.
		String skuAttrName = "";
		int id = tokens[0];
		int childId = tokens[1];
		for (Attrs attrs : mGoods.getAttrList()) {
			for (AttrValue attrValue : attrs.getValueList()) {
				if (attrValue.getId() == childId) {
					skuAttrName += attrValue.getName();
				}
			}

		}
		return skuAttrName;
	}

	/**
	 * 收藏
	 */
	private void collection() {
		if (NetWorkUtil.isAvailable()) {
			HttpHelper httpHelper = HttpHelper.getInstance();
			// Sends user id, token, goods id and the selected SKU id. Request id 3 routes the
			// answer to the favourite styling, so mGoods must already be loaded.
			RequestParams params =
					RequestParameterFactory.getInstance().collect(TALRETIAApplication.loginInfo.getInt("id",0), TALRETIAApplication.loginInfo.getString("token",""),
							mGoods.getId(),mSkuAttrs.getSkuId());
			httpHelper.reqData(3, "Product.aspx?op=GetGoodFavorite&", "get", params,
					new ResultParser(), this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}
	}
	/**
	 * type:0加入购物车，1:立即购买
	 */
	private void loadAddCar(int type) {
		// Type 0 adds to the cart and type 1 is buy-now. Both send the selected SKU id and
		// selectCount, and both answer under request id 1, where isBuy picks the follow-up.
		int userID = TALRETIAApplication.loginInfo.getInt("id",0);
		HttpHelper hh = HttpHelper.getInstance();
		RequestParams params = RequestParameterFactory.getInstance().loadsAddCar(mSkuAttrs.getSkuId(), userID, selectCount,type);
		hh.reqData(1, "GoodOrder.aspx?op=GoodCar&", "get", params, new ResultParser(), GoodsInfoActivity.this);
	}
	/**
	 * 分享
	 */
	private void showSharePop() {
		// Shows the share popup anchored at mView, with the shared shadow view.
		mSharePopWindow.setShadow(mShadow);
		mSharePopWindow.showPopupWindow(mView);
	}

	/**
	 * 更多
	 */
	private void showMorePop() {
		// Anchored to the share button so the menu drops from the title bar.
		mTopMenuPopupWindow.showPopupWindow(mMoreBtn);
	}

	/**
	 * 留言Dialog
	 */
	private void showLeaveDialog() {
		// The text typed into the dialog is passed to leaver, which posts it as a message about
		// this product.
		DialogUtils.createLeaveDialog(mContext,
				getResources().getString(R.string.text_leave_message),
				new EditAlertDialog.OnEditTextListener() {

					@Override
					public void message(String msg) {
						leaver(msg);
					}
				});
	}

	private void leaver(String msg) {
		if (NetWorkUtil.isAvailable()) {
			int userId = TALRETIAApplication.loginInfo.getInt("id",0);
			String token =TALRETIAApplication.loginInfo.getString("token","");
			HttpHelper hh = HttpHelper.getInstance();
			// Sends the message, token, user id and goods id, with the other fields fixed at 0.
			// Request id 4 leads to the message-sent toast.
			RequestParams params = RequestParameterFactory.getInstance().loadLeavMess(msg,token, userId, 0,mGoods.getId(), 0);
			hh.reqData(4, "Member.aspx?op=ALLCounsel&", "get", params,
					new ResultParser(), GoodsInfoActivity.this);
		} else {
			DialogUtils.showToast(mContext, R.string.net_not_available);
		}

	}

	private void showPopWindow(GoodsTypeSelectPopWindow popup) {
		if (popup != null) {
			// A popup that is already showing is dismissed first, so it is shown again at the
			// bottom of mView with its shadow.
			if (popup.isShowing()) {
				popup.dismiss();
			}
			popup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			popup.setShadow(mShadow);
		}
	}

	private void setViews(Goods mGoods) {
		// 数据展示
		if (mGoods.getSkuAttr().size() > 0) {
			mSkuAttrs=mGoods.getSkuAttr().get(0);
		}
		skuId = mSkuAttrs.getSkuId();
		// imgesUrl is only replaced when the icon list is non-null, while setData below receives
		// the same getGoodsIcon value either way.
		if (mGoods.getGoodsIcon() != null) {
			imgesUrl = mGoods.getGoodsIcon();
		}
		if(mGoods.getIsFavor()==1){
			mCollect.setTextColor(getResources().getColor(R.color.color_title_bg));
			mCollectIcon.setBackgroundResource(R.drawable.member_red_icon10);
		}else {
			mCollect.setTextColor(getResources().getColor(R.color.color_999999));
			mCollectIcon.setBackgroundResource(R.drawable.member_icon10);
		}
		mBannerView.setData(mGoods.getGoodsIcon(),null);
		// With an activity price, the regular price is shown struck through and the activity price
		// as the main price; for example, 59 is shown with 79 crossed out. In both branches, a
		// positive rPrice is appended after a '+' with the R-coin suffix.
		if(mGoods.getActivityPrice() >0){
			mHisPrice.setText(StringUtils.formatPrice(mGoods.getPrice()));
			mPrice.setText(StringUtils.formatPrice(mGoods.getActivityPrice()));
			if(mGoods.getrPrice()>0){
				mPrice.setText(StringUtils.formatPrice(mGoods.getActivityPrice())+"+"+mGoods.getrPrice()+"R币");
			}
		}else{
			// INVISIBLE rather than GONE keeps the old-price view's space in the layout.
			mHisPrice.setVisibility(View.INVISIBLE);
			mPrice.setText(StringUtils.formatPrice(mGoods.getPrice()));
			if(mGoods.getrPrice()>0){
				mPrice.setText(StringUtils.formatPrice(mGoods.getPrice())+"+"+mGoods.getrPrice()+"R币");
			}
		}
		mName.setText(mGoods.getName());
		// The label shows the default SKU's value string and quantity, or the goods' properties
		// name with the out-of-stock text when that SKU has no stock.
		if(mSkuAttrs.getActualStocks()>0){
			mSelectResult.setText(mSkuAttrs.getValueString()+ "   "+ selectCount + "个");
		}else{
			mSelectResult.setText(mGoods.getPropertiesName()+ "   暂时无货");
		}
		mPostCost.setText(getResources().getString(R.string.text_freight)+"："+"￥"+mGoods.getPostCost());
		business_name.setText(mGoods.getBuss_name());
		str_phone=mGoods.getBuss_phone();
	}

	private void initView() {
		mLoadingDialog = DialogUtils.createLoadingDialog(mContext);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mTopMenuPopupWindow = new TopMenuPopupWindow(this);
		mSharePopWindow = new SharePopWindow(this);
		mView = findViewById(R.id.view);
		mShadow = findViewById(R.id.shadow);
		mCarCount = (TextView) findViewById(R.id.title_num);
		// Hidden until a cart-count response reports a positive number.
		mCarCount.setVisibility(View.GONE);
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mMoreBtn = (ImageView) findViewById(R.id.share);
		mCollect = (TextView) findViewById(R.id.collect_tv);
		mCarBtn = (Button) findViewById(R.id.shop_car);
		mCollectIcon = (ImageView) findViewById(R.id.collect_icon);
		mFragmentManager = getSupportFragmentManager();
		// The info fragment is shown first, matching tab 0 of the strip set up below.
		replaceFragment(GoodsInfoFragment.class);
		mScrollView = (StickyScrollView) findViewById(R.id.sticky_scrollView);
		mScrollView.setPullRefreshEnable(false);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setAutoLoadEnable(false);

		// The product header is a separate layout handed to the scroll view, so its children are
		// found through mHeadView rather than the activity.
		View mHeadView = LayoutInflater.from(mContext).inflate(R.layout.activity_goods_info_content_layout, null);
		mScrollView.setView(mHeadView);
		mHisPrice = (TextView) mHeadView.findViewById(R.id.tv_his_price);
		mHisPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
		mPrice = (TextView) mHeadView.findViewById(R.id.tv_price);
		mName = (TextView) mHeadView.findViewById(R.id.goods_info_name);
		mSelectResult = (TextView) mHeadView.findViewById(R.id.select_result_tv);
		business_name=(TextView)mHeadView.findViewById(R.id.business_name);
		business_phone=(TextView)mHeadView.findViewById(R.id.business_phone);
		mPostCost=(TextView)mHeadView.findViewById(R.id.tv_post_price);
		mSelectType = (LinearLayout) mHeadView.findViewById(R.id.goods_info_select_type);
		mBannerView = (XBanner) mHeadView.findViewById(R.id.banner_viewpager);
		mScrollTabView = (ScrollTopTabView) mHeadView.findViewById(R.id.scroll_tab_view_layout);
		mScrollTabView.setTabViewContent(R.string.text_goods_info, R.string.text_goods_comment);
		// Without a network connection, only a toast is shown; the product is not requested and
		// the page stays unfilled.
		if (NetWorkUtil.isAvailable()) {
			loadGoodsInfo();
		} else {
			DialogUtils.showToast(mContext, R.string.toast_no_network);
		}
	}

	private void initListener() {
		mBackBtn.setOnClickListener(this);
		mScrollTabView.setScrollTabSelectedListener(this);
		mSelectType.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		// mTopMenuPopupWindow and the banner are created in initView, so these calls would fail if
		// run before it.
		mTopMenuPopupWindow.setOnClickHomeListener(this);
		mBannerView.setmAdapter(this);
		mBannerView.setOnItemClickListener(this);

	}

	private void initData() {
		// Both extras default to 0 when absent.
		goodId = mIntent.getIntExtra("intent_id", 0);
		skuId =  mIntent.getIntExtra("intent_type",0);
	}


	private void loadGoodsInfo() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		RequestParams params =
				RequestParameterFactory.getInstance().loadGoodsInfo(TALRETIAApplication.loginInfo.getInt("id",0), skuId,goodId);
		httpHelper.reqData(0, "product.aspx?op=showgoodinfo_new&", "get", params,
				new ResultParser(), GoodsInfoActivity.this);
	}

	private void replaceFragment(Class<? extends Fragment> newFragment) {
		// Shows the given fragment class in the content container and keeps what FragmentUtils
		// returns as mCurrentFragment.
		mCurrentFragment = FragmentUtils.replaceFragment(mFragmentManager,
				R.id.studio_detail_layout_content, newFragment, null, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 1 matches the request made from the service dialog. When granted, the
			// permission is checked once more right before placing the call, and the method
			// returns without calling if it is not held.
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("tel:"+str_phone));
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
							PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent);
				} else {
					// Permission Denied
					DialogUtils.showToast(GoodsInfoActivity.this, "授权失败");
				}
				break;
			default:
				break;
		}
	}

	private void ShareWeb(SHARE_MEDIA type) {
		String title =  "引领一个时代的消费观念";
		String text = "一款真正实现线上线下结合的O2O电商平台\n";
		// The link's reference parameter is the logged-in username, or "SHOP" when none is stored.
		String url = "http://app.shop.example/h5/register.html?reference="+TALRETIAApplication.loginInfo.getString("username","SHOP");
		UMImage image = new UMImage(this, R.drawable.share_logo);
		UMWeb web = new UMWeb(url);
		web.setThumb(image);
		web.setDescription(text);
		web.setTitle(title);
		// The share's result is reported to this activity's onResult, onError or onCancel, each of
		// which shows a toast.
		new ShareAction(this).withMedia(web).setPlatform(type).setCallback(this).share();
	}


}
