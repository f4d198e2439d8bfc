/*
 * Turns a request result into load-state events and delivered items for a list adapter. On failure
 * it reports the error text to the adapter's LoadStateListener. On success it stores the body on
 * the adapter, extracts the items through the adapter, signals the state, then hands the items to
 * the DataCallback. onFinish is sent on both paths, always last.
 */
package cn.bd.aide.template.abs;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.lib.request.AuthRequest;
import cn.bd.aide.lib.request.ResultCallback;
import cn.bd.aide.lib.request.ResultData;

import java.util.List;

class LoadResponseHandler implements ResultCallback {
    private DataCallback callback;
    private LoadType loadType;
    final LoadAdapter adapter;

    public LoadResponseHandler(LoadAdapter adapter, DataCallback callback,
                               LoadType loadType) {
        this.adapter = adapter;
        this.callback = callback;
        this.loadType = loadType;
    }

    @Override
    public void onResult(int status, ResultData result) {
        // A null return is treated as success; any other value is reported to the listener as the
        // failure text.
        String error = AuthRequest.errorMessage(adapter.context, status, result, R.string.listview_load_fail);
        if (error != null) {
            adapter.loadStateListener.onFailure(loadType, error);
        } else {
            // Saved on the adapter so later calls can see the latest body; a failed result leaves
            // the previous body in place.
            adapter.lastResult = result.body;
            List list = adapter.getItems(result.body);
            // The last page is signalled with onStart and every other page with onSuccess; in both
            // cases the items are delivered afterwards.
            if (adapter.isLastPage(result.body)) {
                adapter.loadStateListener.onStart(loadType);
            } else {
                adapter.loadStateListener.onSuccess(loadType);
            }

            callback.onLoaded(list);

        }

        // Runs on both paths, after onFailure or after onLoaded.
        adapter.loadStateListener.onFinish(loadType);
    }
}
