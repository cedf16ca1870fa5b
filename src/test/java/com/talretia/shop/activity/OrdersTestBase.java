package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

/** Cart, order and after-sale jobs: member 1 logged in, screens opened as the app opens them. */
public abstract class OrdersTestBase extends ShopTest {

    @Before
    public void login() {
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
    }

    /** Opens the main screen's "me" tab, clicks the entry and returns the screen it starts. */
    static <T extends Activity> T fromMe(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** Builds the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every view with this id on the screen, in layout order (list rows included). */
    static List<View> all(Activity a, int id) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The number of data rows of the list. */
    static int rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The list's load-more footer: a tap asks for the next page. */
    static View more(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
    }

    /** With the server's op down from now on, a pull after a failed page still asks again. */
    static void pullTwiceWhileDown(ShopServer server, String path, String op, BaseActivity a, int listId) {
        AtomicInteger asked = new AtomicInteger();
        server.op(path, op, r -> {
            asked.incrementAndGet();
            throw new IllegalStateException("server down");
        });
        more(a, listId).performClick();
        waitFor(() -> asked.get() == 1 && !a.mLoadingDialog.isShowing());
        more(a, listId).performClick();
        waitFor(() -> asked.get() == 2);
    }

    static void waitForText(Activity a, int id, String text) {
        waitFor(() -> a.findViewById(id) != null && text.equals(text(a, id)));
    }

    /** Waits until the screen's requests (and the ones their replies start) are answered. */
    static void settle(BaseActivity a) {
        waitFor(() -> !a.mLoadingDialog.isShowing());
    }
}
