/*
 * Control runs in a fixed order: the server starts and its URL goes into the system property
 * before the app sends requests, the main looper runs for START_MILLIS, and the start state is
 * printed; only if a cmd property is set does one command go through exec, with EventBus listening
 * from just before exec until COMMAND_MILLIS of looping ends.
 */
package com.fenlenia.lsplat;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.fenlenia.lsplat.basepush.utils.CommonDataManager;
import com.fenlenia.lsplat.third.jpay.PayActivity;
import com.fenlenia.lsplat.thirdpush.ThirdPushPriorityManager;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.google.firebase.messaging.FirebaseMessaging;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import standin.CloudServer;

/**
 * The start: Robolectric creates BtvIotApplication from the manifest, as Android does, with the
 * cloud server stand-in running; then the command given on the command line goes through
 * BitdogInterface.exec, and the returned Result and each Result or PayResultEvent posted on
 * EventBus are printed. The app's own activities that a command starts are created, as Android
 * would. Run it with
 * mvn -q test -Dtest=AppStart -Dcmd=2008 -Ddata=tagA -Dauto=0
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * One second of looping lets the start's asynchronous work finish before the state is read.
     */
    private static final long START_MILLIS = 1000;
    /**
     * Three seconds for asynchronous results such as a PayResultEvent to arrive after exec.
     */
    private static final long COMMAND_MILLIS = 3000;
    private static CloudServer cloudServer;

    @BeforeClass
    public static void startCloudServer() throws IOException {
        // Routes Android Log output, KLog lines included, to standard output.
        ShadowLog.stream = System.out;
        cloudServer = CloudServer.start();
        // Set before the app sends any request, since HttpAPI.getServer reads it on each call.
        System.setProperty(HttpAPI.SERVER_PROPERTY, cloudServer.getUrl());
    }

    @AfterClass
    public static void stopCloudServer() {
        cloudServer.stop();
    }

    @Test
    public void start() throws InterruptedException {
        // Robolectric has already created the manifest's Application for this test.
        Application app = RuntimeEnvironment.getApplication();
        // the start's own asynchronous work (push stopped) settles before a command comes
        runMainLooper(app, START_MILLIS);
        System.out.println("started " + app.getClass().getSimpleName() + " in process "
                + ThreadTools.getProcessName(app, android.os.Process.myPid())
                + "; push type of top priority: " + ThirdPushPriorityManager.getInstance().getMaxPriorityType()
                + ", FCM auto-init: " + FirebaseMessaging.getInstance().isAutoInitEnabled()
                + ", notification channel: " + CommonDataManager.getInstance().getChannelName());
        String cmd = System.getProperty("cmd");
        // Without -Dcmd only the start state is printed.
        if (cmd == null) {
            return;
        }
        // Registered before exec because a worker may post on the calling thread before exec
        // returns.
        EventBus.getDefault().register(this);
        // A non-numeric cmd or auto throws NumberFormatException; data defaults to the empty
        // string and auto to 0.
        Result result = BitdogInterface.getInstance().exec(Integer.parseInt(cmd),
                System.getProperty("data", ""), Integer.parseInt(System.getProperty("auto", "0")));
        // Prints null for 2098 and 2099, whose worker replies over EventBus, and for commands that
        // no worker claims.
        System.out.println("exec returned " + describe(result));
        runMainLooper(app, COMMAND_MILLIS);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the main looper for that long, creating the app's own activities that are started.
     */
    private static void runMainLooper(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each pass drains the main looper, takes at most one started activity and sleeps 20 ms,
        // so one second gives about 50 passes and gives background threads time to post back.
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && PayActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // setup drives PayActivity through create, start and resume, as Android would;
                // other started activities are only printed.
                Robolectric.buildActivity(PayActivity.class, intent).setup();
            } else if (intent != null) {
                System.out.println("started activity " + intent);
            }
            Thread.sleep(20);
        }
    }

    @Subscribe
    public void onResult(Result result) {
        System.out.println("EventBus: " + describe(result));
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        System.out.println("EventBus: " + describe(event));
    }

    /**
     * A Result's obj goes through describe again, so a JSONObject or a message string is printed
     * through its own toString.
     */
    private static String describe(Object result) {
        if (result instanceof PayResultEvent) {
            PayResultEvent event = (PayResultEvent) result;
            return "PayResultEvent cmd " + event.getCmd() + ", code " + event.getResultCode() + ", msg '"
                    + event.getErrMsg() + "', end_time '" + event.getmTimeInfo() + "', check_result '" + event.getmUseCloud() + "'";
        } else if (result instanceof Result) {
            Result fast = (Result) result;
            return "Result cmd " + fast.getCmd() + ", code " + fast.getExecResult()
                    + (fast.getObj() == null ? "" : ", obj " + describe(fast.getObj()));
        }
        return String.valueOf(result);
    }
}
