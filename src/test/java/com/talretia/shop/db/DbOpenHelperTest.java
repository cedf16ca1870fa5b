/*
 * Tests DbOpenHelper's search history and city tables on Robolectric's application database. A new
 * helper is built for each test, and the city tests begin by asserting the table is empty.
 * insertCity is checked to replace rows by id and to roll back a whole list when one city fails;
 * onUpgrade is checked to leave both tables empty and usable.
 */
package com.talretia.shop.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talretia.shop.model.City;
import com.talretia.shop.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search history and city tables. */
@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {

    private final DbOpenHelper db = new DbOpenHelper(RuntimeEnvironment.getApplication());

    @Test
    public void historyKeepsEachTermOnce() {
        db.insert("phone");
        db.insert("tea");
        db.insert("phone");
        // Inserting "phone" twice still leaves two terms, not three.
        assertEquals(2, db.selectAll().size());
        assertTrue(db.selectAll().containsAll(Arrays.asList("phone", "tea")));
    }

    private static City city(int id, int parent, int type, String name) {
        City c = new City();
        c.setCityId(id);
        c.setParentId(parent);
        c.setType(type);
        c.setCityName(name);
        return c;
    }

    private static List<String> titles(List<Tag> tags) {
        List<String> out = new ArrayList<>();
        for (Tag t : tags) {
            out.add(t.getTitle());
        }
        return out;
    }

    @Test
    public void citiesAreReplacedByIdAndListedByLevelAndParent() {
        assertFalse(db.isHasCity());
        db.insertCity(Arrays.asList(city(1, 0, 1, "广东"), city(2, 0, 1, "美国"), city(10, 1, 2, "广州"),
                city(11, 1, 2, "深圳"), city(100, 10, 3, "天河")));
        // Reinserting id 11 replaces the name rather than adding a second city under parent 1.
        db.insertCity(Arrays.asList(city(11, 1, 2, "深圳市")));
        assertTrue(db.isHasCity());
        // Only 广东 is expected, although city 2 is also level 1 with parent 0.
        assertEquals(Arrays.asList("广东"), titles(db.getProvince()));
        assertEquals(Arrays.asList("广州", "深圳市"), titles(db.getCity(1)));
        assertEquals(Arrays.asList("天河"), titles(db.getDistrict(10)));
    }

    @Test
    public void aFailedCityListIsRolledBackAndLeavesTheTableUsable() {
        try {
            // The second city's null name makes insertCity throw IllegalArgumentException, and the
            // first city is not kept either.
            db.insertCity(Arrays.asList(city(1, 0, 1, "广东"), city(2, 0, 1, null)));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(db.isHasCity());
        db.insertCity(Arrays.asList(city(3, 0, 1, "浙江")));
        // A second helper instance reads the same stored table, so the city is on disk and not
        // only in the first helper.
        assertEquals(Arrays.asList("浙江"), titles(new DbOpenHelper(RuntimeEnvironment.getApplication()).getProvince()));
    }

    @Test
    public void upgradeRecreatesBothTablesEmpty() {
        db.insert("phone");
        db.insertCity(Arrays.asList(city(1, 0, 1, "广东")));
        // onUpgrade is called directly from the current version to the next, as if the app were
        // upgraded.
        db.onUpgrade(db.getWritableDatabase(), DbConstants.DB_VERSION, DbConstants.DB_VERSION + 1);
        assertEquals(0, db.selectAll().size());
        assertFalse(db.isHasCity());
        db.insert("tea");
        assertEquals(Arrays.asList("tea"), db.selectAll());
    }
}
