/*
 * Shows the second-level goods types of one category chosen in CategoryFragment. The category
 * arrives as the serializable "selectCategory" argument; initView reads it and immediately
 * requests its goods types, showing the loading dialog while the request runs. When the reply has
 * code 1, the "goodtype" array is parsed into GoodType objects and shown in the list through a new
 * CategoryRight1Adapter.
 */
package com.talretia.shop.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.CategoryRight1Adapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Category;
import com.talretia.shop.model.GoodType;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.GoodTypeParser;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.JsonUtils;
import com.talretia.shop.util.LogUtils;
import com.talretia.shop.widgets.GridViewForScrollView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRightFragment extends BaseFragment implements AdapterView.OnItemClickListener,IRequestCallback{

	private GridViewForScrollView mGridView_1;
    private ListView mListView;
    private CategoryRight1Adapter mAdapter_1;
    private Category mCategory;
    /**
     * Hides BaseFragment's public dialog of the same name; it is created in initView and shown
     * only while a request runs.
     */
    private Dialog mLoadingDialog;
    private List<Goods> mGoodses=new ArrayList<Goods>();
    private List<GoodType> mList=new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.shop_category_right_layout;
    }

    @Override
    protected void initViews(View view) {
        initView(view);
        initListener();
    }

	/**
	 * Empty because the request starts in initView as soon as the view exists, not on first
	 * visibility.
	 */
	@Override
	protected void lazyLoad() {
	}

    @Override
    public void onRequestStart(int reqId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        switch (result.getCode()) {
            case 1:
                // getActivity() is null when the reply arrives after this fragment was replaced or
                // detached, for example after the user picked another category; the reply is then
                // dropped.
                if (result.getData() != null && getActivity() != null) {
                    LogUtils.d(result.getMessage()+result.getData());
                    // The data must be a JSONObject holding a "goodtype" array; any other type
                    // throws ClassCastException here.
                    JSONArray jsonArray = JsonUtils.getJsonArray((JSONObject) result.getData(),"goodtype");
                    GoodTypeParser parser = new GoodTypeParser();
                    mList= parser.parserData(jsonArray);
                    // A new adapter per reply replaces any previous list contents.
                    mAdapter_1 = new CategoryRight1Adapter(getActivity(), mList, R.layout.item_category_right_1);
                    mListView.setAdapter(mAdapter_1);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void initView(View view) {
        mLoadingDialog=DialogUtils.createLoadingDialog(getActivity());
        mListView=(ListView) view.findViewById(R.id.list);
        // Arguments must be set before the view is created; CategoryFragment sets them before
        // committing the transaction.
        mCategory = (Category) getArguments().getSerializable("selectCategory");
        loadSecondCategroy();

    }

    private void loadSecondCategroy() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        // Parameters are built from the category id, so mCategory must already be read from the
        // arguments.
        RequestParams params = RequestParameterFactory.getInstance().loadSecondCategory(mCategory.getId());
        LogUtils.d(""+params);
        httpHelper.reqData(0, "Product.aspx?op=goodtypeandbrand&", "get", params, new ResultParser(), this);
    }


    private void initListener() {

    }
}
