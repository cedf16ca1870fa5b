/*
 * Top-right dropdown menu with message, home, online and share entries, all handled by one click
 * listener. The message entry opens the message screen or the login screen depending on the stored
 * login id. Home and share are passed on to an OnClickHomeListener, and each handled tap closes
 * the menu. showPopupWindow toggles the menu open and closed.
 */
package com.talretia.shop.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talretia.shop.R;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.ActivityUtils;
import com.talretia.shop.util.PixelFormatUtils;

/**
 * 右上角弹出菜单<br>
 */
public class TopMenuPopupWindow extends PopupWindow {
	private Context mContext;
    private View contentView;
	private int xOffset, yOffset;
	private OnClickHomeListener mListener;

	public TopMenuPopupWindow(Activity context) {
		super();
		mContext = context;
		contentView = ((LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		        .inflate(R.layout.main_title_top_menu, null);
		Rect frame = new Rect();
		context.getWindow().getDecorView()
		        .getWindowVisibleDisplayFrame(frame);
		xOffset = PixelFormatUtils.dip2px(context, 24f);
		yOffset = PixelFormatUtils.dip2px(context, 10f);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable and outside-touchable, together with the background set below, let a tap
		// outside close the menu.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		BitmapDrawable dw = new BitmapDrawable();
		setBackgroundDrawable(dw);
		LinearLayout msgView, homepageView, onlineView, shareView;
		msgView = (LinearLayout) contentView.findViewById(R.id.top_menu_msg_view);
		msgView.setOnClickListener(onDetailClickListener);
		
		homepageView = (LinearLayout) contentView.findViewById(R.id.top_menu_homepage_view);
		homepageView.setOnClickListener(onDetailClickListener);
		
		onlineView = (LinearLayout) contentView.findViewById(R.id.top_menu_online_view);
		onlineView.setOnClickListener(onDetailClickListener);
		
		shareView = (LinearLayout) contentView.findViewById(R.id.top_menu_share_view);
		shareView.setOnClickListener(onDetailClickListener);
		// The online entry is hidden, and onDetailClickListener has no case for it.
		onlineView.setVisibility(View.GONE);
	}

    View.OnClickListener onDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_menu_msg_view:
    	    //此处跳转登录跳转判断
	    		if(TALRETIAApplication.loginInfo.getInt("id", 0)>0){
	    			ActivityUtils.toJumpAct(mContext,MsgActivity.class);
	    		}else{		
	    			ActivityUtils.toJumpAct(mContext,LoginActivity.class);
	    		}
	    		dismissWindow();
                break;
            case R.id.top_menu_homepage_view:
                // mListener must be set through setOnClickHomeListener before home or share is
                // tapped, since it is called without a null check.
                mListener.onClickHome();
                dismissWindow();
                break;
            case R.id.top_menu_share_view:
            	mListener.onClickShare();
                dismissWindow();
                break; 
            }

        }
    };

    private void dismissWindow() {
        if(this.isShowing()) {
            this.dismiss();
        }
    }
    
    public void showPopupWindow(View parent) {
        if(!this.isShowing()){
        	// Offsets are measured from the top-right corner: x is dp2px(12), and y is dp2px(50)
        	// plus half the parent's height, e.g. a 150-pixel-high parent adds 75 px. A call while
        	// the menu is showing dismisses it instead.
        	int x = PixelFormatUtils.dp2px(mContext, 12f);
        	int y = PixelFormatUtils.dp2px(mContext, 50f)+parent.getHeight()/2;
        	this.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, x, y);
        }else{
            this.dismiss();
        }
    }
    
    
    public interface OnClickHomeListener{
    	void onClickHome();
    	
    	void onClickShare();
    }
    
    public void setOnClickHomeListener(OnClickHomeListener listener){
    	mListener = listener;
    }

}
