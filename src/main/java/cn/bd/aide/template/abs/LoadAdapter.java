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
     * 0 until the first refresh; refresh sets it to 1 and each loadMore adds one, so refresh then
     * two loadMores asks for page 3.
     */
    private int page = 0;
    K lastResult;

    public LoadAdapter(Context context) {
        super(context);
    }

    public abstract Requestable createRequest(int page);

    public abstract boolean isLastPage(K params);

    public abstract List<T> getItems(K params);

    public void setResultListener(ResultListener resultListeners) {
        this.resultListener = resultListeners;
    }


    public void setLoadStateListener(LoadStateListener listener) {
        this.loadStateListener = listener;
    }

    public void refresh() {
        page = 1;
        Requestable request = createRequest(page);
        // Throws unless setResultListener() was called first.
        this.resultListener.onComplete(
                request.execute(new LoadResponseHandler(this, new DataCallback() {
                    @Override
                    public void onLoaded(List items) {
                        // The loaded list takes the place of the old one.
                        LoadAdapter.this.items = items;
                        LoadAdapter.this.notifyDataSetChanged();
                    }
                }, LoadType.onRefresh)));
    }

    public void loadMore() {
        // The page grows before the request is made.
        page++;
        Requestable request = createRequest(page);
        this.resultListener.onComplete(request.execute(new LoadResponseHandler(this, new DataCallback() {
            @Override
            public void onLoaded(List items) {
                LoadAdapter.this.items.addAll(items);
                LoadAdapter.this.notifyDataSetChanged();
            }
        }, LoadType.onLoadMore)));
    }


    public int getPage() {
        return page;
    }
}
