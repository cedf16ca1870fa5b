/*
 * Grid adapter for one filter group's attribute chips. A caller feeds it a list with
 * notifyDataSetChanged(limit, expanded, list), which rebuilds the private data list. Expanded with
 * limit 0 shows every item. Expanded with a limit shows either all items or the first limit items
 * plus a "全部品牌" entry, and collapsed shows at most 3. getView draws that entry with a white
 * background and an arrow. Other cells are drawn as selected or normal chips from their check
 * flag.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面属性菜单适配器
 */
public class FilterAttrsAdapter extends BaseAdapter{

    /**
     * Rows currently shown; it is rebuilt only by the three-argument notifyDataSetChanged.
     */
    private List<FilterItem> data = new ArrayList<FilterItem>();
    private Context mContext;

    public FilterAttrsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * constant is the display cap when expanded (0 means no cap), and flag is the group's expanded
     * state.
     */
    public void notifyDataSetChanged(int constant, boolean flag, List<FilterItem> list) {
        // A null or empty list returns before clearing, so the grid keeps its previous rows.
        if (null==list || list.size()==0) {
            return;
        }
        data.clear();
        if (flag) {
            if (constant == 0) {// 此时list 表示属性还是分类
                data.addAll(list);
            } else {
                // With a cap of 8, 9 items all fit, but 10 items show the first 8 plus the "全部品牌"
                // entry, giving 9 cells.
                if (list.size() <= constant + 1) {
                    data.addAll(list);
                } else {
                    for (int i = 0; i < constant; i++) {
                        data.add(list.get(i));
                    }
                    // The extra entry is a new FilterItem that only has a title; getView
                    // recognises it by that title.
                    FilterItem item = new FilterItem();
                    item.setTitle("全部品牌");
                    data.add(item);
                }
            }

        }else{// 无论list的个数是多少  应该只显示前3个
            // Collapsed groups show up to 3 items, so a list of 2 shows 2 and a list of 7 shows 3.
            if (list.size() < 3) {
                for (FilterItem filterItem : list) {
                    data.add(filterItem);
                }
            }else{// 只显示前3个
                for (int i = 0; i < 3; i++) {
                    data.add(list.get(i));
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getCount follows data, so the grid shows exactly what the last rebuild kept.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyView myView;
        // Recycled cells reuse their tagged MyView; new cells are inflated and tagged once.
        if (view == null) {
            myView = new MyView();
            view = View.inflate(mContext, R.layout.item_filter_item_layout, null);
            myView.attr = (TextView) view.findViewById(R.id.attr_name);
            myView.arrow = (ImageView) view.findViewById(R.id.arrow);
            view.setTag(myView);
        } else {
            myView = (MyView) view.getTag();
        }
        myView.attr.setText(data.get(i).getTitle());
        // The "全部品牌" entry gets fixed colors and the arrow, while other cells hide the arrow and
        // take their chip style from isCheck.
        if (data.get(i).getTitle().equals("全部品牌")) {
            myView.attr.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
            myView.attr.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            myView.arrow.setVisibility(View.VISIBLE);
        }else{
            myView.arrow.setVisibility(View.GONE);
            if (data.get(i).isCheck()) {
                myView.attr.setBackgroundResource(R.drawable.shape_filter_attr_selected);
                myView.attr.setTextColor(Color.WHITE);
            }else{
                myView.attr.setBackgroundResource(R.drawable.shape_filter_attr_normal);
                myView.attr.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            }
        }

        return view;
    }

    /**
     * Cached cell views for one grid item.
     */
    static class MyView {
        public TextView attr;
        public ImageView arrow;
    }
}
