/*
 * Tests the me tab of the main screen. meTab builds the main screen on that tab and is public
 * static so that other tests can reuse it. One test logs in through the login screen, then checks
 * the profile and order counters and that each entry opens its own screen. Another checks that a
 * logged-out entry sends the user to login. A third edits the server's shop auth record to the
 * refused state before the tab is built.
 */
package com.talretia.shop.fragment;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.started;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitStarted;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.activity.AddressActivity;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MainActivity;
import com.talretia.shop.activity.MessageActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.activity.MyOrdersActivity;
import com.talretia.shop.activity.PersonInfoActivity;
import com.talretia.shop.activity.Screens;
import com.talretia.shop.activity.ShopAuthActivity;
import com.talretia.shop.activity.WealthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The me tab: login from it, the stored profile, order counts, shop auth state and its entries. */
public class CenterFragmentTest extends ShopTest {

    public static MainActivity meTab() {
        // MainActivity.type is static, so a value left by an earlier test would carry over; it is
        // reset before the screen is built.
        MainActivity.type = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_me);
        return main;
    }

    @Test
    public void loggingInFromTheMeTabShowsTheProfileAndOrderCountsAndEachEntryOpensItsScreen() {
        MainActivity main = meTab();
        click(main, R.id.register);
        // The login screen that the click started, driven directly so that its submit updates the
        // same stored login that the tab reads.
        LoginActivity login = Screens.next(main, LoginActivity.class);
        Screens.type(login, R.id.login_phone, "13800000001");
        Screens.type(login, R.id.login_password, "123456");
        click(login, R.id.login_submit);
        // Waits on the third counter; the profile name and the other counters are asserted only
        // after it reads "2".
        waitFor(() -> "2".equals(text(main, R.id.spaynum_num)));
        assertEquals("zhangsan", text(main, R.id.person_username));
        assertEquals("1", text(main, R.id.card_num));
        assertEquals("1", text(main, R.id.ppaynum_num));
        // INVISIBLE rather than GONE: this counter's container is hidden but still keeps its place
        // in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fpaynum_rl).getVisibility());

        // A pair of parallel arrays in which entries[i] must open screens[i], so both arrays must
        // keep the same order and length; the loop runs over entries.length.
        int[] entries = {R.id.personinfoll, R.id.addressll, R.id.mywealth, R.id.orderall_ll, R.id.meesagell, R.id.messagebt};
        Class<?>[] screens = {PersonInfoActivity.class, AddressActivity.class, WealthActivity.class,
                MyOrdersActivity.class, MessageActivity.class, MsgActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            started(main, screens[i]);
        }
        // The logged-in member here has no shop request, so the shop entry gives only a toast, and
        // no screen is checked.
        click(main, R.id.vershop);
        waitToast("请先入驻为商家");
    }

    @Test
    public void loggedOutAnEntrysScreenSendsToLogin() {
        MainActivity main = meTab();
        click(main, R.id.addressll);
        // The tab itself opens the address screen, and that screen then starts login, so the
        // redirect is checked on the started address screen, not on the main screen.
        waitStarted(Screens.next(main, AddressActivity.class), LoginActivity.class);
    }

    /** A refused company request (ShopAuthTest follows the person, pending and passed ones). */
    @Test
    public void aRefusedShopRequestShowsItsReasonAndOpensTheShopAuth() throws Exception {
        // The login and the auth record are set before meTab builds the screen, so the tab reads
        // them when it loads.
        Screens.login(server.store.member(2));
        // The record is state 2 with a remark; the toast below is that fixed prefix with this
        // remark appended.
        server.store.find("business_auths", "user_id", 2).put("state", 2).put("remark", "执照不清晰");
        MainActivity main = meTab();
        click(main, R.id.vershop);
        waitToast("商家认证失败,原因:执照不清晰");
        // After the toast, the same tap also starts the shop auth screen.
        started(main, ShopAuthActivity.class);
    }
}
