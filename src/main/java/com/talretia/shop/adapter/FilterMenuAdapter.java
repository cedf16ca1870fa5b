/*
 * Filter page list in which each row is one Filter group: a name, an expand arrow and a grid of
 * its child attributes shown by a new FilterAttrsAdapter. changeAdapter feeds that grid, capping
 * the "品牌" group at 8 items plus a "全部品牌" entry when expanded; other groups show all items when
 * expanded and 3 when collapsed. Each bind copies the group's checked children into the static map
 * Constant.mFilter under the group name. Grid taps toggle a child and keep the map entry in step,
 * with at most 5 selected per group. The "全部品牌" cell instead hands the whole child list to
 * FilterMenuListener.clickAll, so a listener has to be set before it is tapped.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Filter;
import com.talretia.shop.model.FilterItem;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面各个分类Adapter，共用
 */
public class FilterMenuAdapter extends CommonAdapter<Filter> {

    /**
     * Overwritten on every bind, so it holds the grid of the row bound most recently.
     */
    private GridViewForScrollView mGridView;
    private FilterMenuListener mListener;
    private FilterMenuSelectedListener menuSelectedListener;

    /**
     * 初始化代码：只适用于单一布局的ViewHolder
     */
    public FilterMenuAdapter(Context context, List<Filter> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final Filter item) {
        final ImageView imageView = helper.getView(R.id.attr_list_img);
        helper.setText(R.id.attr_list_name, item.getName());
        mGridView = helper.getView(R.id.attr_list_grid);
        // Each bind builds its own attribute adapter, which the header and grid click handlers
        // then capture.
        final FilterAttrsAdapter adapter = new FilterAttrsAdapter(mContext);
        mGridView.setAdapter(adapter);
        mGridView.setSelector(R.color.color_00000000);
        if (item.isParentIsCheck()) {
            imageView.setImageResource(R.drawable.arrow_up);
        } else {
            imageView.setImageResource(R.drawable.arrow_down);
        }
        // The grid is filled after the arrow is set, so both reflect the same expanded state.
        changeAdapter(item, adapter);
        helper.getView(R.id.attr_top_click_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header flips the expanded state and refills only this row's grid.
                item.setParentIsCheck(item.isParentIsCheck() ? false : true);
                if (item.isParentIsCheck()) {
                    imageView.setImageResource(R.drawable.arrow_up);
                } else {
                    imageView.setImageResource(R.drawable.arrow_down);
                }
                changeAdapter(item, adapter);

            }
        });
        // The map entry is rebuilt from the check flags, so it catches items checked while the
        // group had no entry.
        List<FilterItem> childList = new ArrayList<FilterItem>();
        for (FilterItem filterItem : item.getChildItem()) {
            if (filterItem.isCheck()) {
                if (!childList.contains(filterItem)) {
                    childList.add(filterItem);
                }
            }
        }
        // A group with nothing checked keeps whatever entry it had, or none.
        if (childList.size() > 0) {
            Constant.mFilter.put(item.getName(), childList);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.attr_name);
                // Grid positions index the child list directly because the shown rows are always a
                // prefix of it.
                final FilterItem clickFilterItem = item.getChildItem().get(position);
                if (!tv.getText().toString().equals("全部品牌")) {
                    // With no entry yet, the tap only flips the flag and rebinds the whole list,
                    // and convert then creates the entry from the checked children.
                    if (Constant.mFilter.get(item.getName()) == null) {
                        clickFilterItem.setIsCheck(clickFilterItem.isCheck() ? false : true);
                        notifyDataSetChanged();
                    } else {
                        // Deselecting is always allowed, so with 5 chosen a selected chip can be
                        // removed but an unselected one shows the toast.
                        if (Constant.mFilter.get(item.getName()).size() < 5 || Constant.mFilter.get(item.getName()).contains(clickFilterItem)) {
                            if (Constant.mFilter.get(item.getName()).contains(clickFilterItem)) {
                                Constant.mFilter.get(item.getName()).remove(clickFilterItem);
                                // An emptied entry is removed so the next tap takes the no-entry
                                // path above.
                                if (Constant.mFilter.get(item.getName()).size() == 0) {
                                    Constant.mFilter.remove(item.getName());
                                }
                            } else {
                                Constant.mFilter.get(item.getName()).add(clickFilterItem);
                            }
                            clickFilterItem.setIsCheck(clickFilterItem.isCheck() ? false : true);
                            if (item.isParentIsCheck()) {
                                imageView.setImageResource(R.drawable.arrow_up);
                            } else {
                                imageView.setImageResource(R.drawable.arrow_down);
                            }
                            // Only the inner grid is refreshed here, because the map has already
                            // been updated directly.
                            adapter.notifyDataSetChanged();
                        } else {//点击一个属性数量多于5个
                            DialogUtils.showToast(mContext, R.string.toast_filter_too_much);
                        }
                    }

                } else {
                    // The "全部品牌" cell forwards the full child list rather than toggling anything.
                    mListener.clickAll(item.getChildItem());
                }
            }
        });

    }

    public void setFilterMenuListener(FilterMenuListener listener) {
        this.mListener = listener;
    }

    public void setFilterMenuSelectedListener(FilterMenuSelectedListener menuSelectedListener) {
        this.menuSelectedListener = menuSelectedListener;
    }

    /**
     * "品牌" gets a cap of 8, while other groups pass 0, which means no cap when expanded.
     */
    private void changeAdapter(Filter item, FilterAttrsAdapter adapter) {
        if (item.getName().equals("品牌")) {
            adapter.notifyDataSetChanged(8, item.isParentIsCheck(), item.getChildItem());
        } else {
            adapter.notifyDataSetChanged(0, item.isParentIsCheck(), item.getChildItem());
        }
    }

    public interface FilterMenuListener {
        void clickAll(List<FilterItem> list);
    }

    public interface FilterMenuSelectedListener {
        void selected();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
