/*
 * Callback with one no-argument, no-result method for signalling an event.
 */
package com.talretia.shop.widgets.impl;

public interface SortSelectedScrolledListener
{
	void isFinished();
}
