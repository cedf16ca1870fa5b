/*
 * Shows a list of Goods as one sideways-scrolling row. setView appends the items, and init either
 * sizes a GridView with one column per item or puts a no-data TextView in its place. Item taps are
 * forwarded as the tapped Goods to a HorizontalScrollClickListener. onTouchEvent records the
 * finger's direction, and onScrollChanged asks a ScrollViewListener for more items when a leftward
 * swipe reaches the right edge. A 50 ms polling Runnable started on finger-up tracks whether a
 * fling is still moving.
 */
package com.talretia.shop.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.adapter.HorizontalScrollAdapter;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Goods;
import com.talretia.shop.util.DialogUtils;
import com.talretia.shop.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollGridView
	extends HorizontalScrollView implements AdapterView.OnItemClickListener {

	private static final String TAG = "MyHorizontalScrollView";
	private Context mContext;
	
	private HorizontalScrollAdapter mAdapter;
	
	
	/**
	 * Runs the scroll-polling Runnable; a Handler built with no arguments posts to the thread that
	 * constructs this view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Scroll position seen by the last polling pass; a pass that finds getScrollX() equal to it
	 * treats the scroll as stopped.
	 */
	private int currentX = 0;
	/**
	 * Touch X from the last ACTION_DOWN or ACTION_UP; each move is compared against it, not
	 * against the previous move.
	 */
	private float X = 0;
	/**
	 * True when the latest move went toward smaller x; starts true.
	 */
	private boolean isLeftScroll = true;
	
	/**
	 * IDLE after polling sees no movement, TOUCH_SCROLL while the finger moves, FLING while
	 * polling still sees movement after release.
	 */
	enum ScrollType {
	    IDLE,
	    TOUCH_SCROLL,
	    FLING
	};
	private ScrollType scrollType = ScrollType.IDLE;
	/**
	 * GridView 展现的网格模型数据
	 */
	private List<Goods> mDatas = new ArrayList<Goods>();
	/**
	 * Columns per screen width; 0 or less keeps the default width of two sevenths of the screen.
	 */
	private int mColums = 0;
	/**
	 * GridView 网格模型数据的总体宽度
	 */
	private int mGridViewWidth = 0;
	/**
	 * GridView 单个网格模型的宽度
	 */
	private int mColumsWith = 0;
	/**
	 * 滚动到边的标记
	 */
	private boolean isEnd = false;
	
	private TextView textView;
	private GridViewForScrollView mGridView;
	private WindowManager wm;
	public HorizontalScrollGridView(Context context) {
		super(context);
	}
	
	
	public HorizontalScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public HorizontalScrollGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Appends list to the items already held rather than replacing them, so calls with 3 and then
	 * 2 items lay out a 5-item row; child views are removed first so init can add a fresh grid or
	 * message.
	 */
	public void setView(List<Goods> list, int colums) {
		removeAllViews();
		mDatas.addAll(list);
		mColums = colums;
		init();
	}
	
	
	private void init(){
		wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		// Default column width, e.g. 1080 * 2 / 7 = 308 px with integer division on a
		// 1080-pixel-wide display.
		mColumsWith = wm.getDefaultDisplay().getWidth() * 2 / 7;
		if(mColums > 0)
		{
			// A column count splits the screen evenly, e.g. 1080 / 4 = 270 px per item.
			mColumsWith = wm.getDefaultDisplay().getWidth() / mColums;
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.weight = (float) 0.1;
		setBackgroundColor(getResources().getColor(R.color.color_white));
		setLayoutParams(p);
		
		if (mDatas.size() == 0) {
			textView = new TextView(getContext());
			LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			textView.setPadding(30, 30, 30, 30);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			textView.setText(getResources().getString(R.string.text_no_data));
			textView.setTextColor(getResources().getColor(R.color.color_666666));
			textView.setTextSize(15);
			textView.setLayoutParams(p1);
			addView(textView);
		} else {
			// Fewer items than columns stretch the grid to the screen width; otherwise width is
			// column width times item count, e.g. 6 items of 270 px give 1620 px to scroll
			// through. With mColums at 0 this test never holds.
			if (mDatas.size() < mColums) {
				mGridViewWidth = wm.getDefaultDisplay().getWidth();
			} else {
				mGridViewWidth = mColumsWith * mDatas.size();
			}
			
			
			View view = LayoutInflater.from(this.getContext()).inflate(
					R.layout.goods_gridview_layout, null);
			mGridView = (GridViewForScrollView) view.findViewById(R.id.goods_list);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mGridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			mGridView.setLayoutParams(params);
			mGridView.setColumnWidth(mColumsWith);
			// NO_STRETCH plus one column per item keeps every cell at mColumsWith in a single row,
			// so the grid's width sets the scroll range.
			mGridView.setStretchMode(GridView.NO_STRETCH);
			mGridView.setNumColumns(mDatas.size());
			
			mGridView.setOnItemClickListener(this);
			// A grid made by a later setView gets the adapter that onRefresh then only notifies.
			mGridView.setAdapter(mAdapter);
			// Runs before the view is added; on the first non-empty call it creates the adapter
			// from mDatas and attaches it.
			onRefresh(mDatas);
			addView(view);
		}
	}
	
	/**
	 * Creates the adapter from the first non-empty list and attaches it to mGridView, which must
	 * already exist; later calls only notify the existing adapter, so the list passed then does
	 * not reach it. An empty list shows a toast and leaves the grid unchanged.
	 */
	public void onRefresh(List<Goods> list) {

		if (list.size() > 0) {

			if (mAdapter == null) {
				mAdapter = new HorizontalScrollAdapter(getContext(),list);
				mGridView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

		} else {
			DialogUtils.showToast(getContext(), "没有更多数据~");
		}
	}
	
	
	private HorizontalScrollClickListener mListener;
	public void setHorizontalScrollListener(HorizontalScrollClickListener listener){
		mListener=listener;
	}

	public interface HorizontalScrollClickListener{
		public void horizontalScrollClick(Goods data);
	}

    public void setHorzontalScroll(ScrollViewListener l) {
    	mScrollViewListener = l;
    }
	private ScrollViewListener mScrollViewListener;
	public interface ScrollViewListener {
		public void onHorizontalLoadMore();
    }
	// 每50ms检查一次滚动位置，判断滚动是否停止
	private Runnable scrollRunnable = new Runnable() {

	    // Each pass compares the scroll position with the previous pass: equal means IDLE and the
	    // loop ends, otherwise FLING, the position is stored and another pass is queued 50 ms
	    // later.
	    @Override
	    public void run() {
	        if (getScrollX() == currentX) {
	            scrollType = ScrollType.IDLE;
	            if(mScrollViewListener!=null){
	            }
	            mHandler.removeCallbacks(this);
	        } else {
	            scrollType = ScrollType.FLING;
	            if(mScrollViewListener!=null){
	            }
	            currentX = getScrollX();
	            mHandler.postDelayed(this, 50);
	        }
	    }
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks up the tapped Goods through the adapter by grid position and passes it to the
		// listener from setHorizontalScrollListener.
		mListener.horizontalScrollClick(mAdapter.getItem(position));
	}
	
	
	/**
	 * 翻页监听
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 设置 最远端
		int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
		// Left edge, right edge and anything between each set isEnd; only reaching the right edge,
		// e.g. scrollX 540 of max 540, while isLeftScroll is true asks for more data.
		if (getScrollX() == 0) {
			LogUtils.d("--左边");
			isEnd = false;
		} else if(getScrollX() == maxScrollX){
			// 设置右边
			if(isLeftScroll){
				LogUtils.d("右边 加载数据");
				if (mScrollViewListener != null) {
					mScrollViewListener.onHorizontalLoadMore();
				}
			}
			isEnd = true;	
		}else{
			isEnd = false;
		}
	}
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	X = ev.getX();
	    	break;
	    case MotionEvent.ACTION_UP:
	        // Polling starts on release so a fling is tracked until the position stops changing.
	        mHandler.post(scrollRunnable);
	        X = ev.getX();
	        break;
	    case MotionEvent.ACTION_MOVE:
	        scrollType = ScrollType.TOUCH_SCROLL;
	        // A moving finger cancels any poll pending from an earlier release; the next ACTION_UP
	        // starts a new one.
	        mHandler.removeCallbacks(scrollRunnable);
	        /*左滑：ev.getX()小于begin, isLeftScroll = true;右滑：isLeftScroll = false;*/  
	        if (ev.getX() < X) {  
	            isLeftScroll = true;  
	        } else if (ev.getX() > X) {  
	            isLeftScroll = false;  
	        } else {  
	            // A move with no x change counts as rightward, so it cannot trigger loading at the
	            // right edge.
	            isLeftScroll = false;  
	        }  
	        //判断水平方向滚动条移动到边界  
	        if(mGridView != null && currentX+TALRETIAApplication.getSystemWidth() == mGridView.getWidth()){
	        	float xOffset = ev.getX();  
	            float xDistance = xOffset - ev.getX();  
	            if(xDistance > 40){
	            	isEnd = true; 
	            }else{
	            	isEnd = false;
	            }
	        }else{
	        	isEnd = false;
	        }
	        break;
	    }
	    // The event always goes on to HorizontalScrollView so normal scrolling and flinging still
	    // happen; this method only records state.
	    return super.onTouchEvent(ev);
	}
	
}
