package com.ixvoro.yidongbangong_lhjwt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1002;
import com.ixvoro.yidongbangong_lhjwt.secutil.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the reading modules (新闻资讯, 学习园地, 法律法规, 党建, 软件下载, 操作说明, 外部链接) share:
 * opening a module from the home grid, reading the titles of a list, opening a row, and the page a web
 * view shows.
 */
public abstract class ContentTestBase extends AppTestBase {

    /** Clicks the home tile named {@code module} and returns the screen it opens once it has loaded. */
    protected Activity openModule(Activity main, String module) {
        GridView grid = main.findViewById(R.id.gv_frag1);
        waitFor(() -> grid.getCount() > 0, "the home grid");
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Message_1002.Module) grid.getItemAtPosition(i)).Name.equals(module)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Activity screen = next(main);
                waitFor(() -> !loading(), "the module's screen");
                return screen;
            }
        }
        throw new AssertionError("no tile " + module);
    }

    /** Whether a loading dialog is showing (a request is under way). */
    protected static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The titles (item2_title) of the rows of a list, headers left out. */
    protected static List<String> titles(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            out.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.item2_title)).getText().toString());
        }
        return out;
    }

    /** Whether row {@code i} of the list is drawn with the not-yet-learnt tint. */
    protected static boolean tinted(Activity a, int listId, int i) {
        ListView lv = a.findViewById(listId);
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return ((ColorDrawable) rows.getView(i, null, lv).getBackground()).getColor()
                == a.getResources().getColor(R.color.qyb_tbds);
    }

    /** Taps the list row titled {@code title} and returns the screen it opens. */
    protected Activity openRow(Activity a, int listId, String title) {
        ListView lv = a.findViewById(listId);
        int i = titles(a, listId).indexOf(title);
        assertTrue(title + " not in " + titles(a, listId), i >= 0);
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(null, position, position);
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

    /** The HTML the web view {@code id} was given, "" before it has loaded. */
    protected static String page(Activity a, int id) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
        return loaded == null ? "" : loaded.data;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The bytes the server answers a GET of {@code url} with. */
    protected static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
