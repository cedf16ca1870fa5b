/*
 * Bottom-anchored share-menu popup paired with a shadow view from setShadow, which is shown while
 * the popup is up and hidden when it is dismissed. showPopupWindow toggles between showing and
 * dismissing.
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
import android.widget.PopupWindow;

import com.talretia.shop.R;
import com.talretia.shop.util.PixelFormatUtils;

public class SharePopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	private Context mContext;
	private View mShadow;
	private View contentView;
	private int xOffset, yOffset;

	public SharePopWindow(Activity context) {
		super();
		mContext = context;
		contentView = ((LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		        .inflate(R.layout.share_menu_layout, null);
		
		Rect frame = new Rect();
		context.getWindow().getDecorView()
		        .getWindowVisibleDisplayFrame(frame);
		xOffset = PixelFormatUtils.dip2px(context, 24f);
		yOffset = PixelFormatUtils.dip2px(context, 6f);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with the background set below, let a tap
		// outside close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		BitmapDrawable dw = new BitmapDrawable();
		setBackgroundDrawable(dw);
        // The popup listens for its own dismissal so it can hide the shadow.
        setOnDismissListener(this);
		setAnimationStyle(R.style.bottomSelectTypeAnimationFade);
	}

	private void dismissWindow() {
		if(this.isShowing()) {
			this.dismiss();
		}
	}

    @Override
    public void onDismiss() {
        // Runs as the popup closes, when isShowing() is false, so the shadow is hidden; setShadow
        // must be called before the first dismiss.
        if (isShowing()) {
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mShadow.setVisibility(View.GONE);
        }
    }

	/**
	 * The shadow becomes visible at once and its taps go to onClick.
	 */
	public void setShadow(View view) {
		this.mShadow = view;
		this.mShadow.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Anchored to the bottom of the parent's window with no offset; a call while showing
			// dismisses instead.
			this.showAtLocation(parent,
			        Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
