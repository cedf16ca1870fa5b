/*
 * Search screen: it shows stored search history and server-supplied hot keywords, and while the
 * user types it requests keyword suggestions for the current text. onCreate must call intiView
 * before initData and initListener, because both use the database helper and views that intiView
 * creates. Every way of picking a keyword ends in setResult: the search button, a history row, a
 * suggestion row or a hot tag. setResult stores the keyword in the local history, opens
 * GoodsListActivity with it and finishes this screen. Network replies arrive in onRequestSuccess,
 * where the request id separates hot keywords (0) from suggestions (2).
 */
package com.talretia.shop.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.SearchHistoryAdapter;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.impl.ResultParser;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.NetWorkUtil;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.ListViewForScrollView;
import com.loopj.android.http.RequestParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchActivity extends FragmentActivity implements View.OnClickListener, IRequestCallback, TextWatcher, AdapterView.OnItemClickListener {

    private Context mContext;
    private TextView mBack, mSearch;
    private EditText mSearchContent;
    private TagFlowLayout mFlowLayout;
    /**
     * History rows and live suggestion rows; both lists use SearchHistoryAdapter with the same row
     * layout.
     */
    private ListViewForScrollView mSearchHisList, mResultList;
    /**
     * mHisAdapter backs the history list and mAdapter the suggestion list; the suggestion list has
     * no adapter until the first suggestion reply arrives.
     */
    private SearchHistoryAdapter mHisAdapter, mAdapter;
    private LayoutInflater mInflater;
    private DbOpenHelper dHelper;
    /**
     * Hot keywords from request 0; tag clicks index into this list, so it must remain the list
     * handed to the tag adapter.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Suggestions from the latest request-2 reply.
     */
    private List<String> mResults = new ArrayList<String>();
    /**
     * History keywords as last read from the database.
     */
    private List<String> mStringList = new ArrayList<String>();
    private InputMethodManager mInputMethodManager;//输入法管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_layout);
        mContext = this;
        intiView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:
                finish();
                break;
            case R.id.image_right:
                // Input that StringUtils.isBlank rejects is ignored, so nothing is stored or
                // searched for it.
                if (!StringUtils.isBlank(mSearchContent.getText().toString())) {
                    hiddenSoftInput();
                    setResult(mSearchContent.getText().toString());
                    // setResult has already called finish, so this refresh only affects the list
                    // until the screen closes.
                    setHistoryAdapter();
                }
                break;
            case R.id.clear_history:
                // Empties the stored history, then rebuilds the list so the rows disappear at
                // once.
                dHelper.deleteAll();
                setHistoryAdapter();
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the suggestion adapter, which holds mResults from the latest reply.
        String value = mAdapter.getItem(position);
        setResult(value);
        mSearchContent.setText(value);
        setHistoryAdapter();
    }

    // 初始化事件
    private void initListener() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    /**
     * 隐藏软键盘(只适用于Activity，不适用于Fragment)
     */
    private void hiddenSoftInput() {
        // Hides the keyboard only when the input method reports itself active; the 0 flag asks for
        // no special hide behaviour.
        if (mInputMethodManager.isActive()) {
            //软键盘处于开启状态
            //强制隐藏软键盘
            mInputMethodManager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    // 初始化数据
    private void initData() {
        // The history list is filled only when the database already has entries; otherwise it
        // stays without an adapter.
        if (dHelper.selectAll().size() > 0) {
            setHistoryAdapter();
        }
        if (NetWorkUtil.isAvailable()) {
            HttpHelper hh = HttpHelper.getInstance();
            // Request id 0 marks the hot-keyword reply in onRequestSuccess; no parameters are
            // sent.
            hh.reqData(0, "Product.aspx?op=productHotserchkey", "get", null, new ResultParser(), this);
        } else {
            DialogUtils.showToast(mContext, R.string.net_not_available);
        }
    }

    // 初始化控件
    private void intiView() {
        // Created first because initData and the click handlers read history through it.
        dHelper = new DbOpenHelper(mContext);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//获取输入法管理类
        mInflater = LayoutInflater.from(mContext);
        mBack = (TextView) findViewById(R.id.image_left);
        mSearch = (TextView) findViewById(R.id.image_right);
        mSearchContent = (EditText) findViewById(R.id.search_content);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.hot_search);
        mSearchHisList = (ListViewForScrollView) findViewById(R.id.history_search);
        // Gives the history rows a plain white selector instead of the default highlight.
        mSearchHisList.setSelector(new ColorDrawable(Color.WHITE));
        mSearchHisList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history row searches for that stored keyword again, which also inserts
                // it once more through setResult.
                String value = mHisAdapter.getItem(position);
                setResult(value);
                finish();
            }
        });
        mResultList = (ListViewForScrollView) findViewById(R.id.search_result);
        mResultList.setOnItemClickListener(this);
        // Every edit of the search box triggers afterTextChanged below.
        mSearchContent.addTextChangedListener(this);
    }

    @Override
    public void onRequestStart(int reqId) {

    }

    @Override
    public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
        // Only code 1 reads the data; code 0 shows the server message, 101 hands off to
        // ActivityUtils.toJumpAct, and other codes are ignored.
        switch (result.getCode()) {
            case 1:
                // 搜索关键字联想
                if (reqId == 2) {
                    if (null != result.getData()) {
                        mResults = getList((JSONArray) result.getData());
                        // A new adapter is built for each reply, so the previous suggestions are
                        // replaced as a whole.
                        mAdapter = new SearchHistoryAdapter(mContext, mResults, R.layout.item_search_history);
                        mResultList.setAdapter(mAdapter);
                    }
                } else {
                    // 热门搜索key
                    if (null != result.getData()) {
                        mList = getList((JSONArray) result.getData());
                        // Rebuilds the tag cloud from the new mList.
                        setTags();
                    }
                }
                break;
            case 0:
                DialogUtils.showToast(mContext, result.getMessage());
                break;
            case 101:
                ActivityUtils.toJumpAct(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(int reqId, Throwable error) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-blank text hides the history and hot-keyword area and shows suggestions; clearing
        // the box swaps them back.
        if (!StringUtils.isBlank(s.toString())) {
            mResultList.setVisibility(View.VISIBLE);
            findViewById(R.id.search_lay).setVisibility(View.GONE);
        } else {
            mResultList.setVisibility(View.GONE);
            findViewById(R.id.search_lay).setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isBlank(s.toString())) {
            if (NetWorkUtil.isAvailable()) {
                HttpHelper hh = HttpHelper.getInstance();
                // One request is sent per edit, with the whole current text as key. Each reply
                // replaces the shown list, so the last reply to arrive decides what appears.
                hh.reqData(2, "Product.aspx?op=productserchkey&", "get", new RequestParams("key", s.toString()), new ResultParser(), this);
            } else {
                DialogUtils.showToast(mContext, R.string.net_not_available);
            }

        }
    }


    // JsonArray转成集合
    private List<String> getList(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        // Each element becomes its toString form. An element that throws JSONException is skipped,
        // so the list can be shorter than the array. Example: a three-string array yields a
        // three-item list in the same order.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.get(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    //切换搜索记录
    private void switchSearchHis(boolean state) {
        if (state) {
            findViewById(R.id.search_lay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search_lay).setVisibility(View.VISIBLE);
        }
    }

    //标签
    private void setTags() {
        // Each tag is a search_tag TextView inflated per keyword, not attached to the parent.
        mFlowLayout.setAdapter(new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String title) {
                TextView tv = (TextView) mInflater.inflate(R.layout.search_tag,
                        parent, false);
                tv.setText(title);
                return tv;
            }
        });

        // 监听
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position matches mList because the adapter above was built from this same
                // list; returning true consumes the click.
                setResult(mList.get(position));
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    // 搜索记录历史
    private void setHistoryAdapter() {
        // Reloads from the database on every call so inserts and deletes show up, and a new
        // adapter replaces the old one.
        mStringList.clear();
        mStringList = dHelper.selectAll();
        mHisAdapter = new SearchHistoryAdapter(mContext, mStringList, R.layout.item_search_history);
        mSearchHisList.setAdapter(mHisAdapter);
    }

    private void setResult(String values) {
        // Stores the keyword first, then opens the goods list with it as the string parameter and
        // closes this screen.
        dHelper.insert(values);
        ActivityUtils.toJumpActParamStr(mContext, GoodsListActivity.class, values);
        finish();
    }
}
