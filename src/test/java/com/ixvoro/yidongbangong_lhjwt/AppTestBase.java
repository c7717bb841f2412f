package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server (stubs/server),
 * started once on 127.0.0.1 at a free port; the app's hosts point at it through the system properties
 * that http/MyHttpReq, GywmActivity and CzsmActivity read. The server's state is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        try {
            StubServer s = StubServer.start("127.0.0.1", 0);
            String host = "127.0.0.1:" + s.port();
            System.setProperty("oa.server.host", host);
            System.setProperty("oa.about.host", host);
            System.setProperty("oa.docs.host", host);
            return s;
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The activity that started each activity launched by next(), and with which intent. */
    private final Map<Activity, Object[]> startedBy = new HashMap<>();
    /** Every activity launched in this test, in order. */
    private final List<Activity> launched = new ArrayList<>();

    @Before
    public void resetServer() {
        server.store().reset();
    }

    /**
     * FileProvider keeps the folders of its paths (external storage, ...) from its first use in the process,
     * while Robolectric gives each test new ones.
     */
    @Before
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Ends the test's activities, last first, as the end of the app's process would: the app keeps views
     * and fragments in static fields (e.g. the person picker's tabs), which a later test's screens reuse.
     */
    @After
    public void closeActivities() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            destroy(launched.get(i));
        }
    }

    private static void destroy(Activity a) {
        if (!a.isDestroyed()) {
            Instrumentation in = InstrumentationRegistry.getInstrumentation();
            in.callActivityOnPause(a);
            in.callActivityOnStop(a);
            in.callActivityOnDestroy(a);
        }
    }

    /** Runs the main looper until {@code condition} holds; fails after 15 s. */
    protected void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what
                        + (BaseActivity.myActivity == null ? "" : "\n" + screenText(BaseActivity.myActivity)));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        launched.add(a);
        return a;
    }

    /** Launches the activity that {@code from} (or the app) started last, and returns it. */
    protected Activity next(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), started != null);
        shadowOf(from).getNextStartedActivity();
        Intent intent = started.intent;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity a = launch(cls, new Intent(intent));
            if (started.requestCode >= 0) {
                startedBy.put(a, new Object[] {from, intent});
            }
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the result that {@code child} (launched by next() for a result) set to its starter; a finished
     * child is then destroyed, as Android does.
     */
    protected Activity returnResult(Activity child) {
        Object[] s = startedBy.remove(child);
        ShadowActivity sc = shadowOf(child);
        Activity from = (Activity) s[0];
        shadowOf(from).receiveResult((Intent) s[1], sc.getResultCode(), sc.getResultIntent());
        if (child.isFinishing()) {
            destroy(child);
        }
        return from;
    }

    /** Starts the app at its launcher (SplashActivity) and returns the screen it goes on to. */
    protected Activity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity splash = launch(SplashActivity.class, null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, "the splash screen to go on");
        return next(splash);
    }

    /** Starts the app, logs in on LoginActivity and returns MainActivity. */
    protected Activity login(String user, String pw) {
        Activity login = startApp();
        assertTrue(screenText(login), login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.login_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pw);
        login.findViewById(R.id.login_dl).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, "the login to go on");
        Activity main = next(login);
        assertTrue(screenText(main), main instanceof MainActivity);
        return main;
    }

    /** The activity's class name and the texts of its visible TextViews (and of open dialogs), one a line. */
    protected static String screenText(Activity a) {
        StringBuilder sb = new StringBuilder(a.getClass().getName());
        texts(a.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append('\n').append(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }
}
