// Stand-in for the flowlayout library's TagFlowLayout: a FlowLayout showing one view per TagAdapter
// item. A tap selects that tag alone (a tap on the selected tag clears it), marks the selected view
// with setSelected(true), and reports to the select listener and then the tag click listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            addView(tag);
        }
        showSelection();
    }

    private void onTagTapped(View tag, int position) {
        Set<Integer> selected = mAdapter.mSelected;
        boolean wasSelected = selected.contains(position);
        // Keeps at most one tag selected; the library's TagFlowLayout by default sets no limit, so
        // a tap there adds to the selection.
        selected.clear();
        if (!wasSelected) {
            selected.add(position);
        }
        showSelection();
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(selected));
        }
        if (mOnTagClickListener != null) {
            // Passes the adapter's view; the library passes the TagView wrapping it.
            mOnTagClickListener.onTagClick(tag, position, this);
        }
    }

    void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mAdapter.mSelected.contains(i));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
