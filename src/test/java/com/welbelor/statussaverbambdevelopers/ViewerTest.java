/*
 * Checks the two viewers opened by tapping a tile: the photo pager, with its page count, starting
 * page and images, and the video player with the tapped file's path. It also checks that the photo
 * viewer closes when its global list is gone. Each test takes the intent the main activity
 * recorded and builds the viewer from it by hand.
 */
package com.welbelor.statussaverbambdevelopers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewerTest extends StatusTest
{
    @Test
    public void tappingAPhotoShowsItWithTheOthersASwipeAway() throws Exception
    {
        status("now.jpg", RED, 0);
        status("a minute ago.jpg", BLUE, 60000);
        status("five days ago.jpg", GREEN, 5 * DAY);
        start();
        // Recent photos holds red and blue; tapping row 1 must open a two-page viewer on blue,
        // with red one swipe back.
        tap(list(0), 1);
        assertViewerShows(BLUE, RED);
        // the videos page makes the all photos page, with one photo more; back on recent photos,
        // the viewer still holds the two recent ones
        page(1);
        // list(0) swipes back to recent photos before the tap, so the viewer must show the recent
        // list, not the longer all-photos list.
        tap(list(0), 1);
        assertViewerShows(BLUE, RED);
    }

    void assertViewerShows(int tapped, int first) throws Exception
    {
        // Robolectric records the start request instead of launching the activity, so the intent
        // is taken here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The viewer opened at the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        assertShows(new int[] {tapped}, onScreen(pager));
        // Jumping without animation puts page 0 in place at once; the idle call runs the layout.
        pager.setCurrentItem(0, false);
        idle(0);
        assertShows(new int[] {first}, onScreen(pager));
    }

    static ImageView onScreen(ViewPager pager)
    {
        // The pager lays its children side by side, so the visible one is the child whose left
        // edge equals the current scroll.
        for (int i = 0; ; i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return (ImageView) pager.getChildAt(i);
    }

    @Test
    public void theViewerClosesWhenTheAppWasStartedAfreshUnderIt()
    {
        // the app's process was killed in the background: the tapped list went with it
        Global.GlobalfilesList = null;
        // The intent carries a position but no list stands behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("position", 1);
        // isFinishing shows that onCreate called finish before building any page.
        assertTrue(Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception
    {
        status("a minute ago.mp4", BLUE, 60000);
        // The newest video is first in recent videos, so row 0 is this red one.
        File tapped = status("now.mp4", RED, 0);
        start();
        tap(list(1), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VedioplayActivity.class.getName(), intent.getComponent().getClassName());
        VedioplayActivity player = Robolectric.buildActivity(VedioplayActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player receives the absolute path of the tapped file.
        assertEquals(tapped.getAbsolutePath(), video.getVideoPath());
        // START means start() was called on the VideoView.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
