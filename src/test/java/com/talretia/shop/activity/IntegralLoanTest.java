/*
 * Drives the integral loan flow: the apply screen reached from the wealth menu, the list of
 * applications it opens, and one application's detail page with its cancel button. Each step is
 * checked against the test server's stored member and point_loans rows. The apply screen turns the
 * entered number into the applied amount at 1000 to 1, and caps the entry at the member's white
 * score. The list's adapter counts two more entries than rows: one loan gives 3, a page of ten
 * gives 12 and two pages give 22.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Integral loan: the member's white score and the rule, applying, the list, cancelling. */
public class IntegralLoanTest extends ShopTest {

    /** The loan screen from the wealth menu, once its white score and loan rule have come in. */
    static IntegralLoanActivity loaded() {
        IntegralLoanActivity loan = WalletPagesTest.fromWealth(R.id.jifendai_ll, IntegralLoanActivity.class);
        // Requires both that the score has been filled in and that the loading dialog is closed,
        // so the clicks that follow act on a screen that is no longer loading.
        waitFor(() -> !text(loan.getWindow().getDecorView(), R.id.use_score).isEmpty() && !loan.mLoadingDialog.isShowing());
        return loan;
    }

    static View row(ListView list, int position) {
        // Builds the row from the adapter with no view to recycle, so rows that are off screen or
        // not yet laid out can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void applyThenCancelFromTheList() {
        IntegralLoanActivity loan = loaded();
        View screen = loan.getWindow().getDecorView();
        assertEquals("20000.00", text(screen, R.id.use_score));
        assertEquals("0", text(screen, R.id.no_use_score));
        assertEquals("https://api.shop.example/h5/integral_credit_list.html?user_id=1",
                shadowOf((WebView) loan.findViewById(R.id.webView_content)).getLastLoadedUrl());

        // Applying checks the agreement box first and the amount second, as the two toasts in turn
        // show.
        loan.findViewById(R.id.apply_btn).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) loan.findViewById(R.id.checkbox)).setChecked(true);
        loan.findViewById(R.id.apply_btn).performClick();
        assertEquals("请输入申请数量", ShadowToast.getTextOfLatestToast());

        loan.findViewById(R.id.integral_detail).performClick();
        // The list intent is taken now and used later to open the list screen.
        Intent toList = shadowOf(loan).getNextStartedActivity();
        ((EditText) loan.findViewById(R.id.num)).setText("2000");
        // Entering 2000 shows 2 to apply, following the 1000-to-1 rate.
        assertEquals("2", text(screen, R.id.applyNum));
        loan.findViewById(R.id.apply_btn).performClick();
        waitFor(() -> "恭喜您申请积分贷成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A successful application closes the apply screen.
        assertTrue(loan.isFinishing());

        ActivityController<IntegralListActivity> c = Robolectric.buildActivity(IntegralListActivity.class, toList).setup();
        ListView list = c.get().findViewById(R.id.collect_lsv);
        // Positions count from the list's header, so position 1 holds the application just made,
        // still pending at 2000.00.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("申请中", text(row(list, 1), R.id.state));
        assertEquals("2000.00", text(row(list, 1), R.id.integral));
        list.performItemClick(row(list, 1), 1, 1);
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // The detail shows the same 2000 at the 1000-to-1 rate, as 2.0.
        assertEquals("申请金额：  2.0", text(detail.getWindow().getDecorView(), R.id.detail_money));
        detail.findViewById(R.id.cancle_post).performClick();
        // Cancelling asks for confirmation first, and the dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> "已取消申请".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());

        // Pausing and resuming the list makes it load again, now showing the cancelled state.
        c.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3 && "已取消".equals(text(row(list, 1), R.id.state)));
        list.performItemClick(row(list, 1), 1, 1);
        // A cancelled application opens no detail page.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // After the cancel, the member's white score stands at its full 20000.
        assertEquals(20000, server.store.member(1).optDouble("white"), 0);
    }

    /**
     * Grown to full pages, the list loads the next one, and asks again after a failed one; back on
     * it while the reload fails, no stale row is left.
     */
    @Test
    public void theListLoadsMoreOnceItHoldsFullPagesAndDropsItsRowsOnReturn() throws Exception {
        // Logs in by writing the stored login directly instead of going through the login screen.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
        server.store.list("point_loans").put(loan(1));
        ActivityController<IntegralListActivity> c = Robolectric.buildActivity(IntegralListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.collect_lsv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Twenty more loans bring the total to 21, more than two pages of ten.
        for (int id = 2; id <= 21; id++) {
            server.store.list("point_loans").put(loan(id));
        }
        c.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 12);
        // The more footer is visible because the first page came back full.
        assertEquals(View.VISIBLE, OrdersTestBase.more(c.get(), R.id.collect_lsv).getVisibility());
        OrdersTestBase.more(c.get(), R.id.collect_lsv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 22);
        OrdersTestBase.pullTwiceWhileDown(server, "Member.aspx", "point_loan_list", c.get(), R.id.collect_lsv);

        // Returning to the list while the reload fails must leave it empty rather than keep the
        // old rows.
        c.pause().resume();
        OrdersTestBase.settle(c.get());
        assertEquals(0, OrdersTestBase.all(c.get(), R.id.state).size());
    }

    private static JSONObject loan(int id) throws Exception {
        // Every seeded loan is already cancelled and stands at 1000.00.
        return new JSONObject().put("id", id).put("user_id", 1).put("datetime", "2024-03-20 09:00:00")
                .put("remarks", "已取消").put("integral", "1000.00");
    }

    @Test
    public void anAmountAboveTheWhiteScoreIsCutToIt() {
        IntegralLoanActivity loan = loaded();
        ((EditText) loan.findViewById(R.id.num)).setText("30000");
        // 30000 is above the 20000 white score, so the field is rewritten to 20000 and the applied
        // amount becomes 20.
        assertEquals("20000", ((EditText) loan.findViewById(R.id.num)).getText().toString());
        assertEquals("20", text(loan.getWindow().getDecorView(), R.id.applyNum));
    }
}
