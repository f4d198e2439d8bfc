/*
 * Checks two failure paths of BaseRequest. An offline request answers at once and only once. A
 * failure handed on from a worker thread is delivered later, without holding that thread.
 */
package cn.bd.aide.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.content.ContentListRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Test
    public void offlineAnswersStatusOneAtOnceAndNothingMore() {
        AppDriver driver = new AppDriver(null);
        final List<Integer> statuses = new ArrayList<Integer>();
        // Offline, execute calls back before it returns, with status 1 and code UNKNOWN_ERROR. Two
        // more seconds of running add no further answer.
        driver.setOnline(false);
        ContentListRequest.create(driver.app, 1, null, "54", null, null).execute(new ResultCallback() {
            @Override
            public void onResult(int status, ResultData data) {
                statuses.add(status);
                statuses.add(data.code);
            }
        });
        assertEquals(Arrays.asList(1, ResultData.UNKNOWN_ERROR), statuses);
        driver.run(2000);
        assertEquals(2, statuses.size());
    }

    @Test
    public void aFailureHandedOnFromAWorkerThreadLetsTheThreadEnd() throws Exception {
        AppDriver driver = new AppDriver(null);
        final List<Integer> statuses = new ArrayList<Integer>();
        final BaseRequest request = ContentListRequest.create(driver.app, 1, null, "54", null, null);
        // notifyFailureAsync is called off the main thread. join waits up to 5 seconds, and the
        // thread must have ended by then.
        Thread worker = new Thread(() -> request.notifyFailureAsync((status, data) -> statuses.add(status)));
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Status 3 is checked only after the driver has run the app for 100 ms.
        driver.run(100);
        assertEquals(Arrays.asList(3), statuses);
    }
}
