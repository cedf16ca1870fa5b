/*
 * Walks from the Me tab through the wealth menu and the R coin page to the invoice form, and fills
 * it in. It checks the two required-field toasts in order, then uploads an image, which lets the
 * request through to the server's invoices table.
 */
package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talretia.shop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 6, invoice: Me → 我的财富 → R币 → 发票 → apply: the invoice image is uploaded, then the invoice is asked for. */
public class InvoiceTest extends OrdersTestBase {

    @Test
    public void anInvoiceIsAskedWithItsUploadedImage() throws Exception {
        WealthActivity wealth = fromMe(R.id.mywealth);
        wealth.findViewById(R.id.fapiao_ll).performClick();
        HomeRIconActivity rCoin = next(wealth);
        rCoin.findViewById(R.id.auth_tab_1).performClick();
        rCoin.findViewById(R.id.page_btn).performClick();
        Intent i = Screens.started(rCoin, InvoiceActivity.class);
        // The R coin page starts the form with a key of "0".
        assertEquals("0", i.getStringExtra("intent_key"));
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, i).setup().get();
        int[] inputs = {R.id.input_2, R.id.input_3, R.id.input_4};
        String[] values = {"118", "144031900111", "00012345"};
        // Every field except the header is filled first, so the header check is the one that
        // fires.
        for (int k = 0; k < inputs.length; k++) {
            ((EditText) invoice.findViewById(inputs[k])).setText(values[k]);
        }
        Screens.click(invoice, R.id.surebt);
        waitToast("请填写发票抬头");
        ((EditText) invoice.findViewById(R.id.input_1)).setText("深圳塔瑞科技有限公司");
        Screens.click(invoice, R.id.surebt);
        waitToast("请填上传发票");

        ShopAuthTest.galleryWithPhotos();
        invoice.findViewById(R.id.uploadbt).performClick();
        ShopAuthTest.pick(invoice, 0);
        // One stored file marks the image upload as done, and settle then lets its response reach
        // the form.
        waitFor(() -> server.store.files.size() == 1);
        settle(invoice);

        invoice.findViewById(R.id.surebt).performClick();
        waitToast("提交成功，等待审核");
        assertTrue(invoice.isFinishing());
        JSONObject asked = server.store.find("invoices", "user_id", 1);
        assertEquals("深圳塔瑞科技有限公司", asked.getString("invoice_header"));
        // The invoice keeps the server path that the upload stored, not the local photo.
        assertTrue(asked.getString("invoice_image").endsWith("/upload/1.jpg"));
    }
}
