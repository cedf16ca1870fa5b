/*
 * Shows a refund's progress as a list of three fixed status entries, newest first. onCreate fills
 * mList in initData before initView, because the adapter is built over that same list and shows
 * whatever it holds when attached.
 */
package com.talretia.shop.activity;

import android.os.Bundle;

import com.talretia.shop.R;
import com.talretia.shop.adapter.RefundProcessAdapter;
import com.talretia.shop.model.Detail;
import com.talretia.shop.widgets.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class RefundProcessActivity extends BaseActivity {

    private ListViewForScrollView mListView;
    private RefundProcessAdapter mAdapter;
    private List<Detail> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_layout);
        initData();
        initView();
    }

    private void initData() {
        // Entries go in as index 0 refund done with status 1, then accepted and submitted with
        // status 0, all sharing one fixed time.
        for (int i = 0; i < 3; i++) {
            Detail detail = new Detail();
            if (i == 0) {
                detail.setStatusDes("退款成功");
                detail.setStatus(1);
            } else if (i == 1) {
                detail.setStatusDes("平台已受理，正在为您退款");
                detail.setStatus(0);
            } else if (i == 2) {
                detail.setStatusDes("您已提交退款申请");
                detail.setStatus(0);
            }
            detail.setTime("2017.01.11 12:23:23");
            mList.add(detail);
        }
    }

    private void initView() {
        setTitle(R.string.text_refund_title);
        showBackBtn(true);
        mListView = (ListViewForScrollView) findViewById(R.id.refund_detail);
        mListView.setFocusable(false);
        mAdapter = new RefundProcessAdapter(mContext, mList, R.layout.item_refund_detail_layout);
        mListView.setAdapter(mAdapter);
    }
}
