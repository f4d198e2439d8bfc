/*
 * Pages is a LoadAdapter that answers every request from a script, shared with
 * DragListviewControllerTest. Each execute pops the next answer and calls back before it returns,
 * so refresh() and loadMore() finish within the call. The test checks that refresh replaces the
 * items, loadMore appends, a failed page is asked for again, and which load type and message each
 * callback reports.
 */
package cn.bd.aide.template.abs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.SparseArray;

import cn.bd.aide.lib.request.Cancellable;
import cn.bd.aide.lib.request.Requestable;
import cn.bd.aide.lib.request.ResultCallback;
import cn.bd.aide.lib.request.ResultData;
import cn.bd.aide.lib.request.ResultListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadAdapterTest {

    /** Pages answered from a script; a page of fewer than two items is the last. */
    static class Pages extends LoadAdapter<String, List<String>> {
        /**
         * Records the page number of every request in order, so tests can check the paging.
         */
        final List<Integer> asked = new ArrayList<Integer>();
        /** In turn: a page's items (a List), an error answer (a String, its message) or a failed request (an Integer, its status). */
        final LinkedList<Object> answers = new LinkedList<Object>();

        Pages(Context context, Object... answers) {
            super(context);
            this.answers.addAll(asList(answers));
            setResultListener(new ResultListener() {
                @Override
                public void onComplete(SparseArray<Cancellable> cancellables) {
                }
            });
        }

        @Override
        public Requestable createRequest(int page) {
            asked.add(page);
            return new Requestable() {
                @Override
                public SparseArray<Cancellable> execute(ResultCallback callback) {
                    // remove() throws once the script runs out, so each test must script at least
                    // as many answers as it makes requests.
                    Object answer = answers.remove();
                    // A String becomes code 1 with its text as the message, and any other answer
                    // gets code 0 and an empty message. The body is always the answer itself, so a
                    // List becomes the page. An Integer is passed as the status and anything else
                    // as 0; for example 2 gives status 2 and code 0, and "停更" gives status 0 and
                    // code 1.
                    ResultData data = ResultData.createError();
                    data.code = answer instanceof String ? 1 : 0;
                    data.message = answer instanceof String ? (String) answer : "";
                    data.body = answer;
                    callback.onResult(answer instanceof Integer ? (Integer) answer : 0, data);
                    // The answer has already been delivered before this returns, so there is
                    // nothing to cancel.
                    return new SparseArray<Cancellable>();
                }
            };
        }

        @Override
        public boolean isLastPage(List<String> page) {
            // For example [e] is a last page, while [a, b] is not.
            return page.size() < 2;
        }

        @Override
        public List<String> getItems(List<String> page) {
            // Returns a copy, so the adapter's items never share the scripted list object.
            return new ArrayList<String>(page);
        }

        @Override
        public ViewFactory<String> createViewHolder() {
            return null;
        }
    }

    @Test
    public void refreshReplacesLoadMoreAppendsAndAFailedPageIsAskedAgain() {
        final List<String> events = new ArrayList<String>();
        // Trace: [a, b] and then [c, d] load, page 3 fails with status 2 and then with "停更", the
        // refresh fails with status 1, page 3 gives [e], and a final refresh gives [x, y].
        Pages pages = new Pages(RuntimeEnvironment.getApplication(),
                asList("a", "b"), asList("c", "d"), 2, "停更", 1, asList("e"), asList("x", "y"));
        // Each callback writes the load type plus a word: onStart writes "last", onSuccess writes
        // "more" and onFailure writes its message. onFinish writes nothing.
        pages.setLoadStateListener(new LoadStateListener() {
            @Override
            public void onStart(LoadType type) {
                events.add(type + " last");
            }

            @Override
            public void onFailure(LoadType type, String message) {
                events.add(type + " " + message);
            }

            @Override
            public void onSuccess(LoadType type) {
                events.add(type + " more");
            }

            @Override
            public void onFinish(LoadType type) {
            }
        });
        pages.refresh();
        pages.loadMore();
        pages.loadMore();
        pages.loadMore();
        pages.refresh();
        pages.loadMore();
        assertEquals(asList("a", "b", "c", "d", "e"), pages.items);
        pages.refresh();
        assertEquals(asList("x", "y"), pages.items);
        // A page that failed is asked for again; a failed refresh leaves the paging where it was.
        assertEquals(asList(1, 2, 3, 3, 1, 3, 1), pages.asked);
        // Seven requests produce seven events. Status 2 and status 1 arrive as the adapter's two
        // network messages, while the error answer keeps its own text, and the page [e] that ends
        // the paging is the only one recorded through onStart.
        assertEquals(asList("onRefresh more", "onLoadMore more", "onLoadMore 网络连接失败，请稍后重试",
                "onLoadMore 停更", "onRefresh 网络不可用，请检查网络设置", "onLoadMore last", "onRefresh more"), events);
    }
}
