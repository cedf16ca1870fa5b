/*
 * Tests the address screens of member 1, whose store starts with two addresses, the first being
 * the default. The AddressActivity is kept in list so the helpers can read its adapter. row builds
 * a fresh view for a position, so it reflects current data, and clickRow and edit act on those
 * views. Region pickers are popup windows. After a region is chosen, the tests wait for the
 * loading dialog to close before using street data.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.started;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.model.Tag;
import com.talretia.shop.widgets.dateselector.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Addresses: the list, the default, adding with the city wheels, editing and deleting. */
public class AddressTest extends ShopTest {

    ActivityController<AddressActivity> list;

    AddressActivity open() {
        Screens.login(server.store.member(1));
        list = Robolectric.buildActivity(AddressActivity.class).setup();
        // Two rows means the first load from the server is done.
        waitFor(() -> rows() == 2);
        return list.get();
    }

    int rows() {
        return ((ListView) list.get().findViewById(R.id.address_lsv)).getAdapter().getCount();
    }

    /** Row i as the list's adapter makes it. */
    View row(int i) {
        ListView l = list.get().findViewById(R.id.address_lsv);
        // A null convertView makes the adapter inflate a new row, so the view is never a stale
        // recycled one.
        return l.getAdapter().getView(i, null, l);
    }

    boolean isDefault(int i) {
        return row(i).findViewById(R.id.select).getVisibility() == View.VISIBLE;
    }

