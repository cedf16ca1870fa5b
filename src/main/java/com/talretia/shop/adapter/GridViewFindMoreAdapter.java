/*
 * Binds a Goods item into a grid cell showing its first icon, its name and its price. A positive
 * activity price is shown as the price, with the normal price struck through; otherwise the normal
 * price alone shows and the old-price view is hidden.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Goods;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewFindMoreAdapter extends CommonAdapter<Goods> {
    public GridViewFindMoreAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Goods item) {
        TextView historyTv = (TextView) helper.getView(R.id.history_price);
        // setFlags replaces all paint flags with strike-through and is set on each bind so
        // recycled cells keep it.
        historyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if(item.getActivityPrice() > 0){
            historyTv.setVisibility(View.VISIBLE);
            historyTv.setText(StringUtils.formatPrice(item.getPrice().doubleValue()));
            helper.setText(R.id.price, StringUtils.formatPrice(item.getActivityPrice()));
        }else{
            historyTv.setVisibility(View.GONE);
            // GONE so the empty old-price view takes no space when there is no activity price.
            helper.setText(R.id.price, StringUtils.formatPrice(item.getPrice()));
        }
        ImageView                 imageView = (ImageView) helper.getView(R.id.good_img);
        // Only the first icon URL is shown.
        ImageLoader.getInstance().displayImage(item.getGoodsIcon().get(0), imageView, Constant.options(R.drawable.load_logo));
        helper.setText(R.id.good_name, item.getName());
    }
}
