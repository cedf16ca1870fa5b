/*
 * Binds a GoodType into a category grid cell: its name as text and its image loaded by the image
 * loader with load_logo options.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.model.GoodType;
import com.talretia.shop.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SecondCategoryGridViewAdapter extends CommonAdapter<GoodType> {
    public SecondCategoryGridViewAdapter(Context context, List<GoodType> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, GoodType item) {
        helper.setText(R.id.name, item.getName());
        ImageView                 imageView = (ImageView) helper.getView(R.id.img);
        ImageLoader.getInstance().displayImage(item.getImg(), imageView, Constant.options(R.drawable.load_logo));
    }
}
