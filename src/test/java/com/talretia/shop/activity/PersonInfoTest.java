/*
 * Edits member 1's profile through the personal info screen, then checks the member record in the
 * test server store, the saved login info and the me page. The avatar goes through the picture
 * picker: the test posts the picker's event on the EventBus with a temporary file, and the screen
 * uploads it. Nickname and sex are changed on their own screens. After pause and resume, the info
 * and main screens must show the new values.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static com.talretia.shop.activity.Screens.started;
import static com.talretia.shop.activity.Screens.text;
import static com.talretia.shop.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.application.TALRETIAApplication;
import com.talretia.shop.photopicker.IPitcureSelEvent;
import com.talretia.shop.photopicker.NotifyPicsAdd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

/** Personal info: avatar upload, nickname and sex; the me page shows the new avatar. */
public class PersonInfoTest extends ShopTest {

    @Test
    public void avatarNicknameAndSexChangeAndTheMePageShowsTheAvatar() throws Exception {
        // m is read again later, so the test relies on member(1) returning the store's object,
        // which the server updates.
        JSONObject m = server.store.member(1);
        Screens.login(m);
        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainC.get();
        click(main, R.id.main_tab_me);
        click(main, R.id.personinfoll);
        ActivityController<PersonInfoActivity> infoC = Robolectric.buildActivity(PersonInfoActivity.class,
                started(main, PersonInfoActivity.class)).setup();
        PersonInfoActivity info = infoC.get();
        assertEquals("张三", text(info, R.id.personinfo_nickname));
        assertEquals("男", text(info, R.id.personinfo_sex));

        // The album picker is asked for one picture; it hands back the saved file's path.
        click(info, R.id.personinfo_head_ll);
        // The picker is asked for one picture from the album, with both "count" and "album" set to
        // 1.
        Intent pick = started(info, NotifyPicsAdd.class);
        assertEquals(1, pick.getIntExtra("count", 0));
        assertEquals(1, pick.getIntExtra("album", 0));
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // Stands in for the picker's reply: the event carries the file path and 1.
        EventBus.getDefault().post(new IPitcureSelEvent(photo.getPath(), 1));
        Screens.waitToast("头像上传成功");
        // The server stores an avatar URL ending in ".jpg", and the same URL is saved in the login
        // info.
        String url = m.getString("Headimage");
        assertTrue(url.endsWith(".jpg"));
        assertEquals(url, TALRETIAApplication.loginInfo.getString("Headimage", ""));

        click(info, R.id.personinfo_nickname_ll);
        PersonInfoNickNameActivity nick = Screens.next(info, PersonInfoNickNameActivity.class);
        // An empty nickname is refused at once, without a request.
        type(nick, R.id.edit_text, "");
        click(nick, R.id.updatenickname);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.edit_text, "小张");
        click(nick, R.id.updatenickname);
        waitFor(nick::isFinishing);

        click(info, R.id.personinfo_sex_ll);
        PersonInfoSexActivity sex = Screens.next(info, PersonInfoSexActivity.class);
        ((Spinner) sex.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(sex, R.id.sexbt);
        waitFor(sex::isFinishing);

        infoC.pause().resume();
        assertEquals("小张", text(info, R.id.personinfo_nickname));
        assertEquals("女", text(info, R.id.personinfo_sex));
        assertEquals("小张", m.getString("nicheng"));
        assertEquals(0, m.getInt("sex"));

        mainC.pause().resume();
        // The image loader's loading key for the avatar view starts with the new URL followed by
        // an underscore.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.touimg)).startsWith(url + "_"));
        infoC.pause().stop().destroy(); // leaves the event bus
    }
}
