/*
 * Tests the area choice a member makes when their stored record has no area, using picker dialogs
 * fed by the local city database. The tap helper selects a wheel row by touching below the wheel's
 * middle and then confirms with the dialog's sure button, so each call both picks and closes. The
 * first test logs member 3 in and follows the choices through to the server store and the saved
 * login preferences. The second adds a city row with no areas to the device database and removes
 * it in a finally block, so later tests see the table unchanged.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.aigestudio.wheelpicker.WheelPicker;
import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.db.CityDBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area: a member without one picks it from the city database at login and it is saved. */
public class ChooseAreaTest extends ShopTest {

    /** Taps the row that many rows below the wheel's middle one. */
    static void tap(Dialog d, int wheelId, int rows) {
        WheelPicker w = d.findViewById(wheelId);
        // The touch point is the wheel's vertical centre plus rows × 40 dp, converted to pixels
        // with the display density. So rows 0 touches the middle row and rows 1 touches 40 dp
        // below it.
        float y = w.getHeight() / 2f + rows * 40 * w.getResources().getDisplayMetrics().density;
        // A down followed by an up at the same point, x = 10, makes the wheel treat the touch as a
        // tap rather than a drag.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        d.findViewById(R.id.sure).performClick();
    }

    @Test
    public void aMemberWithoutAreaPicksProvinceCityAreaAndStreetAtLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.type(login, "13800000003", "abc123");
        ChooseAreaActivity a = Robolectric.buildActivity(ChooseAreaActivity.class,
                Screens.waitStarted(login, ChooseAreaActivity.class)).setup().get();
        // Member 3's stored record has no area, so login lands on this screen with a toast. The
        // back key is consumed and the screen stays open.
        assertEquals("您没有设置地区，请补录地区", ShadowToast.getTextOfLatestToast());
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        assertFalse(a.isFinishing());
        click(a, R.id.sure_submit);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        click(a, R.id.area_ll);
        // One row below the middle on the left wheel gives 浙江省 杭州市 西湖区; submitting then still asks
        // for a street.
        tap(ShadowDialog.getLatestDialog(), R.id.wheel_left, 1);
        assertEquals("浙江省 杭州市 西湖区", text(a, R.id.province_tv) + " " + text(a, R.id.city_tv) + " " + text(a, R.id.area_tv));
        click(a, R.id.sure_submit);
        assertEquals("请选择街道或乡镇", ShadowToast.getTextOfLatestToast());
        click(a, R.id.street_tv);
        tap(ShadowDialog.getLatestDialog(), R.id.wheel_center, 1);
        assertEquals("西溪街道", text(a, R.id.street_tv));
        // The area row opens the area picker again, and a new area clears the street.
        click(a, R.id.area_ll);
        // Picking the area again, even the middle row, empties the street text, so the street has
        // to be picked again before submit.
        tap(ShadowDialog.getLatestDialog(), R.id.wheel_left, 0);
        assertEquals("", text(a, R.id.street_tv));
        click(a, R.id.street_tv);
        tap(ShadowDialog.getLatestDialog(), R.id.wheel_center, 1);
        assertEquals("西溪街道", text(a, R.id.street_tv));
        Screens.type(a, R.id.street_detail, "文三路1号");
        click(a, R.id.sure_submit);
        waitFor(a::isFinishing);
        assertEquals("更新地区成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.mLoadingDialog.isShowing());

        // The store holds the ids 2, 103, 1006 and 10012 with the typed address, and the area and
        // street ids are also written into the login preferences.
        JSONObject m = server.store.member(3);
        assertEquals("2 103 1006 10012 文三路1号", m.getInt("province") + " " + m.getInt("city") + " " + m.getInt("area")
                + " " + m.getInt("street") + " " + m.getString("address"));
        assertEquals(1006, TALRETIAApplication.loginInfo.getInt("area", 0));
        assertEquals(10012, TALRETIAApplication.loginInfo.getInt("street", 0));
    }

    @Test
    public void aCityWithoutAreasIsTakenWithNoArea() throws Exception {
        // The device's copy of the city database, with a city that has no areas (kept there for this test only).
        SQLiteDatabase db = new CityDBHelper(RuntimeEnvironment.getApplication()).opensqlDatabase();
        // City 107 sits under province 1 at city level 2 and has no child rows. Picking it leaves
        // the area text empty, so the joined value ends in a space.
        db.execSQL("insert or replace into ChinaCity (id, City_name, pid, City_level) values (107, '东莞市', 1, 2)");
        try {
            Screens.login(server.store.member(3));
            ChooseAreaActivity a = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
            click(a, R.id.area_ll);
            tap(ShadowDialog.getLatestDialog(), R.id.wheel_center, 2);
            assertEquals("广东省 东莞市 ", text(a, R.id.province_tv) + " " + text(a, R.id.city_tv) + " " + text(a, R.id.area_tv));
            // With no areas the street row opens no picker, and submit still refuses for want of a
            // street.
            click(a, R.id.street_tv);
            click(a, R.id.sure_submit);
            assertEquals("请选择街道或乡镇", ShadowToast.getTextOfLatestToast());
            // The register form's street row opens nothing for such a city either.
            RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            click(r, R.id.choose_area);
            tap(ShadowDialog.getLatestDialog(), R.id.wheel_center, 2);
            assertEquals("广东省 东莞市 ", text(r, R.id.choose_area));
            click(r, R.id.choose_street);
        } finally {
            // Removing the row in finally keeps the extra city out of other tests even when an
            // assertion above fails.
            db.execSQL("delete from ChinaCity where id = 107");
            db.close();
        }
    }
}
