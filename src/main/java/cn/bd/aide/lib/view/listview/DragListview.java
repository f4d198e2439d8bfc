/*
 * Turns downward drags at the top of the list into a growing header row, and calls onRefresh when
 * the header is released taller than refreshHeight; reaching the last row calls onLoadMore. Touch
 * events feed pull, which tracks lastY and resizes the header through setHeaderHeight. The
 * refreshing and loading flags block repeat callbacks until the owner calls stopRefresh or
 * stopLoadMore. The footer is attached only while pull-load is enabled.
 */
package cn.bd.aide.lib.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that refreshes and a footer that loads more when the end of
 * the list comes into view.
 */
public class DragListview extends ListView {

    /**
     * The header must be pulled taller than this (in dp) to refresh on release; while refreshing
     * it stays this tall.
     */
    private static final int REFRESH_HEIGHT_DP = 60;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * In pixels; the footer uses it as its height too.
     */
    private final int refreshHeight;
    private DragListviewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Mirrors the header's height in pixels; setHeaderHeight keeps the field and the view in step.
     */
    private int headerHeight = 0;
    private float lastY;

    public DragListview(Context context) {
        this(context, null);
    }

    public DragListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0, 60 dp becomes 120 px.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText("下拉刷新");
        // TextView.setHeight caps the measured height, so 0 hides the header inside the list.
        headerView.setHeight(0);
        // Added with no data and not selectable, the header is position 0, which pull checks
        // through getFirstVisiblePosition.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(refreshHeight);
        footerView.setText("正在加载...");

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen: first 5 plus visible 10 against a total of
                // 15 gives 15 >= 15. loading then stays true, so further scroll callbacks do not
                // fire again.
                if (pullLoadEnable && !loading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setDragListviewListener(DragListviewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // Returning when nothing changes keeps the footer from being added twice or removed when
        // absent.
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    /**
     * Nothing else clears refreshing, so the owner must call this when the refresh ends.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child that takes the ACTION_DOWN keeps it from onTouchEvent, so the pull starts here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move resizes the header by the distance since the previous event.
                pull(ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                // The release position is applied first. A header strictly taller than
                // refreshHeight then refreshes and is held at refreshHeight; otherwise it snaps
                // shut. At 120 px, 121 refreshes and 120 does not.
                pull(ev.getRawY());
                if (!refreshing && headerHeight > refreshHeight) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    setHeaderHeight(refreshHeight);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture collapses the header unless a refresh is running.
                if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        // super still gets every event, so scrolling and item clicks work alongside the pull.
        return super.onTouchEvent(ev);
    }

    /**
     * Grows or shrinks the header by the finger's movement since the last event, while the list
     * is at its top.
     */
    private void pull(float y) {
        float deltaY = y - lastY;
        lastY = y;
        // An open header can shrink, but a closed one only grows. A 30 px header moved up 50 gives
        // max(0, -20) = 0.
        if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                && (headerHeight > 0 || deltaY > 0)) {
            setHeaderHeight(Math.max(0, headerHeight + (int) deltaY));
            headerView.setText(headerHeight > refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        headerView.setHeight(height);
    }
}
