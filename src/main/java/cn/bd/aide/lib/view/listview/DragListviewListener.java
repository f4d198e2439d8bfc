package cn.bd.aide.lib.view.listview;

/**
 * Called by DragListview when its header is pulled past the threshold and released, and when the
 * end of the list comes into view.
 */
public interface DragListviewListener {

    /**
     * Called on the main thread when the header is released past the threshold. Call stopRefresh
     * when done.
     */
    void onRefresh();

    /**
     * Call stopLoadMore when done, or this is not called again.
     */
    void onLoadMore();
}
