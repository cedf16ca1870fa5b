// Stand-in for the flowlayout library's TagAdapter: the tag data, the view of each tag, and the
// positions preselected for the TagFlowLayout showing it.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mDatas;
    final Set<Integer> mSelected = new HashSet<Integer>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    int getCount() {
        return mDatas.size();
    }

    T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Selects these positions (and only these), without calling the select listener. */
    public void setSelectedList(int... positions) {
        mSelected.clear();
        for (int p : positions) {
            mSelected.add(p);
        }
        if (mLayout != null) {
            mLayout.showSelection();
        }
    }
}
