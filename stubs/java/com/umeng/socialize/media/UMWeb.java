// Stand-in for the share SDK's UMWeb (a web page to share); nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }

    public void setTitle(String title) {
    }
}
