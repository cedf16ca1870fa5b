/*
 * Draws one step of a refund timeline: its status text and time, connector lines above and below
 * the dot, and a dot style from the step's status.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.View;

import com.talretia.shop.R;
import com.talretia.shop.model.Detail;

import java.util.List;

public class RefundProcessAdapter extends CommonAdapter<Detail> {
    public RefundProcessAdapter(Context context, List<Detail> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Detail item) {
        helper.setText(R.id.process_title, item.getStatusDes());
        helper.setText(R.id.process_time, item.getTime());

        // The first row hides its top line and the last row hides its bottom line, so the line
        // stops at both ends; a single row hides both.
        if(position == 0){
            helper.getView(R.id.top_line).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.top_line).setVisibility(View.VISIBLE);
        }

        if(position == getCount()-1){
            helper.getView(R.id.bottom_line).setVisibility(View.INVISIBLE);
        }else{
            helper.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        // Status 0 uses process_dot and status 1 uses process_dot_active; any other status leaves
        // the background the view already has.
        if(item.getStatus() == 0){
            helper.getView(R.id.middle_dot).setBackgroundResource(R.drawable.process_dot);
        }else if(item.getStatus() == 1){
            helper.getView(R.id.middle_dot).setBackgroundResource(R.drawable.process_dot_active);
        }



    }
}
