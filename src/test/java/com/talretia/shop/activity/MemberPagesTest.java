/*
 * Covers the member pages under the Me tab and the home icons: VIP level and upgrade, the service
 * centre, the recommend and QR code pages, the goods image viewer, and the about page with its
 * version check and download. Most tests log in a stored member, click through real views, then
 * open the screen the click started and read what it shows. webUrl does this for web pages by
 * returning the URL their WebView last loaded. The checks compare against stored login values and
 * the server store's data.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.RealNameAuthTest.homeIcon;
import static com.talretia.shop.activity.RealNameAuthTest.open;
import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.waitStarted;
import static com.talretia.shop.activity.Screens.waitToast;
import static com.talretia.shop.fragment.CenterFragmentTest.meTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.model.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** VIP levels, service, recommend and QR code, the image viewer and the about page. */
public class MemberPagesTest extends ShopTest {

    /** The URL that the web page which from starts loads. */
    private static String webUrl(Activity from) {
        // Opens the CommonWebViewActivity that from started, then reads the URL its WebView last
        // loaded.
        CommonWebViewActivity web = open(from, CommonWebViewActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void vipPageShowsTheLevelAndAnUpgradeOpensItsPaymentPage() throws Exception {
        Screens.login(server.store.member(1));
        MainActivity me = meTab();
        click(me, R.id.memberup);
        HomeVIPActivity vip = open(me, HomeVIPActivity.class);
        waitFor(() -> text(vip, R.id.vip_grade).equals("您当前的会员等级：普通会员"));
        assertEquals("会员升级", text(vip, R.id.main_titlebar_title));
        assertEquals("申请入驻", text(vip, R.id.vip_bt));
        click(vip, R.id.vip_upgrade);
        // The upgrade opens a web payment page for the member's id with utype 3.
        assertEquals("http://app.api.shop.example/ShopH5/member_upgrade.html?user_id=1&utype=3", webUrl(vip));
        // Only the payment page has been opened, so the member's level is still 1.
        assertEquals("unpaid", 1, server.store.member(1).getInt("userlevel"));
    }

    @Test
    public void shopLevelMarksTheMemberAsShopAndLocksItsButton() {
        Screens.login(server.store.member(2));
        // Removing the stored flag means the final assert proves the page sets it from the
        // server's answer.
        TALRETIAApplication.loginInfo.edit().remove("isBuniess").commit(); // stored before the shop was opened
        HomeVIPActivity vip = Robolectric.buildActivity(HomeVIPActivity.class,
                new Intent().putExtra("intent_key", "会员升级")).setup().get();
        waitFor(() -> text(vip, R.id.vip_bt).equals("已入驻"));
        assertEquals("您当前的会员等级：商铺入驻", text(vip, R.id.vip_grade));
        // A shop that has already joined cannot tap the join button again.
        assertFalse(vip.findViewById(R.id.vip_bt).isClickable());
        assertEquals(1, TALRETIAApplication.loginInfo.getInt("isBuniess", 0));
    }

    @Test
    public void serviceCentreOpensTheCardLists() {
        Screens.login(server.store.member(1));
        HomeServiceActivity service = open(homeIcon(4), HomeServiceActivity.class);
        assertEquals("生活服务", text(service, R.id.main_titlebar_title));
        // The third service is hidden on this page.
        assertEquals(View.GONE, service.findViewById(R.id.service_3).getVisibility());
        click(service, R.id.service_2);
        Intent cards = waitStarted(service, GoodsListActivity.class);
        // The second service opens the card list, type 2 in GoodsListActivity, for category 520.
        assertEquals(520, cards.getIntExtra("intent_good_id", 0));
        assertEquals(2, cards.getIntExtra("intent_type", 0));
    }

    @Test
    public void recommendAndQrCodePagesAreTheMembers() {
        Screens.login(server.store.member(1));
        MainActivity me = meTab();
        click(me, R.id.remmendll);
        assertEquals("https://app.api.shop.example/h5/recommend_list.html?user_id=1", webUrl(me));
        click(me, R.id.rqcodeimg);
        assertEquals("https://app.api.shop.example/h5/my_code.html?user_id=1", webUrl(me));

        // Neither screen below has a caller: started as a caller would, with no extras.
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // The recommend list holds two rows.
        assertEquals(2, ((ListView) recommend.findViewById(R.id.remmend_lsv)).getAdapter().getCount());
        click(recommend, R.id.extract_detail);
        assertEquals("https://app.api.shop.example/h5/recommend_help.html", webUrl(recommend));
        ShowImgActivity qr = Robolectric.buildActivity(ShowImgActivity.class).setup().get();
        waitFor(() -> ((ImageView) qr.findViewById(R.id.img)).getDrawable() != null);
        // Showing the code fetched the member's QR image from the server's files.
        assertTrue(server.store.files.containsKey("qrcode/100001.jpg"));
        click(qr, R.id.imgll);
        // A tap on the image layout closes the viewer.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void imageViewerShowsTheGoodsPicturesAndATapClosesIt() {
        List<Banner> pictures = new ArrayList<>();
        for (String url : new String[]{"http://img.shop.example/goods/1-1.jpg", "http://img.shop.example/goods/1-2.jpg"}) {
            Banner b = new Banner();
            b.setImgPath(url);
            pictures.add(b);
        }
        // As the goods page's banner starts it (GoodsInfoTest follows that tap).
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class,
                new Intent().putExtra("intent_obj", (Serializable) pictures)).setup().get();
        // The viewer gets one page for each picture in the list.
        ViewPager pages = viewer.findViewById(R.id.image_viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        // The first page view must exist before it can be tapped.
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aboutPageChecksTheVersionAndDownloadsANewerOne() throws Exception {
        Screens.login(server.store.member(1));
        MainActivity me = meTab();
        click(me, R.id.aboutll);
        AboutActivity about = open(me, AboutActivity.class);
        // Version 1.0 is already the newest the server reports, so the check ends in a toast.
        assertEquals("版本 1.0", text(about, R.id.aboutVersion));
        waitToast("已经是最新版本");

        // Publishes version 1.1, with an APK that the local test server serves.
        byte[] apk = "shop 1.1".getBytes("UTF-8");
        server.store.files.put("download/shop-1.1.apk", apk);
        server.store.data.getJSONObject("version").put("NowVersion", "1.1")
                .put("UpgradeUrl", "http://127.0.0.1:" + server.getPort() + "/download/shop-1.1.apk");
        // Resetting the dialog record makes getLatestDialog return only a dialog opened by this
        // check.
        ShadowDialog.reset();
        click(about, R.id.updateversion);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_service) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_service).performClick();
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file holding exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals("newVersion", TALRETIAApplication.loginInfo.getString("newVersion", ""));

        // A forced update whose download fails closes its progress dialog and says so.
        server.store.data.getJSONObject("version").put("UpgradeForce", 1)
                .put("UpgradeUrl", "http://127.0.0.1:" + server.getPort() + "/download/missing.apk");
        // A forced update to a missing file shows a progress dialog, then the failure toast, then
        // closes the dialog.
        ShadowDialog.reset();
        click(about, R.id.updateversion);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitToast("下载更新失败");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
