/*
 * Callback that receives an int position and returns no result.
 */
package com.talretia.shop.widgets.impl;

public interface ScrollTabSelectedListener
{
	void clickCurrentTab(int position);
}
