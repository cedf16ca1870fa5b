/*
 * These tests cover the offline payment vouchers against the test server. A fake media provider
 * returns one picked file, and upload() opens the upload screen as member 1 once the payee account
 * has loaded. The first test picks a receipt through ACTION_PICK, uploads it, and posts the
 * remittance form with the uploaded URL and bank id. The other tests check the list's status texts
 * and the refusal reason, fetching a failed page again, and the toast for a member with no
 * remittances. RECEIPT provides both the file on disk and the content URI's stream, so the upload
 * can be compared byte for byte.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.IntegralLoanTest.row;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** Offline payment vouchers: the payee accounts, the receipt upload, the form, the list, a refusal. */
public class VorcherTest extends ShopTest {

    /**
     * The same bytes are written to picked, registered as the content URI's stream, and compared
     * with the stored upload.
     */
    static final byte[] RECEIPT = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * Static, so the provider instance that Robolectric creates reads the file the test wrote; it
     * must be set before query runs.
     */
    static File picked;

    /** The device's gallery: one picture, stored at picked. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column holding the file path; query ignores its arguments, so every URI
            // yields this single row.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picked.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The upload screen as the balance screen opens it, with the payee accounts shown. */
    static VorcherUploadActivity upload() {
        // Sets only the member id and token in loginInfo, which is what these screens read here.
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
        VorcherUploadActivity upload = Robolectric.buildActivity(VorcherUploadActivity.class,
                new Intent().putExtra("intent_key", "")).setup().get();
        // The bank name stays empty until the payee accounts arrive, so a non-empty text means
        // they have loaded.
        waitFor(() -> !text(upload.getWindow().getDecorView(), R.id.account_bank).isEmpty());
        return upload;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals s, or null; children
     * are visited in order.
     */
    static View withText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the loop condition stops at once for views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void uploadTheReceiptThenPostTheRemittance() throws Exception {
        picked = File.createTempFile("receipt", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), RECEIPT);
        // Registers the provider under the authority "media".
        Robolectric.buildContentProvider(Gallery.class).create("media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VorcherUploadActivity upload = upload();
        View screen = upload.getWindow().getDecorView();
        assertEquals("北京银行朝阳支行", text(screen, R.id.account_bank));
        // After this choice, the bank id passed on is expected to be "2".
        upload.findViewById(R.id.account_zhaoshang).performClick();
        assertEquals("招商银行深圳分行", text(screen, R.id.account_bank));
        // Submitting with no picture stops at the toast.
        upload.findViewById(R.id.submit).performClick();
        assertEquals("请上传凭证图片", ShadowToast.getTextOfLatestToast());

        upload.findViewById(R.id.vorcherpic).performClick();
        // The dialog option is found by its text, because the dialog is searched by text rather
        // than by id.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择本地文件").performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI only needs to be a content URI; registerInputStream makes the resolver return
        // RECEIPT for it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(RECEIPT));
        // -1 is Activity.RESULT_OK; the result carries the content URI as its data.
        shadowOf(upload).receiveResult(pick, -1, new Intent().setData(photo));
        upload.findViewById(R.id.submit).performClick();
        // The upload is asynchronous, and the screen finishes only after it has started the post
        // screen.
        waitFor(upload::isFinishing);
        Intent toPost = shadowOf(upload).getNextStartedActivity();
        assertEquals("2", toPost.getStringExtra("business_bankid"));
        String url = toPost.getStringExtra("voucher_url");
        // Uploaded files are kept under the URL's path from "upload/" onward.
        assertArrayEquals(RECEIPT, server.store.files.get(url.substring(url.indexOf("upload/"))));

        VorcherPostActivity post = Robolectric.buildActivity(VorcherPostActivity.class, toPost).setup().get();
        // With the form empty, the amount is the first field that is asked for.
        post.findViewById(R.id.submit).performClick();
        assertEquals("请填写汇款金额", ShadowToast.getTextOfLatestToast());
        type(post, R.id.et_money, "800");
        type(post, R.id.et_name, "zhangsan");
        type(post, R.id.et_mobile, "13800000001");
        type(post, R.id.et_alipay, "张三");
        type(post, R.id.et_mobile_alipay, "13800000001");
        type(post, R.id.et_card_input, "6222020200001234567");
        type(post, R.id.et_input_vorcher, "HK20240301");
        post.findViewById(R.id.submit).performClick();
        waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post.isFinishing());
        // The seeded remittances come first, so the posted one is expected as id 3.
        JSONObject p = server.store.find("offline_pays", "id", 3);
        assertEquals("2", p.getString("business_bankid"));
        assertEquals(url, p.getString("voucher_url"));
        assertEquals("HK20240301", p.getString("remit_num"));
    }

