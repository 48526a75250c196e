package com.fenlenia.lsplat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fenlenia.lsplat.basepush.bean.PushReceiverDataBean;
import com.fenlenia.lsplat.basepush.utils.JsonUtil;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.fenlenia.lsplat.work.mode.event.PayResultEvent;
import com.longse.lsapc.lsacore.mode.Result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import standin.CloudServer;

/**
 * Robolectric creates BtvIotApplication from the manifest before each test, with the cloud
 * server stand-in running; the start's own work settles first. EventBus posts and the calls of
 * recorder() listeners are collected for the await methods, which run the main looper meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final long WAIT_MILLIS = 5000;
    protected static CloudServer cloudServer;

    protected Application app;
    /**
     * Synchronized list: EventBus and recorders add from any thread, while await scans it under
     * the same lock.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startCloudServer() throws IOException {
        cloudServer = CloudServer.start();
        System.setProperty(HttpAPI.SERVER_PROPERTY, cloudServer.getUrl());
    }

    @AfterClass
    public static void stopCloudServer() {
        cloudServer.stop();
    }

    @Before
    public void startApp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Startup settles before registering, so its events are not collected.
        settle();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopEvents() {
        // Unregistered after each test; the next test registers its own instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onResult(Result result) {
        events.add(result);
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        events.add(event);
    }

    /**
     * Runs the main looper until the work in flight is done.
     */
    protected void settle() throws InterruptedException {
        // At least 500 ms: 25 rounds with a 20 ms sleep each.
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected Result awaitResult(int cmd, int code) throws InterruptedException {
        return await(Result.class, result -> result.getCmd() == cmd && result.getExecResult() == code);
    }

    protected PayResultEvent awaitPayResult(int cmd, int code) throws InterruptedException {
        return await(PayResultEvent.class, event -> event.getCmd() == cmd && event.getResultCode() == code);
    }

    /**
     * The first event posted on EventBus of that type that matches, in the order they came; it is
     * taken out, the others stay.
     */
    protected <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            // The lock is held while scanning so no add changes the list mid-iteration; returning
            // right after the remove ends the iteration.
            synchronized (events) {
                for (Object event : events) {
                    if (type.isInstance(event) && match.test(type.cast(event))) {
                        events.remove(event);
                        return type.cast(event);
                    }
                }
            }
            Thread.sleep(10);
        }
        fail("no " + type.getSimpleName() + " came: " + events);
        // fail always throws, so this line is never reached.
        return null;
    }

    /**
     * A listener of that interface that records each call as "method[arg, …]", a bean as JSON; it
     * answers false where a boolean is asked.
     */
    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    // Object methods are answered here and not recorded, so putting the proxy in
                    // collections adds no events.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName() + " recorder";
            }
            // Copied, so replacing beans with JSON leaves the caller's arguments as they were.
            Object[] shown = args == null ? new Object[0] : args.clone();
            for (int i = 0; i < shown.length; i++) {
                if (shown[i] instanceof PushReceiverDataBean) {
                    shown[i] = JsonUtil.toJson(shown[i]);
                }
            }
            events.add(method.getName() + Arrays.toString(shown));
            // Null for a primitive boolean would fail on unboxing, so false is returned; every
            // other type gets null.
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    /**
     * Waits for a recorded call that starts with that text.
     */
    protected String awaitCall(String prefix) throws InterruptedException {
        return await(String.class, call -> call.startsWith(prefix));
    }

    /**
     * Fails if a call that starts with that text is recorded before the work in flight is done.
     */
    protected void assertNoCall(String prefix) throws InterruptedException {
        // Settles first so that calls still in flight get the chance to be recorded.
        settle();
        synchronized (events) {
            for (Object event : events) {
                if (event instanceof String && ((String) event).startsWith(prefix)) {
                    fail("unexpected " + event);
                }
            }
        }
    }
}
