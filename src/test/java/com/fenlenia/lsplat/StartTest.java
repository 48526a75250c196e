/*
 * Tests the application's start in the main process and in another process, and how started and
 * destroyed activities enter and leave the activity list of BitVisionIml. The app and the
 * singletons it fills (BitdogInterface, CommonDataManager, ThirdPushPriorityManager,
 * FirebaseMessaging) stay shared across tests. So each test that builds activities destroys them
 * before it ends, and the remote-process test clears the channel name before calling onCreate.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.fenlenia.lsplat.basepush.R;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.bitdog.base.BitVisionIml;
import com.fenlenia.lsplat.lsbtvapp.ui.page.AddIotDeviceSettingActivity;
import com.fenlenia.lsplat.third.jpay.PayActivity;
import com.fenlenia.lsplat.thirdpush.ThirdPushPriorityManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.longse.lsapc.lsacore.BitdogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The app's start and its activity tracking.
 */
public class StartTest extends AppTest {

    @Test
    public void startInMainProcessSetsUpCoreAndPush() {
        // Nothing in this method starts the app, so these checks read the singletons as they stand
        // when the test begins.
        assertSame(app, BitdogInterface.getInstance().getApplicationContext());
        assertEquals(10004, BitdogInterface.getInstance().exec(2004, "", 0).getExecResult());
        assertSame(app, CommonDataManager.getInstance().getAppContext());
        assertEquals(R.mipmap.ic_launcher_3x, CommonDataManager.getInstance().getNotificationIcon());
        assertEquals(app.getString(R.string.app_name), CommonDataManager.getInstance().getChannelName());
        // FCM opened and initialised, push stopped
        assertEquals(0, ThirdPushPriorityManager.getInstance().getMaxPriorityType());
        // Auto-init off means FCM does not make a token by itself.
        assertFalse(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void startInAnotherProcessOnlyInitsCoreAndTracking() {
        // The running-process list now gives the current pid the name "<package>:remote", so a
        // lookup of this process's name through ActivityManager returns that name instead of the
        // package name.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        // Cleared first, so that a null at the end shows this onCreate did not set the channel
        // name again.
        CommonDataManager.getInstance().setChannelName(null);

        app.onCreate();

        assertNull(CommonDataManager.getInstance().getChannelName());
        assertSame(app, BitdogInterface.getInstance().getApplicationContext());
        // setup() drives the activity through create, start and resume, which is where it is
        // expected to be registered.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
        assertTrue(BitVisionIml.getInstance().getActivities().contains(controller.get()));
        // Destroyed so that this activity does not stay in the shared list for later tests.
        controller.destroy();
    }

    @Test
    public void activitiesAreTrackedAndDeviceSettingRunsBindStepOnce() {
        // The private isRun field is read by reflection; it must still be false before any
        // device-setting activity exists.
        assertEquals(false, ReflectionHelpers.getField(app, "isRun"));
        ActivityController<AddIotDeviceSettingActivity> first = Robolectric.buildActivity(AddIotDeviceSettingActivity.class).setup();
        ActivityController<AddIotDeviceSettingActivity> second = Robolectric.buildActivity(AddIotDeviceSettingActivity.class).setup();
        assertTrue(BitVisionIml.getInstance().getActivities().contains(first.get()));
        assertTrue(BitVisionIml.getInstance().getActivities().contains(second.get()));
        assertEquals(true, ReflectionHelpers.getField(app, "isRun"));

        first.destroy();
        // Destroying one instance removes only that instance, so the second one stays tracked.
        assertFalse(BitVisionIml.getInstance().getActivities().contains(first.get()));
        assertTrue(BitVisionIml.getInstance().getActivities().contains(second.get()));
        second.destroy();
    }
}
