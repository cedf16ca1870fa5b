// Stand-in for the share SDK's ShareBoardConfig; no share board is shown, so the settings are unused.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    public static final int SHAREBOARD_POSITION_BOTTOM = 1;

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setShareboardPostion(int position) {
    }

    public void setTitleText(String title) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }
}
