/*
 * Checks how AuthRequest turns a status and an answer into an error text, and how shouldProceed
 * handles answer codes that resend or answer once. Requests are ContentListRequests built on the
 * app of an AppDriver, whose runUntil and run drive pending work. Every answer the callback
 * receives is collected in results.
 */
package cn.bd.aide.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.content.ContentListRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {
    private final AppDriver driver = new AppDriver(null);
    private final List<ResultData> results = new ArrayList<ResultData>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int status, ResultData data) {
            results.add(data);
        }
    };

    /**
     * A bare answer that carries only a code and a message.
     */
    private static ResultData answer(int code, String message) {
        ResultData data = new ResultData();
        data.code = code;
        data.message = message;
        return data;
    }

    @Test
    public void errorMessageForEachStatus() {
        // Statuses 1 to 3 each map to a fixed network or parsing text. Status 4 gives the same
        // load-failure text as a failed answer with an empty message.
        assertEquals("网络不可用，请检查网络设置", AuthRequest.errorMessage(driver.app, 1, null, R.string.listview_load_fail));
        assertEquals("网络连接失败，请稍后重试", AuthRequest.errorMessage(driver.app, 2, null, R.string.listview_load_fail));
        assertEquals("数据解析出错，请稍后重试", AuthRequest.errorMessage(driver.app, 3, null, R.string.listview_load_fail));
        assertEquals("加载失败，点击重试", AuthRequest.errorMessage(driver.app, 4, null, R.string.listview_load_fail));
        // Status 0 with code 0, or with no answer at all, is not an error, so the result is no
        // text.
        assertNull(AuthRequest.errorMessage(driver.app, 0, answer(0, ""), R.string.listview_load_fail));
        assertNull(AuthRequest.errorMessage(driver.app, 0, null, R.string.listview_load_fail));
        // A non-zero code shows the server's message, or the fallback text when that message is
        // empty.
        assertEquals("停更", AuthRequest.errorMessage(driver.app, 0, answer(1, "停更"), R.string.listview_load_fail));
        assertEquals("加载失败，点击重试", AuthRequest.errorMessage(driver.app, 0, answer(1, ""), R.string.listview_load_fail));
    }

    @Test
    public void keyCodesSendTheRequestOnceMoreAndTokenCodesAnswerOnce() {
        // For codes -11 and 1000, the first shouldProceed returns false and sends the request
        // again, and its answer (code 0) reaches the same callback. Asking again with the same
        // code then returns true.
        for (int code : new int[] {-11, 1000}) {
            ContentListRequest request = ContentListRequest.create(driver.app, 1, null, "54", null, null);
            request.execute(callback);
            assertTrue(driver.runUntil(() -> results.size() == 1, 10000));
            assertFalse(request.shouldProceed(callback, answer(code, "")));
            // The request sent again answers the same callback; a second key code goes on as an answer.
            assertTrue(driver.runUntil(() -> results.size() == 2, 10000));
            assertEquals(0, results.get(1).code);
            assertTrue(request.shouldProceed(callback, answer(code, "")));
            results.clear();
        }
        // For codes 9, 13, 14 and 41004, shouldProceed returns false the first time and true the
        // second, and the callback receives the given data once.
        for (int code : new int[] {9, 13, 14, 41004}) {
            ContentListRequest request = ContentListRequest.create(driver.app, 1, null, "54", null, null);
            ResultData data = answer(code, "");
            assertFalse(request.shouldProceed(callback, data));
            assertTrue(request.shouldProceed(callback, data));
            assertEquals(data, results.remove(0));
        }
        // Code 0 goes on at once.
        assertTrue(ContentListRequest.create(driver.app, 1, null, "54", null, null).shouldProceed(callback, answer(0, "")));
        // With no callback, even a key code goes on at once. The quiet run that follows shows that
        // no request was sent again.
        assertTrue(ContentListRequest.create(driver.app, 1, null, "54", null, null).shouldProceed(null, answer(-11, "")));
        driver.run(1000);
        assertTrue(results.isEmpty());
    }
}
