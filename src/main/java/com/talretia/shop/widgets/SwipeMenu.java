package com.talretia.shop.widgets;

/**
 * Menu of a swipeable row, handed to SwipeMenuCreator.create to be filled. No code in the app
 * creates or fills one yet, so it holds nothing.
 */
public class SwipeMenu {
}
