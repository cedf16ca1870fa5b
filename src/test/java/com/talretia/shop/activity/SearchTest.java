/*
 * These tests cover SearchActivity: hot keys loaded into a TagFlowLayout, suggestions that follow
 * the typed text, and a history in SQLite that a new SearchActivity reads again. Each pick,
 * whether a suggestion or a hot key, must start GoodsListActivity with that key and finish the
 * search screen, which opensTheListOf checks. The history grows by one entry with each pick until
 * the clear button empties it, as later screens see.
 */
package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search: hot keys, suggestions, and the history kept in SQLite. */
public class SearchTest extends ShopTest {

    /**
     * Assumes each child of the list is itself a TextView; i counts the children that are laid
     * out, not adapter positions.
     */
    static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i)).getText().toString();
    }

    /**
     * getNextStartedActivity also consumes the intent, so a second call for the same screen would
     * return null.
     */
    static void opensTheListOf(SearchActivity s, String key) {
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(key, next.getStringExtra("intent_key"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void aSuggestionOrHotKeyOpensItsGoodsListAndStaysInTheHistoryUntilCleared() {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = s.findViewById(R.id.hot_search);
        waitFor(() -> hot.getChildCount() == 6);
        assertEquals("手机", ((TextView) hot.getChildAt(0)).getText().toString());

        // With an empty search field, the right button neither starts a screen nor finishes this
        // one.
        s.findViewById(R.id.image_right).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.search_content)).setText("饼");
        ListView suggested = s.findViewById(R.id.search_result);
        // The text "饼" matches at least ten goods; ten suggestion rows are expected.
        waitFor(() -> suggested.getChildCount() == 10);
        assertEquals("安味饼干1号", row(suggested, 0));
        // A keyword with a space or an ampersand is sent whole: no goods has both nuts and tea.
        ((EditText) s.findViewById(R.id.search_content)).setText("X1 全网");
        // The space is kept in the keyword, so exactly one goods matches.
        waitFor(() -> suggested.getChildCount() == 1);
        assertEquals("星辰X1 全网通手机", row(suggested, 0));
        ((EditText) s.findViewById(R.id.search_content)).setText("坚果&绿茶");
        waitFor(() -> suggested.getChildCount() == 0);
        ((EditText) s.findViewById(R.id.search_content)).setText("饼");
        // Typing "饼" again brings back the ten rows before one of them is clicked.
        waitFor(() -> suggested.getChildCount() == 10);
        suggested.performItemClick(suggested.getChildAt(0), 0, 0);
        opensTheListOf(s, "安味饼干1号");

        // A new activity reads the history from SQLite, so its single row proves that the earlier
        // pick was saved.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.history_search);
        assertEquals(1, history.getChildCount());
        assertEquals("安味饼干1号", row(history, 0));
        TagFlowLayout hot2 = again.findViewById(R.id.hot_search);
        waitFor(() -> hot2.getChildCount() == 6);
        // The second hot key, at index 1, is expected to be "坚果".
        hot2.getChildAt(1).performClick();
        opensTheListOf(again, "坚果");

        SearchActivity third = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history3 = third.findViewById(R.id.history_search);
        // Two entries are expected: the suggestion picked first and the hot key picked second.
        assertEquals(2, history3.getChildCount());
        third.findViewById(R.id.clear_history).performClick();
        // Running the main looper lets the clear's posted work finish before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history3.getChildCount());
        // A fresh screen also shows no history, so the clear reached the database and not only
        // this list.
        assertEquals(0, Robolectric.buildActivity(SearchActivity.class).setup().get()
                .<ListView>findViewById(R.id.history_search).getChildCount());
    }
}
