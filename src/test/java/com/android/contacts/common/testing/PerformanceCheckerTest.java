/*
 * Feeds PerformanceChecker timings and checks when it broadcasts them. It sends once only, after
 * the query has ended with a changed cursor and a draw-end call finds every listed view visible.
 * The data object supplies the kind, query, result count, list kind, and the root view holding the
 * listed view ids. The intent then carries each recorded time as given, plus the query string and
 * count.
 */
package com.android.contacts.common.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerformanceCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastsTheTimingsOnceTheQueryEndedAndTheViewsShow() {
        FrameLayout root = new FrameLayout(app);
        View list = new View(app);
        list.setId(View.generateViewId());
        root.addView(list);
        // The checker is a singleton, so its recorded times carry across all the calls below.
        PerformanceChecker checker = PerformanceChecker.getInstance();
        checker.setPerformanceData(new PerformanceChecker.PerformanceData() {
            public int getPerformanceKind() { return PerformanceChecker.PerformanceKind.SEARCH_DURATION; }
            public String getQueryString() { return "kim"; }
            public int getQueryResultCount() { return 7; }
            public int getListKind() { return PerformanceChecker.ListKind.PHONE_LIST; }
            public View getRootView() { return root; }
        });
        checker.setAppCreateTime(10);
        checker.setActivityCreateTime(20);
        checker.setQueryStringInputTime(25);
        checker.setQueryStartTime(30);
        int[] views = {list.getId()};
        // A draw end arriving before the query has ended is ignored.
        checker.setDrawEndTime(35, views); // the query has not ended
        checker.setQueryEndTime(40);
        checker.setCursorChanged(true);
        list.setVisibility(View.GONE);
        // The query has ended, but the listed view is gone, so this draw end is ignored too and
        // nothing is sent.
        checker.setDrawEndTime(45, views); // the list is not shown
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());

        list.setVisibility(View.VISIBLE);
        checker.setDrawEndTime(50, views);
        // The draw at 50 sent the broadcast and reset the state, so this later draw sends nothing
        // until another query end.
        checker.setDrawEndTime(55, views); // reset: needs a new query end
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent intent = sent.get(0);
        assertEquals("almero.intent.action.TIME_RECODER", intent.getAction());
        assertEquals(10, intent.getLongExtra("create_time_app", -1));
        assertEquals(20, intent.getLongExtra("create_time_activity", -1));
        assertEquals(25, intent.getLongExtra("query_string_input_time", -1));
        assertEquals(30, intent.getLongExtra("start_time_query", -1));
        assertEquals(40, intent.getLongExtra("end_time_query", -1));
        // The draw time sent is 50, from the first qualifying call, not 55.
        assertEquals(50, intent.getLongExtra("end_time_draw", -1));
        assertEquals("kim", intent.getStringExtra("query_string"));
        assertEquals(7, intent.getIntExtra("query_result_count", -1));
        // With a default of true, reading false means the extra is present as a boolean false.
        assertFalse(intent.getBooleanExtra("activity_name", true));
    }
}
