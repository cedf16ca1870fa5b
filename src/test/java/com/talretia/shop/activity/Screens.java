package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Typing into, clicking and following the app's screens. */
public final class Screens {

    private Screens() {
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the view; toasts shown before are forgotten, so waitToast waits for this click's. */
    public static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the alert dialog shown last. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that from started last, checked to open cls. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The screen that from started last, opened with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Waits for from to start a screen, checked to open cls. */
    public static Intent waitStarted(Activity from, Class<?> cls) {
        ShopTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, cls);
    }

    public static void waitToast(String text) {
        ShopTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a seed member's login as LoginActivity does. */
    public static void login(JSONObject m) {
        int level = m.optInt("userlevel");
        TALRETIAApplication.loginInfo.edit().putInt("id", m.optInt("userid")).putString("token", m.optString("token"))
                .putString("username", m.optString("username")).putString("phone", m.optString("phone"))
                .putString("nicheng", m.optString("nicheng")).putInt("sex", m.optInt("sex")).putInt("userlevel", level)
                .putInt("business_id", m.optInt("business_id")).putInt("isBuniess", level == 2 || level == 4 ? 1 : 0)
                .commit();
    }
}
