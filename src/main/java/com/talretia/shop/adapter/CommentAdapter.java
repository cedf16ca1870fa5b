/*
 * Comment list adapter built directly on BaseAdapter. It inflates a row layout once per recycled
 * view and caches the title, user name, star bar and avatar views in a ViewHolder tag. Each bind
 * fills these from the Comments at that position, fixes the star bar at 2 and makes it
 * non-interactive. The avatar is loaded through ImageLoader with circular display, memory and disk
 * caching, and avatar1 as the stub, empty-URI and failure image.
 */
package com.talretia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.model.Comments;
import com.talretia.shop.widgets.CircleBitmapDisplayer;
import com.talretia.shop.widgets.StarBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * bk评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list with the caller's list, so getCount reflects
     * later changes made to that list.
     */
    private List<Comments> mCommentsList = new ArrayList<Comments>();
    private int mViewId;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * One options object is shared by all rows, so each avatar load does not build its own
     * options.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer(0, 0))
            .showStubImage(R.drawable.avatar1)
            .showImageForEmptyUri(R.drawable.avatar1)
            .showImageOnFail(R.drawable.avatar1).build();


    /**
     * @param context
     * @param mDatas       数据集合
     * @param itemLayoutId 条目布局ID
     */
    public CommentAdapter(Context context, List<Comments> mDatas, int itemLayoutId) {
        this.mCommentsList = mDatas;
        this.mContext = context;
        this.mViewId = itemLayoutId;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mCommentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, since comments carry no id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its views are looked up
        // once; recycled rows reuse the tagged holder.
        if (convertView == null) {
            holder = new ViewHolder();
            // The view is inflated without a parent, so the row's root layout parameters come from
            // the list.
            convertView = mInflater.inflate(mViewId, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mUserName = (TextView) convertView.findViewById(R.id.userName);
            holder.mStartBar = (StarBar) convertView.findViewById(R.id.ratingBar);
            holder.mUserImg = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comments comments = mCommentsList.get(position);
        holder.mTitle.setText(comments.getTitle());
        holder.mUserName.setText(comments.getUserName());
        //TODO 待处理数据源
        holder.mStartBar.setStarMark(2);
        // Clicks are turned off and the listener cleared so the stars act as display only.
        holder.mStartBar.setClick(false);
        holder.mStartBar.setOnClickListener(null);
        ImageLoader.getInstance().displayImage(comments.getUserImg(), holder.mUserImg, options);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView mTitle, mUserName;
        StarBar mStartBar;
        ImageView mUserImg;
    }
}
