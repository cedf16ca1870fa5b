/*
 * Shows the top-level product categories in a left list and the selected category's contents in a
 * CategoryRightFragment on the right. lazyLoad reuses the category JSON cached in
 * Constant.categoryJson1 or, when the network is available, requests it from the server.
 * onRequestSuccess caches the reply, and paserDate parses it into mCategories, after which
 * showView fills the list and shows the first category. Tapping a list item marks it checked,
 * scrolls it toward the middle of the ScrollView, and swaps in a new right fragment for that
 * category. The title-bar icon opens login or messages depending on whether a user id is stored.
 */
package com.talretia.shop.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.activity.SearchActivity;
import com.talretia.shop.adapter.CategoryLeftAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.model.Category;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.CategoryParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.Constant;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.widgets.ListViewForScrollView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,IRequestCallback,View.OnClickListener {

    private ListViewForScrollView mLeftListView;
    private CategoryLeftAdapter mLeftAdapter;

    private List<Category> mCategories;
    private TextView mSearchTv;
    /**
     * Private field that hides BaseFragment's public mLoadingDialog; the request callbacks here
     * use this one, which is created in initView.
     */
    private Dialog mLoadingDialog;
    private TextView mTitleLogo;
    private ImageView mTitleMsg;
    // 记录scrollView的高度
    private int scrollViewHeight = 0;
    // 记录scrollView高度的一半
    private int scrollViewMiddle = 0;
    private ScrollView mScrollView;
    private CategoryRightFragment mFragment;
    /**
     * Index of the category shown on the right; it starts at 0 because showView always displays
     * the first category.
     */
    private int currentPosition = 0;
    private Map<String,Category> map;
    private RelativeLayout mTitleNum;
    private ImageView main_unread_msg;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_category_layout;
    }

    @Override
    protected void initViews(View view) {
        System.out.println("CategoryFragment initViews ");
        initView(view);
        initListener();
    }

    @Override
    protected void lazyLoad() {
        // Cached JSON from an earlier successful request is reused, so a later instance of this
        // fragment skips the network call; with no cache and no network, nothing loads.
        if(Constant.categoryJson1!=null&&!Constant.categoryJson1.equals("")){
            paserDate(Constant.categoryJson1,0);
        }else{
            if (NetWorkUtil.isAvailable()){
                loadCategory();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // IndexFragment.msgCount is shared state; the red dot shows only while it is above zero,
        // and is rechecked on every resume.
        if(IndexFragment.msgCount>0&&main_unread_msg!=null){
            main_unread_msg.setVisibility(View.VISIBLE);
        }else if(main_unread_msg!=null){
            main_unread_msg.setVisibility(View.GONE);
        }

        // A stored id of 0 means no user is logged in; both branches keep the count badge
        // invisible.
        int userid= TALRETIAApplication.loginInfo.getInt("id", 0);
        if(userid==0){
            mTitleMsg
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.black_user_icon));
            mTitleNum.setVisibility(View.INVISIBLE);
        }else{
            mTitleMsg
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.message_icon_active));
            mTitleNum.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(View view) {
        mLoadingDialog=DialogUtils.createLoadingDialog(getActivity());
        mTitleLogo = (TextView)view.findViewById(R.id.image_left);
        mTitleMsg = (ImageView)view.findViewById(R.id.image_right);
        main_unread_msg = (ImageView)view.findViewById(R.id.main_unread_msg);
        mTitleLogo.setBackgroundResource(R.drawable.logo_active);
        mSearchTv = (TextView) view.findViewById(R.id.search_content);
        mLeftListView = (ListViewForScrollView) view.findViewById(R.id.category_left_listView);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView_category);
        mTitleNum = (RelativeLayout) view.findViewById(R.id.title_numrl);
        int userid= TALRETIAApplication.loginInfo.getInt("id", 0);
        if(userid==0){
            mTitleMsg
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.black_user_icon));
            mTitleNum.setVisibility(View.INVISIBLE);
        }else{
            mTitleMsg
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.message_icon_active));
            mTitleNum.setVisibility(View.VISIBLE);
        }
        // Whichever branch ran above, the count badge ends up hidden here.
        mTitleNum.setVisibility(View.GONE);
        mTitleMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userid= TALRETIAApplication.loginInfo.getInt("id", 0);
                if(userid==0){
                    ActivityUtils.toJumpAct(getActivity(), LoginActivity.class);
                }else{
                    // Resetting the shared counter keeps onResume from showing the dot again after
                    // the user returns from the messages screen.
                    IndexFragment.msgCount=0;
                    main_unread_msg.setVisibility(View.GONE);
                    ActivityUtils.toJumpAct(getActivity(), MsgActivity.class);
                }
            }
        });

    }

    private void initListener() {
        mLeftListView.setOnItemClickListener(this);
        mSearchTv.setOnClickListener(this);
    }

    /**
     * 显示数据
     */
    private void showView() {
        // Must run only after mCategories is set. With an empty list, get(0) below throws after
        // the adapter is already set; paserDate's catch swallows the exception, so no right
        // fragment is shown.
        mLeftAdapter = new CategoryLeftAdapter(getActivity(), mCategories, R.layout.item_category_left_layout);
        mLeftListView.setAdapter(mLeftAdapter);
        mFragment = new CategoryRightFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the container drops any right fragment shown before, so a repeated load always
        // shows a fresh one.
        fragmentTransaction.replace(R.id.category_right_grid, mFragment);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("selectCategory", mCategories.get(0));
        mFragment.setArguments(mBundle);
        fragmentTransaction.commit();
    }


    @Override
    public void onRequestStart(int reqId) {
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        // Any visible dialog is dismissed first, so the same dialog is shown only once per
        // request.
        mLoadingDialog.show();
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
        // Only code 1 is handled; any other code just closes the dialog and leaves the list
        // unchanged.
        switch (result.getCode()) {

            case 1:
                LogUtils.d(result.getMessage()+"-->"+result.getData());
                if (result.getData() != null) {
                    // Cached before parsing, so later lazyLoad calls reuse this reply even if
                    // parsing it fails.
                    Constant.categoryJson1=result.getData();
                    paserDate(result.getData(), 0);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }


    /**
     * 数据解析
     * @param json
     * @param index
     */
    public void paserDate(Object json, int index) {
        // Only index 0, the top-level category list, is handled; other values are ignored.
        if(index==0){
            try {
                // Data that is not a JSONArray raises ClassCastException here; that and any parse
                // or display error are caught below, printed, and otherwise ignored.
                JSONArray jsonArray = (JSONArray)json;

                mCategories = new CategoryParser().parserData(jsonArray);
                LogUtils.d(""+mCategories);
                showView();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_content:
                ActivityUtils.toJumpAct(getActivity(), SearchActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                            long id) {
        Category info = mCategories.get(position);
        for (int i = 0; i < mCategories.size(); i++) {
            // Checked state is matched by name, so categories that share a name are all marked
            // together.
            if(mCategories.get(i).getName().equals(info.getName())){
                mCategories.get(i).setIsCheck(true);
            }else{
                mCategories.get(i).setIsCheck(false);
            }
        }
        changeTextLocation(itemView);
        mLeftAdapter.notifyDataSetChanged();
        // Tapping the category already shown only re-marks and scrolls, so the first item does not
        // reload before another one has been chosen.
        if (currentPosition != position) {
            currentPosition = position;
            if (mFragment == null) {
            }
            // A new fragment is created for each change; its view reads the category from the
            // arguments and starts its own request.
            mFragment=new CategoryRightFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.category_right_grid, mFragment);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("selectCategory", mCategories.get(position));
            mFragment.setArguments(mBundle);
            fragmentTransaction.commit();

        }

    }

    /**
     * 当条目部分显示时让条目滚动到正中间
     *
     * @param view ListView Item
     */
    private void changeTextLocation(View view) {
        // Scroll target that puts the item's centre at the ScrollView's centre. For example, an
        // item with top 600 and height 100 in a ScrollView 800 high gives 600 - 400 + 50 = 250,
        // and 250 + 400 = 650 is the item's centre.
        int x = view.getTop() - getScrollViewMiddle() + getViewheight(view) / 2;
        mScrollView.smoothScrollTo(0, x);
    }

    /**
     *
     * @return scrollView 高度的一半
     */
    private int getScrollViewMiddle() {
        // 0 marks the value as not yet computed; if the ScrollView has not been laid out, its
        // height is 0 and it is measured again on the next tap.
        if(scrollViewMiddle==0){
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     *
     * @return scrollView的高度
     */
    private int getScrollViewheight() {
        if(scrollViewHeight==0){
            // Taken from the on-screen bounds once and cached for later taps.
            scrollViewHeight = mScrollView.getBottom() - mScrollView.getTop();
        }
        return scrollViewHeight;
    }

    /**
     * 获取View的高度
     *
     * @param view
     * @return
     */
    private int getViewheight(View view) {
        return view.getBottom() - view.getTop();
    }

    private void loadCategory() { //加载分类目录
        HttpHelper httpHelper = HttpHelper.getInstance();
        // Request id 0, GET with no parameters; the ResultParser reply arrives in onRequestSuccess
        // or onRequestFailure on this fragment.
        httpHelper.reqData(0, "Product.aspx?op=goodtypeparent", "get", null, new ResultParser(), this);
    }
}
