package com.talretia.shop.adapter;

import android.content.Context;

import com.talretia.shop.R;

import java.util.List;

/**
 * One keyword per row, for the search history and the suggestion list.
 */
public class SearchHistoryAdapter extends CommonAdapter<String> {
    public SearchHistoryAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        helper.setText(R.id.title, item);
    }
}
