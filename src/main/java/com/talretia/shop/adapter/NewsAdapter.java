/*
 * Puts each news item's title into the title view of whatever row layout the caller supplies.
 */
package com.talretia.shop.adapter;

import android.content.Context;

import com.talretia.shop.R;
import com.talretia.shop.model.News;

import java.util.List;

/**
 * Home page news row: the news title.
 */
public class NewsAdapter extends CommonAdapter<News> {
    /**
     * The layout passed in must contain a view with id title.
     */
    public NewsAdapter(Context context, List<News> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, News item) {
        helper.setText(R.id.title, item.getTitle());
    }
}
