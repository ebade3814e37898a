/*
 * Drives the comment screen against a local CmsServer that reads stubs/data. It covers the first
 * page, loading more from the footer, pull to refresh, the back button, failed requests while the
 * server is stopped, and an empty first page. Because requests finish asynchronously, each step
 * waits, idling the main looper until the list reaches the expected state.
 */
package com.dravevel.android.quanyu.ui;

import static com.dravevel.android.quanyu.TestSupport.startBackend;
import static com.dravevel.android.quanyu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dravevel.android.quanyu.R;
import com.dravevel.android.quanyu.entity.Comment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CommentScreenTest {
    private CmsServer backend;

    @After
    public void stopBackendStandIn() {
        backend.stop();
    }

    private static int rows(ListView list) {
        // This counts comments only, because the list's count also includes the refresh header
        // and, while shown, the load-more footer.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String firstRow(ListView list) {
        // Adapter position 0 is the header, so the first comment sits at the header count.
        return ((Comment) list.getItemAtPosition(list.getHeaderViewsCount())).getContent();
    }

    /** Pulls the list down past the refresh threshold and lets go. */
    private static void pull(ListView list) {
        // The finger goes from y 10 to 400, and WaterDropListView halves that travel into a 195 px
        // header. This passes the 60 dp threshold at any density below 3.25.
        for (int[] event : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), event[0], 100, event[1], 0));
        }
    }

    @Test
    public void pagesRefreshAndBack() throws Exception {
        backend = startBackend(new File("stubs/data"));
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_one_list);
        waitFor(() -> rows(list) == 10);
        assertEquals("我的评论", ((TextView) screen.findViewById(R.id.include_title_tv)).getText().toString());
        assertEquals("评论 1", firstRow(list));

        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer; clicking the view returned there runs
        // onLoadMore. Page 2 adds 3 rows, after which the footer is removed.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        waitFor(() -> rows(list) == 13);
        assertEquals(0, list.getFooterViewsCount());

        // A refresh reloads page 1 and replaces the rows, so the count drops back to 10.
        pull(list);
        waitFor(() -> rows(list) == 10);
        assertEquals("评论 1", firstRow(list));

        screen.findViewById(R.id.include_title_ib_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedRequestsKeepRowsAndPage() throws Exception {
        backend = startBackend(new File("stubs/data"));
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_one_list);
        waitFor(() -> rows(list) == 10);
        backend.stop();
        pull(list);
        // With the server stopped the refresh fails, and the header at position 0 still has to
        // collapse to height 0 while the 10 rows stay.
        waitFor(() -> list.getAdapter().getView(0, null, list).getLayoutParams().height == 0);
        assertEquals(10, rows(list));

        TextView footer = (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        // A failed load-more puts the footer text back so it can be tapped again.
        waitFor(() -> footer.getText().toString().equals("加载更多"));
        backend = startBackend(new File("stubs/data"));
        footer.performClick();
        waitFor(() -> list.getFooterViewsCount() == 0);
        // The retry still adds the 3 rows of page 2, so the failed attempt did not advance the
        // page.
        assertEquals(13, rows(list));
    }

    @Test
    public void emptyFirstPageShowsEmptyView() throws Exception {
        File data = Files.createTempDirectory("comments").toFile();
        Files.write(new File(data, "comments.json").toPath(), "[]".getBytes());
        backend = startBackend(data);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ViewAnimator animator = screen.findViewById(R.id.va_one_list);
        // Child 1 of the ViewAnimator is the view shown when the first page has no comments.
        waitFor(() -> animator.getDisplayedChild() == 1);
    }
}
