/*
 * Shows the signed-in member's offline payment records as a paged list that loads more rows when
 * the user pulls up at the bottom. getVorcherList posts the member id from loginInfo with
 * pageindex and pagesize under request id 12. onRequestSuccess then parses the returned "list"
 * array into beans, appends them to the shared list and advances pageindex. LvAdapter reads that
 * same list field, so every change to it must be followed by notifyDataSetChanged. Tapping a row
 * in state 2 opens VorcherFailedActivity with the record id.
 */
package com.talretia.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Result;
import com.talretia.shop.model.VorcherListBean;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.widgets.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VorcherListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, IRequestCallback {
    private XListView listView;
    LvAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * Next page to request, starting at 1. It goes up by one after each reply with code 1 and
     * data, and a failed request leaves it unchanged.
     */
    int pageindex = 1;
    /**
     * Rows requested per page, and also the size below which loading more is switched off.
     */
    int pagesize = 20;
    /**
     * Backing store for LvAdapter. Each page is appended, so earlier pages stay on screen.
     */
    private List<VorcherListBean> list = new ArrayList<VorcherListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vorcher_list);
        setTitle(R.string.voucherHistory);
        initView();
        // The first page is fetched as soon as the view is set up, and later pages come from
        // onLoadMore.
        getVorcherList();
    }

    private void initView() {
        showBackBtn(true);
        showMsgBtn(false);
        showSureBtn(false);
        listView = (XListView) findViewById(R.id.vorcher_lsv);
        adapter = new LvAdapter();
        // Only pull-up paging is used. Pull-to-refresh is off, so onRefresh does nothing beyond
        // logging.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    private void getVorcherList() {
        // With no network only a toast is shown, and pageindex stays as it is.
        if (NetWorkUtil.isAvailable()) {

            // Request id 12 is what onRequestSuccess matches to treat the reply as a page of
            // records. This activity receives the callbacks itself.
            HttpHelper helper = HttpHelper.getInstance();
            // The member id falls back to 0 when loginInfo has no id entry. The same id and the
            // token are also sent in the query string.
            RequestParams params = RequestParameterFactory.getInstance()
                    .getVorcherList(
                            TALRETIAApplication.loginInfo.getInt("id", 0),
                            pageindex, pagesize);
            String token = TALRETIAApplication.loginInfo.getString("token", "");
            int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
            //获取流水历史
            helper.reqData(
                    12,
                    "member.aspx?op=GetOffinepayList&userid=" + userid
                            + "&token=" + token, "post", params,
                    new ResultParser(), this);

        } else {
            DialogUtils.showToast(mContext, R.string.net_not_available);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestStart(int reqId) {
        // The dialog comes from BaseActivity and may be null, hence the checks before show and
        // dismiss.
        if (mLoadingDialog != null)
            mLoadingDialog.show();
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();

        if (result != null) {

            // Only code 1 with a non-null data payload is parsed. Code 0 is handled separately
            // below.
            if (result.getCode() == 1 && null != result.getData()) {
                if (reqId == 12) {
                    try {
                        // pageindex advances before the payload is read, so it moves on for every
                        // code-1 reply with data, even if parsing then throws. After the first
                        // page it goes from 1 to 2, and the next pull asks for page 2.
                        pageindex++;
                        JSONObject ob = (JSONObject) result.getData();
                        // org.json's getJSONArray throws when "list" is absent or not an array.
                        // The catch below swallows that, which skips the adapter update and
                        // stopLoadMore.
                        JSONArray jsonArray = ob.getJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ob1 = JsonUtils.getJSONObject(
                                        jsonArray, i);
                                VorcherListBean vb = new VorcherListBean();
                                vb.setId(JsonUtils.getInt(ob1, "id"));
                                vb.setInvalidTime(JsonUtils.getString(ob1, "date"));
                                vb.setMoney(JsonUtils.getString(ob1, "money"));
                                vb.setState(JsonUtils.getInt(ob1,"state"));
                                list.add(vb);
                            }
                            // The check covers the whole accumulated list, not only the page just
                            // added. With pagesize 20, a first reply of 7 rows gives 7 < 20 and
                            // disables further loading, while a full first page of 20 keeps it on.
                            if (list.size()<pagesize){
                                listView.setPullLoadEnable(false);
                            }
                            // The adapter reads list directly, so it must be told about the
                            // appended rows.
                            adapter.notifyDataSetChanged();
                            listView.stopLoadMore();
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(reqId == 1){
                    try {
                        pageindex = 1;
                        list = new ArrayList<VorcherListBean>();
                        int userid = TALRETIAApplication.loginInfo.getInt("id", 0);
                        HttpHelper hh = HttpHelper.getInstance();
                        RequestParams params = RequestParameterFactory
                                .getInstance().loadsCar(userid,
                                        pageindex, pagesize);
                        hh.reqData(
                                0,
                                "Product.aspx?op=GetGoodFavoriteList&",
                                "get", params, new ResultParser(), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Code 0 turns off loading more, even after earlier pages have loaded, and shows a
            // toast. Codes other than 0 and 1 produce no feedback.
            if (result.getCode() == 0) {
                listView.setPullLoadEnable(false);
                DialogUtils.showToast(mContext, "暂无数据");
            }
        }
    }

    /**
     * The loading dialog is dismissed and the footer leaves its loading state, so a further pull
     * asks again. pageindex is left unchanged.
     */
    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        listView.stopLoadMore();

    }

    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
    }

    @Override
    public void onLoadMore() {
        System.out.println("onLoadMore");
        // Each pull at the bottom requests page pageindex, which the last successful reply
        // advanced.
        getVorcherList();
    }

    /**
     * Adapter over the activity's list field. Positions map straight to list indices, and item ids
     * are the positions themselves.
     */
    class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public VorcherListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is given. The holder stored in the tag
            // saves repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(VorcherListActivity.this).inflate(
                        R.layout.vorcher_list, null);
                viewHolder = new ViewHolder();
                viewHolder.vorcher_rl = (RelativeLayout) convertView.findViewById(R.id.vorcher_rl);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.vorcher_money);
                viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VorcherListBean vb = getItem(position);
            // Because views are recycled, a null date or money leaves whatever text the reused
            // view last showed. The same holds for the status of any state other than 0, 1 or 2.
            if (vb.getInvalidTime()!= null){
                viewHolder.tvTime.setText(vb.getInvalidTime());
            }
            if (vb.getMoney()!= null){
                viewHolder.tvMoney.setText(vb.getMoney());
            }
            if (vb.getState() == 0){
                viewHolder.tvStatus.setText("待审核");
            }
            if (vb.getState() == 1){
                viewHolder.tvStatus.setText("入账成功");
            }
            if (vb.getState() == 2){
                viewHolder.tvStatus.setText("审核失败");
            }
            // A new listener is set on each bind, so a reused row acts on its current bean. Only
            // state 2 opens VorcherFailedActivity, and the id is passed as a string extra named
            // recordid.
            viewHolder.vorcher_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vb.getState() == 2){
                        Intent intent = new Intent(mContext,VorcherFailedActivity.class);
                        intent.putExtra("recordid",""+vb.getId());
                        mContext.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the four child views of one inflated row.
     */
    class ViewHolder {
        private RelativeLayout vorcher_rl;
        private TextView tvTime;
        private TextView tvMoney;
        private TextView tvStatus;
    }

}
