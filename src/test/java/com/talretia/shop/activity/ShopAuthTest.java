/*
 * These tests cover shop auth, opened from the shop badge on the me page of member 1 logged in at
 * userlevel 2. Before each test, six JPEGs of different widths are written and a fake media
 * provider serves them to the photo picker. Helpers fill a fragment's form, pick photos and a
 * city, and submit. stored then checks each uploaded file by decoding it and reading its width.
 * The tests cover a company request that is pending and later shown once passed, uploads refused
 * after the token changes, and a refused person request that is sent again. After each request,
 * the store's business_auths row is edited to mark it passed.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.RealNameAuthTest.open;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitStarted;
import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.db.DbOpenHelper;
import com.talretia.shop.fragment.CenterFragmentTest;
import com.talretia.shop.fragment.ShopAuthCompanyFragment;
import com.talretia.shop.fragment.ShopAuthPersonFragment;
import com.talretia.shop.photopicker.NotifyPicsAdd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/** Shop auth from the me page: forms with city and photos, pending, refused and passed requests. */
public class ShopAuthTest extends ShopTest {

    /** The device's photo gallery (on a mounted card): six pictures, photos[i] 40 + i pixels wide. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the same files that
         * galleryWithPhotos writes before each test.
         */
        static final File[] photos = new File[6];

