/*
 * Wraps a DragListview and a LoadingView in one inflated view and switches between them as data
 * loads. attachTo moves that view into a container and by default calls startLoading, which shows
 * the spinner and starts a fresh load on the LoadAdapter, ReloadableAdapter and OnRetryListener
 * that are set. For a LoadAdapter, the controller turns pull-to-refresh and pull-to-load gestures
 * into refresh and loadMore, and it listens to load states. On those states it stops the pull
 * animations, enables load-more after a success, and picks the list, empty, error or no-network
 * view from the item count, network state and failure.
 */
package cn.bd.aide.template.abs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.util.NetworkUtil;
import cn.bd.aide.lib.util.ToastUtils;
import cn.bd.aide.lib.view.listview.DragListview;
import cn.bd.aide.lib.view.listview.DragListviewListener;
import cn.bd.aide.template.common.view.LoadingListener;
import cn.bd.aide.template.common.view.LoadingView;

public class DragListviewController {

    protected View rootView;
    protected Context context;
    protected DragListview listView;
    protected AbsAdapter adapter;
    protected LoadingView loadingView;
    protected ReloadableAdapter refreshListener;
    protected OnRetryListener loadListener;
    protected LoadAdapter loadAdapter;
    /**
     * When false, an empty result never shows the empty view: setAdapter and onFinish show the
     * list instead, and onFailure shows the error message.
     */
    boolean showEmptyView = true;
    protected boolean loading = false;

    public DragListviewController(Context context) {
        this.context = context;
        initView(context);
    }


    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.draglistview_controller_layout, null);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Tapping any state of the loading view (no network, message, empty) reloads from scratch
        // through startLoading.
        loadingView.setLoadingListener(new LoadingListener() {

            @Override
            public void onNoNetworkClick() {
                startLoading();
            }

            @Override
            public void onMessageClick(String msg) {
                startLoading();
            }

            @Override
            public void onEmptyClick() {
                startLoading();
            }
        });

        listView = (DragListview) rootView.findViewById(R.id.list_view);
    }

    // Starts a fresh load on every attached source.
    protected void refresh() {
        if (loadAdapter != null) {
            loadAdapter.refresh();
        }
        if (refreshListener != null) {
            refreshListener.reload();
        }
        if (loadListener != null) {
            loadListener.onRetry();
        }
    }

    public void attachTo(ViewGroup viewGroup) {
        attachTo(viewGroup, true);
    }

    /**
     * rootView is first removed from any earlier parent, since adding a view that already has a
     * parent throws. With performLoad false the view is shown as it is and no request starts.
     */
    public void attachTo(ViewGroup viewGroup, boolean performLoad) {
        if (viewGroup == null) {
            return;
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            viewGroup.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (performLoad) {
                startLoading();
            }
        }
    }

    /**
     * For a static AbsAdapter: load-more is disabled and the empty view is shown at once if the
     * adapter has no items; otherwise the list is shown.
     */
    public void setAdapter(AbsAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        listView.setPullLoadEnable(false);
        if (adapter.items.size() == 0 && showEmptyView) {
            showEmpty();
        } else {
            showList();
        }
    }

    public void setLoadAdapter(LoadAdapter adapter) {
        setLoadAdapterWithCallback(adapter, null);
    }

    /**
     * listener may be null; when set, it receives the current page after each finish that leaves
     * items in the list.
     */
    public void setLoadAdapterWithCallback(LoadAdapter adapter, final OnPageChangedListener listener) {
        this.loadAdapter = adapter;
        listView.setAdapter(this.loadAdapter);
        listView.setDragListviewListener(new DragListviewListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

        });
        loadAdapter.setLoadStateListener(new LoadStateListener() {
            // Records a failure for the onFinish of the same load, so onFinish does not replace
            // the error view with the empty view; onFinish resets it each time.
            private boolean failed = false;

            @Override
            public void onStart(LoadType type) {
                // Load-more stays off while a request runs and is turned back on only by
                // onSuccess, so after a failure it remains off until a later load succeeds.
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onFailure(LoadType type, String msg) {
                failed = true;
                // With an empty list, the failure replaces the list: no network gives the retry
                // view, an empty message gives the empty view (if enabled), and any other message
                // gives the error view. With items already shown, the message is only toasted; for
                // example, a failed loadMore after page 2 keeps both pages visible.
                if (loadAdapter.items.size() == 0) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        showRetry();
                    } else {
                        if (TextUtils.isEmpty(msg) && showEmptyView) {
                            showEmpty();
                        } else {
                            showError(msg);
                        }
                    }
                } else {
                    ToastUtils.show(context, msg);
                }
            }

            @Override
            public void onSuccess(LoadType type) {
                listView.setPullLoadEnable(true);
            }

            @Override
            public void onFinish(LoadType type) {
                // Only the animation of the gesture that started this load is stopped.
                switch (type) {
                    case onRefresh:
                        listView.stopRefresh();
                        break;
                    case onLoadMore:
                        listView.stopLoadMore();
                        break;
                    default:
                        break;
                }
                // Runs on every finish, after onFailure too; on an empty list the error view that
                // onFailure chose stays.
                if (loadAdapter.items.size() == 0 && showEmptyView) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        showRetry();
                    } else if (!failed) {
                        showEmpty();
                    }
                } else {
                    if (listener != null) {
                        listener.onPageChanged(loadAdapter.getPage());
                    }
                    showList();
                }
                failed = false;
            }
        });
    }

    /**
     * Asks the LoadAdapter for the next page; for a ReloadableAdapter, load-more calls release
     * rather than reload.
     */
    protected void loadMore() {
        if (this.loadAdapter != null) {
            this.loadAdapter.loadMore();
        }
        if (this.refreshListener != null) {
            this.refreshListener.release();
        }
    }

    /**
     * The list stays hidden until a load-state callback or setAdapter chooses what to show.
     */
    public void startLoading() {
        loadingView.showLoading();//显示等待框
        listView.setVisibility(View.GONE);
        refresh();
    }

    public void setPullLoadEnabled(boolean pullLoadEnable) {
        listView.setPullLoadEnable(pullLoadEnable);
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnable) {
        listView.setPullRefreshEnable(pullRefreshEnable);
    }

    public void showEmpty() {
        loadingView.showEmpty();
        listView.setVisibility(View.GONE);
    }

    protected void showError(String msg) {
        loadingView.showMessage(msg);
        listView.setVisibility(View.GONE);
    }

    /**
     * The one state that hides the loading view and shows the list.
     */
    public void showList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    protected void showRetry() {
        loadingView.showNoNetwork();
        listView.setVisibility(View.GONE);
    }
}
