/*
 * Brand filter list: each row shows a brand title and a check mark, and the brand selection lives
 * in the shared static map Constant.mFilter under the key "品牌". Binding a row adds checked items
 * to that key's list, and tapping a row toggles the item, updates the list and redraws everything.
 * The tap handler caps the selection at 5 brands.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends CommonAdapter<FilterItem> {
    private OnBrandFilterClickListener mListener;
    /**
     * Reassigned on every bind, pointing either at the map's brand list or at a fresh list that is
     * never put into the map.
     */
    List<FilterItem> list = null;

    public BrandListAdapter(Context context, List<FilterItem> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final FilterItem item) {
        TextView title = helper.getView(R.id.title);
        final ImageView checkImg = helper.getView(R.id.check_img);
        if (Constant.mFilter.get("品牌") == null) {
            list = new ArrayList<FilterItem>();
        } else {
            list = Constant.mFilter.get("品牌");
        }
        if (item.isCheck()) {
            title.setText(item.getTitle());
            checkImg.setVisibility(View.VISIBLE);
            // The contains check keeps rebinds from adding the same item twice; it relies on
            // FilterItem equality.
            if (!list.contains(item)) {
                list.add(item);
            }
            title.setTextColor(mContext.getResources().getColor(R.color.color_title_bg));
        } else {
            checkImg.setVisibility(View.GONE);
            title.setText(item.getTitle());
            title.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.mFilter.get("品牌") != null) {
                    // Below 5 the tap toggles freely, so with 4 selected a fifth tap adds the
                    // brand and brings the count to 5.
                    if (Constant.mFilter.get("品牌").size() < 5) {
                        item.setIsCheck(!item.isCheck());
                        if (Constant.mFilter.get("品牌").contains(item)) {
                            Constant.mFilter.get("品牌").remove(item);
                        } else {
                            Constant.mFilter.get("品牌").add(item);
                        }
                        notifyDataSetChanged();
                    } else if (Constant.mFilter.get("品牌").size() == 5) {
                        if (Constant.mFilter.get("品牌").contains(item)) {
                            item.setIsCheck(item.isCheck() ? false : true);
                            Constant.mFilter.get("品牌").remove(item);
                        } else {
                            DialogUtils.showToast(mContext, mContext.getResources().getString(R.string.toast_filter_too_much));
                        }
                        notifyDataSetChanged();
                    } else {
                        DialogUtils.showToast(mContext, mContext.getResources().getString(R.string.toast_filter_too_much));
                    }
                } else {
                    // This is the first brand chosen: a new list holding only this item becomes
                    // the "品牌" entry.
                    List<FilterItem> list = new ArrayList<FilterItem>();
                    item.setIsCheck(item.isCheck() ? false : true);
                    list.add(item);
                    Constant.mFilter.put("品牌", list);
                    DialogUtils.showToast(mContext, Constant.mFilter.get("品牌").size() + "");
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setOnBrandFilterClickListener(OnBrandFilterClickListener listener) {
        this.mListener = listener;
    }

    public interface OnBrandFilterClickListener {
        void onBrandFilterSelected(List<FilterItem> list);
    }


}