    @Test
    public void theListShowsEachStateAndWhyOneWasRefused() {
        // Adds a pending remittance (state 0) of 800.00 for member 1.
        server.store.list("offline_pays").put(new JSONObject(java.util.Map.of("id", 3, "user_id", 1, "date", "2024-03-20 09:00:00",
                "money", "800.00", "state", 0)));
        VorcherUploadActivity upload = upload();
        upload.findViewById(R.id.vorcher_help).performClick();
        assertEquals(VorcherHelpActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        upload.findViewById(R.id.main_titlebar_sure_button).performClick();
        VorcherListActivity list = Robolectric.buildActivity(VorcherListActivity.class,
                shadowOf(upload).getNextStartedActivity()).setup().get();
        ListView lv = list.findViewById(R.id.vorcher_lsv);
        // The wait is on the adapter count because the ListView may lay out fewer children than
        // its adapter holds.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        // row comes from IntegralLoanTest; rows 1 to 3 carry the three states checked.
        assertEquals("800.00", text(row(lv, 1), R.id.vorcher_money));
        assertEquals("待审核", text(row(lv, 1), R.id.tvStatus));
        assertEquals("审核失败", text(row(lv, 2), R.id.tvStatus));
        assertEquals("入账成功", text(row(lv, 3), R.id.tvStatus));
        // Clicking the refused row opens the failed screen with the intent the list started.
        row(lv, 2).findViewById(R.id.vorcher_rl).performClick();
        VorcherFailedActivity failed = Robolectric.buildActivity(VorcherFailedActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> "失败原因：汇款凭证不清晰".equals(text(failed.getWindow().getDecorView(), R.id.reason)));
    }

    /** A page that fails to come (the server is down) can be asked again with another pull. */
    @Test
    public void aFailedPageIsAskedAgain() throws Exception {
        // Adds 20 rows with ids 3 to 22; with the two seeded ones, 22 are expected below.
        for (int id = 3; id <= 22; id++) {
            server.store.list("offline_pays").put(new JSONObject().put("id", id).put("user_id", 1)
                    .put("date", "2024-03-20 09:00:00").put("money", "100.00").put("state", 1));
        }
        TALRETIAApplication.loginInfo.edit().putInt("id", 1).putString("token", "seed-token-1").commit();
        VorcherListActivity list = Robolectric.buildActivity(VorcherListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.vorcher_lsv);
        waitFor(() -> lv.getAdapter().getCount() == 22);
        // The pull helper from OrdersTestBase is reused with the member endpoint and its list
        // method.
        OrdersTestBase.pullTwiceWhileDown(server, "member.aspx", "GetOffinepayList", list, R.id.vorcher_lsv);
    }

    @Test
    public void aMemberWithoutRemittancesIsToldSo() {
        // Member 2 has no remittances, so the list is expected to show the no-data toast.
        TALRETIAApplication.loginInfo.edit().putInt("id", 2).putString("token", "seed-token-2").commit();
        Robolectric.buildActivity(VorcherListActivity.class).setup();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
