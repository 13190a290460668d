/*
 * Checks the first state of the main screen: three titled pages, the recent-photos page current,
 * and that page listing only today's status.
 */
package com.welbelor.statussaverbambdevelopers;

import android.support.v4.view.PagerAdapter;

import org.junit.Test;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertEquals;

public class MainActivityTest extends StatusTest
{
    @Test
    public void startsOnThreePagesWithTheRecentPhotosFirst() throws Exception
    {
        status("old.jpg", RED, 5 * DAY);
        status("new.jpg", BLUE, 0);
        start();
        PagerAdapter pages = pager().getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Recent Photos", pages.getPageTitle(0));
        assertEquals("Recent Videos", pages.getPageTitle(1));
        assertEquals("All Photos", pages.getPageTitle(2));
        assertEquals(0, pager().getCurrentItem());
        // BLUE alone: the red status is five days old, so it stays off the recent page.
        assertTiles(list(0), BLUE);
    }
}
