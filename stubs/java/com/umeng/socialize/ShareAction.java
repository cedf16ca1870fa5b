// Stand-in for the share SDK's ShareAction. Sharing is not available in this build: open() shows a
// toast saying so instead of a share board, and share() reports onError to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static final String NOT_AVAILABLE = "Sharing is not available in this build";

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** No share board: tells the user sharing is unavailable (posted, as web pages call this off the main thread). */
    public void open(ShareBoardConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "分享功能在此版本中不可用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void close() {
    }

    public void share() {
        mListener.onError(mPlatform, new UnsupportedOperationException(NOT_AVAILABLE));
    }
}
