/*
 * Contract for querying whether a refresh is running and reporting that it has finished.
 */
package cc.welbevia.openweb;

public interface OnRefreshStatusListener {
    /**
     * 是否正在刷新
     */
    boolean isRefreshing();

    /**
     * 刷新完成
     */
    void refreshComplete();
}
