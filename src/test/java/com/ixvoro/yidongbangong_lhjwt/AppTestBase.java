package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertEquals;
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_7002;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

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
     * Lets the app's requests still under way be answered, then ends the test's activities, last first, as
     * the end of the app's process would: the app keeps views and fragments in static fields (e.g. the
     * person picker's tabs), which a later test's screens reuse. A request answered only after the next
     * test has reset the server would change that test's server state (e.g. a push registration uploaded
     * at the end of a login) and hand its reply to that test's main looper.
     */
    @After
    public void closeActivities() {
        long end = System.currentTimeMillis() + 10000;
        // Two quiet looks in a row: a reply handed to the main looper may start the next request.
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requestsUnderWay() ? 0 : quiet + 1;
            if (quiet == 0) {
                sleep();
            }
        }
        for (int i = launched.size() - 1; i >= 0; i--) {
            destroy(launched.get(i));
        }
    }

    /** Whether a request of the app is under way: being put together (AsyncTask) or sent (an OkHttp call). */
    private static boolean requestsUnderWay() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return true;
        }
        // OkHttp names the thread that runs a call after the call's URL.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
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
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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

    /**
     * Launches the activity that {@code from} (or the app) started last, and returns it; waits for the start
     * when {@code from} has not made it yet (some screens start the next one after a reply).
     */
    protected Activity next(Activity from) {
        if (shadowOf(from).peekNextStartedActivityForResult() == null) {
            waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null,
                    "an activity started from " + from.getClass().getSimpleName());
        }
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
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

    // ---- The screens as a user drives them. Each helper waits (waitFor) for what it needs. ----

    /** Whether a request's loading dialog is up. */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The position of the home grid's (Frag_1's) tile {@code module}, or -1. */
    protected static int tile(GridView grid, String module) {
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                return i;
            }
        }
        return -1;
    }

    /** The counter on the home tile {@code module}, "" when it shows none. */
    protected static String badge(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        int i = tile(grid, module);
        if (i < 0) {
            return "";
        }
        TextView badge = grid.getAdapter().getView(i, null, grid).findViewById(R.id.frag1_item_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Clicks the home tile {@code module} of MainActivity and returns the screen it opens once that has loaded. */
    protected Activity openModule(Activity main, String module) {
        waitFor(() -> tile(main.findViewById(R.id.gv_frag1), module) >= 0, "the home tile " + module);
        GridView grid = main.findViewById(R.id.gv_frag1);
        int i = tile(grid, module);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
        Activity screen = next(main);
        waitFor(() -> !loading(), "the screen of " + module);
        return screen;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view {@code button} that sends the screen's form and waits for the screen to close. */
    protected void submit(Activity a, int button) {
        a.findViewById(button).performClick();
        waitFor(a::isFinishing, "the screen to close after sending");
    }

    /** The first shown TextView under {@code v} whose text contains {@code text}, or null. */
    protected static TextView shownText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = shownText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows a text containing {@code text}. */
    protected static boolean shows(Activity a, String text) {
        return shownText(a.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the shown text of the screen that contains {@code text}. */
    protected static void click(Activity a, String text) {
        TextView t = shownText(a.getWindow().getDecorView(), text);
        assertTrue(screenText(a), t != null);
        t.performClick();
    }

    /** The position (headers counted) of the first row of the list with a text equal to {@code text}, or -1. */
    protected static int rowOf(ListView list, String text) {
        return row(list, 0, list.getCount(), text::equals);
    }

    /** The position (headers counted) of the first row of the list with a text containing {@code text}, or -1. */
    protected static int rowContaining(ListView list, String text) {
        return row(list, 0, list.getCount(), t -> t.contains(text));
    }

    /** Waits for a row with a text equal to {@code text} and returns its position (headers counted). */
    protected int waitRow(ListView list, String text) {
        waitFor(() -> rowOf(list, text) >= 0, "a row " + text);
        return rowOf(list, text);
    }

    /** Waits for a row with a text containing {@code text} and returns its position (headers counted). */
    protected int waitRowContaining(ListView list, String text) {
        waitFor(() -> rowContaining(list, text) >= 0, "a row with " + text);
        return rowContaining(list, text);
    }

    /** Taps the row showing {@code text} once the list has it, and waits for what the tap loads. */
    protected void clickRow(ListView list, String text) {
        clickRow(list, waitRow(list, text));
    }

    /** Taps the row at {@code position} (headers counted) as the user would, and waits for what it loads. */
    protected void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        waitFor(() -> !loading(), "the screen after a tap on a row");
    }

    /** Taps the row of a list on the screen that shows a text containing {@code text}. */
    protected void clickRowWith(Activity a, String text) {
        View row = shownText(a.getWindow().getDecorView(), text);
        assertTrue(screenText(a), row != null);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        clickRow(list, list.getPositionForView(row));
    }

    /** The list's own rows (headers and footers left out); none while it has no adapter yet. */
    protected static Adapter rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        if (lv.getAdapter() == null) {
            return new ArrayAdapter<String>(a, 0);
        }
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
    }

    protected static int rowCount(Activity a, int listId) {
        return rows(a, listId).getCount();
    }

    /** Own row {@code i}'s view as the list draws it. */
    protected static View row(Activity a, int listId, int i) {
        return rows(a, listId).getView(i, null, a.findViewById(listId));
    }

    /** The shown texts of own row {@code i}, space-separated. */
    protected static String rowText(Activity a, int listId, int i) {
        StringBuilder sb = new StringBuilder();
        visibleTexts(row(a, listId, i), sb);
        return sb.toString().trim();
    }

    /** The words each own row of the list shows (its shown texts, white space as one space), in order. */
    protected static List<String> rowWords(Activity a, int listId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rowCount(a, listId); i++) {
            out.add(rowText(a, listId, i).replaceAll("\\s+", " "));
        }
        return out;
    }

    /** The titles (item2_title) of the list's own rows. */
    protected static List<String> titles(Activity a, int listId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rowCount(a, listId); i++) {
            out.add(text(row(a, listId, i), R.id.item2_title));
        }
        return out;
    }

    /** Whether own row {@code i} is drawn with the tint of an unread or not yet learnt item. */
    protected static boolean tinted(Activity a, int listId, int i) {
        return ((ColorDrawable) row(a, listId, i).getBackground()).getColor()
                == a.getResources().getColor(R.color.qyb_tbds);
    }

    /** Taps the own row of the list that shows {@code text} once it is there; returns the screen it opens. */
    protected Activity openRow(Activity a, int listId, String text) {
        ListView lv = a.findViewById(listId);
        waitFor(() -> ownRowOf(lv, text) >= 0, "a row " + text);
        clickRow(lv, ownRowOf(lv, text));
        return next(a);
    }

    /** Taps own row {@code i} of the list and returns the screen it opens. */
    protected Activity openRow(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        clickRow(lv, i + lv.getHeaderViewsCount());
        return next(a);
    }

    /** Pulls the list down and lets go, which reloads it. */
    protected static void pullToRefresh(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /**
     * Waits for an open dialog (not a loading one) with a list row (dialog_list) or a shown view whose text is
     * {@code text}, the newest first, and clicks it.
     */
    protected void clickInDialog(String text) {
        Runnable[] click = new Runnable[1];
        waitFor(() -> (click[0] = inDialog(text)) != null, "a dialog with " + text);
        click[0].run();
    }

    private static Runnable inDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (!d.isShowing() || d instanceof LoadingDialog) {
                continue;
            }
            ListView list = d.findViewById(R.id.dialog_list);
            int row = list == null ? -1 : rowOf(list, text);
            if (row >= 0) {
                return () -> list.performItemClick(list.getAdapter().getView(row, null, list), row,
                        list.getItemIdAtPosition(row));
            }
            View v = shownView(d.getWindow().getDecorView(), text);
            if (v != null) {
                return v::performClick;
            }
        }
        return null;
    }

    /**
     * Opens the person picker (Ryxz_TxlActivity) with the view {@code opener} of {@code from}; returns it once
     * the department tree of this opening has come.
     */
    protected Activity openPicker(Activity from, int opener) {
        Message_7002 before = Ryxz_TxlActivity.message_7002;
        from.findViewById(opener).performClick();
        Activity picker = next(from);
        assertTrue(screenText(picker), picker instanceof Ryxz_TxlActivity);
        waitFor(() -> !loading() && Ryxz_TxlActivity.message_7002 != null && Ryxz_TxlActivity.message_7002 != before,
                "the person picker's department tree");
        return picker;
    }

    /**
     * Shows the picker's tab {@code tab} (txl_tv1 recent picks, txl_tv2 departments, txl_tv3 groups) and returns
     * its list once the tab is on screen and loaded.
     */
    protected ListView pickerTab(Activity picker, int tab) {
        picker.findViewById(tab).performClick();
        Fragment f = tab == R.id.txl_tv1 ? Ryxz_TxlActivity.txlFrag1
                : tab == R.id.txl_tv2 ? Ryxz_TxlActivity.txlFrag2 : Ryxz_TxlActivity.txlFrag3;
        waitFor(() -> f.isResumed() && f.getActivity() == picker && f.getView() != null && !loading()
                && (f != Ryxz_TxlActivity.txlFrag2 || searchEnded()), "the picker's tab");
        return f.getView().findViewById(R.id.txl_list1);
    }

    /**
     * Whether the department tab's search has ended. Its query field starts one in the background at each
     * change of its text, also when the tab is shown again and the field gets its saved (empty) text back; that
     * search then shows the top of the tree, whatever the user opened in the meantime.
     */
    private static boolean searchEnded() {
        AsyncTask<?, ?, ?> search = Ryxz_TxlActivity.txlFrag2.searchTask;
        return search == null || search.getStatus() == AsyncTask.Status.FINISHED;
    }

    /**
     * Ticks in the picker's department tab each person given as the departments down to them and their name
     * ("办公室/综合科/李娜"), each from the top of the tree.
     */
    protected void tickInTree(Activity picker, String... paths) {
        for (String path : paths) {
            // The department tab starts at the top of the tree each time it is shown.
            pickerTab(picker, R.id.txl_tv1);
            ListView tree = pickerTab(picker, R.id.txl_tv2);
            for (String name : path.split("/")) {
                clickRow(tree, name);
            }
        }
    }

    /**
     * Opens the person picker with the view {@code opener} of {@code from}, ticks each person given by their
     * path in the department tab ({@link #tickInTree}), confirms and hands the choice back.
     */
    protected void pickPeople(Activity from, int opener, String... paths) {
        Activity picker = openPicker(from, opener);
        tickInTree(picker, paths);
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    /**
     * Opens the person picker with the view {@code opener} of {@code from}, finds each person by name with the
     * department tab's search, ticks them in order, confirms and hands the choice back.
     */
    protected void pickByName(Activity from, int opener, String... realNames) {
        Activity picker = openPicker(from, opener);
        ListView lv = pickerTab(picker, R.id.txl_tv2);
        for (String name : realNames) {
            ((EditText) picker.findViewById(R.id.query)).setText(name);
            waitFor(() -> lv.getCount() == lv.getHeaderViewsCount() + 1
                    && name.equals(((Message_7002) lv.getItemAtPosition(lv.getHeaderViewsCount())).RealName),
                    "the search for " + name);
            clickRow(lv, lv.getHeaderViewsCount());
            if (!Ryxz_TxlActivity.xzrylist.containsValue(name)) {
                fail(name + " was not ticked");
            }
        }
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    /** The address-book tab (txl_list2) of the address-book picker (Txl_ryxzActivity) once its books are in. */
    protected ListView contactTree(Activity picker) {
        waitFor(() -> !loading(), "the address book");
        picker.findViewById(R.id.txl_tv2).performClick();
        return picker.findViewById(R.id.txl_list2);
    }

    /**
     * Opens the address-book picker (Txl_ryxzActivity) with the view {@code opener} of {@code from}, taps the
     * rows {@code rows} of its address-book tab in order, confirms and hands the choice back.
     */
    protected void pickContacts(Activity from, int opener, String... rows) {
        from.findViewById(opener).performClick();
        Activity picker = next(from);
        ListView tree = contactTree(picker);
        for (String row : rows) {
            clickRow(tree, row);
        }
        picker.findViewById(R.id.title_you).performClick();
        returnResult(picker);
    }

    /** Waits for the date dialog (tag "datepicker") of {@code a}, picks {@code day} in it and taps its done button. */
    protected void pickDay(Activity a, Calendar day) {
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        waitFor(() -> fm.findFragmentByTag("datepicker") != null, "the date dialog");
        DatePickerDialog date = (DatePickerDialog) fm.findFragmentByTag("datepicker");
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
    }

    /** The HTML the web view {@code id} was given, "" before it has loaded. */
    protected static String page(Activity a, int id) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    /** The names in the detail screen's attachment list (list_fj), which shows when it has any. */
    protected static List<String> attachments(Activity detail) {
        ListView files = detail.findViewById(R.id.list_fj);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            out.add(text(files.getAdapter().getView(i, null, files), R.id.tv_fjname));
        }
        assertTrue(out.isEmpty() || files.getVisibility() == View.VISIBLE);
        return out;
    }

    /**
     * Writes a text file {@code name} in the app's cache, taps the form's file button (img_wj) and answers the
     * file chooser it starts with that file; returns the chooser's intent.
     */
    protected static Intent attachFile(Activity form, String name, String content) throws IOException {
        File file = new File(form.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        form.findViewById(R.id.img_wj).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return pick;
    }

    /** Answers the camera that {@code a} started last: writes {@code picture} where the app asked it to. */
    protected static void answerCamera(Activity a, byte[] picture) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(picture);
        }
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** A small real JPEG, as a camera would write. */
    protected static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(width / 3, height / 3, 0xCC3333);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Gives the phone one calendar, with the id {@code id}; returns the resolver that records the inserts. */
    protected static ShadowContentResolver oneCalendar(Activity a, int id) {
        ShadowContentResolver calendar = shadowOf(a.getContentResolver());
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override public int getCount() { return 1; }
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return id; }
            @Override public void close() { }
        });
        return calendar;
    }

    /** The bytes the server answers a GET of {@code url} with. */
    protected static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The position (headers counted) of the first own row with a text equal to {@code text}, or -1. */
    private static int ownRowOf(ListView list, String text) {
        return row(list, list.getHeaderViewsCount(), list.getCount() - list.getFooterViewsCount(), text::equals);
    }

    /** The position of the first row in [from, to) of the list with a text that matches, or -1. */
    private static int row(ListView list, int from, int to, Predicate<String> match) {
        ListAdapter adapter = list.getAdapter();
        for (int i = from; adapter != null && i < Math.min(to, adapter.getCount()); i++) {
            if (hasText(adapter.getView(i, null, list), match)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasText(View v, Predicate<String> match) {
        if (v instanceof TextView && match.test(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), match)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first shown view under {@code v} whose text is {@code text}, or null. */
    private static View shownView(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownView(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void visibleTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
