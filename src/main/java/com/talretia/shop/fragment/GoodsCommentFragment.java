/*
 * Shows the comment list on the goods detail tab. initViews binds a CommentAdapter to the shared
 * list and at once requests comments for the goods id held statically by GoodsInfoActivity, parsed
 * by CommentParser. onRequestSuccess refills that list in place and toggles the empty view.
 */
package com.talretia.shop.fragment;

import android.view.View;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.adapter.CommentAdapter;
import com.talretia.shop.http.HttpHelper;
import com.talretia.shop.http.IRequestCallback;
import com.talretia.shop.http.RequestParameterFactory;
import com.talretia.shop.model.Comments;
import com.talretia.shop.model.Result;
import com.talretia.shop.parser.CommentParser;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.URLConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页的“商品评价”标签：评价列表
 */
public class GoodsCommentFragment extends BaseFragment implements IRequestCallback {
	/**
	 * The list is refilled in place rather than reassigned, because the adapter was given this
	 * same list object.
	 */
	private List<Comments> mList = new ArrayList<Comments>();
	private CommentAdapter mAdapter;
	private View mEmpty;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_goods_comment_layout;
	}

	@Override
	protected void initViews(View view) {
		ListView listView = (ListView) view.findViewById(R.id.goods_comment_lv);
		mEmpty = view.findViewById(R.id.goods_comment_empty);
		mAdapter = new CommentAdapter(getActivity(), mList, R.layout.item_goods_comment_layout);
		listView.setAdapter(mAdapter);
		// Uses request id 0, and the request goes out as soon as the view is built, not in
		// lazyLoad.
		HttpHelper.getInstance().reqData(0, URLConstant.URL_COMMENT_LIST, "get",
				RequestParameterFactory.getInstance().loadComments(GoodsInfoActivity.goodId),
				new CommentParser(), this);
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onRequestStart(int reqId) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onRequestSuccess(int reqId, int statusCode, Result<?> result) {
		// Code 0 carries a server message shown as a toast, code 1 carries the comment list, and
		// any other code is ignored.
		switch (result.getCode()) {
		case 0:
			DialogUtils.showToast(getActivity(), result.getMessage());
			break;
		case 1:
			mList.clear();
			mList.addAll((List<Comments>) result.getData());
			mAdapter.notifyDataSetChanged();
			// The empty view shows only when the parsed list has no entries; 0 comments makes it
			// VISIBLE and 3 make it GONE.
			mEmpty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int reqId, Throwable error) {
		System.out.println(">>onRequestFailure:" + error.getMessage());
	}
}
