package com.talretia.shop.activity;

import static com.talretia.shop.activity.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talretia.shop.R;
import com.talretia.shop.photopicker.IPitcureSelEvent;
import com.talretia.shop.photopicker.NotifyPicsAdd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

/** Job 6, invoice: the invoice image is uploaded, then the invoice is asked for. */
public class InvoiceTest extends OrdersTestBase {

    @Test
    public void anInvoiceIsAskedWithItsUploadedImage() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class).putExtra("intent_key", "0");
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, i).setup().get();
        int[] inputs = {R.id.input_1, R.id.input_2, R.id.input_3, R.id.input_4};
        String[] values = {"深圳塔瑞科技有限公司", "118", "144031900111", "00012345"};
        for (int k = 0; k < inputs.length; k++) {
            ((EditText) invoice.findViewById(inputs[k])).setText(values[k]);
        }
        invoice.findViewById(R.id.surebt).performClick();
        waitToast("请填上传发票");

        invoice.findViewById(R.id.uploadbt).performClick();
        assertEquals(NotifyPicsAdd.class.getName(), shadowOf(invoice).getNextStartedActivity().getComponent().getClassName());
        File photo = File.createTempFile("invoice", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        EventBus.getDefault().post(new IPitcureSelEvent(photo.getPath(), 1));
        waitFor(() -> server.store.files.size() == 1);
        settle(invoice);

        invoice.findViewById(R.id.surebt).performClick();
        waitToast("提交成功，等待审核");
        assertTrue(invoice.isFinishing());
        JSONObject asked = server.store.find("invoices", "user_id", 1);
        assertEquals("深圳塔瑞科技有限公司", asked.getString("invoice_header"));
        assertTrue(asked.getString("invoice_image").endsWith("/upload/1.jpg"));
    }
}
