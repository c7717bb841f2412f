/*
 * Stand-in for com.hankkin.library.RefreshSwipeMenuListView, the pull-to-refresh / load-more
 * ListView of the Hankkin "RefreshSwipeMenuListView" library. Written from the app's calls only:
 * one refresh header of its own, a "load more" footer, the app's list modes 1/2/3, the
 * OnRefreshListener and complete(). The swipe menu of the library is not used by the app.
 */
package com.hankkin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class RefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

    /** Mode bits, as the app passes them to setListViewMode: 1 refresh, 2 load more, 3 both. */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView footerView;
    /** Header height at which a released pull starts a refresh. */
    private final int refreshHeight;
    private final int touchSlop;

    private int mode = MODE_REFRESH | MODE_LOAD_MORE;
    private boolean footerAdded;
    private boolean refreshing;
    private boolean loadingMore;
    private OnRefreshListener onRefreshListener;

    private float lastY;
    private float downY;
    /** True when the last gesture moved the finger upwards (towards the end of the list). */
    private boolean draggedUp;
    private boolean userScrolled;

    public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText("下拉刷新");
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.BOTTOM);
        headerView.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("加载更多");
        footerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setListViewMode(mode);

        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** 1: pull-down refresh only, 2: load more only, 3: both. */
    public void setListViewMode(int mode) {
        this.mode = mode;
        boolean wantFooter = (mode & MODE_LOAD_MORE) != 0;
        if (wantFooter && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!wantFooter && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /** Ends a refresh or load-more in progress; does nothing when none is pending. */
    public void complete() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerText.setText("下拉刷新");
        }
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("加载更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerHeight();
                if ((mode & MODE_REFRESH) != 0 && !refreshing && !loadingMore
                        && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    setHeaderHeight(height + (int) (dy / 2));
                    headerText.setText(headerHeight() >= refreshHeight ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedUp = ev.getRawY() < downY;
                // A pull-up with the footer already in view (a short list, or one at its end).
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getRawY() > touchSlop
                        && footerAdded && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                if (!refreshing && headerHeight() > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && headerHeight() >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        headerText.setText("下拉刷新");
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
            return;
        }
        // A user's scroll or fling towards the end that stops with the footer in view.
        if (userScrolled && draggedUp && footerAdded
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        userScrolled = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerText.setText("正在刷新...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if ((mode & MODE_LOAD_MORE) == 0 || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    private int headerHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
