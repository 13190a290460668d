/*
 * Checks what each page lists from the statuses folder: which file types, how old a status may be
 * on the recent pages, newest-first order, the empty-state views, and whether pull-to-refresh
 * reads the folder again. Each status is a JPEG of one plain colour, so a tile's centre colour
 * tells which file it shows.
 */
package com.welbelor.statussaverbambdevelopers;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowView;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.YELLOW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatusListTest extends StatusTest
{
    @Test
    public void recentPhotosAreTheJpgsOfTodayAndYesterdayNewestFirst() throws Exception
    {
        // A status exactly one day old must be listed and one two days old must not; the mp4 and
        // txt files are left out.
        status("yesterday.jpg", BLUE, DAY);
        status("now.jpg", RED, 0);
        status("two days ago.jpg", GREEN, 2 * DAY);
        status("now.mp4", YELLOW, 0);
        status("note.txt", YELLOW, 0);
        start();
        assertTiles(list(0), RED, BLUE);
        // While tiles are present, the photolayout empty view stays hidden.
        assertEquals(View.GONE, page(0).findViewById(R.id.photolayout).getVisibility());
    }

    @Test
    public void recentVideosAreTheMp4sOfTodayAndYesterdayNewestFirst() throws Exception
    {
        status("a minute ago.mp4", BLUE, 60000);
        status("now.mp4", RED, 0);
        status("five days ago.mp4", GREEN, 5 * DAY);
        status("now.jpg", YELLOW, 0);
        start();
        assertTiles(list(1), RED, BLUE);
        // The same rule for videos: the five-day-old mp4 and the jpg are left out, and the
        // videolayout empty view stays hidden.
        assertEquals(View.GONE, page(1).findViewById(R.id.videolayout).getVisibility());
    }

    @Test
    public void recentPagesShowTheirEmptyViewWhenThereIsNoRecentStatus() throws Exception
    {
        status("old.jpg", RED, 5 * DAY);
        status("old.mp4", RED, 5 * DAY);
        start();
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.photolayout).getVisibility());
        // The list hides while the empty view shows, on both recent pages.
        assertEquals(View.GONE, list(0).getVisibility());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.videolayout).getVisibility());
        assertEquals(View.GONE, list(1).getVisibility());
    }

    @Test
    public void allPhotosAreEveryJpgNewestFirst() throws Exception
    {
        status("five days ago.jpg", GREEN, 5 * DAY);
        status("now.jpg", RED, 0);
        status("a minute ago.jpg", BLUE, 60000);
        status("now.mp4", YELLOW, 0);
        start();
        // All photos has no age limit: the five-day-old green is listed last, and the mp4 is still
        // left out.
        assertTiles(list(2), RED, BLUE, GREEN);
    }

    @Test
    public void pullToRefreshReadsTheFolderAgain() throws Exception
    {
        // the spinner's end, which calls onRefresh, comes only when the views are drawn for real
        ShadowView.setUseRealDrawTraversals(true);
        // The draw setting is static, so the finally block turns it off again; otherwise later
        // tests would run with real draw traversals.
        try
        {
            status("old.jpg", BLUE, 60000);
            start();
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(0).findViewById(R.id.swipe_refresh_layout);
            RecyclerView list = list(0);
            // Added after the list was built, so only a new read of the folder can show it.
            status("new.jpg", RED, 0);
            long down = SystemClock.uptimeMillis();
            // A drag from near the top down to 400 px, in 40 px steps, is far enough to trigger
            // the refresh.
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, 20, 0));
            for (int y = 40; y <= 400; y += 40)
                swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 160, y, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 160, 400, 0));
            assertTrue(swipe.isRefreshing());
            // Refreshing has begun, but the list still holds only the old status.
            assertEquals(1, list.getAdapter().getItemCount());
            // the spinner turns a frame a task until the fragment reads the folder again, 3 s on
            for (int frame = 0; frame < 1000 && swipe.isRefreshing(); frame++)
                shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(swipe.isRefreshing());
            // At least 3000 ms of main-looper time has passed since the touch before the read.
            assertTrue(SystemClock.uptimeMillis() - down >= 3000);
            // The new red status now sits above the older blue one.
            assertTiles(list, RED, BLUE);
        }
        finally
        {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }
}
