/*
 * Tests the home tab. The app is started through its splash screen with a chosen stored login, and
 * the test waits until the home sections have arrived. The checks cover the counts taken from the
 * server's data, the screen and extras that each entry opens, and the stored auth flag. Other
 * cases edit the server's store before start: no auth record, no carousel, one ad image fewer, or
 * a newer or forced version. The static helpers startApp, tab and url are public so that other
 * tests can reuse them. The @Before step clears process-wide statics so that every test fetches
 * afresh.
 */
package com.talretia.shop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talretia.shop.activity.Screens.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.activity.CommonWebViewActivity;
import com.talretia.shop.activity.GoodsInfoActivity;
import com.talretia.shop.activity.GoodsListActivity;
import com.talretia.shop.activity.HomeAuthChooseActivity;
import com.talretia.shop.activity.HomeInterAuthActivity;
import com.talretia.shop.activity.HomeServiceActivity;
import com.talretia.shop.activity.LoginActivity;
import com.talretia.shop.activity.MainActivity;
import com.talretia.shop.activity.MsgActivity;
import com.talretia.shop.activity.Screens;
import com.talretia.shop.activity.SearchActivity;
import com.talretia.shop.activity.WebCardActivity;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.guide.SplashActivity;
import com.talretia.shop.util.Constant;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home tab: its sections from the server, its entries, the auth state and the news rows. */
public class HomeTest extends ShopTest {

    /**
     * Constant and IndexFragment hold these values in statics, which outlive one test in the same
     * process, so they are cleared before each test.
     */
    @Before
    public void newProcess() {
        // A new process has no cached home data and no unread count.
        Constant.indexJson1 = Constant.indexJson2 = Constant.indexJson3 = Constant.indexJson4 = null;
        IndexFragment.msgCount = 0;
    }

