package com.talretia.shop.widgets;

/**
 * SwipeMenuCreator接口，用来对SwipeMenu中的参数具体化和初始化
 *
 */
public interface SwipeMenuCreator {

    /**
     * To construct a menu.
     * 
     */
    void create(SwipeMenu menu);

}
