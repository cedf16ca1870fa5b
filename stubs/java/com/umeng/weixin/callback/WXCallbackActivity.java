// Stand-in for the share SDK's WeChat callback activity. No WeChat sign-in or share exists in this
// build, so it closes as soon as it is started.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
