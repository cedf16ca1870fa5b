/*
 * Drives GoodsListActivity under Robolectric. Each test opens it with a different set of intent
 * extras, waits for the server's goods to fill the list, then works its paging footer, sort tabs,
 * filter drawer and pinyin brand picker through real view clicks. The static helpers all read the
 * list the same way, as the goods names in the wrapped adapter, so every wait and assertion
 * compares names rather than views. The filter picks live in the static Constant.mFilter, which is
 * why it is emptied before each test. The main looper is idled after clicks that post work.
 */
package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.model.Goods;
import com.talretia.shop.util.Constant;
import com.talretia.shop.widgets.MySideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The goods list of each kind its callers open, with paging, sort tabs and the filter drawer. */
public class GoodsListTest extends ShopTest {

    /** The chosen filters are static; leaving a list (finish) clears them, as here before each test. */
    @Before
    public void noFilterLeftFromAnEarlierList() {
        // JUnit does not fix the order of tests, so without this a brand or price picked in one
        // test would narrow the first list of the next.
        Constant.mFilter.clear();
    }

    static GoodsListActivity open(Intent extras) {
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(GoodsListActivity.class, extras).setup().get();
    }

    /** The goods names the list shows. */
    static List<String> names(GoodsListActivity a) {
        ListView list = a.findViewById(R.id.listView1);
        List<String> out = new ArrayList<>();
        // The list's adapter is a HeaderViewListAdapter with the goods adapter inside it. Before
        // any adapter is set this is null, and the loop below then returns an empty list.
        ListAdapter ad = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            out.add(((Goods) ad.getItem(i)).getName());
        }
        return out;
    }

    static void loaded(GoodsListActivity a, String first) {
        // Waiting for a given first name, not just for any rows, tells a new load apart from rows
        // left by the one before. After a sort tap, for example, the old list is still non-empty
        // until the reordered one arrives.
        waitFor(() -> !names(a).isEmpty() && names(a).get(0).equals(first));
    }

    static void loadMore(GoodsListActivity a) {
        a.findViewById(R.id.xlistview_footer_content).performClick();
        // idleFor moves the main looper clock on by two seconds and runs tasks posted with a delay
        // inside that span, which a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the drawer and returns the filter group rows once goodSearchShow has come back. */
    static ListView openFilter(GoodsListActivity a) {
        a.findViewById(R.id.btn_filter).performClick();
        ListView groups = a.findViewById(R.id.filter_list);
        // Group rows appear only once the filter groups have come back, so a child count above
        // zero marks the drawer as ready.
        waitFor(() -> groups.getChildCount() > 0);
        return groups;
    }

    static void tap(GridView grid, int i) {
        // Position and id are both i. Idling the looper afterwards runs whatever the click posted.
        grid.performItemClick(grid.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryListPagesSortsByPriceAndTheFilterDrawerNarrowsTheNextList() {
        // Category 313 comes to eleven goods: ten on the first page and one on the second, as the
        // counts below show.
        GoodsListActivity a = open(new Intent().putExtra("intent_good_id", 313));
        loaded(a, "安味饼干1号");
        assertEquals(10, names(a).size());
        loadMore(a);
        waitFor(() -> names(a).size() == 11);
        // The toast reports the current page over the page count, here the second of two.
        assertEquals("2/2", ShadowToast.getTextOfLatestToast());
        loadMore(a);
        // A third footer tap is past the last page, so the last-page toast is shown.
        assertEquals(a.getString(R.string.toast_last_page), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_price).performClick();
        settle();
        // The first price tap leaves the same goods on top. loaded() would pass at once on that
        // unchanged first name, so settle() is used instead.
        assertEquals("安味饼干1号", names(a).get(0));
        a.findViewById(R.id.btn_price).performClick();
        // The second tap reverses the price order and puts a different goods first.
        loaded(a, "山野饼干11号");

        ListView groups = openFilter(a);
        // Group 0 of the drawer is the brand group, and tapping its header row expands its grid.
        assertEquals("品牌", ((TextView) groups.getChildAt(0).findViewById(R.id.attr_list_name)).getText());
        groups.getChildAt(0).findViewById(R.id.attr_top_click_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView brands = groups.getChildAt(0).findViewById(R.id.attr_list_grid);
        assertEquals("全部品牌", ((TextView) brands.getChildAt(8).findViewById(R.id.attr_name)).getText());
        // Grid cell 8 is the all-brands entry, which opens the full brand list sorted by pinyin
        // letter.
        tap(brands, 8);

        // The pinyin list: the side bar's W goes to 望月, the brand after the two of S.
        ListView byLetter = a.findViewById(R.id.listView_filter_menu2);
        MySideBar bar = a.findViewById(R.id.mySideBar1);
        long t = SystemClock.uptimeMillis();
        // A y of 22.5/27 of the bar's height is the middle of the 23rd of 27 equal bands. The
        // asserts below show the bar maps it to W.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The selected position counts from the top of the adapter, so subtracting the first
        // visible position gives the child index among laid-out rows.
        View w = byLetter.getChildAt(byLetter.getSelectedItemPosition() - byLetter.getFirstVisiblePosition());
        assertEquals("W", ((TextView) w.findViewById(R.id.brand_letter)).getText());
        assertEquals("望月", ((TextView) w.findViewById(R.id.title)).getText());
        w.findViewById(R.id.item_layout).performClick();
        View s2 = byLetter.getChildAt(byLetter.getSelectedItemPosition() - byLetter.getFirstVisiblePosition() - 1);
        assertEquals("山野", ((TextView) s2.findViewById(R.id.title)).getText());
        // The second brand under S hides its letter header because the row before it already shows
        // S.
        assertEquals(View.GONE, s2.findViewById(R.id.brand_letter).getVisibility());
        s2.findViewById(R.id.item_layout).performClick();
        // The title bar's sure button carries the two brand picks back to the drawer.
        a.findViewById(R.id.main_titlebar_sure_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) a.findViewById(R.id.filter_max_price)).setText("30");
        // The two brands plus a price cap of 30 leave a single goods.
        a.findViewById(R.id.filter_sure_btn).performClick();
        loaded(a, "望月饼干9号");
        assertEquals(Arrays.asList("望月饼干9号"), names(a));

        ListView list = a.findViewById(R.id.listView1);
        // Position 1 is the only goods, because position 0 of the list is taken by its header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(19, detail.getIntExtra("intent_id", 0));
        assertEquals(19001, detail.getIntExtra("intent_type", 0));
    }

    @Test
    public void eachKindItsCallersOpenAsksForItsOwnGoods() {
        // Type 1 with an id opens one shop's goods. The shop header, with its name and certified
        // status, fills in before the list does.
        GoodsListActivity shop = open(new Intent().putExtra("intent_type", 1).putExtra("intent_id", 1));
        waitFor(() -> "已认证".contentEquals(((TextView) shop.findViewById(R.id.auth_status)).getText()));
        assertEquals("李四商行", ((TextView) shop.findViewById(R.id.shop_name)).getText().toString());
        // settle() lets the shop request finish before the wait on the list begins.
        settle();
        loaded(shop, "青禾纯棉圆领T恤");
        // The sales-volume tab reorders the list, so a different goods comes first.
        shop.findViewById(R.id.btn_salse_volume).performClick();
        loaded(shop, "山野每日坚果");

        // Type 2 is a card list, with its own title and a single card for category 519.
        GoodsListActivity card = open(new Intent().putExtra("intent_type", 2).putExtra("intent_good_id", 519));
        assertEquals("充值卡列表", ((TextView) card.findViewById(R.id.main_titlebar_title)).getText().toString());
        loaded(card, "畅行话费充值卡");
        assertEquals(1, names(card).size());

        // Type 3 needs no id, and its list has no filter button.
        GoodsListActivity rCoin = open(new Intent().putExtra("intent_type", 3));
        loaded(rCoin, "山野每日坚果");
        assertEquals(Arrays.asList("山野每日坚果", "山野高山绿茶"), names(rCoin));
        assertEquals(View.GONE, rCoin.findViewById(R.id.btn_filter).getVisibility());

        // A search key alone lists matching goods, shows the key in the search box and, as with
        // type 3, hides the filter.
        GoodsListActivity byKey = open(new Intent().putExtra("intent_key", "饼干"));
        loaded(byKey, "安味饼干1号");
        assertEquals(10, names(byKey).size());
        assertEquals("饼干", ((TextView) byKey.findViewById(R.id.search_content)).getText().toString());
        assertEquals(View.GONE, byKey.findViewById(R.id.btn_filter).getVisibility());
    }

    @Test
    public void aSixthPickInAGroupIsRefusedAndAPriceCapAloneMarksTheFilterOn() {
        GoodsListActivity a = open(new Intent().putExtra("intent_good_id", 313));
        loaded(a, "安味饼干1号");
        ListView groups = openFilter(a);
        groups.getChildAt(0).findViewById(R.id.attr_top_click_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView brands = groups.getChildAt(0).findViewById(R.id.attr_list_grid);
        // Six taps on distinct brands: five are accepted and the sixth is refused with a toast.
        for (int i = 0; i < 6; i++) {
            tap(brands, i);
        }
        assertEquals(a.getString(R.string.toast_filter_too_much), ShadowToast.getTextOfLatestToast());
        // Tapping the same five again unpicks them, so no brand stays chosen.
        for (int i = 0; i < 5; i++) {
            tap(brands, i);
        }

        ((EditText) a.findViewById(R.id.filter_max_price)).setText("15");
        // With only the cap of 15, two goods remain.
        a.findViewById(R.id.filter_sure_btn).performClick();
        settle();
        assertEquals(Arrays.asList("安味饼干1号", "白鹭饼干2号"), names(a));
        // The filter label takes the title-bar colour to show that a filter is on, here set by the
        // price cap alone.
        assertEquals(a.getResources().getColor(R.color.color_title_bg), ((TextView) a.findViewById(R.id.tv_filter)).getCurrentTextColor());
    }
}
