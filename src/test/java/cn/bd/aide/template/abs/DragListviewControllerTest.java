/*
 * Tests how DragListviewController switches between its list and the loading view's states as the
 * scripted Pages from LoadAdapterTest answer each request. shown() names the one visible state by
 * its resource entry name. Taps on a state view load again, and the driver's online flag is
 * switched between taps to reach the no-network state.
 */
package cn.bd.aide.template.abs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.bd.aide.familyjianshen.R;
import cn.bd.aide.template.AppDriver;
import cn.bd.aide.template.common.view.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DragListviewControllerTest {
    private final AppDriver driver = new AppDriver(null);
    private DragListviewController controller;

    /** The one view shown: the list or one of the loading view's states. */
    private String shown() {
        // The list counts as shown only while the loading view is gone.
        if (controller.listView.getVisibility() == View.VISIBLE && controller.loadingView.getVisibility() == View.GONE) {
            return "list";
        }
        // States are checked in this order and the first visible one wins, returned by entry name
        // such as "load_layout_empty".
        for (int id : new int[] {R.id.load_layout_load, R.id.load_layout_empty, R.id.load_message_layout, R.id.load_layout_nonetwork}) {
            View state = controller.rootView.findViewById(id);
            if (state.getVisibility() == View.VISIBLE) {
                return controller.context.getResources().getResourceEntryName(id);
            }
        }
        return "nothing";
    }

    private void tap(int id) {
        controller.rootView.findViewById(id).performClick();
    }

    @Test
    public void eachAnswerShowsItsStateAndATapLoadsAgain() {
        // Scripted answers in turn: an empty page, the error "停更", a failed request with status 1,
        // the page [a, b], the short page [c] and a failed request with status 2.
        LoadAdapterTest.Pages pages = new LoadAdapterTest.Pages(driver.app,
                asList(), "停更", 1, asList("a", "b"), asList("c"), 2);
        controller = new DragListviewController(driver.app);
        controller.setLoadAdapter(pages);
        controller.startLoading();
        assertEquals("load_layout_empty", shown());
        tap(R.id.load_layout_empty);
        assertEquals("load_message_layout", shown());
        assertEquals("停更", ((TextView) controller.rootView.findViewById(R.id.message_text)).getText().toString());
        // The request made while offline uses up the status-1 failure and shows the no-network
        // state; the tap after going online gets [a, b].
        driver.setOnline(false);
        tap(R.id.load_message_layout);
        assertEquals("load_layout_nonetwork", shown());
        driver.setOnline(true);
        tap(R.id.load_layout_nonetwork);
        assertEquals("list", shown());
        // The list carries one footer while more pages may follow.
        assertEquals(1, controller.listView.getFooterViewsCount());
        // The end of the list loads the next page; a short page ends loading more.
        controller.loadMore();
        assertEquals(0, controller.listView.getFooterViewsCount());
        // A failed refresh over shown items keeps them, with the message as a toast.
        controller.refresh();
        assertEquals("list", shown());
        assertEquals(asList("a", "b", "c"), pages.items);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Four requests for page 1 come before the list shows, then page 2 from loadMore, then
        // page 1 again from the refresh.
        assertEquals(asList(1, 1, 1, 1, 2, 1), pages.asked);
    }

    @Test
    public void loadingViewShowsTheContentAddedToIt() {
        LoadingView loadingView = new LoadingView(driver.app);
        loadingView.addContentView(new TextView(driver.app));
        // showContent after showLoading makes the added content visible and hides the loading
        // state.
        loadingView.showLoading();
        loadingView.showContent();
        assertEquals(View.VISIBLE, loadingView.findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.GONE, loadingView.findViewById(R.id.load_layout_load).getVisibility());
    }
}
