/*
 * Base for the app's fragments: it inflates the subclass layout, creates a loading dialog, and
 * defers lazyLoad until the fragment is both visible and has its views. onCreateView and
 * setUserVisibleHint both call onLoad, which checks three flags, so the visibility hint may arrive
 * before or after view creation. Subclasses supply the layout id, wire views in initViews, and
 * fetch data in lazyLoad.
 */
package com.talretia.shop.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.util.DialogUtils;

public abstract class BaseFragment extends Fragment {

	private boolean isVisible = false;//当前Fragment是否可见 
    private boolean isInitView = false;//是否与View建立起映射关系 
    private boolean isFirstLoad = true;//是否是第一次加载数据 
    
    public Dialog mLoadingDialog;
    private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        System.out.println("onCreateView");
        if (getContentViewLayoutID() != 0) {
			// A layout id of 0 falls back to the default Fragment view, which is null unless a
			// superclass overrides it.
			view = View.inflate(TALRETIAApplication.getContext(), getContentViewLayoutID(), null);
		} else {
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
        mLoadingDialog=DialogUtils.createLoadingDialog(getActivity());
        //初始化状态
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);;
		initViews(view);
        isInitView = true;
        onLoad();
        return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			 isVisible = true;
			 onLoad(); 
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onInvisible(){} 
	
	private void onLoad() { 
		// Example: if the hint turns true before onCreateView, isInitView is still false and
		// nothing loads; the onLoad call at the end of onCreateView then runs lazyLoad.
		if (isFirstLoad && isVisible && isInitView) {
			System.out.println("完成数据第一次加载");
			lazyLoad();
			// Cleared so later visibility changes never run lazyLoad a second time for this
			// instance.
			isFirstLoad = false;
		}
	}

	protected abstract int getContentViewLayoutID();

	protected abstract void initViews(View view);

    protected abstract void lazyLoad();
}
