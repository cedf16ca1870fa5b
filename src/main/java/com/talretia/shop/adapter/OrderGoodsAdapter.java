/*
 * Binds a MyCarGoods order line: icon, name, info, price, an optional R币 amount and the quantity
 * shown as "x" followed by the count.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.model.MyCarGoods;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderGoodsAdapter extends CommonAdapter<MyCarGoods> {
    public OrderGoodsAdapter(Context context, List<MyCarGoods> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, MyCarGoods item) {
        ImageView                 imageView = (ImageView) helper.getView(R.id.order_img);
        ImageLoader.getInstance().displayImage(item.getGoodsIcon(), imageView, Constant.options(R.drawable.load_logo));
        helper.setText(R.id.order_name, item.getName());
        helper.setText(R.id.order_info, item.getInfo());
        // The null check comes first because getrPrice() can be null. Example: rPrice 5 shows
        // "+5R币" next to the price; null or 0 clears that text so a recycled row doesn't keep an
        // old value.
        if(item.getrPrice() != null && item.getrPrice() > 0){
            helper.setText(R.id.order_price, StringUtils.formatPrice(item.getPrice()));
            helper.setText(R.id.order_price_r, ("+" + item.getrPrice() + "R" + "币"));
        }else{
            helper.setText(R.id.order_price, StringUtils.formatPrice(item.getPrice()));
            helper.setText(R.id.order_price_r, "");
        }
        // Example: a count of 3 shows "x3".
        helper.setText(R.id.order_oldprice, "x"+item.getNum());
    }
}
