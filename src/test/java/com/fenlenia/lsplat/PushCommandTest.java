/*
 * Drives push commands 2006 to 2009 through BitdogInterface.exec and checks the results they post
 * and the PushAction switch they leave behind. The switch is shared state: tests set it with
 * PushAction.openClose before a command and read it with isOpen or isClose after. The last test
 * checks that exec gives null for an unknown command and that post runs its task off the calling
 * thread.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlenia.lsplat.basepush.PushControlCallbackManager;
import com.fenlenia.lsplat.basepush.utils.StringCache;
import com.fenlenia.lsplat.third.push.PushAction;
import com.longse.lsapc.lsacore.BitdogInterface;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push commands through BitdogInterface.exec, and the core's dispatch.
 */
public class PushCommandTest extends AppTest {

    private final BitdogInterface core = BitdogInterface.getInstance();

    @Test
    public void startCommandOpensSwitchAndReportsConnected() throws InterruptedException {
        // The switch is closed first, so the assertion shows that 2008 opens it.
        PushAction.openClose(false);
        assertNull(core.exec(2008, "tagA", 0));
        assertTrue(PushAction.isOpen());
        awaitResult(2008, 0);
        // Starting posts both the start result and a connect status of 0.
        awaitResult(2006, 0);
        settle();
        assertEquals("tagA", StringCache.getInstance().queryCache(PushAction.SAVE_TAG, ""));
    }

    @Test
    public void stopCommandClosesSwitchByRecordStatusAndReportsDisconnected() throws InterruptedException {
        core.exec(2008, "tagA", 0);
        awaitResult(2008, 0);
        // record_status 0 closes the switch, 1 opens it, and JSON that can't be parsed closes it.
        core.exec(2009, "{\"record_status\":0}", 0);
        assertTrue(PushAction.isClose());
        awaitResult(2006, 10001);
        awaitResult(2009, 10001);

        PushAction.openClose(true);
        core.exec(2009, "{\"record_status\":1}", 0);
        assertTrue(PushAction.isOpen());
        core.exec(2009, "not json", 0);
        assertTrue(PushAction.isClose());
    }

    @Test
    public void autoStartFollowsStoredSwitch() throws InterruptedException {
        // 2007 follows the stored switch: when open it runs a start (2008), when closed a stop
        // (2009).
        core.exec(2007, "tagA", 0);
        awaitResult(2008, 0);

        PushAction.openClose(false);
        core.exec(2007, "tagA", 0);
        awaitResult(2009, 10001);
    }

    @Test
    public void pushActionListensAgainAfterRelease() throws InterruptedException {
        // A second PushAction beside the worker's: release then init shows it registers again, so
        // both report the query under 2006.
        PushAction action = new PushAction();
        action.release();
        action.init();
        try {
            PushControlCallbackManager.getInstance().onCheckCurrTagSuccess(0, "tagR");
            // told by the worker's action and by this one
            awaitResult(2006, 0);
            awaitResult(2006, 0);
            // a failed query without an exception is told too
            PushControlCallbackManager.getInstance().onCheckCurrTagError(0, "tagR", null);
            awaitResult(2006, 10001);
        } finally {
            action.release();
        }
    }

    @Test
    public void statusCommandReportsConnectStatus() throws InterruptedException {
        core.exec(2006, "", 0);
        awaitResult(2006, 10001);
    }

    @Test
    public void coreRunsOnlyItsWorkersAndPostsOffTheCallingThread() throws InterruptedException {
        // A command with no worker gives null.
        assertNull(core.exec(1234, "", 0));
        CountDownLatch ran = new CountDownLatch(1);
        Thread caller = Thread.currentThread();
        // The task checks that it isn't on the caller's thread, and the latch, awaited for up to
        // five seconds, proves it ran.
        core.post(() -> {
            assertNotSame(caller, Thread.currentThread());
            ran.countDown();
        }, 10);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