        /** The last row first, as the picker shows it: photos[i] is at the picker's cell i + 1. */
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // MatrixCursor uses the caller's projection as it is, so each row's four values must
            // match the four columns the picker asks for; addRow throws when the counts differ.
            MatrixCursor c = new MatrixCursor(columns);
            for (int i = photos.length - 1; i >= 0; i--) {
                // The second value gives each row a distinct number from 1 to 6, and the name
                // matches the file that galleryWithPhotos writes.
                c.addRow(new Object[]{photos[i].getPath(), i + 1, "id" + i, "id" + i + ".jpg"});
            }
            return c;
        }

        /**
         * Only query serves data; the other operations return neutral values.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Runs before each test, so each test starts with six fresh files and a registered provider.
     */
    @Before
    public void gallery() throws Exception {
        galleryWithPhotos();
    }

    /**
     * Static, so it can be called without an instance of this test class.
     */
    static void galleryWithPhotos() throws Exception {
        for (int i = 0; i < Gallery.photos.length; i++) {
            // The files live in the app's cache dir, under the same names that the provider
            // reports.
            Gallery.photos[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(Gallery.photos[i])) {
                // Each photo is 30 pixels high and 40 + i pixels wide, so photos 0 to 5 are 40 to
                // 45 wide, and stored can tell which photo a key received.
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The card is mounted and the write permission is granted, so screens that check for
        // either find them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The me page of member 1, who has paid its shop entry. */
    private MainActivity mePageOfShop() throws Exception {
        // Screens.login maps userlevel 2 to isBuniess 1.
        Screens.login(server.store.member(1).put("userlevel", 2));
        return CenterFragmentTest.meTab();
    }

    /** Taps the shop badge, and opens the shop auth screen that it starts. */
    private static ActivityController<ShopAuthActivity> openShopAuth(MainActivity me, String toast) {
        // Screens.click resets earlier toasts, so waitToast can only be satisfied by a toast from
        // this tap.
        Screens.click(me, R.id.vershop);
        if (toast != null) {
            waitToast(toast);
        }
        // waitStarted waits for the badge's intent and checks that it opens ShopAuthActivity;
        // setup then runs the screen up to resumed.
        return Robolectric.buildActivity(ShopAuthActivity.class, waitStarted(me, ShopAuthActivity.class)).setup();
    }

    /**
     * Looks through the fragments already added to the activity; a page that is not there fails
     * the test with an AssertionError that names its type.
     */
    private static Fragment fragment(ShopAuthActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type);
    }

    private static View page(ShopAuthActivity a, Class<? extends Fragment> type) {
        return fragment(a, type).getView();
    }

    /**
     * idText alternates view ids (Integer) and texts (String); an odd count throws when the index
     * runs past the end, and a wrong type throws a ClassCastException.
     */
    private static void type(View form, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) form.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static void submit(View form, String toast) {
        // Clearing toasts first means an identical toast from an earlier submit cannot satisfy the
        // wait.
        ShadowToast.reset();
        form.findViewById(R.id.sure_submit).performClick();
        waitToast(toast);
    }

    /** Picks the gallery's photos[n] through the upload button and waits until it is uploaded. */
    private static void photo(ShopAuthActivity a, View form, int upload, int uploaded, int n) {
        // The upload button starts the picker; once the upload succeeds, the page shows the marker
        // view passed as uploaded.
        form.findViewById(upload).performClick();
        pick(a, n);
        waitFor(() -> form.findViewById(uploaded).getVisibility() == View.VISIBLE);
    }

    /** Takes the gallery's photos[n] in the photo picker that a started. */
    static void pick(Activity a, int n) {
        // open comes from RealNameAuthTest and builds the picker screen that the activity just
        // started.
        NotifyPicsAdd picker = open(a, NotifyPicsAdd.class);
        GridView grid = picker.findViewById(R.id.gridview);
        // photos[n] sits at cell n + 1, so the same value is used as the position and as the id.
        // The cell's view is built fresh from the adapter because performItemClick needs a view.
        grid.performItemClick(grid.getAdapter().getView(n + 1, null, grid), n + 1, n + 1);
        // Confirms the choice, which returns the picked photo to the page.
        picker.findViewById(R.id.add).performClick();
    }

    /** Checks that the request keeps, under each key, the upload of photos[i] (i the key's index). */
    private void stored(JSONObject sent, String... keys) throws Exception {
        // keys[i] is checked against photos[i], so the keys must be listed in pick order. In the
        // company test, ThreeInOneImage got photos[0] and must decode 40 pixels wide.
        for (int i = 0; i < keys.length; i++) {
            String url = sent.getString(keys[i]);
            // Uploaded files are kept under the URL's path from "upload/" onward, so the host part
            // is cut off before the lookup.
            byte[] upload = server.store.files.get(url.substring(url.indexOf("upload/")));
            assertEquals(keys[i], 40 + i, BitmapFactory.decodeByteArray(upload, 0, upload.length).getWidth());
        }
    }

    /** Takes the first province, city and district of the city picker. */
    private static void city(View form, int field) {
        // The city picker needs the city table; this waits until the database reports it is
        // loaded.
        waitFor(() -> new DbOpenHelper(RuntimeEnvironment.getApplication()).isHasCity());
        form.findViewById(field).performClick();
        // Confirms the popup without scrolling, which takes its first province, city and district.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ok_button).performClick();
    }

    @Test
    public void companyRequestIsPendingOnTheMePageThenShownOncePassed() throws Exception {
        MainActivity me = mePageOfShop();
        ActivityController<ShopAuthActivity> first = openShopAuth(me, null);
        ShopAuthActivity shop = first.get();
        View form = page(shop, ShopAuthCompanyFragment.class);
        // An empty form fails first on the company name.
        submit(form, "请输入公司名称");
        type(form, R.id.companyname, "张三商贸有限公司", R.id.shopbusiness, "日用百货", R.id.shopcontract, "13800000001",
                R.id.shopemail, "zs@example.com", R.id.companyphone, "075526000000", R.id.sznum, "91440300MA5F000001",
                R.id.businesscard, "91440300MA5F000002", R.id.organizationcard, "MA5F00003", R.id.addressinfo, "科技园路1号");
        // Each pair is an upload button and the marker that appears after the upload; photo i goes
        // to row i, so widths 40 to 45 line up with the keys checked later.
        int[][] photos = {{R.id.uploadimg1, R.id.message1}, {R.id.uploadimg2, R.id.message2}, {R.id.uploadimg3, R.id.message3},
                {R.id.uploadimg4, R.id.message4}, {R.id.uploadimg5, R.id.message5}, {R.id.uploadimg6, R.id.message6}};
        for (int i = 0; i < photos.length; i++) {
            photo(shop, form, photos[i][0], photos[i][1], i);
        }
        // Six photos gave exactly six files, so nothing was uploaded twice.
        assertEquals("the person page uploads none of them", 6, server.store.files.size());
        city(form, R.id.select_btn_2);
        submit(form, "提交资料成功");
        // A successful submit finishes the screen.
        assertTrue(shop.isFinishing());
        // The fragment is looked up before teardown, so it can still be checked once the activity
        // is destroyed.
        Fragment company = fragment(shop, ShopAuthCompanyFragment.class);
        first.pause().stop().destroy();
        // Destroying the activity must unregister the page from EventBus; a page left registered
        // would fail here.
        assertFalse(EventBus.getDefault().isRegistered(company));

        // While the request waits for review, the badge shows a pending toast, and the activity is
        // still opened below after state is set.
        Screens.click(me, R.id.vershop);
        waitToast("商家认证审核中");
        JSONObject sent = server.store.find("business_auths", "user_id", 1);
        stored(sent, "ThreeInOneImage", "license_image", "organize_image", "front_images", "back_images", "handheld_card");
        // State 1 on the stored request marks it passed for the next opening.
        sent.put("state", 1);
        ActivityController<ShopAuthActivity> again = openShopAuth(me, null);
        View shown = page(again.get(), ShopAuthCompanyFragment.class);
        // A passed request hides the page tabs and fills the form from the stored request.
        assertEquals(View.GONE, again.get().findViewById(R.id.radio_group).getVisibility());
        assertEquals("91440300MA5F000002", text(shown, R.id.businesscard));
        assertEquals("MA5F00003", text(shown, R.id.organizationcard));
        assertEquals(sent.getString("address"), text(shown, R.id.addressinfo));
        for (int[] p : photos) {
            assertEquals(View.VISIBLE, shown.findViewById(p[1]).getVisibility());
        }
        // Destroys the second screen so it does not outlive the test.
        again.destroy();
    }

    /** Picks the gallery's photos[n] through the upload button and waits until the upload is refused for the login. */
    private static void refusedPhoto(ShopAuthActivity a, View form, int upload, int n) {
        // Like photo, but the upload is refused and LoginActivity is started instead of the marker
        // appearing.
        form.findViewById(upload).performClick();
        pick(a, n);
        waitStarted(a, LoginActivity.class);
    }

    @Test
    public void aPhotoWhoseUploadWasRefusedCanBePickedAgainOnEitherPage() throws Exception {
        ShopAuthActivity shop = openShopAuth(mePageOfShop(), null).get();
        View company = page(shop, ShopAuthCompanyFragment.class);
        // The member logs in on another phone meanwhile: each page's upload is refused for the login.
        JSONObject member = server.store.member(1).put("token", "token-of-another-phone");
        refusedPhoto(shop, company, R.id.uploadimg1, 0);
        // Switching tabs commits a fragment transaction; idling the looper runs it before page
        // looks up the person fragment.
        shop.findViewById(R.id.auth_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View person = page(shop, ShopAuthPersonFragment.class);
        refusedPhoto(shop, person, R.id.upload1, 1);

        // Logged in again here, the member picks each photo anew.
        Screens.login(member);
        // After the new login, the photo refused on the person page is picked again and uploads.
        photo(shop, person, R.id.upload1, R.id.message1, 1);
        shop.findViewById(R.id.auth_tab_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        photo(shop, company, R.id.uploadimg1, R.id.message1, 0);
        // Two files in total: the refused uploads stored nothing.
        assertEquals(2, server.store.files.size());
    }

    @Test
    public void refusedPersonRequestShowsItsReasonAndIsSentAgainFromThePersonPage() throws Exception {
        // Seeds a refused person request (authen_type 0, state 2) whose remark must appear in the
        // toast when the screen opens.
        server.store.list("business_auths").put(new JSONObject().put("user_id", 1).put("authen_type", 0).put("state", 2)
                .put("remark", "照片不清晰"));
        MainActivity me = mePageOfShop();
        ActivityController<ShopAuthActivity> c = openShopAuth(me, "个人认证失败,原因:照片不清晰");
        ShopAuthActivity shop = c.get();
        View company = page(shop, ShopAuthCompanyFragment.class);
        // Uploads a photo from the company page first; the count of 4 later shows that the person
        // page does not send it again.
        photo(shop, company, R.id.uploadimg1, R.id.message1, 3);

        shop.findViewById(R.id.auth_tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = page(shop, ShopAuthPersonFragment.class);
        submit(form, "请输入运营者姓名");
        type(form, R.id.yyz_name, "张三", R.id.yyz_id, "440305199001011234", R.id.addressinfo, "科技园路1号");
        photo(shop, form, R.id.upload1, R.id.message1, 0);
        photo(shop, form, R.id.upload2, R.id.message2, 1);
        photo(shop, form, R.id.upload3, R.id.message3, 2);
        assertEquals("each photo is uploaded once, by the page that asked it", 4, server.store.files.size());
        city(form, R.id.city);
        submit(form, "提交资料成功");
        JSONObject sent = server.store.find("business_auths", "user_id", 1);
        // Sending again stores the request as a person request with state 0, which replaces the
        // refused state.
        assertEquals(0, sent.getInt("authen_type"));
        assertEquals(0, sent.getInt("state"));
        assertEquals("张三", sent.getString("Operate_Username"));
        // The person photos 0 to 2 were picked in key order, so front, back and handheld must be
        // 40, 41 and 42 pixels wide.
        stored(sent, "front_images", "back_images", "handheld_card");

        Fragment person = fragment(shop, ShopAuthPersonFragment.class);
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(person));

        // Marks the request as passed, so the person page is shown with all three markers visible.
        sent.put("state", 1);
        ActivityController<ShopAuthActivity> again = openShopAuth(me, null);
        View shown = page(again.get(), ShopAuthPersonFragment.class);
        for (int marked : new int[]{R.id.message1, R.id.message2, R.id.message3}) {
            assertEquals(View.VISIBLE, shown.findViewById(marked).getVisibility());
        }
        again.destroy();
    }
}
