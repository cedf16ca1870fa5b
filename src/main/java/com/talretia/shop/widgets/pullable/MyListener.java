/*
 * Refresh listener that answers each pull-down or pull-up by reporting success to the same layout
 * after a fixed delay, without loading any data itself.
 */
package com.talretia.shop.widgets.pullable;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 这个是对下拉刷新进行监听，以便进行相关的操作
 */
@SuppressLint("HandlerLeak")
public class MyListener implements PullToRefreshLayout.OnRefreshListener
{

	/**
	 * Each call creates a new Handler on the calling thread's Looper, so handleMessage runs on
	 * that thread 5000 ms later.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// 下拉刷新操作
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000L);
	}

	/**
	 * Uses the same delayed pattern as onRefresh, but reports through loadmoreFinish.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// 加载操作
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000L);
	}

}
