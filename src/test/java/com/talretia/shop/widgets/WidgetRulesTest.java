/*
 * Robolectric tests that build the shop's custom widgets inside a started Activity, give them a
 * fixed size with layout, and drive them with synthetic touch gestures, clicks and setter calls.
 * Every listener the tests install appends a short string to the heard list. Each test then
 * compares that list with the expected callbacks in order and count, or reads the text a widget
 * shows. setUp must run before any helper, since the helpers use the activity and the pull
 * distance it reads. The SKU pop-up tests also rely on skuPopup storing a login id before OK is
 * clicked.
 */
package com.talretia.shop.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Goods;
import com.talretia.shop.model.ParentTV;
import com.talretia.shop.model.SkuAttrs;
import com.talretia.shop.model.Tag;
import com.talretia.shop.widgets.dateselector.wheelview.WheelView;
import com.talretia.shop.widgets.dateselector.wheelview.adapter.ListWheelAdapter;
import com.talretia.shop.widgets.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rules of XListView, WheelView, MyAddAndSubView, MySideBar, StickyScrollView, the SKU pop-up, the goods strip and the
 * filter pop-up, driven by touches and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * Built through its create-to-resume lifecycle in setUp, so its window and decor view exist
     * for the pop-ups shown over it.
     */
    private Activity activity;
    /**
     * Pull height in pixels from the widget_pull_height dimension. Gestures move one or three
     * times this distance, to land below or above the refresh and load thresholds the tests
     * expect.
     */
    private int pull;
    /**
     * Callback log in call order. JUnit 4 makes a new test-class instance for each test method, so
     * it starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pull = activity.getResources().getDimensionPixelSize(R.dimen.widget_pull_height);
    }

    private static void layout(View v, int w, int h) {
        // EXACTLY specs force the view to exactly w by h, whatever it asks for. Views made in a
        // test are not attached to a laid-out window, so without this they stay 0 by 0, and
        // touches and getHeight mean nothing.
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // dispatchTouchEvent sends the event through the full dispatch path, including
        // onInterceptTouchEvent of view groups, rather than straight to onTouchEvent. x is fixed
        // at 10, and the down time and event time are both now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /**
     * One gesture: DOWN at fromY, then ten MOVEs in equal steps whose last one lands exactly on
     * toY, then UP at toY only when release is true. For example, 20 to 80 moves through 26, 32
     * and so on up to 80. Leaving the gesture open lets pulledHeaderHeight look at a widget
     * mid-pull.
     */
    private static void drag(View v, float fromY, float toY, boolean release) {
        touch(v, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        if (release) {
            touch(v, MotionEvent.ACTION_UP, toY);
        }
    }

    /**
     * A three-row list, 320 by 400, whose refresh and load-more callbacks log "refresh" and
     * "load".
     */
    private XListView list() {
        XListView list = new XListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                heard.add("refresh");
            }

            @Override
            public void onLoadMore() {
                heard.add("load");
            }
        });
        layout(list, 320, 400);
        return list;
    }

    @Test
    public void pullingTheListDownPastTheHeaderHeightRefreshes() {
        XListView list = list();
        // A pull of exactly one header height is expected to refresh nothing, while three times
        // that height refreshes once.
        drag(list, 20, 20 + pull, true);
        assertEquals(Collections.emptyList(), heard);
        drag(list, 20, 20 + 3 * pull, true);
        assertEquals(Collections.singletonList("refresh"), heard);
    }

    @Test
    public void loadMoreFiresOnlyWhenEnabledAndAgainOnlyAfterStopLoadMore() {
        XListView list = list();
        // Pull refresh is switched off and load more has not been enabled. So neither a footer
        // click nor an upward drag from near the bottom (350 of 400 px) may log anything.
        list.setPullRefreshEnable(false);
        View footer = list.findViewById(R.id.xlistview_footer_content);
        footer.performClick();
        drag(list, 350, 350 - 3 * pull, true);
        assertEquals(Collections.emptyList(), heard);

        list.setPullLoadEnable(true);
        // Lays the list out again after enabling load more, so the footer is measured in its new
        // state before it is clicked.
        layout(list, 320, 400);
        // Two clicks and a drag give a single "load". While a load is running, further triggers
        // are expected to be ignored until stopLoadMore.
        footer.performClick();
        footer.performClick();
        drag(list, 350, 350 - 3 * pull, true);
        assertEquals(Collections.singletonList("load"), heard);
        // Each stopLoadMore lets the next trigger load again, first a drag and then a click,
        // making three loads in all.
        list.stopLoadMore();
        drag(list, 350, 350 - 3 * pull, true);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(Arrays.asList("load", "load", "load"), heard);
    }

    @Test
    public void settingTheWheelsItemMovesItAndTellsOldAndNewOnlyOnAChange() {
        WheelView wheel = new WheelView(activity, null);
        wheel.setViewAdapter(new ListWheelAdapter(activity, Arrays.asList(new Tag(1, "a"), new Tag(2, "b"), new Tag(3, "c"))));
        // The "true:" prefix checks that the listener receives this wheel as its first argument.
        wheel.addChangingListener((w, oldValue, newValue) -> heard.add((w == wheel) + ":" + oldValue + ">" + newValue));
        // From the start item 0, moving to 2 logs "0>2". Setting 2 again logs nothing, and moving
        // to 0 logs "2>0".
        wheel.setCurrentItem(2);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(0);
        assertEquals(0, wheel.getCurrentItem());
        assertEquals(Arrays.asList("true:0>2", "true:2>0"), heard);
    }

    @Test
    public void quantityInTheSkuPopupStaysBetweenMinimumSaleAndStock() {
        // One SKU with stock 3, a minimum sale of "2" and a starting count of 2 passed to the
        // constructor. The option group and key lists are empty.
        SkuAttrs sku = new SkuAttrs();
        sku.setPrice("9.9");
        sku.setActualStocks(3);
        Goods goods = new Goods();
        goods.setSkuAttr(Collections.singletonList(sku));
        goods.setMinsell("2");
        GoodsTypeSelectPopWindow pop = new GoodsTypeSelectPopWindow(activity, activity.getWindow(), goods, 2,
                new ArrayList<>(), new ArrayList<>());
        pop.setOnPopWindowSelectListener(new GoodsTypeSelectPopWindow.OnPopWindowSelectListener() {
            @Override
            public void selectAttrs(String[] attr, SkuAttrs mSkuAttrs, int count) {
            }

            @Override
            public void countNum(int count) {
                heard.add("" + count);
            }

            @Override
            public void clickOk(SkuAttrs mSkuAttrs, int count) {
            }
        });
        // The picker's children are taken by index, so the test relies on the order minus, count
        // text, plus.
        ViewGroup picker = (ViewGroup) pop.getContentView().findViewById(R.id.my_add_sub);
        View sub = picker.getChildAt(0), add = picker.getChildAt(2);
        TextView shown = (TextView) picker.getChildAt(1);
        // Trace: the count starts at 2, and minus at the minimum stays 2 with no callback. Plus
        // gives 3 and logs "3", then plus at the stock of 3 stays 3. Minus gives 2 and logs "2",
        // and minus again stays at 2. So countNum is expected only on a change.
        sub.performClick();
        assertEquals("2", shown.getText().toString());
        add.performClick();
        add.performClick();
        assertEquals("3", shown.getText().toString());
        sub.performClick();
        sub.performClick();
        assertEquals("2", shown.getText().toString());
        assertEquals(Arrays.asList("3", "2"), heard);
    }

    @Test
    public void touchingTheSideBarGivesTheLetterAtThatHeightOncePerLetter() {
        MySideBar bar = new MySideBar(activity, null);
        layout(bar, 30, 270);
        // heard::add fits because the listener receives the letter as a String.
        bar.setOnTouchingLetterChangedListener(heard::add);
        // Read as 10 px per entry over the 270 px height, the expected letters line up: y 5 gives
        // entry 0 "A", and 25 and 28 both give entry 2 "C", so the second move logs nothing. 265
        // gives entry 26 "#", and a new DOWN at 125 gives entry 12 "M".
        touch(bar, MotionEvent.ACTION_DOWN, 5);
        touch(bar, MotionEvent.ACTION_MOVE, 25);
        touch(bar, MotionEvent.ACTION_MOVE, 28);
        touch(bar, MotionEvent.ACTION_MOVE, 265);
        touch(bar, MotionEvent.ACTION_UP, 265);
        touch(bar, MotionEvent.ACTION_DOWN, 125);
        assertEquals(Arrays.asList("A", "C", "#", "M"), heard);
    }

    /**
     * A sticky scroll view whose 1000 px content is taller than its 300 px viewport, so it has
     * room to scroll to a bottom.
     */
    private StickyScrollView sticky() {
        StickyScrollView sv = new StickyScrollView(activity, null);
        View content = new View(activity);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1000));
        sv.setView(content);
        layout(sv, 320, 300);
        return sv;
    }

    /**
     * Drags three pull heights down without releasing, then lays out again to read the header
     * height mid-pull, since getHeight only changes on a layout pass. It then releases and asserts
     * the header is back to 0 height after the next layout, and returns the mid-pull height.
     */
    private int pulledHeaderHeight(StickyScrollView sv) {
        View header = sv.findViewById(R.id.xlistview_header_content);
        drag(sv, 50, 50 + 3 * pull, false);
        layout(sv, 320, 300);
        int pulled = header.getHeight();
        touch(sv, MotionEvent.ACTION_UP, 50 + 3 * pull);
        layout(sv, 320, 300);
        assertEquals(0, header.getHeight());
        return pulled;
    }

    @Test
    public void stickyScrollViewOpensItsHeaderOnAPullOnlyWhilePullRefreshIsOn() {
        // With pull refresh left at its default, the header must open past one pull height; with
        // it off, it must stay at 0.
        assertTrue(pulledHeaderHeight(sticky()) > pull);
        StickyScrollView off = sticky();
        off.setPullRefreshEnable(false);
        assertEquals(0, pulledHeaderHeight(off));
    }

    private String footerAtBottom(StickyScrollView sv) {
        // Scrolls by far more than the content height to reach the bottom. Only VISIBLE counts as
        // "shown:", so INVISIBLE also reports "gone:", followed by the footer hint text.
        sv.scrollTo(0, 10000);
        return (sv.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE ? "shown:" : "gone:")
                + ((TextView) sv.findViewById(R.id.xlistview_footer_hint)).getText();
    }

    @Test
    public void stickyScrollViewShowsLoadingAtTheBottomOnlyWithPullLoadAndAutoLoadOn() {
        // Three set-ups are checked. By default the bottom footer shows the loading text, with
        // auto load off it shows the load-more text, and with pull load off the footer is not
        // visible and keeps the load-more text.
        String more = activity.getString(R.string.widget_load_more), loading = activity.getString(R.string.widget_loading);
        assertEquals("shown:" + loading, footerAtBottom(sticky()));
        StickyScrollView noAuto = sticky();
        noAuto.setAutoLoadEnable(false);
        assertEquals("shown:" + more, footerAtBottom(noAuto));
        StickyScrollView noLoad = sticky();
        noLoad.setPullLoadEnable(false);
        assertEquals("gone:" + more, footerAtBottom(noLoad));
    }

    /**
     * Builds one option group. The boolean argument is true only for the first option, since the
     * list is empty only before the first add, so group("d1", "d2", "d3") marks just d1.
     */
    private static List<ParentTV> group(String... options) {
        List<ParentTV> group = new ArrayList<>();
        for (String o : options) {
            group.add(new ParentTV(o, group.isEmpty()));
        }
        return group;
    }

    /**
     * A SKU with price "10" and activity price "0". values is the SKU's options joined in group
     * order, e.g. "abcd2" for a, b, c and d2.
     */
    private static SkuAttrs sku(int id, int stock, String values) {
        SkuAttrs sku = new SkuAttrs();
        sku.setSkuId(id);
        sku.setPrice("10");
        sku.setPriceActivity("0");
        sku.setActualStocks(stock);
        sku.setValueString(values);
        return sku;
    }

    /** The SKU pop-up over the given option groups, shown; OK (logged in) tells the SKU id it sends. */
    private GoodsTypeSelectPopWindow skuPopup(List<List<ParentTV>> groups, SkuAttrs... skus) {
        Goods goods = new Goods();
        goods.setSkuAttr(Arrays.asList(skus));
        // One key per group, "k0", "k1" and so on, so keys and groups keep the same size.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            keys.add("k" + i);
        }
        GoodsTypeSelectPopWindow pop = new GoodsTypeSelectPopWindow(activity, activity.getWindow(), goods, 1, groups, keys);
        pop.setOnPopWindowSelectListener(new GoodsTypeSelectPopWindow.OnPopWindowSelectListener() {
            @Override
            public void selectAttrs(String[] attr, SkuAttrs mSkuAttrs, int count) {
            }

            @Override
            public void countNum(int count) {
            }

            @Override
            public void clickOk(SkuAttrs mSkuAttrs, int count) {
                heard.add("ok:" + mSkuAttrs.getSkuId());
            }
        });
        pop.setShadow(new View(activity));
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Stores user id 1 in the app's login preferences so OK counts as logged in. commit writes
        // synchronously, so the id is present before any click.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).commit();
        return pop;
    }

    private static void choose(GoodsTypeSelectPopWindow pop, int g, int i) {
        // The g-th child of the sticky_scrollView container is taken as group g, so groups must
        // sit there in the order given. The item click uses a freshly made item view and passes i
        // as both position and id.
        GridView grid = ((ViewGroup) pop.getContentView().findViewById(R.id.sticky_scrollView)).getChildAt(g).findViewById(R.id.attrs_gridview);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static String shown(GoodsTypeSelectPopWindow pop, int id) {
        return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void theSkuPopupFindsTheSkuByAllFourGroupsShowsItsStockAndSendsIt() {
        GoodsTypeSelectPopWindow pop = skuPopup(Arrays.asList(group("a"), group("b"), group("c"), group("d1", "d2", "d3")),
                sku(1, 5, "abcd1"), sku(2, 0, "abcd2"), sku(3, 4, "abcd3"));
        // Groups 0 to 2 each have one option, so choosing d2 (index 1) in group 3 selects "abcd2",
        // which is SKU 2 with stock 0. The code shows 2, and the OK button shows the out-of-stock
        // label.
        choose(pop, 3, 1);
        assertEquals(activity.getString(R.string.text_goods_code, "2"), shown(pop, R.id.goods_code));
        assertEquals("暂时无货", shown(pop, R.id.goods_attrs_ok));
        // d3 selects "abcd3", SKU 3 with stock 4, which OK then sends.
        choose(pop, 3, 2);
        assertEquals(activity.getString(R.string.text_goods_code, "3"), shown(pop, R.id.goods_code));
        pop.getContentView().findViewById(R.id.goods_attrs_ok).performClick();
        assertEquals(Collections.singletonList("ok:3"), heard);
    }

    @Test
    public void theSkuPopupReopensOnTheFirstOptionsAfterADismiss() {
        List<ParentTV> colours = group("x1", "x2");
        GoodsTypeSelectPopWindow pop = skuPopup(Arrays.asList(colours, group("y")), sku(1, 5, "x1y"), sku(2, 5, "x2y"));
        // x2 is chosen and the pop-up dismissed. After reopening, OK sends SKU 1 ("x1y"), so a
        // reopen is expected to go back to the first option of each group.
        choose(pop, 0, 1);
        pop.dismiss();
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pop.getContentView().findViewById(R.id.goods_attrs_ok).performClick();
        assertEquals(Collections.singletonList("ok:1"), heard);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Choosing x2 again must update the check flags in the caller's own colours list: x1 off
        // and x2 on.
        choose(pop, 0, 1);
        assertTrue(!colours.get(0).ischeck() && colours.get(1).ischeck());

        // A pop-up with no option groups must still dismiss.
        GoodsTypeSelectPopWindow plain = skuPopup(new ArrayList<>(), sku(3, 5, ""));
        plain.dismiss();
        assertTrue(!plain.isShowing());
    }

    @Test
    public void theGoodsStripTakesADragWithNoGoodsAndShowsTheGoodsOfALaterSetView() {
        HorizontalScrollGridView strip = new HorizontalScrollGridView(activity);
        // An empty goods list followed by a 10 px drag must not throw.
        strip.setView(new ArrayList<>(), 0);
        layout(strip, 320, 100);
        drag(strip, 50, 60, true);
        Goods first = new Goods(), second = new Goods();
        // After two setView calls, the grid's last adapter item must be the goods of the second
        // call.
        strip.setView(Collections.singletonList(first), 0);
        strip.setView(Collections.singletonList(second), 0);
        GridView grid = strip.findViewById(R.id.goods_list);
        assertEquals(second, grid.getAdapter().getItem(grid.getAdapter().getCount() - 1));
    }

    @Test
    public void theFilterPopupShowsItsLayout() {
        // The filter pop-up is only expected to open over the decor view without error.
        FilterRightPopWindow filter = new FilterRightPopWindow(activity);
        filter.showAtLocation(activity.getWindow().getDecorView(), Gravity.END, 0, 0);
        assertTrue(filter.isShowing());
    }
}
