/*
 * Sends a request through RequestManager's form POST and forwards every reply, success or failure,
 * to a ResponseListener as a status code and body text. The returned SparseArray holds the cancel
 * handle under key 0. It is empty when the context was null and nothing was sent.
 */
package cn.bd.aide.lib.request;

import android.content.Context;
import android.util.SparseArray;

import cn.bd.aide.lib.http.RequestParams;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HttpDispatcher {

    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    public static SparseArray<Cancellable> send(final Context context, boolean isCacheable,
                                                final String baseUrl, final String fullUrl, final Header[] headers, final RequestParams params,
                                                long timeout, final ResponseListener listener) {
        SparseArray<Cancellable> array = new SparseArray<Cancellable>(1);
        // The context is only checked here. doSend then posts without a Context.
        if (context != null) {
            doSend(context, baseUrl, fullUrl, headers, params, listener, array);
        }

        return array;
    }

    private static void doSend(Context context, String baseUrl, String fullUrl,
                               final Header[] headers, final RequestParams params, final ResponseListener listener,
                               SparseArray<Cancellable> array) {

        logStep("进入网络请求...");
        // Posts to baseUrl with the headers, and with params as the form body.
        array.append(0,
                RequestManager.getInstance().postNoContext(baseUrl,
                        headers, params, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(final int statusCode, Header[] headers,
                                          String response) {
                                if (listener != null) {
                                    listener.onResponse(statusCode, response);
                                }
                            }

                            // Failures reuse onResponse, so ResponseHandler tells them apart only
                            // by the status code, for example a 500, or a 0 from an entity error.
                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                          String response, Throwable throwable) {
                                if (listener != null) {
                                    listener.onResponse(statusCode, response);
                                }
                            }

                        }));
    }

    private static void logStep(String value) {
    }
}
