/*
 * Shows a paged, sortable list of goods inside a right-side menu drawer that holds a filter panel.
 * The same screen serves a shop page (with a shop header), a card list, another listing, or a
 * category or search list, chosen by the "intent_type" extra in mType. Every load goes through
 * HttpHelper with this activity as callback, and onRequestSuccess either replaces or appends to
 * goodsList depending on isClear. Sort buttons, the filter callback and the load-more callback all
 * reset or advance pageIndex before calling loadShopGoodsList or loadGoodsList. Filter selections
 * live in the static Constant.mFilter map, which finish clears.
 */
package com.talretia.shop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talretia.shop.R;
import com.talretia.shop.adapter.FilterMenuAdapter;
import com.talretia.shop.adapter.GoodsListAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.fragment.FilterMenuFragment;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.GoodsParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.ScreenUtils;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements FilterMenuAdapter.FilterMenuListener,
        IRequestCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener, FilterMenuFragment.FilterMenuClickOkBtnListener {
    private TextView mTvPrice;
    private TextView mTvSaleVolume;
    private TextView mTvNew;
    private TextView mTvFilter;
    private TextView mSearchContent;
    private Button mBack;
    private ImageView mSearchMsg;
    private TextView mShopName;
    private ImageView mShopLogo;
    private RelativeLayout mTitleNum;
    private ImageView mImgPrice;
    private ImageView mImgFilter;
    private ImageView mImgOverlay;

    private XListView mListView;
    private Intent mIntent;

    /**
     * True while a load-more request is pending; it stops onRequestStart from showing the loading
     * dialog for that request.
     */
    private boolean loadMore = false;

    private String priceBegin = "";
    private String priceEnd = "";
    private String brand = "";
    /**
     * Comma-joined filter ids sent by loadGoodsList; rebuilt from Constant.mFilter on each onPrice
     * call.
     */
    private String attribute = "";

    /**
     * Index of the active sort tab (0 default, 1 sales volume, 2 price, 3 filter); taps on tab 0
     * or 1 while it is already active are ignored.
     */
    private int position = 0;
    /**
     * 1 means the next successful list response is appended to goodsList (paging); 0 means it
     * replaces the list.
     */
    private int isClear = 0;
    /**
     * Total item count reported by the last list response; onLoadMore uses it to compute the page
     * count.
     */
    private int count = 0;
    private boolean isSortUp;
    /**
     * Static, so it keeps its value across instances; initGoods only overwrites it when the intent
     * carries a positive id.
     */
    public static int goodTypeId = 0;
    /**
     * Sort code sent to the server: 0 from the default tab, 1 from sales volume, 2 from sortUp, 3
     * from sortDown.
     */
    private int orderType = 0;
    private int shopId = 0;
    /**
     * 1, 2 and 3 route loads to loadShopGoodsList and pick layouts in initMenu and initView; any
     * other value uses loadGoodsList.
     */
    private int mType = 0;

    /**
     * Drawer width in pixels, computed once in onResume; 0 means not yet set.
     */
    private int menuSize = 0;

    private int pageSize = 10;
    private int pageIndex = 1;
    private int mLastFirstPosition;
    private String search = "";

    private int userid = 0;

    private Dialog mLoadingDialog;
    private GoodsListAdapter mAdapter;
    private List<Goods> goodsList = new ArrayList<Goods>();

    private FilterMenuFragment filterMenuFragment;
    private MenuDrawer mDrawer;


    /**
     * initGoods must run first because it reads mType, shopId and search from the intent, which
     * initMenu uses to choose the content layout and initView uses to wire the title bar. initMenu
     * must precede initView, since the views initView looks up only exist after the drawer's
     * content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = getIntent();
        TALRETIAApplication.addActivity(this);

        initGoods();
        initMenu();
        initView();
        initListener();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer division happens before the multiply, so a 1080-pixel-wide screen gives 1080 / 7
        // = 154, times 5 = 770 pixels of drawer width.
        if (menuSize == 0) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            menuSize = screenWidth / 7 * 5;
            mDrawer.setMenuSize(menuSize);
        }

        // The shared filter item lists are cleared on every resume, so each return to this screen
        // starts with empty filter item lists.
        Constant.mFilterItems.clear();
        Constant.mSureFilterItems.clear();
    }

    //移除静态
    @Override
    public void finish() {
        // Clears the static filter selection map so the next list screen does not inherit this
        // one's brand and attribute choices.
        super.finish();
        Constant.mFilter.clear();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_overlay:
                mListView.setSelection(0);
                break;
            // Cancels the in-flight requests for this callback and dismisses the dialog before
            // leaving, so no response reaches this finishing screen.
            case R.id.image_left:
                HttpHelper.getInstance().cancel(this);
                mListView.stopLoadMore();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;
            case R.id.search_content:
                ActivityUtils.toJumpAct(mContext, SearchActivity.class);
                break;
            case R.id.image_right:
                //跳转到消息列表页面
                int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                if (userid == 0) {
                    ActivityUtils.toJumpAct(mContext, LoginActivity.class);
                } else {
                    ActivityUtils.toJumpAct(mContext, MsgActivity.class);
                }
                break;
            case R.id.btn_global:
                // Repeating a tap on the already active tab returns early and sends no request.
                if (position == 0)
                    return;
                position = 0;
                // Each sort change restarts at page 1 with isClear 0, so the response replaces the
                // list instead of appending.
                isClear = 0;
                orderType = 0;
                pageIndex = 1;
                if (mType == 1 || mType == 2 || mType == 3) {
                    loadShopGoodsList();
                } else {
                    loadGoodsList();
                }
                setClickViews(0);
                mListView.setSelection(0);
                break;
            case R.id.btn_salse_volume:
                if (position == 1)
                    return;
                position = 1;
                isClear = 0;
                orderType = 1;
                pageIndex = 1;
                if (mType == 1 || mType == 2 || mType == 3) {
                    loadShopGoodsList();
                } else {
                    loadGoodsList();
                }
                setClickViews(1);
                mListView.setSelection(0);
                break;
            // Price has no repeat guard: each tap flips sortByPrice between orderType 2 and 3 and
            // reloads.
            case R.id.btn_price:
                position = 2;
                pageIndex = 1;
                isClear = 0;
                sortByPrice();
                if (mType == 1 || mType == 2 || mType == 3) {
                    loadShopGoodsList();
                } else {
                    loadGoodsList();
                }
                setClickViews(2);
                mListView.setSelection(0);
                break;
            case R.id.btn_filter:
                // The filter tab only opens or closes the drawer; the reload happens later when
                // onPrice is called.
                position = 3;
                toggleFilterMenu();
                setClickViews(3);
                mListView.setSelection(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Load-more is handled here; pull-to-refresh is disabled in initView, which leaves onRefresh
     * empty.
     */
    @Override
    public void onLoadMore() {
        // The page check and request run 2000 ms after the pull, on the handler of the thread
        // calling onLoadMore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore = true;
                isClear = 1;
                int pagecount;
                // Rounds the page count up: count 25 with pageSize 10 leaves remainder 5, so
                // pagecount is 25 / 10 + 1 = 3; count 30 gives exactly 3; count 0 gives 0, which
                // falls to the last-page branch.
                if (count % pageSize > 0) {
                    pagecount = count / pageSize + 1;
                } else {
                    pagecount = count / pageSize;
                }
                // With pageIndex 1 and pagecount 3, pageIndex becomes 2 and the toast shows "2/3";
                // at pageIndex 3 no request is sent and the footer is stopped.
                if (pageIndex < pagecount) {
                    pageIndex += 1;
                    DialogUtils.showToast(mContext, pageIndex + "/"
                            + pagecount);
                    if (mType == 1 || mType == 2 || mType == 3) {
                        loadShopGoodsList();
                    } else {
                        loadGoodsList();
                    }
                } else {
                    DialogUtils.showToast(mContext, R.string.toast_last_page);
                    mListView.stopLoadMore();
                    loadMore = false;
                }

            }
        }, 2000);
    }


    @Override
    public void clickAll(List<FilterItem> list) {
    }

    /**
     * Receives the chosen price range, resets paging, rebuilds the brand and attribute strings
     * from Constant.mFilter and reloads through loadGoodsList only, never the shop list.
     */
    @Override
    public void onPrice(String start, String end) {
        pageIndex = 1;
        isClear = 0;
        this.priceBegin = start;
        this.priceEnd = end;

        // The filter tab is highlighted when any category holds selections or at least one price
        // bound is non-blank.
        if (Constant.mFilter.size() > 0 || (!(StringUtils.isBlank(start) && StringUtils.isBlank(end)))) {
            mTvFilter.setTextColor(getResources().getColor(
                    R.color.color_title_bg));
            mImgFilter.setImageResource(R.drawable.filter_icon_active);
        } else {
            mTvFilter.setTextColor(getResources().getColor(
                    R.color.color_999999));
            mImgFilter.setImageResource(R.drawable.filter_icon);
        }

        brand = "";
        attribute = "";

        // Brand ids come only from the "品牌" entry and are joined without a trailing comma: ids 4
        // and 7 give "4,7".
        List<FilterItem> FilList = Constant.mFilter.get("品牌");
        if (FilList != null && FilList.size() > 0) {
            for (int i = 0; i < FilList.size(); i++) {
                FilterItem filterItem = FilList.get(i);
                if (i == FilList.size() - 1) {
                    brand += filterItem.getId();
                } else {
                    brand += filterItem.getId() + ",";
                }
            }
        }
        // Attribute ids are taken from every key, the brand entry included, whenever the item has
        // a positive parent id, and each id gets a trailing comma: ids 12 and 15 give "12,15,".
        for (String key : Constant.mFilter.keySet()) {

            for (int j = 0; j < Constant.mFilter.get(key).size(); j++) {
                FilterItem filter = Constant.mFilter.get(key).get(j);
                if (filter.getParentId() > 0) {
                    attribute += filter.getId() + ",";
                }
            }
        }

        LogUtils.d(attribute + "属性->" + Constant.mFilter.toString());

        loadGoodsList();
    }

    @Override
    public void onRequestStart(int reqCode) {
        // Only first-page and sort/filter loads show the blocking dialog; paging loads rely on the
        // list footer instead.
        if (!loadMore) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(int reqCode, int statusCode, Result<?> result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Cleared on every response so the next non-paging request shows the dialog again.
        loadMore = false;
        LogUtils.d(result.getCode() + "--" + result.getData());
        JSONArray array = null;
        JSONObject data = null;
        JSONObject shop = null;

        switch (result.getCode()) {
            // Code 0 on a paging load undoes the pageIndex increment made in onLoadMore, so the
            // same page is requested on the next pull.
            case 0:
                if (isClear == 1)
                    pageIndex -= 1;
                break;
            case 101:
                ActivityUtils.toJumpAct(this);
                break;
            case 1:
                // Request code 1 is only used by loadShopDetail; after the shop header is filled,
                // the shop's goods list is requested, chaining the two calls.
                if (reqCode == 1) {
                    if (result.getData() != null) {
                        shop = (JSONObject) result.getData();
                        mShopName.setText(JsonUtils.getString(shop, "business_name"));
                        if (JsonUtils.getInt(shop, "is_authen") == 1) {
                            ((TextView) findViewById(R.id.auth_status)).setText("已认证");
                        } else {
                            ((TextView) findViewById(R.id.auth_status)).setText("未认证");
                        }
                        Glide.with(mContext).load(JsonUtils.getString(shop, "business_logo")).into(mShopLogo);
                        Glide.with(mContext).load(JsonUtils.getString(shop, "back_image")).into((ImageView) findViewById(R.id.shop_bg));
                    }
                    loadShopGoodsList();
                } else {
                    if (result.getData() != null) {
                        // Request code 0 covers all list loads; the "list" array is parsed into
                        // Goods and "count" updates the total used for paging.
                        data = (JSONObject) result.getData();
                        array = JsonUtils.getJsonArray(data, "list");
                        count = JsonUtils.getInt(data, "count");
                        GoodsParser parser = new GoodsParser();
                        List<Goods> goodslist = parser.parserData(array);
                        // Paging appends to the existing list and stops the footer; any other load
                        // clears goodsList and refills it, then passes the same goodsList instance
                        // to setAdapter.
                        if (isClear == 1) {
                            goodsList.addAll(goodslist);
                            mAdapter.notifyDataSetChanged();
                            mListView.stopLoadMore();
                            loadMore = false;
                        } else {
                            goodsList.clear();
                            goodsList.addAll(goodslist);
                            setAdapter(goodsList);
                        }
                    }
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onRequestFailure(int reqCode, Throwable error) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mListView.stopLoadMore();
        loadMore = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked position is shifted down by one before indexing the adapter, so position 1
        // maps to goods item 0.
        Goods good = (Goods) mAdapter.getItem(position - 1);

        ActivityUtils.toJumpActParamInt(mContext, GoodsInfoActivity.class,
                good.getSkuId(), good.getId());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The scroll-to-top overlay appears once the first visible row is past row 0; tapping it
        // (handled in onClick) jumps back to row 0.
        mLastFirstPosition = firstVisibleItem;
        if (firstVisibleItem > 0) {
            mImgOverlay.setVisibility(View.VISIBLE);
        } else {
            mImgOverlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses any visible loading dialog and then falls through to the default key
        // handling, which still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化商品列表参数并加载数据
     */
    private void initGoods() {
        // Creates the dialog before any request is sent, because onRequestStart shows it without a
        // null check.
        mLoadingDialog = DialogUtils.createLoadingDialog(this, false);
        userid = TALRETIAApplication.loginInfo.getInt("id", 0);
        mType = mIntent.getIntExtra("intent_type", 0);
        shopId = mIntent.getIntExtra("intent_id", 0);
        search = mIntent.getStringExtra("intent_key");

        // A missing or zero "intent_good_id" keeps the static goodTypeId from an earlier screen.
        if (mIntent.getIntExtra("intent_good_id", 0) > 0) {
            goodTypeId = mIntent.getIntExtra("intent_good_id", 0);
        }
        // Only the non-shop branch checks connectivity first; shop, card and other listings send
        // their request regardless.
        if (mType == 1 || mType == 2 || mType == 3) {
            loadShopGoodsList();
        } else {
            if (NetWorkUtil.isAvailable()) {
                loadGoodsList();
            } else {
                DialogUtils.showToast(mContext, R.string.toast_no_network);
            }
        }
    }

    /**
     * Builds the request for the three mType-specific listings: type 1 sends shopId with empty
     * filter values, type 2 sends goodTypeId, type 3 sends only sort and paging. Every caller
     * calls it only when mType is 1, 2 or 3. Results arrive in onRequestSuccess under request code
     * 0.
     */
    private void loadShopGoodsList() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        RequestParams params = null;
        String url = "";
        if (mType == 1) {
            url = "Product.aspx?op=GetBusinessGoodList&";
            params = RequestParameterFactory.getInstance()
                    .loadShopGoodsList(shopId, orderType, "", "", "", "", pageIndex, pageSize);
        } else if (mType == 2) {
            url = "Product.aspx?op=GetGoodList&";
            params = RequestParameterFactory.getInstance()
                    .loadCardList(goodTypeId, orderType, pageIndex, pageSize);
        } else if (mType == 3) {
            url = "Product.aspx?op=showrcurrencylist&";
            params = RequestParameterFactory.getInstance()
                    .loadRList(orderType, pageIndex, pageSize);
        }
        LogUtils.d(params + "");
        httpHelper.reqData(0, url, "get",
                params, new ResultParser(), this);
    }

    /**
     * A blank search term requests the category list with goodTypeId, the price range and the
     * brand and attribute filters; a non-blank term uses the search endpoint, which receives only
     * the term, sort and paging.
     */
    private void loadGoodsList() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        RequestParams params;
        String url;
        if (StringUtils.isBlank(search)) {
            url = "Product.aspx?op=GetGoodList&";
            params = RequestParameterFactory.getInstance()
                    .loadGoodsList(goodTypeId, orderType, priceBegin, priceEnd, brand, attribute, pageIndex, pageSize);
        } else {
            url = "Product.aspx?op=GetGoodListBySearch&";
            params = RequestParameterFactory.getInstance()
                    .loadSearchGoodsList(search, orderType, pageIndex, pageSize);

        }
        LogUtils.d(params + "");
        httpHelper.reqData(0, url, "get",
                params, new ResultParser(), this);
    }

    private void initListView() {

    }

    private void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mImgOverlay.setOnClickListener(this);
    }

    private void initView() {
        // Three title-bar setups follow: the shop header for type 1, the card title for type 2,
        // and the search bar for every other type, which also gets the login-or-messages button.
        showMsgBtn(false);
        if (mType == 1) {
            findViewById(R.id.main_titlebar_backward_button).setVisibility(View.VISIBLE);
            findViewById(R.id.main_titlebar_title).setVisibility(View.VISIBLE);
            findViewById(R.id.main_titlebar_msg_button).setVisibility(View.VISIBLE);
            mShopName = (TextView) findViewById(R.id.shop_name);
            mShopLogo = (ImageView) findViewById(R.id.shop_img);
            Button back = (Button) findViewById(R.id.main_titlebar_backward_button);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView) findViewById(R.id.main_titlebar_title)).setText(R.string.text_shop_title);
            RelativeLayout mTitleNum = (RelativeLayout) findViewById(R.id.title_numrl);
            if (userid == 0) {
                ((ImageView) findViewById(R.id.main_titlebar_msg_button)).setImageDrawable(getResources().getDrawable(R.drawable.black_user_icon));
                mTitleNum.setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) findViewById(R.id.main_titlebar_msg_button)).setImageDrawable(getResources().getDrawable(R.drawable.message_icon_active));
                mTitleNum.setVisibility(View.VISIBLE);
            }
            mTitleNum.setVisibility(View.GONE);
            // Shop details are requested with request code 1, which onRequestSuccess uses to fill
            // the header and then load the shop's goods.
            loadShopDetail();
        } else if (mType == 2) {
            // The title text is set only for these two type ids; any other id leaves the layout's
            // own title.
            if (goodTypeId == 520) {
                ((TextView) findViewById(R.id.main_titlebar_title)).setText("油卡列表");
            } else if (goodTypeId == 519) {
                ((TextView) findViewById(R.id.main_titlebar_title)).setText("充值卡列表");
            }
            Button back = (Button) findViewById(R.id.main_titlebar_backward_button);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            RelativeLayout mTitleNum = (RelativeLayout) findViewById(R.id.title_numrl);
            ImageView mSearchMsg = (ImageView) findViewById(R.id.main_titlebar_msg_button);
            if (userid == 0) {
                mTitleNum.setVisibility(View.INVISIBLE);
                mSearchMsg.setImageResource(R.drawable.black_user_icon);
            } else {
                mTitleNum.setVisibility(View.VISIBLE);
                mSearchMsg.setImageResource(R.drawable.message_icon_active);
            }
            mTitleNum.setVisibility(View.GONE);
        } else {
            mBack = (Button) findViewById(R.id.image_left);
            mSearchMsg = (ImageView) findViewById(R.id.image_right);
            mBack.setBackgroundResource(R.drawable.talretia_common_title_back_selected);
            mBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTitleNum = (RelativeLayout) findViewById(R.id.title_numrl);
            mSearchMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userid == 0) {
                        ActivityUtils.toJumpAct(mContext, LoginActivity.class);
                    } else {
                        //跳转到消息列表页面
                        ActivityUtils.toJumpAct(mContext, MsgActivity.class);
                    }
                }
            });
            if (userid == 0) {
                mSearchMsg.setImageDrawable(getResources().getDrawable(R.drawable.black_user_icon));
                mTitleNum.setVisibility(View.INVISIBLE);
            } else {
                mSearchMsg.setImageDrawable(getResources().getDrawable(R.drawable.message_icon_active));
                mTitleNum.setVisibility(View.VISIBLE);
            }
            mTitleNum.setVisibility(View.INVISIBLE);
            mSearchContent = (TextView) findViewById(R.id.search_content);
            mSearchContent.setOnClickListener(this);
            // When the screen was opened with a search term, the filter tab is hidden and the term
            // is shown in the search field in a darker text color.
            if (!StringUtils.isBlank(search)) {
                findViewById(R.id.btn_filter).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.search_content)).setText(search);
                ((TextView) findViewById(R.id.search_content)).setTextColor(getResources().getColor(R.color.color_333333));
            }
        }

        mImgPrice = (ImageView) findViewById(R.id.img_price);
        mImgFilter = (ImageView) findViewById(R.id.img_filter);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvSaleVolume = (TextView) findViewById(R.id.tv_salse_volume);
        mTvNew = (TextView) findViewById(R.id.tv_global);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);

        mImgOverlay = (ImageView) findViewById(R.id.img_overlay);

        mListView = (XListView) findViewById(R.id.listView1);

        // Paging is driven by pull-up load-more (onLoadMore); pull-down refresh is turned off.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);

    }

    /**
     * Uses request code 1 so its response is told apart from list responses (code 0) in
     * onRequestSuccess.
     */
    private void loadShopDetail() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        RequestParams params = RequestParameterFactory.getInstance()
                .loadShopDetail(shopId);
        httpHelper.reqData(1, "Product.aspx?op=GetBusinessDetails&",
                "get", params, new ResultParser(), this);
    }

    /**
     * Colors the tab labels for 0 (default), 1 (sales) and 2 (price); 3 (filter) matches no case
     * and leaves the labels unchanged.
     */
    private void setClickViews(int clickId) {

        switch (clickId) {
            // Resetting the price icon to the neutral image also drops the up/down arrow when
            // leaving the price tab.
            case 0:
                mTvNew.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                mTvPrice.setTextColor(getResources().getColor(
                        R.color.color_999999));
                mImgPrice.setImageResource(R.drawable.sort_button_price);
                mTvSaleVolume.setTextColor(getResources().getColor(
                        R.color.color_999999));
                break;
            case 1:
                mTvNew.setTextColor(getResources().getColor(
                        R.color.color_999999));
                mTvPrice.setTextColor(getResources().getColor(
                        R.color.color_999999));
                mImgPrice.setImageResource(R.drawable.sort_button_price);
                mTvSaleVolume.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                break;
            case 2:
                mTvNew.setTextColor(getResources().getColor(
                        R.color.color_999999));
                mTvPrice.setTextColor(getResources().getColor(
                        R.color.color_title_bg));
                mTvSaleVolume.setTextColor(getResources().getColor(
                        R.color.color_999999));
                break;

            default:
                break;
        }
    }

    /**
     * Stops the load-more footer, then creates the adapter on the first call and afterwards only
     * notifies it, because the list passed in is the same goodsList instance each time.
     */
    private void setAdapter(List<Goods> goodslistlist) {
        mListView.stopLoadMore();

        if (mAdapter == null) {
            mAdapter = new GoodsListAdapter(mContext, goodslistlist,
                    R.layout.item_goods_list_layout);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // An empty result on a replacing load shows the last-page toast.
        if (goodslistlist.size() == 0) {
            DialogUtils.showToast(mContext, R.string.toast_last_page);
        }
    }


    private void sortByPrice() {
        // isSortUp starts false, so the first price tap sets orderType 2 (sortUp), the second sets
        // 3 (sortDown), and so on alternately.
        isSortUp = !isSortUp;
        if (isSortUp) {
            sortUp();
        } else {
            sortDown();
        }

    }

    private void sortUp() {
        orderType = 2;
        // sortUp
        int noColor = getResources().getColor(R.color.color_999999);
        int titleBgColor = getResources().getColor(R.color.color_title_bg);
        mTvSaleVolume.setTextColor(noColor);
        mTvPrice.setTextColor(titleBgColor);
        mImgPrice.setImageResource(R.drawable.sort_button_price_up);
    }

    private void sortDown() {
        // Only the icon changes here; the label colors are set by the setClickViews(2) call that
        // follows in onClick.
        orderType = 3;
        // sortDown
        mImgPrice.setImageResource(R.drawable.sort_button_price_down);
    }

    public void toggleFilterMenu() {
        mDrawer.toggleMenu();
    }

    /**
     * Attaches the drawer as a right-side overlay and sets the content layout for the mType, then
     * adds the filter fragment into the menu view with this activity as its listener.
     */
    private void initMenu() {
        // Attach the MenuDrawer to the Activity and specify the draw type,
        // position and drag mode
        mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
                Position.RIGHT, 0);
        if (mType == 1) {
            pageIndex = 1;
            pageSize = 10;
            mDrawer.setContentView(R.layout.activity_shop_layout);
            // The shop banner keeps a 1080:344 ratio to screen width: a 1080-pixel screen gives
            // 344 pixels of height, and a 720-pixel screen gives 720 * 344 / 1080 = 229.
            findViewById(R.id.shop_top_bg).getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 344 / 1080;
            findViewById(R.id.shop_top_bg).getLayoutParams().width = ScreenUtils.getScreenWidth(mContext);
            // Shop, card and type-3 listings hide the filter tab; only the plain category list
            // keeps it.
            findViewById(R.id.btn_filter).setVisibility(View.GONE);
        } else if (mType == 2) {
            pageIndex = 1;
            pageSize = 10;
            mDrawer.setContentView(R.layout.activity_cards_list_layout);
            findViewById(R.id.btn_filter).setVisibility(View.GONE);
        } else {
            pageIndex = 1;
            pageSize = 10;
            mDrawer.setContentView(R.layout.activity_goods_list_layout);
            if (mType == 3) {
                findViewById(R.id.btn_filter).setVisibility(View.GONE);
            }
        }
        // The menu view must be set before the fragment transaction, since the fragment is added
        // into R.id.menu_container inside that layout.
        mDrawer.setMenuView(R.layout.menudrawer);
        mDrawer.setDropShadowEnabled(false);

        filterMenuFragment = new FilterMenuFragment();
        filterMenuFragment.setFilterMenuListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.menu_container, filterMenuFragment).commit();

    }

}
