package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.fragment.CenterFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourites: the list, opening a goods on sale, deleting one. */
public class CollectTest extends ShopTest {

    /** The favourite on sale is the newer one: its row is rebound to the other after the delete. */
    @Test
    public void listsTheFavouritesOpensOneOnSaleAndDeletesOne() throws Exception {
        Screens.login(server.store.member(1));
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

        offShelf.findViewById(R.id.click_rl).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        onSale.findViewById(R.id.click_rl).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("intent_type", 0));
        assertEquals(1, detail.getIntExtra("intent_id", 0));

        offShelf.findViewById(R.id.collect_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        offShelf.findViewById(R.id.collect_delpic).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("星辰X1 全网通手机", text(list.getChildAt(1), R.id.collect_title));
        assertEquals(1, server.store.all("favorites", "user_id", 1).size());
    }

    @Test
    public void loggedOutTheListSendsToLogin() {
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