    /** Starts the app (not its first run) as member userId (0: logged out) and returns its main screen. */
    public static MainActivity startApp(int userId) {
        // Marks the run as not the first, so the splash opens the main screen instead of the
        // guide; commit writes synchronously, before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // For userId 1 the stored token is "seed-token-1". When the id is 0, nothing is written
        // here.
        if (userId > 0) {
            TALRETIAApplication.loginInfo.edit().putInt("id", userId).putString("token", "seed-token-" + userId).commit();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock past the splash's 3 s delay, so that its start of the next
        // screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The main screen is built from the intent that the splash started, so that it receives
        // the same extras.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The tab's fragment, as the main screen shows it. */
    public static <T> T tab(MainActivity main, int i) {
        // i selects the tab in the order home, category, activities, nearby, me; any i outside 0
        // to 4 throws ArrayIndexOutOfBoundsException.
        main.findViewById(new int[]{R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_activities, R.id.main_tab_nearby, R.id.main_tab_me}[i]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the static pager's adapter for item i and takes it as the fragment being shown; the
        // unchecked cast to T fails only where the caller uses a wrong type.
        return (T) MainActivity.mViewPager.getAdapter().instantiateItem(MainActivity.mViewPager, i);
    }

    /** Drags the view's content down by dy pixels, as a pull to refresh. */
    static void pull(View v, int dy) {
        // Every event shares the down time t, and their event times step by 50 ms, like a single
        // gesture.
        long t = System.currentTimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x stays at 50 and y rises in thirds, then holds: for dy 600, y runs 20, 220, 420,
            // 620, 620. The multiplication comes before the integer division, so no third is lost
            // when dy is a multiple of 3.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 50, 20 + Math.min(i, 3) * dy / 3, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // One second of looper time lets any refresh started by the pull run before the caller
        // checks the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The home tab once its chained sections have arrived. */
    static View loadedHome(MainActivity main) {
        View v = ((IndexFragment) tab(main, 0)).getView();
        // The find_more list is the one waited on; once its adapter is set, the earlier sections
        // are taken to have arrived.
        waitFor(() -> ((AdapterView<?>) v.findViewById(R.id.find_more)).getAdapter() != null);
        return v;
    }

    static void item(View home, int list, int position) {
        AdapterView<?> a = (AdapterView<?>) home.findViewById(list);
        // A null view is passed, and the position doubles as the id, so only the item listener's
        // use of position and id is exercised.
        a.performItemClick(null, position, position);
    }

    static ViewPager banner(View home) {
        // The banner id names a container, and the pager is its first child.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.banner_viewpager)).getChildAt(0);
    }

    @Test
    public void homeShowsTheServersSectionsAndEachEntryOpensItsScreen() {
        MainActivity main = startApp(1);
        View home = loadedHome(main);
        SharedPreferences auth = main.getSharedPreferences("AUTH", 0);
        // The auth flag and the unread badge come from separate replies, so both are awaited
        // before anything is asserted.
        waitFor(() -> auth.getBoolean("isAuth", false) && home.findViewById(R.id.main_unread_msg).getVisibility() == View.VISIBLE);
        assertEquals("张三", auth.getString("AuthName", ""));
        assertEquals(3, banner(home).getAdapter().getCount());
        assertEquals(10, ((AdapterView<?>) home.findViewById(R.id.index_gridView_top)).getCount());
        ViewGroup notices = (ViewGroup) home.findViewById(R.id.talretia_adver_view);
        assertEquals(3, notices.getChildCount());
        assertEquals("五一期间物流正常发货", ((TextView) notices.getChildAt(0).findViewById(R.id.notice_title)).getText().toString());
        AdapterView<?> rGoods = (AdapterView<?>) home.findViewById(R.id.goods_list);
        assertEquals(2, rGoods.getCount());
        assertEquals(6, ((AdapterView<?>) home.findViewById(R.id.you_like)).getCount());
        assertEquals(5, ((AdapterView<?>) home.findViewById(R.id.find_more)).getCount());

        // Pull to refresh is switched off on the home page: a pull leaves the title bar shown.
        pull(home.findViewById(R.id.refresh_view), 600);
        // The pull moves the content by 200 px per move, 600 px in all.
        assertEquals(View.VISIBLE, home.findViewById(R.id.toprela1).getVisibility());

        // The first banner page opens a goods detail with type 1001 and id 1, as read from the
        // extras below.
        banner(home).getChildAt(0).performClick();
        Intent goods = started(main, GoodsInfoActivity.class);
        assertEquals(1001, goods.getIntExtra("intent_type", 0));
        assertEquals(1, goods.getIntExtra("intent_id", 0));
        home.findViewById(R.id.ad1_img).performClick();
        assertEquals(311, started(main, GoodsListActivity.class).getIntExtra("intent_good_id", 0));
        // The more link opens a goods list of intent_type 3, not a single goods id.
        home.findViewById(R.id.r_more).performClick();
        assertEquals(3, started(main, GoodsListActivity.class).getIntExtra("intent_type", 0));
        rGoods.performItemClick(null, 0, 0);
        assertEquals(6, started(main, GoodsInfoActivity.class).getIntExtra("intent_id", 0));
        item(home, R.id.you_like, 0);
        assertEquals(8, started(main, GoodsInfoActivity.class).getIntExtra("intent_id", 0));
        home.findViewById(R.id.search_content).performClick();
        started(main, SearchActivity.class);
        item(home, R.id.index_gridView_top, 0);
        started(main, HomeInterAuthActivity.class);
        item(home, R.id.index_gridView_top, 1);
        WebCardActivity card = Screens.next(main, WebCardActivity.class);
        // The card page's URL ends with the id of the logged-in member, 1 here.
        assertTrue(shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?user_id=1"));
        home.findViewById(R.id.image_right).performClick();
        started(main, MsgActivity.class);
        // Opening the messages screen hides the unread badge that was awaited above.
        assertEquals(View.GONE, home.findViewById(R.id.main_unread_msg).getVisibility());
    }

    @Test
    public void loggedOutEntriesAskForLoginAndNothingIsFetchedForTheUser() {
        // With no login, entries 0 and 1 and the messages icon go to login, while entry 4 opens
        // its screen directly.
        MainActivity main = startApp(0);
        View home = loadedHome(main);
        item(home, R.id.index_gridView_top, 0);
        started(main, LoginActivity.class);
        item(home, R.id.index_gridView_top, 1);
        started(main, LoginActivity.class);
        item(home, R.id.index_gridView_top, 4);
        started(main, HomeServiceActivity.class);
        home.findViewById(R.id.image_right).performClick();
        started(main, LoginActivity.class);
        // No key at all, not merely false, shows that no auth result was stored for a logged-out
        // user.
        assertFalse(main.getSharedPreferences("AUTH", 0).contains("isAuth"));
    }

    @Test
    public void withoutAnAuthRecordTheAuthIconAsksAgainAndOffersTheAuthChoice() {
        // Member 2's auth record is removed from the server before start, so the auth request
        // finds none.
        server.store.remove("member_auths", server.store.find("member_auths", "user_id", 2));
        MainActivity main = startApp(2);
        View home = loadedHome(main);
        SharedPreferences auth = main.getSharedPreferences("AUTH", 0);
        // The test first waits for the key to exist, then checks it; the default of true means a
        // missing false would fail.
        waitFor(() -> auth.contains("isAuth"));
        assertFalse(auth.getBoolean("isAuth", true));
        item(home, R.id.index_gridView_top, 0);
        // The tap starts nothing at once; the chooser is started later, which waitStarted waits
        // for.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("认证", Screens.waitStarted(main, HomeAuthChooseActivity.class).getStringExtra("intent_key"));
        // Back from the chooser, a second tap asks again.
        item(home, R.id.index_gridView_top, 0);
        Screens.waitStarted(main, HomeAuthChooseActivity.class);
    }

    @Test
    public void withNoCarouselEntriesTheBannerKeepsItsPlaceholders() throws Exception {
        // An empty carousel list leaves the banner with 6 pages that lead nowhere, as the null
        // check after the click shows.
        server.store.data.put("carousel", new JSONArray());
        MainActivity main = startApp(1);
        View home = loadedHome(main);
        assertEquals(6, banner(home).getAdapter().getCount());
        banner(home).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withOneAdImageTheOtherSectionsStillLoad() {
        // Removing the ad at index 1 leaves the first ad image working, while the second opens
        // nothing.
        server.store.list("adimages").remove(1);
        MainActivity main = startApp(1);
        View home = loadedHome(main);
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.talretia_adver_view)).getChildCount());
        assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.goods_list)).getCount());
        home.findViewById(R.id.ad1_img).performClick();
        assertEquals(311, started(main, GoodsListActivity.class).getIntExtra("intent_good_id", 0));
        home.findViewById(R.id.ad2_img).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onTheFirstLaunchOfTheDayANewerVersionIsOfferedAndTheHomeLoads() throws Exception {
        // The server is given version 1.1 before start, which makes the update offer appear
        // alongside the loaded home.
        server.store.data.getJSONObject("version").put("NowVersion", "1.1");
        MainActivity main = startApp(0);
        View home = loadedHome(main);
        assertEquals(10, ((AdapterView<?>) home.findViewById(R.id.index_gridView_top)).getCount());
        assertEquals(5, ((AdapterView<?>) home.findViewById(R.id.find_more)).getCount());
        // Other tabs' loading dialogs may be shown and dismissed meanwhile: the offer is the one with the update button.
        Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.bt1text) != null).findFirst().get();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("更新", ((TextView) offer.findViewById(R.id.bt1text)).getText().toString());
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsClosesItsProgressDialogAndSaysSo() throws Exception {
        // A forced upgrade whose URL points at a missing file on the local server, so the download
        // is started and then fails.
        server.store.data.getJSONObject("version").put("NowVersion", "1.1").put("UpgradeForce", 1)
                .put("UpgradeUrl", "http://127.0.0.1:" + server.getPort() + "/download/missing.apk");
        loadedHome(startApp(0));
        // The first ProgressDialog shown is taken as the download's dialog; it is checked only
        // after the failure toast.
        Dialog download = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        waitFor(() -> "下载更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isShowing());
    }

    @Test
    public void newsRowsShowTheServersTitlesAndOpenTheNewsPages() {
        MainActivity main = startApp(0);
        View home = loadedHome(main);
        AdapterView<?> news = (AdapterView<?>) home.findViewById(R.id.news_list);
        assertEquals(3, news.getCount());
        // Row 0 is built straight from the adapter, so its title can be read without the list
        // laying out its children.
        assertEquals("商城春季大促今日开启", ((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.title)).getText().toString());
        news.performItemClick(null, 0, 0);
        // Row 0 opens a news page for id 3, so the row order and the news ids differ.
        assertEquals("https://app.api.shop.example/h5/news_content.html?id=3", url(started(main, CommonWebViewActivity.class)));
        home.findViewById(R.id.all_news_btn).performClick();
        assertEquals("https://app.api.shop.example/h5/news_list.html", url(started(main, CommonWebViewActivity.class)));
    }

    /** The URL that the web page screen started by this intent loads. */
    public static String url(Intent intent) {
        // The page screen is built from the intent itself, so the URL is the one its own code
        // derives from the extras.
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
