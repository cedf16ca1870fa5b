/*
 * Left column of the category page: each row shows a category name and is styled as selected or
 * unselected from the item's check flag. The selected row gets the title color with normal_bg
 * behind both the text and the right-hand line, while other rows get a white text background and a
 * split-line-colored right line.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Category;

import java.util.List;

/**
 * 首页分类左侧一类适配器
 *
 */
public class CategoryLeftAdapter extends CommonAdapter<Category> {

    /**
     * 初始化代码：只适用于单一布局的ViewHolder
     *
     * @param context
     * @param mDatas
     * @param itemLayoutId
     */
    public CategoryLeftAdapter(Context context, List<Category> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Category item) {
        helper.setText(R.id.item_title, item.getName());
        TextView textView = helper.getView(R.id.item_title);
        View view = helper.getView(R.id.right_line);
        // Both branches set every style, so a recycled row never keeps the look of its previous
        // item.
        if (item.isCheck()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_title_bg));
            textView.setBackgroundResource(R.color.normal_bg);
            view.setBackgroundResource(R.color.normal_bg);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            textView.setBackgroundResource(R.color.color_white);
            view.setBackgroundResource(R.color.split_line_color);
        }
    }

}
