/*
 * Checks LoginActivity's submit against the test server, and the Me tab's logout against the login
 * stored in TALRETIAApplication.loginInfo. An id of 0 there means nobody is logged in.
 */
package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login: the right password stores the login, a wrong one shows the server's message; logout clears it. */
public class LoginTest extends ShopTest {

    /**
     * Fills both fields and submits in one step; callers wait on the outcome themselves.
     */
    static void type(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void rightPasswordStoresTheLoginWrongOneShowsTheMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "", "123456");
        // An empty phone is refused with a toast straight away, with no wait on the server.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(activity, "13800000001", "bad");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores nothing, so the id stays 0.
        assertEquals(0, TALRETIAApplication.loginInfo.getInt("id", 0));

        type(activity, "13800000001", "123456");
        waitFor(() -> TALRETIAApplication.loginInfo.getInt("id", 0) == 1);
        assertEquals(server.store.member(1).optString("token"), TALRETIAApplication.loginInfo.getString("token", ""));
        assertEquals("张三", TALRETIAApplication.loginInfo.getString("nicheng", ""));
        // The password must not appear in the last requested URL.
        assertFalse(AccountSafeTest.lastUrl().contains("123456"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutOnTheMeTabClearsTheLoginAndReturnsToTheHomeTab() {
        Screens.login(server.store.member(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.main_tab_me);
        Screens.click(main, R.id.exitll);
        // The negative button dismisses the logout dialog and keeps the login.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, TALRETIAApplication.loginInfo.getInt("id", 0));

        Screens.click(main, R.id.exitll);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, TALRETIAApplication.loginInfo.getInt("id", 0));
        assertEquals("", TALRETIAApplication.loginInfo.getString("token", ""));
        // Logging out starts MainActivity again, and when built from that intent it opens on tab
        // 0.
        Intent home = Screens.started(main, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals(0, MainActivity.mViewPager.getCurrentItem());
    }
}
