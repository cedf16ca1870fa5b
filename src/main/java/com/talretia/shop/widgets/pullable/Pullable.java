package com.talretia.shop.widgets.pullable;

/**
 * 下拉或者上拉接口
 */
public interface Pullable
{
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * <p>
	 * return true如果控件可以被下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * <p>
	 * return true如果控件可以被上拉
	 */
	boolean canPullUp();
}
