/*
 * Fills each brand row through CommonAdapter and shows a letter header only when the previous
 * row's pinyin starts with a different letter, so the list must already be sorted. Tapping a row
 * toggles the brand's FilterItem in place and redraws the list.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.BrandInfo;
import com.talretia.shop.model.FilterItem;

import java.util.List;

/**
 * Brands sorted by pinyin, with the initial shown above the first brand of each letter. Tapping
 * a row checks or unchecks the brand's FilterItem.
 */
public class BrandListAdapter2 extends CommonAdapter<BrandInfo> {

    public BrandListAdapter2(Context context, List<BrandInfo> mDatas) {
        super(context, mDatas, R.layout.item_brand_letter);
    }

    @Override
    public void convert(ViewHolder helper, BrandInfo item) {
        // getPy must be non-empty, or substring(0, 1) throws.
        String letter = item.getPy().substring(0, 1);
        TextView letterTv = helper.getView(R.id.brand_letter);
        // position is the field that CommonAdapter.getView sets just before convert. Example:
        // aodi, audi, benchi show a above aodi, nothing above audi, and b above benchi.
        if (position == 0 || !getItem(position - 1).getPy().startsWith(letter)) {
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText(letter);
        } else {
            letterTv.setVisibility(View.GONE);
        }
        helper.setText(R.id.title, item.getBrand());
        final FilterItem filterItem = item.getFilterItem();
        helper.getView(R.id.check_img).setVisibility(filterItem.isCheck() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes the shared FilterItem object itself, so anything holding it sees
                // the new state.
                filterItem.setIsCheck(!filterItem.isCheck());
                notifyDataSetChanged();
            }
        });
    }
}
