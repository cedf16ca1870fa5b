/*
 * Shows a bottom popup for picking either a province, city and district triple from the database
 * helper or a single street from a list the caller passes in, and reports the choice to an
 * OnWheelClickedListener when OK is tapped. The constructors and onRefresh set isStreet and the
 * street list, then call init, which rebuilds the whole view: it inflates the layout, shows either
 * the three region wheels or the street wheel, loads first-item defaults, attaches change
 * listeners and fills the adapters. Turning the province wheel reloads cities and districts, and
 * turning the city wheel reloads districts. setOnWheelClickListener must be called before OK is
 * tapped, because the OK handler calls the listener directly.
 */
package com.talretia.shop.widgets.dateselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.model.City;
import com.talretia.shop.model.Tag;
import com.talretia.shop.util.StringUtils;
import com.talretia.shop.widgets.dateselector.wheelview.OnWheelClickedListener;
import com.talretia.shop.widgets.dateselector.wheelview.WheelView;
import com.talretia.shop.widgets.dateselector.wheelview.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectorPopWindow extends PopupWindow {

	private Context mContext;
	private View mMenuView;
	private String mTitle;
	
	private WheelView mProvinceView;
	private WheelView mCityView;
	private WheelView mDistrictView;
	private WheelView mStreetView;
	
	private List<Tag> mProList = new ArrayList<Tag>();
	private List<Tag> mCityList = new ArrayList<Tag>();
	private List<Tag> mDisList = new ArrayList<Tag>();
	private List<Tag> mStreetList = new ArrayList<Tag>();
	
	private DbOpenHelper helper;
	
	private Tag mProT;
	private Tag mCityT;
	private Tag mDisT;
	/**
	 * When true, only the street wheel is shown and OK reports a street; when false, only the
	 * province, city and district wheels are shown.
	 */
	private boolean isStreet = false;
	/**
	 * Street wheel index that initView restores; the street listener stores the index the wheel
	 * had before its latest change, so a scroll from 2 to 3 stores 2.
	 */
	private int position = 0;

	private ListWheelAdapter mWheelAdapterPro;
	private ListWheelAdapter mWheelAdapterCity;
	private ListWheelAdapter mWheelAdapterDis;
	private ListWheelAdapter mWheelAdapterStreet;
	private OnWheelClickedListener onWheelSelectListener;
	
	private TextView mCloseTv,mOkTv;
	
	public AddressSelectorPopWindow(Context context, String mTitle) {
		super(context);
		this.mContext=context;
		this.mTitle=mTitle;
		init();
	}
	
	public AddressSelectorPopWindow(Context context,String title,List<City> list,boolean isStreet){
		super(context);
		this.mContext=context;
		this.mTitle=title;
		this.isStreet=isStreet;		
		mStreetList=StringUtils.toListTag(list);
		init();
	}
	
	public void onRefresh(List<City> list,boolean isStreet){
		this.isStreet=isStreet;		
		mStreetList=StringUtils.toListTag(list);
		// Calls init again, which makes a new helper, inflates a fresh layout and sets it as the
		// content view, so views and adapters from before are dropped.
		init();		
	}
	
	private void init(){
		helper = new DbOpenHelper(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView = inflater.inflate(R.layout.date_selector_dialog_layout, null);	
		mProvinceView = (WheelView) mMenuView.findViewById(R.id.year_view);
		mCityView = (WheelView) mMenuView.findViewById(R.id.month_view);
		mDistrictView = (WheelView) mMenuView.findViewById(R.id.day_view);
		mStreetView=(WheelView) mMenuView.findViewById(R.id.street_view);
		//设置浮动界面
		if(isStreet){
			mStreetView.setVisibility(View.VISIBLE);
			mProvinceView.setVisibility(View.GONE);
			mCityView.setVisibility(View.GONE);
			mDistrictView.setVisibility(View.GONE);
		}else{
			mStreetView.setVisibility(View.GONE);
			mProvinceView.setVisibility(View.VISIBLE);
			mCityView.setVisibility(View.VISIBLE);
			mDistrictView.setVisibility(View.VISIBLE);
		}
		//确定与关闭按钮
		mOkTv = (TextView) mMenuView.findViewById(R.id.ok_button);		
		mOkTv.setOnClickListener(btnListener);
		mCloseTv = (TextView) mMenuView.findViewById(R.id.close_button);
		mCloseTv.setOnClickListener(btnListener);
		
		// The database must hold at least one province, a first city for it and a first district
		// for that city, or get(0) throws; these are the values OK reports if the wheels are never
		// turned.
		mProT = helper.getProvince().get(0);
		mCityT = helper.getCity(mProT.getId()).get(0);
		mDisT = helper.getDistrict(mCityT.getId()).get(0);
		TextView mTitleTv=(TextView) mMenuView.findViewById(R.id.title_textview);
		mTitleTv.setText(mTitle);
		
		initListener();
		initView();
	
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.BottomListDialogAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top of the visible panel in the root view's coordinates; a finger lifted above
				// it dismisses the popup, and returning true consumes every touch on the root
				// view.
				final int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				final int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ok_button: {
				// The district is taken from the wheel here because no listener updates mDisT. A
				// city without districts is reported with an empty one (id 0).
				mDisT=mDisList.size()>0 ? mDisList.get(mDistrictView.getCurrentItem()) : new Tag(0, "");
				if(isStreet){
					// The street comes from the street wheel's current index into mStreetList, not
					// from position.
					onWheelSelectListener.onItemSelectedStreet(mStreetList.get(mStreetView.getCurrentItem()));
				}else{
					onWheelSelectListener.onItemSelected(mProT, mCityT, mDisT);					
				}
				dismiss();
			}
				break;
			case R.id.close_button:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	public void setOnWheelClickListener(OnWheelClickedListener l) {
		onWheelSelectListener=l;
	}
	
	private void initView(){		
		mProList= helper.getProvince();		
        mWheelAdapterPro = new ListWheelAdapter(mContext,mProList); 

		// The city and district lists follow whatever items the province and city wheels currently
		// show, before the setCurrentItem(0) calls below.
		mCityList= helper.getCity(mProList.get(mProvinceView.getCurrentItem()).getId());
        mWheelAdapterCity = new ListWheelAdapter(mContext,mCityList); 

		mDisList= helper.getDistrict(mCityList.get(mCityView.getCurrentItem()).getId());
        mWheelAdapterDis = new ListWheelAdapter(mContext,mDisList); 
        
        //街道
        mWheelAdapterStreet = new ListWheelAdapter(mContext,mStreetList); 
        
        mProvinceView.setViewAdapter(mWheelAdapterPro);
        mCityView.setViewAdapter(mWheelAdapterCity);
        mDistrictView.setViewAdapter(mWheelAdapterDis);
        
        mStreetView.setViewAdapter(mWheelAdapterStreet);       
        
        mProvinceView.setVisibleItems(7);
        mCityView.setVisibleItems(7);
        mDistrictView.setVisibleItems(7);
        
        mStreetView.setVisibleItems(7);
        
        mProvinceView.setCurrentItem(0);
        mCityView.setCurrentItem(0);
        mDistrictView.setCurrentItem(0);
        
        // Puts the street wheel back on the stored index after a refresh, rather than on 0 as with
        // the other wheels.
        mStreetView.setCurrentItem(position);
	}
	
	private void initListener(){
		mProvinceView.addChangingListener(new com.talretia.shop.widgets.dateselector.wheelview.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Clearing empties the lists that the current city and district adapters hold,
				// since they keep the same list objects; the helper then returns new lists that
				// get new adapters.
				mCityList.clear();
				mDisList.clear();
				if(newValue!=oldValue){					
					mProT=mProList.get(wheel.getCurrentItem());
					mCityList= helper.getCity(mProT.getId());
			        mWheelAdapterCity = new ListWheelAdapter(mContext,mCityList);
			        mCityView.setViewAdapter(mWheelAdapterCity);
			        mCityView.setCurrentItem(0);
			        mDistrictView.setCurrentItem(0);
			        // If the new province has no cities, mCityT keeps its earlier value and the
			        // district list stays empty, so OK reports an empty district.
			        if(mCityList.size()>0){
			        	mCityT=mCityList.get(mCityView.getCurrentItem());
			        	mDisList= helper.getDistrict(mCityT.getId());
			        	// With no districts, the district wheel keeps its old adapter, whose list
			        	// was cleared above, so it shows no items.
			        	if(mDisList.size()>0){
			        		mWheelAdapterDis = new ListWheelAdapter(mContext,mDisList); 
			        		mDistrictView.setViewAdapter(mWheelAdapterDis);
			        	}
			        }
				}
			}
		});
		mCityView.addChangingListener(new com.talretia.shop.widgets.dateselector.wheelview.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDisList.clear();
				// The size check stops get from throwing when the current province has no cities.
				if(oldValue!=newValue && mCityList.size()>0){
					mCityT=mCityList.get(wheel.getCurrentItem());
					mDisList= helper.getDistrict(mCityT.getId());
					mDistrictView.setCurrentItem(0);
					if(mDisList.size()>0){
			    		mWheelAdapterDis = new ListWheelAdapter(mContext,mDisList); 
			    		mDistrictView.setViewAdapter(mWheelAdapterDis);
			    	}
				}
				
			}
		});
		mDistrictView.addChangingListener(new com.talretia.shop.widgets.dateselector.wheelview.OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		});
		
		mStreetView.addChangingListener(new com.talretia.shop.widgets.dateselector.wheelview.OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Stores the index before the change, not newValue, into the field that initView
				// restores.
				position=oldValue;
			}
		});
	}
	
	public void showWindow(View view){ 
	  // 显示窗口
	  showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
	}

	/**
	 * The listeners above give the wheelview package's interface by its full name, so this nested
	 * one is not the type they implement.
	 */
	public interface OnWheelChangedListener{
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}
	
}
