/*
 * Tests the bank card page against cards that the server keeps in bind_cards, keyed by userno, and
 * a card history kept per member in member_bankcards. Each test logs in, seeds a card, opens the
 * page and waits in listed for the expected row count. It then drives the row's delete button or
 * the title bar button, and their dialogs, through the inherited helpers.
 */
package com.talretia.shop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talretia.shop.R;
import com.talretia.shop.application.TALRETIAApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cards bound at the payment provider (its stand-in at talretia.yeepay) and clearing the history. */
public class BankCardTest extends WalletTest {

    void bind(String userno) throws Exception {
        // The page lists only cards whose userno matches the member: the tests seed 100001, and 1
        // when no usercode is stored.
        server.store.list("bind_cards").put(new JSONObject().put("userno", userno).put("bindid", "b1")
                .put("bankname", "招商银行").put("cardno", "8888"));
    }

    static ListView listed(BankCardActivity b, int rows) {
        ListView lv = (ListView) b.findViewById(R.id.bank_card_lv);
        // The adapter may be set only after the reply arrives, so the null check comes first.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    static BankCardActivity open() {
        return start(BankCardActivity.class, new Intent().putExtra("intent_key", "银行卡"));
    }

    @Test
    public void boundCardIsListedAndUnbound() throws Exception {
        login();
        bind("100001");
        BankCardActivity b = open();
        ListView lv = listed(b, 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("招商银行", ((TextView) row.findViewById(R.id.bank_card_list_name)).getText().toString());
        // Only the last four digits are shown, after three masked groups.
        assertEquals("**** **** **** 8888",
                ((TextView) row.findViewById(R.id.bank_card_list_content)).getText().toString());

        row.findViewById(R.id.tvDelete).performClick();
        inDialog(R.id.confirm);
        // Both the server binding and the listed row must go.
        waitFor(() -> server.store.list("bind_cards").length() == 0);
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }

    /** A card the provider no longer has bound (unbound elsewhere) stays listed, with the provider's refusal. */
    @Test
    public void aRefusedUnbindKeepsTheCard() throws Exception {
        login();
        bind("100001");
        BankCardActivity b = open();
        ListView lv = listed(b, 1);
        // Removing the binding on the server first makes the unbind request fail.
        server.store.remove("bind_cards", server.store.find("bind_cards", "bindid", "b1"));
        // Clears earlier toasts so that only the refusal is seen.
        ShadowToast.reset();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvDelete).performClick();
        inDialog(R.id.confirm);
        Screens.waitToast("未绑定该银行卡");
        assertEquals(1, lv.getAdapter().getCount());
    }

    /** A member registered in the app has no usercode stored: its cards are under its id. */
    @Test
    public void withoutUsercodeTheCardsAreThoseOfTheId() throws Exception {
        login();
        // Without a usercode, the member id 1 is used as the userno.
        TALRETIAApplication.loginInfo.edit().remove("usercode").commit();
        bind("1");
        listed(open(), 1);
    }

    /** The dialog asks for the login password; the one typed is sent, and a wrong one clears nothing. */
    @Test
    public void clearingTheHistoryNeedsThePassword() throws Exception {
        login();
        bind("100001");
        BankCardActivity b = open();
        ListView lv = listed(b, 1);
        b.main_titlebar_sure_button.performClick();
        ShadowToast.reset();
        inDialog(R.id.btn_sure_view);
        // With the password field left empty, no toast text is reported and the history record
        // stays.
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.all("member_bankcards", "user_id", 1).size());

        // The wrong password 000000 is refused: both the record and the listed card stay.
        b.main_titlebar_sure_button.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText("000000");
        inDialog(R.id.btn_sure_view);
        Screens.waitToast("密码错误");
        assertEquals(1, server.store.all("member_bankcards", "user_id", 1).size());
        assertEquals(1, lv.getAdapter().getCount());

        // The right login password, 123456, clears the member's history.
        b.main_titlebar_sure_button.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText("123456");
        inDialog(R.id.btn_sure_view);
        waitFor(() -> server.store.all("member_bankcards", "user_id", 1).isEmpty());
    }
}
