/*
 * Runs cloud-storage pay commands through BitdogInterface.exec and checks the PayResultEvent each
 * one posts or returns. Commands 3011 and 3010 start PayActivity, which the tests build themselves
 * from the started intent, and PayService decides whether that payment goes through; 3007 and 3012
 * answer without an activity. PayService's paid flag and any built activity are reset after each
 * test so no state carries over.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlenia.lsplat.third.jpay.PayActivity;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;
import standin.PayService;

/**
 * Cloud-storage pay, commands 3007, 3010, 3011 and 3012, through PayActivity and 2098 / 2099.
 */
public class PayTest extends AppTest {

    /**
     * String.format fills in the device id, so each test uses its own device and one test's gift
     * or order state doesn't affect another.
     */
    private static final String ORDER = "{\"device_id\":\"%s\",\"channel\":\"1\",\"pfe_id\":\"P1\",\"user_id\":\"U1\"}";

    private final BitdogInterface core = BitdogInterface.getInstance();
    /**
     * Held so closePayActivity can destroy it; null when the test built none.
     */
    private ActivityController<PayActivity> payActivity;

    @After
    public void closePayActivity() {
        PayService.setPaid(false);
        if (payActivity != null) {
            payActivity.destroy();
        }
    }

    /**
     * Creates the PayActivity that the command started, as Android would.
     */
    private PayActivity startedPayActivity() {
        // Robolectric only records the start, so the activity must be built from that intent to
        // run; the class check makes sure the command started PayActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        payActivity = Robolectric.buildActivity(PayActivity.class, intent).setup();
        return payActivity.get();
    }

    @Test
    public void weChatPayUnpaidIsCancelled() throws InterruptedException {
        // 3011 returns null at once and posts later; unpaid, the payment reports cancelled under
        // 2098, the order then fails with 30004, and the activity finishes.
        assertNull(core.exec(3011, String.format(ORDER, "D1"), 0));
        PayActivity activity = startedPayActivity();
        awaitPayResult(2098, PayService.CODE_CANCELLED);
        awaitPayResult(3011, 30004);
        assertTrue(activity.isFinishing());

        // an order without a channel
        payActivity.destroy();
        payActivity = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class)
                .putExtra("jsondata", "{\"device_id\":\"D8\"}").putExtra("cmd", 3011)
                .putExtra("oId", "{\"order_id\":\"o8\"}")).setup();
        awaitPayResult(3011, 30004);
    }

    @Test
    public void weChatPayPaidChecksTheOrderWithTheCloud() throws InterruptedException {
        PayService.setPaid(true);
        core.exec(3011, String.format(ORDER, "D2"), 0);
        startedPayActivity();
        PayResultEvent event = awaitPayResult(3011, 0);
        assertEquals("0", event.getmUseCloud());
        assertEquals("", event.getmTimeInfo());
    }

    @Test
    public void weChatOrderRefusedByTheCloudIsPosted() throws InterruptedException {
        // The order lacks device_id, so the cloud refuses it before any activity starts.
        core.exec(3011, "{\"channel\":\"1\",\"pfe_id\":\"P1\"}", 0);
        assertEquals("device_id is empty", awaitPayResult(3011, CloudServer.CODE_MISSING_FIELD).getErrMsg());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payPalUnpaidFailsWithTheReason() throws InterruptedException {
        // an order without a channel
        core.exec(3010, "{\"device_id\":\"D3\",\"pfe_id\":\"P1\",\"user_id\":\"U1\"}", 0);
        startedPayActivity();
        // Unpaid 3010 posts 30006 with the reason as its message.
        assertEquals("payment cancelled", awaitPayResult(3010, 30006).getErrMsg());
    }

    @Test
    public void giftIsGivenOnceForEachDevice() throws InterruptedException {
        // With a third argument of 0, 3007 returns the gift result in the Result's object; with 1
        // it returns null and posts the result instead.
        Result result = core.exec(3007, String.format(ORDER, "D4"), 0);
        assertEquals(0, result.getExecResult());
        PayResultEvent gift = (PayResultEvent) result.getObj();
        assertEquals(0, gift.getResultCode());
        assertEquals("1", gift.getmUseCloud());
        assertNotEquals("", gift.getmTimeInfo());

        // A second gift for D4 is refused with CODE_GIFT_USED.
        PayResultEvent again = (PayResultEvent) core.exec(3007, String.format(ORDER, "D4"), 0).getObj();
        assertEquals(CloudServer.CODE_GIFT_USED, again.getResultCode());
        assertEquals("the gift for this device has been used", again.getErrMsg());

        assertNull(core.exec(3007, String.format(ORDER, "D5"), 1));
        assertEquals("1", awaitPayResult(3007, 0).getmUseCloud());
    }

    @Test
    public void payPalOrderCheckAnswersTheDeviceState() throws InterruptedException {
        // The gift given to D6 makes the 3012 check report cloud use "1"; D7 never got one and
        // reports "0" with empty time info.
        core.exec(3007, String.format(ORDER, "D6"), 0);
        assertNull(core.exec(3012, String.format(ORDER, "D6"), 0));
        assertEquals("1", awaitPayResult(3012, 0).getmUseCloud());
        core.exec(3012, String.format(ORDER, "D7"), 0);
        PayResultEvent unpaid = awaitPayResult(3012, 0);
        assertEquals("0", unpaid.getmUseCloud());
        assertEquals("", unpaid.getmTimeInfo());
    }
}
