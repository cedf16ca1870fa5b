/*
 * Drives the wallet's web-page screens under Robolectric and checks that each fragment's WebView
 * loads a page carrying the logged-in member's id. fromWealth stores member 1's login, opens
 * WealthActivity, clicks one menu row and builds whatever activity the recorded intent names, so
 * two of the three tests start from the same menu path. url idles the main looper before scanning
 * the support fragment manager, then reads the last URL recorded on that fragment's webview. Which
 * tab is showing is read through RedWhiteScoreActivity's static view pager.
 */
package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.fragment.InvoiceFragment;
import com.talretia.shop.fragment.RIconFragment;
import com.talretia.shop.fragment.RedScoreFragment;
import com.talretia.shop.fragment.WhiteScoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet's H5 pages: R coin and invoices, red and white scores, each loaded for the member. */
public class WalletPagesTest extends ShopTest {

    /** Logs in member 1, clicks the wealth menu row and starts the screen it opens. */
    static <T extends Activity> T fromWealth(int row, Class<T> screen) {
        // commit writes synchronously, so WealthActivity already sees id 1 when it is created;
        // this id is the user_id=1 expected in every URL below.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
        WealthActivity wealth = Robolectric.buildActivity(WealthActivity.class).setup().get();
        wealth.findViewById(row).performClick();
        Intent next = shadowOf(wealth).getNextStartedActivity();
        // Comparing class names fails here if the row opens a different screen, before the wrong
        // activity is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the new screen the extras the menu put on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.main_titlebar_title)).getText().toString();
    }

    static String url(FragmentActivity activity, Class<? extends Fragment> page) {
        // Idling first runs work queued on the main looper, so fragments it adds are in the
        // manager before the loop looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // getLastLoadedUrl reports only the most recent load, so a page that loaded twice
                // shows its second URL.
                return shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
            }
        }
        // Reached only when no attached fragment is of the requested class; the AssertionError
        // names that class in the failure.
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void rCoinAndInvoicePagesLoadForTheMember() {
        HomeRIconActivity activity = fromWealth(R.id.fapiao_ll, HomeRIconActivity.class);
        assertEquals("https://app.api.shop.example/ShopH5/Rcoin.html?user_id=1", url(activity, RIconFragment.class));
        assertEquals("R币", title(activity));
        // The first tab switches the screen from the R coin page to the invoice page, and the
        // title follows.
        activity.findViewById(R.id.auth_tab_1).performClick();
        assertEquals("发票", title(activity));
        assertEquals("https://app.api.shop.example/ShopH5/invoice.html?user_id=1", url(activity, InvoiceFragment.class));
    }

    @Test
    public void redAndWhiteScorePagesLoadForTheMember() {
        RedWhiteScoreActivity activity = fromWealth(R.id.redwhite_ll, RedWhiteScoreActivity.class);
        assertEquals("https://app.api.shop.example/ShopH5/red_integral_list.html?user_id=1", url(activity, RedScoreFragment.class));
        activity.findViewById(R.id.auth_tab_2).performClick();
        // mViewPager is static, so it holds the pager of the RedWhiteScoreActivity built most
        // recently, the one created in this test.
        assertEquals(1, RedWhiteScoreActivity.mViewPager.getCurrentItem());
        assertEquals("https://app.shop.example/h5/white_integral_list.html?user_id=1", url(activity, WhiteScoreFragment.class));
    }

    @Test
    public void theFillScoreLinkOpensOnTheWhiteTab() {
        // No token is stored here; only the id is needed for the user_id in the expected URL.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).commit();
        RedWhiteScoreActivity activity = Robolectric.buildActivity(RedWhiteScoreActivity.class,
                new Intent().putExtra("intent_type", 1)).setup().get();
        // intent_type 1 alone is enough to put the pager on index 1 and check the second radio
        // button when the screen opens.
        assertEquals(1, RedWhiteScoreActivity.mViewPager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.auth_tab_2)).isChecked());
        assertEquals("https://app.shop.example/h5/white_integral_list.html?user_id=1", url(activity, WhiteScoreFragment.class));
    }
}
