/*
 * Builds one row per Attrs: the attribute name plus a TagFlowLayout of its values. Each bind
 * creates a fresh AttrsAdapter and preselects the values named in the select string for that
 * attribute. Selection changes are passed to the FlowTagSelectListener with the row's Attrs.
 * setFlowTagSelectListener must be called before the user can select, because onSelected calls the
 * listener without a null check.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.AttrValue;
import com.talretia.shop.model.Attrs;
import com.talretia.shop.util.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class GoodsInfoAttrsSelectAdapter extends CommonAdapter<Attrs> {
    /**
     * The preselection string given at construction; setDefault parses it again on every row bind.
     */
    private String select;
    private FlowTagSelectListener mListener;
    public GoodsInfoAttrsSelectAdapter(Context context, List<Attrs> mDatas, int itemLayoutId, String selectTag) {
        super(context, mDatas, itemLayoutId);
        this.select = selectTag;
    }

    @Override
    public void convert(ViewHolder helper, final Attrs item) {
        helper.setText(R.id.parent_tv, item.getAttrName());
        TagFlowLayout mFlowLayout = (TagFlowLayout) helper.getView(R.id.aboutcbk);
        List<AttrValue> valueList = item.getValueList();
        // A new tag adapter per bind means selection state lives in the adapter attached to this
        // row, not in the recycled layout.
        final AttrsAdapter mAdapter = new AttrsAdapter(valueList);
        mFlowLayout.setAdapter(mAdapter);

        setDefault(item, mAdapter);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        // selectPosSet holds indexes into item.getValueList(), and item is final so each row
        // reports its own attribute.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                mListener.selectTag(selectPosSet, item);
            }
        });
    }

    // select is "attrId,valueId;attrId,valueId;..."; preselect the matching value of this attribute
    private void setDefault(Attrs item, AttrsAdapter mAdapter) {
        // Example: select "3,10;5,21" splits into "3,10" and "5,21". For the row whose getAtrrId()
        // is 5, the value with id 21 is found at index k and preselected; rows with other ids get
        // no preselection.
        String[] ids = StringUtils.split(select, ";");
        for (int i = 0; i < ids.length; i++) {
            // id[0] is the attribute id and id[1] the value id inside that attribute.
            Integer[] id = StringUtils.splitInt(ids[i], ",");
            if (item.getAtrrId() == id[0]) {
                for (int k = 0; k < item.getValueList().size(); k++) {
                    AttrValue attrValue = item.getValueList().get(k);
                    if (attrValue.getId() == id[1]) {
                        mAdapter.setSelectedList(k);
                    }
                }
            }
        }
    }

    /**
     * Tag views are inflated from tag_item and show each AttrValue's name.
     */
    public class AttrsAdapter extends TagAdapter {
        private List<AttrValue> tagInfos;
        public AttrsAdapter(List<AttrValue> datas) {
            super(datas);
            this.tagInfos = datas;
        }
        @Override
        public View getView(FlowLayout parent, int position, Object item) {
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_item, parent, false);
            tv.setText(((AttrValue)item).getName());
            return tv;
        }
    }

    public void setFlowTagSelectListener(FlowTagSelectListener mListener){
        this.mListener = mListener;
    }

    /**
     * Callback for selection changes in any attribute row.
     */
    public interface FlowTagSelectListener{
        void selectTag(Set<Integer> selectPosSet, Attrs item);
    }
}
