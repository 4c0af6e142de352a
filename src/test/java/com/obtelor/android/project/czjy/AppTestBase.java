/*
 * Base of the app's Robolectric tests. For each test, the app's @Background executor is swapped
 * for a pool that counts queued tasks, and exceptions on other threads are collected. That lets
 * settle wait for the background work and the main looper together and fail on a crash. Tests then
 * drive screens through view clicks, settling after each, and read the results from views, toasts
 * and the intents the app started. whileServerDown makes every request fail for the duration of
 * one action.
 */
package com.obtelor.android.project.czjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtelor.android.project.czjy.activity.LoginFragment;
import com.obtelor.android.project.czjy.activity.MainActivity_;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Starts the school server stand-in on a free port and points the app's fixed root at it through
 * the https proxy settings; the app itself starts from its manifest (MyApplication_). settle() runs the
 * app's @Background tasks and the @UiThread work they post until both are idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SchoolServer server;
    protected ScheduledThreadPoolExecutor pool;
    // Tasks queued and not yet run; the pool's own counts miss a task taken but not started.
    private final AtomicInteger pending = new AtomicInteger();
    protected MyApplication app;
    // What the app's @Background tasks threw: they hand it to the default handler, as a device does.
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. Only the https proxy settings are changed, so
        // the app's https requests to its fixed root are sent through the server's port.
        server = SchoolServer.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getPort());
        // The JVM, as the device, trusts the server's certificate.
        System.setProperty("javax.net.ssl.trustStore", SchoolServer.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", SchoolServer.KEY_STORE_PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        // ScheduledThreadPoolExecutor sends execute and submit through schedule, so counting there
        // covers every task. afterExecute runs after every task, including one that threw, so each
        // task lowers the count exactly once. For example, one queued task raises pending to 1 and
        // its end brings it back to 0.
        pool = new ScheduledThreadPoolExecutor(2) {
            @Override
            public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
                pending.incrementAndGet();
                return super.schedule(task, delay, unit);
            }

            @Override
            protected void afterExecute(Runnable task, Throwable t) {
                pending.decrementAndGet();
            }
        };
        // Every @Background task started from here on runs on the counting pool.
        BackgroundExecutor.setExecutor(pool);
        // The handler collects the crashes, and settle rethrows the first one as the test's
        // failure.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Settles so that the work started by the app is finished before a test begins.
        settle();
    }

    @After
    public void tearDownApp() {
        // A fresh executor is installed before pool is shut down, since tasks handed to a
        // shut-down executor are rejected.
        BackgroundExecutor.setExecutor(Executors.newScheduledThreadPool(2));
        Thread.setDefaultUncaughtExceptionHandler(null);
        pool.shutdownNow();
    }

    protected void settle() {
        // Each round runs all due main-looper messages and fails on a crash. It returns only when
        // no background task is pending and the looper is idle. Otherwise it sleeps 5 ms so the
        // background threads can progress. Both are checked in the same round because finished
        // tasks post UI work and UI work starts tasks. It gives up after 20 seconds.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (!crashes.isEmpty()) throw new AssertionError("the app crashed", crashes.get(0));
            // pending is read first. A task posts before afterExecute lowers the count, so once
            // pending reads 0 any UI work it posted is already queued and isIdle sees it.
            if (pending.get() == 0 && main.isIdle()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("the app did not settle");
    }

    protected MainActivity_ launch() {
        // setup takes the activity through create, start and resume, as the system would on
        // launch.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle();
        return activity;
    }

    /** Logs in through the login tab, as a user does. */
    protected MainActivity_ launchLoggedIn(String mobile, String password) {
        MainActivity_ main = launch();
        // Index 3 is the tab that shows the login fragment while logged out.
        app.mf.navigationController.setSelect(3);
        settle();
        View login = ((LoginFragment) app.mf.loginFragment).getView();
        ((TextView) login.findViewById(R.id.et_account)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return main;
    }

    /** Builds the activity that `from` started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs action while the server cannot be reached: the app's calls then return null. */
    protected void whileServerDown(Runnable action) throws Exception {
        // Binding port 0 and closing it yields a port that nothing listens on, so every request
        // through the proxy is refused at once. The finally restores the server's port even if the
        // action throws.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("https.proxyPort", "" + closed.getLocalPort());
        closed.close();
        try {
            action.run();
        } finally {
            System.setProperty("https.proxyPort", "" + server.getPort());
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also checks the ancestors, so a hidden view skips its whole subtree. The walk is
        // depth-first over children in order, and empty texts are left out.
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
