/*
 * Drives the category tab of a freshly built main screen. It waits for the left-hand parent list
 * to fill and for the right-hand list to show the types of the parent chosen by default. It then
 * taps two parents back to back and checks that only the second one's types remain. Finally it
 * taps a leaf type and checks that the started goods list carries that type's id.
 */
package com.talretia.shop.fragment;

import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.activity.GoodsListActivity;
import com.talretia.shop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Categories: the parent types, then the chosen one's types, then the goods list of a type. */
public class CategoryTest extends ShopTest {

    @Test
    public void choosingAParentShowsItsTypesAndATypeOpensItsGoodsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        ListView parents = main.findViewById(R.id.category_left_listView);
        // Rows exist only once the list is laid out after the reply, so the test waits for all
        // four parents before reading the third row's title.
        waitFor(() -> parents.getChildCount() == 4);
        assertEquals("食品生鲜", text(parents.getChildAt(2), R.id.item_title));
        ListView types = main.findViewById(R.id.list);
        // The right-hand list fills for the default parent with no tap, so its first heading can
        // be checked here.
        waitFor(() -> types.getChildCount() > 0);
        assertEquals("手机通讯", text(types.getChildAt(0), R.id.parent_name));

        // A second tap before the first one's reply: that reply comes to a replaced right-hand list.
        parents.performItemClick(parents.getChildAt(1), 1, 1);
        // No looper idle runs between the two clicks, so the second tap is made before the first
        // one's reply can be handled.
        parents.performItemClick(parents.getChildAt(2), 2, 2);
        // Runs the click work queued on the main looper so that both taps take effect before the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up again by id instead of reusing types, because the second tap can
        // put a new view in that place.
        ListView chosen = main.findViewById(R.id.list);
        waitFor(() -> chosen.getChildCount() > 0);
        View row = chosen.getChildAt(0);
        assertEquals("休闲零食", text(row, R.id.parent_name));
        GridView leaves = row.findViewById(R.id.category_right_gridView_1);
        // The first row's grid holds exactly three leaf types, and position 2 is the last one,
        // whose name is checked next.
        assertEquals(3, leaves.getChildCount());
        assertEquals("饼干", text(leaves.getChildAt(2), R.id.name));

        // Taps the same leaf whose name was checked, so the id in the started intent must be that
        // leaf's, 313.
        leaves.performItemClick(leaves.getChildAt(2), 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing by chance.
        assertEquals(313, next.getIntExtra("intent_good_id", 0));
    }
}
