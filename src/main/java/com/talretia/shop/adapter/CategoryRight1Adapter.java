/*
 * Right panel of the category page: each row shows a parent goods type and a nested grid of its
 * child types. Tapping a grid cell opens GoodsListActivity with that child's id under
 * "intent_good_id".
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talretia.shop.R;
import com.talretia.shop.activity.GoodsListActivity;
import com.talretia.shop.model.GoodType;
import com.talretia.shop.util.ActivityUtils;

import java.util.List;

/**
 * 首页分类右侧一类适配器
 *
 */
public class CategoryRight1Adapter extends CommonAdapter<GoodType> {
    /**
     * Stored separately so the grid adapter and click handler can reach the context passed in.
     */
    private Context mContext;

    /**
     * 初始化代码：只适用于单一布局的ViewHolder
     *
     * @param context
     * @param mDatas
     * @param itemLayoutId
     */
    public CategoryRight1Adapter(Context context, List<GoodType> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder helper, final GoodType item) {
        helper.setText(R.id.parent_name, item.getName());
        // A new grid adapter is built on every bind, so a recycled row always shows the current
        // item's children.
        SecondCategoryGridViewAdapter mAdapter = new SecondCategoryGridViewAdapter(mContext, item.getList(), R.layout.item_category_gridview);
        GridView mGridView = helper.getView(R.id.category_right_gridView_1);
        mGridView.setAdapter(mAdapter);
        //去掉选中时默认的背景
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the grid adapter, so cell and child
                // line up.
                ActivityUtils.toJumpActParamInt(mContext, GoodsListActivity.class,
                        "intent_good_id", item.getList().get(position).getId());
            }
        });
    }
}
