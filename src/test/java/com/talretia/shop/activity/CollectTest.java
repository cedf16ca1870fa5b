/*
 * Tests the favourites screen, CollectActivity, for member 1 against the test server's "favorites"
 * list. The tests change that list directly, by raising an id or adding rows, to set the order and
 * length of what the screen shows. They then tap rows and check which screen starts and what
 * remains in the store. An off-shelf favourite is marked on its row and opens nothing, while one
 * on sale opens the goods detail. Deletes pass through a confirmation dialog and then a reload,
 * and the last test covers the logged-out path to login.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.fragment.CenterFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourites: the list, opening a goods on sale, deleting one. */
public class CollectTest extends ShopTest {

    /** The favourite on sale is the newer one: its row is rebound to the other after the delete. */
    @Test
    public void listsTheFavouritesOpensOneOnSaleAndDeletesOne() throws Exception {
        Screens.login(server.store.member(1));
        // Raising goods 1's favourite_id to 3 is what makes it the newer favourite. It then shows
        // in child 1, and the off-shelf one shows in child 2.
        server.store.find("favorites", "good_id", 1).put("favorite_id", 3);
        MainActivity main = CenterFragmentTest.meTab();
        click(main, R.id.collectll);
        CollectActivity a = Screens.next(main, CollectActivity.class);
        ListView list = a.findViewById(R.id.collect_lsv);
        waitFor(() -> list.getChildCount() == 4);
        View onSale = list.getChildAt(1), offShelf = list.getChildAt(2);
        assertEquals("星辰S8 旧款手机", text(offShelf, R.id.collect_title));
        assertEquals(View.VISIBLE, offShelf.findViewById(R.id.collect_shixiao).getVisibility());
        assertEquals("星辰X1 全网通手机", text(onSale, R.id.collect_title));
        assertEquals("￥1799.0", text(onSale, R.id.collect_price));
        assertEquals("￥1999.0", text(onSale, R.id.collect_oldprice));

        // The off-shelf row starts no activity. The on-sale row starts the goods detail with
        // intent_type 1001 and intent_id 1.
        offShelf.findViewById(R.id.click_rl).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        onSale.findViewById(R.id.click_rl).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("intent_type", 0));
        assertEquals(1, detail.getIntExtra("intent_id", 0));

        // The delete button's dialog is cancelled first, which must delete nothing. The picture
        // button on the same row then opens a second dialog whose confirm removes the row,
        // dropping the children from 4 to 3 and the member's favourites to 1.
        offShelf.findViewById(R.id.collect_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        offShelf.findViewById(R.id.collect_delpic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 3);
        // After the delete, the on-sale favourite is still shown in child 1.
        assertEquals("星辰X1 全网通手机", text(list.getChildAt(1), R.id.collect_title));
        assertEquals(1, server.store.all("favorites", "user_id", 1).size());
    }

    /**
     * Scrolled to the bottom, the off-shelf favourite is shown in a row that held one on sale; a
     * failed next page is asked again.
     */
    @Test
    public void aReusedRowOfTheOffShelfFavouriteOpensNothing() throws Exception {
        Screens.login(server.store.member(1));
        // Favourite ids 3 to 11 point at goods id + 8 and sku (id + 8) × 1000 + 1; for example, id
        // 3 gives goods 11 and sku 11001.
        for (int id = 3; id <= 11; id++) {
            server.store.list("favorites").put(new JSONObject().put("favorite_id", id).put("user_id", 1)
                    .put("good_id", id + 8).put("sku_id", (id + 8) * 1000 + 1));
        }
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.collect_lsv);
        waitFor(() -> list.getAdapter().getCount() == 12 && list.getChildCount() > 0);
        // The list scrolls in small steps, with the main looper idled after each so it lays out,
        // until position 10, the off-shelf favourite, is on screen.
        while (list.getLastVisiblePosition() < 10) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Child indexes count from the first visible position, so position 10 is child 10 minus
        // that position.
        View offShelf = list.getChildAt(10 - list.getFirstVisiblePosition());
        assertEquals("星辰S8 旧款手机", text(offShelf, R.id.collect_title));
        offShelf.findViewById(R.id.click_rl).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        OrdersTestBase.pullTwiceWhileDown(server, "Product.aspx", "GetGoodFavoriteList", a, R.id.collect_lsv);
    }

    /** A delete drops the rows at once: while the reload is out (here it fails) no stale row is left to tap. */
    @Test
    public void aDeleteWhoseReloadFailsLeavesNoStaleRows() throws Exception {
        Screens.login(server.store.member(1));
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.collect_lsv);
        waitFor(() -> list.getChildCount() == 4);
        // From here every reload of the list fails, so only the delete itself can clear the rows.
        server.op("Product.aspx", "GetGoodFavoriteList", r -> {
            throw new IllegalStateException("server down");
        });
        list.getChildAt(1).findViewById(R.id.collect_delpic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for one stored favourite and a closed loading dialog means the delete and its
        // failed reload are both over.
        waitFor(() -> server.store.all("favorites", "user_id", 1).size() == 1 && !a.mLoadingDialog.isShowing());
        assertEquals(0, OrdersTestBase.all(a, R.id.collect_title).size());
    }

    @Test
    public void loggedOutTheListSendsToLogin() {
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
