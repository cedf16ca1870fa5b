package com.talretia.shop.photopicker;

import android.app.Activity;

/**
 * Base of the photo picker's screens: a plain Activity, so that a screen may ask for its window
 * features and set its own content before onCreate, with none of the app's title bar.
 */
public class BaseActivity extends Activity {
}
