/*
 * Drives the message centre and the leave-a-message screen for member 1 through real clicks
 * against the test server. It first checks which unread dots the centre shows, and that opening
 * one entry clears its dot. It then submits an empty and a filled message, and reads the saved
 * counsel back from the server store.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.click;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talretia.shop.R;
import com.talretia.shop.ShopTest;
import com.talretia.shop.fragment.CenterFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Messages: unread dots of the message centre, and a message to the shop. */
public class MsgTest extends ShopTest {

    @Test
    public void theMessageCentreShowsUnreadDotsAndAMessageToTheShopIsSent() throws Exception {
        Screens.login(server.store.member(1));
        MainActivity main = CenterFragmentTest.meTab();
        click(main, R.id.messagebt);
        MsgActivity msg = Screens.next(main, MsgActivity.class);
        // The unread state comes from an asynchronous server reply, so the test waits for the
        // system dot before asserting the other two dots.
        waitFor(() -> msg.findViewById(R.id.sys_unread_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.order_unread_msg).getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.chat_unread_msg).getVisibility());
        click(msg, R.id.msg_2);
        // Opening the system entry starts a web view whose "intent_type" extra is 19, and it
        // clears the system dot at once.
        assertEquals(19, Screens.started(msg, CommonWebViewActivity.class).getIntExtra("intent_type", 0));
        assertEquals(View.GONE, msg.findViewById(R.id.sys_unread_msg).getVisibility());

        // The click goes to the main screen, not the message centre, because the leave-a-message
        // entry sits on the me tab.
        click(main, R.id.meesagell);
        MessageActivity leave = Screens.next(main, MessageActivity.class);
        click(leave, R.id.message_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        Screens.type(leave, R.id.message_content, "希望多上新品");
        click(leave, R.id.message_submit);
        // The screen finishes only after the server reply, so the toast and the stored counsel are
        // checked after that.
        waitFor(leave::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望多上新品", server.store.find("counsels", "user_id", 1).getString("content"));
    }
}
