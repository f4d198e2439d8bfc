package cn.bd.aide.template.abs;

import android.content.Context;

import cn.bd.aide.lib.request.Requestable;
import cn.bd.aide.lib.request.ResultListener;

import java.util.List;

/**
 * Adapter that loads pages of items through requests: refresh replaces the items, loadMore
 * appends.
 */
public abstract class LoadAdapter<T, K> extends AbsAdapter<T> {

    LoadStateListener loadStateListener;
    private ResultListener resultListener;
    /**
     * The last page loaded: 0 until the first refresh comes; a loaded refresh sets it to 1 and each
     * loaded loadMore adds one, so refresh then two loadMores asks for page 3.
     */
    private int page = 0;
    K lastResult;

    public LoadAdapter(Context context) {
        super(context);
    }

    public abstract Requestable createRequest(int page);

    public abstract boolean isLastPage(K params);

    public abstract List<T> getItems(K params);

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
    }

    public void refresh() {
        Requestable request = createRequest(1);
        // Throws unless setResultListener() was called first.
        this.resultListener.onComplete(
                request.execute(new LoadResponseHandler(this, new DataCallback() {
                    @Override
                    public void onLoaded(List items) {
                        // The loaded list takes the place of the old one.
                        page = 1;
                        LoadAdapter.this.items = items;
                        LoadAdapter.this.notifyDataSetChanged();
                    }
                }, LoadType.onRefresh)));
    }

    public void loadMore() {
        // The page grows once its items have come, so a page that failed is asked for again.
        Requestable request = createRequest(page + 1);
        this.resultListener.onComplete(request.execute(new LoadResponseHandler(this, new DataCallback() {
            @Override
            public void onLoaded(List items) {
                page++;
                LoadAdapter.this.items.addAll(items);
                LoadAdapter.this.notifyDataSetChanged();
            }
        }, LoadType.onLoadMore)));
    }


    public int getPage() {
        return page;
    }
}
