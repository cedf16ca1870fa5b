/*
 * Shows a list of Goods, each with its first icon, a title and a price line. A positive activity
 * price becomes the main price, with the normal price shown struck through; otherwise only the
 * normal price shows. A positive getrPrice() adds an R币 amount after the price. Row views are
 * recycled through a ViewHolder in the view's tag.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Goods;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private int mViewId;
    private Context mContext;
    private List<Goods> mGoodsList;

    public GoodsListAdapter(Context context, List<Goods> mDatas, int itemLayoutId){
        this.mContext = context;
        this.mGoodsList = mDatas;
        this.mViewId  = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mViewId, null);
            viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.tvHisPrice = (TextView)convertView.findViewById(R.id.tv_price_his);
            viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Goods goodsInfo = mGoodsList.get(position);
        // url stays null when the goods has no icon list; only the first icon is ever used.
        String url = null;
        if(goodsInfo.getGoodsIcon() != null){
            url = goodsInfo.getGoodsIcon().get(0);
        }
        viewHolder.tvTitle.setText(goodsInfo.getName());
        // Paint.setFlags replaces the paint's flags, leaving only strike-through; it runs on every
        // bind so recycled views keep it.
        viewHolder.tvHisPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Example: activity price 59, price 99, rPrice 10 gives a main price of the formatted 59
        // followed by "+10R币", and the formatted 99 struck through.
        if(goodsInfo.getActivityPrice() > 0){
            viewHolder.tvHisPrice.setVisibility(View.VISIBLE);
            viewHolder.tvPrice.setText(StringUtils.formatPrice(goodsInfo.getActivityPrice().doubleValue()));
            viewHolder.tvHisPrice.setText(StringUtils.formatPrice(goodsInfo.getPrice().doubleValue()));
            if(goodsInfo.getrPrice() > 0){
                viewHolder.tvPrice.setText(StringUtils.formatPrice(goodsInfo.getActivityPrice().doubleValue()) + "+" + goodsInfo.getrPrice() + "R币");
            }
        }else{
            viewHolder.tvPrice.setText(StringUtils.formatPrice(goodsInfo.getPrice().doubleValue()));
            // GONE rather than INVISIBLE, so the hidden old price takes up no space in the row.
            viewHolder.tvHisPrice.setVisibility(View.GONE);
            if(goodsInfo.getrPrice() > 0){
                viewHolder.tvPrice.setText(StringUtils.formatPrice(goodsInfo.getPrice().doubleValue()) + "+" + goodsInfo.getrPrice() + "R币");
            }
        }

        // The load_logo drawable is passed into the display options given to the image loader.
        ImageLoader.getInstance().displayImage(url, viewHolder.imgIcon, Constant.options(R.drawable.load_logo));

        return convertView;
    }

    /**
     * Holds the views found at inflation so binds skip findViewById.
     */
    class ViewHolder
    {
        ImageView imgIcon;

        TextView tvTitle;

        TextView tvPrice;

        TextView tvHisPrice;

        TextView tvPercent;

        ImageView imgVip;

        TextView tvNum;
    }
}
