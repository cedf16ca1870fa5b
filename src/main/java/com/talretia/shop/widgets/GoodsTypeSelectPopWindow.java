/*
 * Shows a bottom popup where the user picks one option in each attribute group of a product and a
 * quantity, then hands the matching SKU and count to a listener. The constructor stores the goods,
 * the option groups and their titles, and takes the first SKU as the default; initView then builds
 * one grid per group title. Tapping a grid item moves the checked flag in that group and updates
 * the group's value string. The concatenated value strings are matched against each SKU's value
 * string by getPosition to refresh the image, stock, code, price and confirm button. Quantity
 * changes from the stepper go to countNum, and confirming goes to clickOk or to the login screen.
 * On dismiss, every group is reset to its first option, and setShadow and
 * setOnPopWindowSelectListener must be called before the popup is dismissed or the quantity
 * changes, because those paths use the shadow and listener without null checks.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talretia.shop.R;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.adapter.GoodsGridAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Banner;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.ParentTV;
import com.talretia.shop.model.SkuAttrs;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.widgets.addSubView.MyAddAndSubView;

import java.util.ArrayList;
import java.util.List;

/***
 * 设置选择规格
 *
 */
public class GoodsTypeSelectPopWindow extends PopupWindow implements
        MyAddAndSubView.OnClickAddAndSubListener, PopupWindow.OnDismissListener, View.OnClickListener {
    private Context mContext;
    /**
     * Host window whose attributes setBackgroundAlpha changes to dim the page behind the popup.
     */
    private Window mWindow;
    private LayoutInflater mInflater;

    /**
     * Selected value string for groups 0 to 4, joined in this order to form the lookup key for
     * getPosition; groups past index 4 are not tracked, and an unused group keeps its initial
     * value.
     */
    private String val1="";
    private String val2="";
    private String val3="";
    private String val4="";
    private String val5="";
    /**
     * Current quantity; set from defCount in initView, updated by countValue and sent with
     * clickOk.
     */
    private int count = 1;
    private boolean isOther = false;
    private int lastGroupIndex = -1;
    //选择属性结果回调接口
    public interface OnPopWindowSelectListener {
        void selectAttrs(String[] attr, SkuAttrs mSkuAttrs, int count);

        /**
         * Called on every quantity change reported by the stepper.
         */
        void countNum(int count);

        /**
         * Called with the SKU matching the current selection when a logged-in user confirms.
         */
        void clickOk(SkuAttrs mSkuAttrs, int count);
    }

    private Goods mGoods;
    /**
     * First SKU of the goods; drives the initial code, stock cap and button state, and is not
     * replaced when the selection changes.
     */
    private SkuAttrs mSkuAttrs;
    private ImageView mClose;
    private Button mBtnOk;
    private TextView mGoodCode;
    private View mShadow;
    private MyAddAndSubView my_add_sub;
    private OnPopWindowSelectListener mPopWindowSelectListener;
    private ImageView goodImg;
    private TextView tvPrice;
    private TextView goods_actual_stocks;

    private int defCount = 1;
    /**
     * One option list per group, in the same order as keys; the caller's ParentTV objects have
     * their check flags changed in place, and each inner list needs at least one item because
     * index 0 is read as the default.
     */
    List<List<ParentTV>> parentTVs;
    private View view_other;
    List<String> keys;
    private LinearLayout linearLayout;

    public GoodsTypeSelectPopWindow(Context context, Window window, Goods goods) {
        this.mGoods = goods;
    }

    /**
     * The goods must have at least one SKU, and keys and parentTVs are assigned before initView
     * because it loops over both.
     */
    public GoodsTypeSelectPopWindow(Context context, Window window, Goods goods, int defNum, List<List<ParentTV>> parentTVs, List<String> keys) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mWindow = window;
        mGoods = goods;
        mSkuAttrs = goods.getSkuAttr().get(0);
        defCount = defNum;
        this.parentTVs=parentTVs;
        this.keys=keys;
        initView();
    }
    /**
     * Index of the checked option in each group, used to uncheck it on the next tap and on
     * dismiss; all start at 0, matching the first-option defaults.
     */
    int myPosition1=0;
    int myPosition2=0;
    int myPosition3=0;
    int myPosition4=0;
    int myPosition5=0;
    TextView parent_other,parent_tv;
    Button parent_other_vale;



    /**
     * Inflates the content, fills it from the first SKU, builds the attribute grids and configures
     * the popup as a full-width sheet two thirds of the screen high, e.g. 1280 pixels on a 1920
     * pixel display.
     */
    private void initView() {
        LogUtils.i("initView-----------------------");
        int height = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        View v = mInflater.inflate(R.layout.bottom_select_type_layout, null);
        goods_actual_stocks=(TextView)v.findViewById(R.id.goods_actual_stocks);
        tvPrice = (TextView) v.findViewById(R.id.price);
        if (Double.parseDouble(mGoods.getSkuAttr().get(0).getPrice()) >0){
            tvPrice.setText(mGoods.getSkuAttr().get(0).getPrice());
        }else{
            tvPrice.setText(mGoods.getSkuAttr().get(0).getPrice());
        }
        goodImg = (ImageView) v.findViewById(R.id.goods_type_select_img);
        goodImg.setOnClickListener(this);
        // Image, stock and code start from the first SKU; they switch to another SKU only after a
        // grid tap.
        Glide.with(mContext).load(mGoods.getSkuAttr().get(0).getSku_img()).into(goodImg);
        goods_actual_stocks.setText("商品库存："+mGoods.getSkuAttr().get(0).getActualStocks());
        mGoodCode = (TextView) v.findViewById(R.id.goods_code);
        mGoodCode.setText(mContext.getResources().getString(R.string.text_goods_code, "" + mSkuAttrs.getSkuId()));
        my_add_sub = (MyAddAndSubView) v.findViewById(R.id.my_add_sub);
        // The stepper's upper limit is the first SKU's stock, and a non-empty minimum sell value
        // must parse as an integer or parseInt throws.
        my_add_sub.setMaxSku(mSkuAttrs.getActualStocks());
        String minSale = mGoods.getMinsell();
        if (!TextUtils.isEmpty(minSale)) {
            my_add_sub.setMinSell(Integer.parseInt(minSale));
        }
        // Setting both the widget and count means confirming without touching the stepper still
        // sends defCount.
        my_add_sub.setSelectCount(defCount);
        count = defCount;
        my_add_sub.setOnClickAddAndSubListener(this);

        linearLayout=(LinearLayout)v.findViewById(R.id.sticky_scrollView);
        for (int i = 0; i < keys.size(); i++) {
            // j is a final copy of the group index for the click listener. lastGroupIndex ends up holding
            // the last group index (-1 with no groups), which bounds the reset loop in onDismiss.
            final int j=i; lastGroupIndex=j;
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_window_gridview, null);
            linearLayout.addView(view);

            // Each group's default value is its first option, so the initial key is built from the
            // first option of every group.
            if(j==0){val1=parentTVs.get(j).get(0).getStr();}
            else if(j==1)
            {
                val2=parentTVs.get(j).get(0).getStr();
            }else if(j==2)
            {val3=parentTVs.get(j).get(0).getStr();}
            else if(j==3)
            {val4=parentTVs.get(j).get(0).getStr();}
            else if(j==4)
            {val5=parentTVs.get(j).get(0).getStr();}
            String ss= val1+val2+val3;
            MyGridView gridView= (MyGridView)view.findViewById(R.id.attrs_gridview);
            parent_tv=(TextView)view.findViewById(R.id.parent_tv);
            parent_tv.setText(keys.get(i));
            // The adapter wraps the same list whose flags the click listener changes, so
            // notifyDataSetChanged redraws the new check state.
            final GoodsGridAdapter mAdapter = new GoodsGridAdapter(mContext, parentTVs.get(i), R.layout.item_good_attrs_layout);

            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unchecks the previous item before checking the tapped one; tapping the
                    // already checked item leaves it checked because it is cleared and then set
                    // again.
                    if(j==0){
                        parentTVs.get(j).get(myPosition1).setIscheck(false);
                        parentTVs.get(j).get(position).setIscheck(true);
                        val1=parentTVs.get(j).get(position).getStr();
                        myPosition1=position;
                    }else if(j==1){
                        parentTVs.get(j).get(myPosition2).setIscheck(false);
                        parentTVs.get(j).get(position).setIscheck(true);
                        val2=parentTVs.get(j).get(position).getStr();
                        myPosition2=position;
                    }else if(j==2){
                        parentTVs.get(j).get(myPosition3).setIscheck(false);
                        parentTVs.get(j).get(position).setIscheck(true);
                        val3=parentTVs.get(j).get(position).getStr();
                        myPosition3=position;
                    }else if(j==3){
                        parentTVs.get(j).get(myPosition4).setIscheck(false);
                        parentTVs.get(j).get(position).setIscheck(true);
                        val4=parentTVs.get(j).get(position).getStr();
                        myPosition4=position;
                    }else if(j==4){
                        parentTVs.get(j).get(myPosition5).setIscheck(false);
                        parentTVs.get(j).get(position).setIscheck(true);
                        val5=parentTVs.get(j).get(position).getStr();
                        myPosition5=position;
                    }
                    LogUtils.i(val1+" / "+val2+" / "+val3+" / "+val4+" / "+val5);
                    mAdapter.notifyDataSetChanged();

                    // Finds the image through the SKU whose value string matches the current
                    // selection. A combination that no SKU has is shown as out of stock.
                    if (getPosition(val1+val2+val3+val4+val5) < 0) {
                        goods_actual_stocks.setText("商品库存：0");
                        mBtnOk.setClickable(false);
                        mBtnOk.setText("暂时无货");
                        mBtnOk.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
                        return;
                    }
                    // Each getPosition call rescans all SKUs, and all three return the same index
                    // because the value strings do not change between them.
                    Glide.with(mContext).load(mGoods.getSkuAttr().get(getPosition(val1+val2+val3+val4+val5)).getSku_img()).into(goodImg);

                    goods_actual_stocks.setText("商品库存："+mGoods.getSkuAttr().get(getPosition(val1+val2+val3+val4+val5)).getActualStocks());
                    // Copies the matched SKU's code, stock cap, price and button state into the
                    // views.
                    setViews(mGoods.getSkuAttr().get(getPosition(val1+val2+val3+val4+val5)));

                    if(!isOther){
                    }

                }
            });
        }


        mClose = (ImageView) v.findViewById(R.id.cancel);
        mClose.setOnClickListener(this);
        mBtnOk = (Button) v.findViewById(R.id.goods_attrs_ok);
        // A zero-stock first SKU shows a disabled grey button with no click listener; otherwise a
        // goods type above 1 shows the buy-now text and any other type shows the add-to-cart text.
        if (mSkuAttrs.getActualStocks() == 0) {
            mBtnOk.setClickable(false);
            mBtnOk.setText("暂时无货");
            mBtnOk.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else {
            if (mGoods.getGoodsType() > 1) {
                mBtnOk.setText(R.string.text_now_buy);
            } else {
                mBtnOk.setText(R.string.text_input_shop_car);
            }
            mBtnOk.setClickable(true);
            mBtnOk.setBackgroundColor(mContext.getResources().getColor(R.color.color_title_bg));
            mBtnOk.setOnClickListener(this);
        }

        this.setContentView(v);
        this.setHeight(height * 2 / 3);
        this.setWidth(width);

        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.bottomSelectTypeAnimationFade);
        ColorDrawable dw = new ColorDrawable(50000000);
        this.setBackgroundDrawable(dw);
        // Focusable and outside-touchable together let a tap outside close the popup, which runs
        // onDismiss and its reset.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setOnDismissListener(this);
    }


    /**
     * 设置背景的阴影效果
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host window, so 0.5f draws the page behind at half
        // opacity.
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = bgAlpha;
        mWindow.setAttributes(lp);
    }

    /**
     * 设置选择回调接口
     */
    public void setOnPopWindowSelectListener(OnPopWindowSelectListener listener) {
        this.mPopWindowSelectListener = listener;
    }

    /**
     * 设置阴影view
     */
    public void setShadow(View view) {
        // Shows the given view and routes its taps to onClick, which dismisses only when the
        // view's id is R.id.shadow.
        mShadow = view;
        mShadow.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public void clickAdd(int count) {
        LogUtils.d("+" + count);
    }

    @Override
    public void clickSub(int count) {
        LogUtils.d("-" + count);
    }

    @Override
    public void countValue(int msg) {
        // Stores the new quantity before notifying the listener, which must already be set.
        this.count = msg;
        if(isOther){
            mPopWindowSelectListener.countNum(msg);}
        else {
            mPopWindowSelectListener.countNum(msg);}
    }


    @Override
    public void onClick(View v) {
        // Cancel and shadow taps both dismiss; the confirm tap depends on the login check.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.shadow:
                dismiss();
                break;
            case R.id.goods_type_select_img:
                List<Banner> bannerList = new ArrayList<>();
                for (int i = 0; i < mGoods.getGoodsIcon().size(); i++) {
                    Banner b = new Banner();
                    b.setImgPath(mGoods.getGoodsIcon().get(i));
                    bannerList.add(b);
                }
                break;
            case R.id.goods_attrs_ok:
                // A stored id above 0 counts as logged in, with 0 as the default when absent;
                // otherwise the login screen opens and the popup stays open.
                if (TALRETIAApplication.loginInfo.getInt("id", 0) > 0) {
                    // The SKU is looked up again from the current selection, so it matches what
                    // the grids show, and count is the last stepper value.
                    mPopWindowSelectListener.clickOk(mGoods.getSkuAttr().get(getPosition(val1+val2+val3+val4+val5)), count);
                    dismiss();
                } else {
                    ActivityUtils.toJumpAct(mContext, LoginActivity.class);
                }
                break;
        }
    }

    //遍历规格所在的位置，没有这个组合的规格时为-1
    public int getPosition(String g) {
        // Scans every SKU without stopping and keeps the last exact, case-sensitive match. For
        // example, with value strings "RedXL" and "BlueXL", "BlueXL" gives 1 and "GreenXL" gives
        // -1.
        int position=-1;
        for(int i=0;i<mGoods.getSkuAttr().size();i++){
            if(mGoods.getSkuAttr().get(i).getValueString().equals(g)){
                position=i;
            }
            LogUtils.i(mGoods.getSkuAttr().get(i).getValueString()+"////"+g);
        }
        LogUtils.i("position:"+position);
        return position ;
    }
    @Override
    public void onDismiss() {
        // When the popup is no longer showing, the shadow set by setShadow is hidden and each
        // built group is restored to its first option, keeping myPosition and the value strings in
        // step with the flags.
        if (isShowing()) {
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mShadow.setVisibility(View.GONE);
            // 关闭时把每组规格的选中项恢复为第一项
            for(int i=0; i<=lastGroupIndex;i++){
            if (i==0){
                parentTVs.get(i).get(myPosition1).setIscheck(false);
                parentTVs.get(i).get(0).setIscheck(true);
                myPosition1=0; val1=parentTVs.get(i).get(0).getStr();
            }else if(i==1){
                parentTVs.get(i).get(myPosition2).setIscheck(false);
                parentTVs.get(i).get(0).setIscheck(true);
                myPosition2=0; val2=parentTVs.get(i).get(0).getStr();
            }else if(i==2){
                parentTVs.get(i).get(myPosition3).setIscheck(false);
                parentTVs.get(i).get(0).setIscheck(true);
                myPosition3=0; val3=parentTVs.get(i).get(0).getStr();
            }else if(i==3){
                parentTVs.get(i).get(myPosition4).setIscheck(false);
                parentTVs.get(i).get(0).setIscheck(true);
                myPosition4=0; val4=parentTVs.get(i).get(0).getStr();
            }else if(i==4){
                parentTVs.get(i).get(myPosition5).setIscheck(false);
                parentTVs.get(i).get(0).setIscheck(true);
                myPosition5=0; val5=parentTVs.get(i).get(0).getStr();
            }
            }

        }
    }

    /**
     * Refreshes the code, stepper cap, price and confirm button for the chosen SKU. The price
     * shows the activity price when it parses above 0, otherwise the regular price; for example,
     * activity "0" and price "99" give "￥99", and either string must be numeric or parseDouble
     * throws.
     */
    private void setViews(SkuAttrs mSkuInfo) {
        mGoodCode.setText(mContext.getResources().getString(R.string.text_goods_code, "" + mSkuInfo.getSkuId()));
        my_add_sub.setMaxSku(mSkuInfo.getActualStocks());
        if (Double.parseDouble(mSkuInfo.getPriceActivity()) > 0)
            tvPrice.setText("￥" + mSkuInfo.getPriceActivity());
        else
            tvPrice.setText("￥" + mSkuInfo.getPrice());

        // An out-of-stock SKU disables the button; a later in-stock selection re-enables it and
        // attaches the listener again, since the first SKU may have had none.
        if (mSkuInfo.getActualStocks() == 0) {
            mBtnOk.setClickable(false);
            mBtnOk.setText("暂时无货");
            mBtnOk.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else {
            mBtnOk.setClickable(true);
            if (mGoods.getGoodsType() > 1) {
                mBtnOk.setText(R.string.text_now_buy);
            } else {
                mBtnOk.setText(R.string.text_input_shop_car);
            }
            mBtnOk.setBackgroundColor(mContext.getResources().getColor(R.color.color_title_bg));
            mBtnOk.setOnClickListener(this);
        }
    }

}
