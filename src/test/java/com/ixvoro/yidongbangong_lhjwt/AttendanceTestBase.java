package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the attendance tests (考勤, WIFI采集) share: opening a module from the home grid, finding and clicking
 * texts, rows and dialog buttons. The module's screens are closed after each test (paused, stopped, destroyed as
 * after finish()), so that their timers (clock, Wi-Fi scan) stop with the test; the position is set back to the
 * location stand-in's default.
 */
abstract class AttendanceTestBase extends AppTestBase {

    private final List<Activity> screens = new ArrayList<>();

    /**
     * Waits for {@code from} to start a screen (some do after a reply) and launches it. It waits on the list
     * that super.next() takes from: a start taken only from that list (the camera) stays in the other one.
     */
    @Override
    protected Activity next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null, "a screen started from " + from);
        Activity a = super.next(from);
        screens.add(a);
        return a;
    }

    @After
    public void closeScreens() {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        for (int k = screens.size() - 1; k >= 0; k--) {
            Activity a = screens.get(k);
            String name = a.getClass().getSimpleName();
            if ((name.startsWith("Qdqt") || name.startsWith("WIFIcj")) && !a.isDestroyed()) {
                i.callActivityOnPause(a);
                i.callActivityOnStop(a);
                i.callActivityOnDestroy(a);
            }
        }
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.addr");
    }

    /** Logs in as admin and opens the module from the home grid. */
    protected Activity openModule(String name) {
        Activity main = login("admin", "Admin@2024");
        GridView grid = main.findViewById(R.id.gv_frag1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Message_1002.Module) grid.getAdapter().getItem(i)).Name.equals(name)) {
                grid.performItemClick(null, i, i);
            }
        }
        return next(main);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The first shown TextView whose text contains {@code text}. */
    protected static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static void click(Activity a, String text) {
        TextView t = find(a.getWindow().getDecorView(), text);
        assertTrue(screenText(a), t != null);
        t.performClick();
    }

    /** Clicks the list row that shows {@code text}. */
    protected static void clickRow(Activity a, String text) {
        View row = find(a.getWindow().getDecorView(), text);
        assertTrue(screenText(a), row != null);
        ViewParent p = row.getParent();
        while (!(p instanceof ListView)) {
            row = (View) p;
            p = p.getParent();
        }
        ListView list = (ListView) p;
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** Clicks the button {@code text} of the dialog shown last. */
    protected void clickDialog(String text) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                "a dialog");
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.btn_ok, R.id.btn_cancle}) {
            TextView b = root.findViewById(id);
            if (b != null && b.isShown() && b.getText().toString().equals(text)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in the dialog");
    }
}
