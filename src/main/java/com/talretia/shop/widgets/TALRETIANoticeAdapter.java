/*
 * Holds a list of notices and builds a fresh view for any one of them on request.
 * TALRETIANoticeView calls getCount, then getView once per notice, when it is given the adapter.
 */
package com.talretia.shop.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.AdverNotice;

import java.util.List;

/**
 * Gives TALRETIANoticeView one view per notice: its order title and its title.
 */
public class TALRETIANoticeAdapter {
    private final List<AdverNotice> mDatas;

    public TALRETIANoticeAdapter(List<AdverNotice> datas) {
        this.mDatas = datas;
    }

    int getCount() {
        return mDatas.size();
    }

    View getView(TALRETIANoticeView parent, int position) {
        // The view is inflated against the parent for its layout params but not attached to it,
        // since the caller adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talretia_notice, parent, false);
        AdverNotice notice = mDatas.get(position);
        ((TextView) view.findViewById(R.id.notice_tag)).setText(notice.getOrderTielt());
        ((TextView) view.findViewById(R.id.notice_title)).setText(notice.getTitle());
        return view;
    }
}
