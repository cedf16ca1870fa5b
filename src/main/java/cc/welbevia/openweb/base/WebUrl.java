package cc.welbevia.openweb.base;

/**
 * 定义WebView获取当前Url的接口
 */
public interface WebUrl {
    /**
     * 获取当前Url
     */
    public String getCurrentUrl();


}
