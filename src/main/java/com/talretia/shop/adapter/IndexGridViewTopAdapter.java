/*
 * Binds a Common entry into a grid cell: its name as text and its image path loaded by the image
 * loader with load_logo options.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talretia.shop.R;
import com.talretia.shop.model.Common;
import com.talretia.shop.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexGridViewTopAdapter extends CommonAdapter<Common> {
    public IndexGridViewTopAdapter(Context context, List<Common> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Common item) {
        helper.setText(R.id.common_name, item.getName());
        ImageView                 imageView = (ImageView) helper.getView(R.id.common_img);
        ImageLoader.getInstance().displayImage(item.getImgPath(), imageView, Constant.options(R.drawable.load_logo));
    }
}
