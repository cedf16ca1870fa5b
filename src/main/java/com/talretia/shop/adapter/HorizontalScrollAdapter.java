/*
 * Fills a horizontal goods cell through CommonAdapter with the first icon, the name and the
 * formatted price.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talretia.shop.R;
import com.talretia.shop.model.Goods;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.StringUtils;

import java.util.List;

/**
 * Goods cell of the horizontal R-coin strip: first image, name and price.
 */
public class HorizontalScrollAdapter extends CommonAdapter<Goods> {
    public HorizontalScrollAdapter(Context context, List<Goods> mDatas) {
        super(context, mDatas, R.layout.item_horizontal_goods);
    }

    @Override
    public void convert(ViewHolder helper, Goods item) {
        ImageView imageView = helper.getView(R.id.good_img);
        // Each item needs at least one icon, or get(0) throws. The options are built from
        // load_logo.
        ImageLoader.getInstance().displayImage(item.getGoodsIcon().get(0), imageView, Constant.options(R.drawable.load_logo));
        helper.setText(R.id.good_name, item.getName());
        helper.setText(R.id.price, StringUtils.formatPrice(item.getPrice()));
    }
}
