package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the wallet tests (with Screens'): the seed member 1 logged in as LoginActivity stores it. */
abstract class WalletTest extends ShopTest {

    static void login() {
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1")
                .putString("password", "123456").putInt("usercode", 100001).putString("phone", "13800000001").commit();
    }

    /** The flag and name IndexFragment stores once ShowMemberAuthent says the member is authenticated. */
    static void authenticated() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AUTH", 0).edit().putBoolean("isAuth", true).putString("AuthName", "张三").commit();
    }

    /** Clicks the view and starts the activity it opened, which must be cls with this intent_key. */
    static <T extends Activity> T click(Activity from, int id, Class<T> cls, String key) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("intent_key"));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String title(Activity a) {
        return text(a, R.id.main_titlebar_title);
    }

    /** Clicks the button and returns the toast it shows. */
    static String press(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view of this id in the dialog shown last. */
    static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    double balance() {
        return server.store.member(1).optDouble("balance");
    }
}
