/*
 * Callback that returns true or false for a given int position.
 */
package com.talretia.shop.widgets.impl;

public interface OnInitSelectedPositionListener
{
	boolean isSelectedPosition(int position);
}