    void clickRow(int i, int id) {
        row(i).findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wheels of the picker shown last: each is turned to its index, then OK. */
    static void pick(int[] wheels, int... index) {
        // Takes the most recent popup, so the caller must open the picker just before.
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) v.findViewById(wheels[i])).setCurrentItem(index[i]);
        }
        v.findViewById(R.id.ok_button).performClick();
    }

    AddAddressActivity edit(int row, int id) {
        clickRow(row, id);
        // Robolectric does not create a started activity by itself, so the edit screen is built
        // from the intent that the click started.
        return Robolectric.buildActivity(AddAddressActivity.class, started(list.get(), AddAddressActivity.class)).setup().get();
    }

    @Test
    public void aProvinceWithoutCitiesIsImportedWithTheOthers() throws Exception {
        // A province with no child list, added after the seeded ones.
        server.store.list("cities").put(new JSONObject().put("CityID", 820000).put("CityName", "澳门特别行政区"));
        AddressActivity a = open();
        click(a, R.id.addaddressbt);
        AddAddressActivity add = Screens.next(a, AddAddressActivity.class);
        // Waiting for the loading dialog to close lets the city import finish before the local
        // database is read.
        waitFor(() -> !add.mLoadingDialog.isShowing());
        List<String> provinces = new ArrayList<>();
        for (Tag t : new DbOpenHelper(add).getProvince()) {
            provinces.add(t.getTitle());
        }
        assertEquals(Arrays.asList("北京市", "广东省", "澳门特别行政区"), provinces);
    }

    @Test
    public void theListSetsTheDefaultAndShowsAnAddedAddress() {
        AddressActivity a = open();
        assertEquals("广东省 深圳市 南山区 粤海街道 科技园路1号",
                ((TextView) row(0).findViewById(R.id.address_item_address)).getText().toString());
        assertTrue(isDefault(0));
        // Tapping the select area of row 1 makes it the default and clears the mark on row 0.
        clickRow(1, R.id.selectll);
        Screens.waitToast("设置成功");
        waitFor(() -> isDefault(1));
        assertFalse(isDefault(0));

        click(a, R.id.addaddressbt);
        AddAddressActivity add = Screens.next(a, AddAddressActivity.class);
        waitFor(() -> !add.mLoadingDialog.isShowing());
        type(add, R.id.address_in_name, "王五");
        type(add, R.id.address_in_phone, "13800000009");
        type(add, R.id.address_zipcode, "518000");
        type(add, R.id.addressinfo, "南头路3号");
        click(add, R.id.addaddressbt);
        // Saving with no region is refused right away, and so is picking a street first.
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        click(add, R.id.select_btn_3);
        assertEquals("请先选择所在地区", ShadowToast.getTextOfLatestToast());
        click(add, R.id.select_btn_2);
        // Index 1 on each of the three wheels gives this province, city and county.
        pick(new int[]{R.id.year_view, R.id.month_view, R.id.day_view}, 1, 1, 1);
        assertEquals("广东省 深圳市 南山区", text(add, R.id.city));
        // The street choices for the county arrive after the pick, behind the loading dialog.
        waitFor(() -> !add.mLoadingDialog.isShowing());
        click(add, R.id.select_btn_3);
        pick(new int[]{R.id.street_view}, 1);
        assertEquals("南头街道", text(add, R.id.city3));
        click(add, R.id.addaddressbt);
        waitFor(add::isFinishing);
        assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list makes it load again, now with three rows.
        list.pause().resume();
        waitFor(() -> rows() == 3);
        assertEquals("王五 广东省 深圳市 南山区 南头街道 南头路3号", ((TextView) row(2).findViewById(R.id.address_item_name)).getText()
                + " " + ((TextView) row(2).findViewById(R.id.address_item_address)).getText());
    }

    @Test
    public void aCityWithoutDistrictsIsTakenWithNone() throws Exception {
        // Appends a third city with an empty district list to the province at wheel index 1.
        server.store.list("cities").getJSONObject(1).getJSONArray("child")
                .put(new JSONObject().put("CityID", 441900).put("CityName", "东莞市").put("child", new JSONArray()));
        AddressActivity a = open();
        click(a, R.id.addaddressbt);
        AddAddressActivity add = Screens.next(a, AddAddressActivity.class);
        waitFor(() -> !add.mLoadingDialog.isShowing());
        click(add, R.id.select_btn_2);
        // City index 2 is the appended one. With no districts, the region text ends in a space.
        pick(new int[]{R.id.year_view, R.id.month_view}, 1, 2);
        assertEquals("广东省 东莞市 ", text(add, R.id.city));
    }

    @Test
    public void editingTheDefaultAddressKeepsItDefaultAndDeletingOneRemovesIt() throws Exception {
        open();
        AddAddressActivity view = edit(0, R.id.click_ll);
        // The row body opens the address read-only, with its fields disabled.
        assertFalse(view.findViewById(R.id.address_in_name).isEnabled());
        AddAddressActivity e = edit(0, R.id.editor_address);
        assertEquals("广东省 深圳市 南山区", text(e, R.id.city));
        type(e, R.id.address_remark, "家");
        click(e, R.id.addaddressbt);
        waitFor(e::isFinishing);
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject first = server.store.find("addresses", "address_id", 1);
        assertEquals("家", first.getString("remark"));
        // Saving a remark must not drop the default flag.
        assertEquals(1, first.getInt("i_default"));

        // Another county clears the street of the old one: the address is saved without a street.
        AddAddressActivity moved = edit(0, R.id.editor_address);
        waitFor(() -> !moved.mLoadingDialog.isShowing());
        assertEquals("粤海街道", text(moved, R.id.city3));
        click(moved, R.id.select_btn_2);
        // Moves the county wheel from index 1 to 0 while keeping the province and city.
        pick(new int[]{R.id.year_view, R.id.month_view, R.id.day_view}, 1, 1, 0);
        assertEquals("广东省 深圳市 福田区", text(moved, R.id.city));
        assertEquals("", text(moved, R.id.city3));
        click(moved, R.id.addaddressbt);
        waitFor(moved::isFinishing);
        first = server.store.find("addresses", "address_id", 1);
        // The saved record has the new county code and street 0.
        assertEquals("440304 0", first.getInt("county") + " " + first.getInt("street"));

        clickRow(1, R.id.del_address);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.waitToast("删除成功");
        waitFor(() -> rows() == 1);
        // Deleting the other address leaves the default one as row 0.
        assertTrue(isDefault(0));
    }
}
