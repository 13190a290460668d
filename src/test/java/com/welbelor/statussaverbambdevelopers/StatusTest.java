package com.welbelor.statussaverbambdevelopers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app started as a user starts it, on a statuses folder that each test fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StatusTest
{
    /**
     * 86,400,000 ms.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    // one folder for every test: the fragments read the statuses folder's path once, when their class loads
    File storage = new File("target/storage").getAbsoluteFile();
    /**
     * WhatsApp's statuses folder, under the faked external storage.
     */
    File statuses = new File(storage, "WhatsApp/Media/.Statuses");
    MainActivity activity;

    @Before
    public void emptyStorage()
    {
        // Every test starts with no statuses and no saved copies left from an earlier one.
        delete(storage);
        statuses.mkdirs();
        // Environment.getExternalStorageDirectory now gives storage inside the app.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    static void delete(File file)
    {
        // listFiles gives null for a plain file or a missing folder, which ends the recursion.
        File[] files = file.listFiles();
        if (files != null)
            for (File child : files)
                delete(child);
        file.delete();
    }

    /** A status of one colour, changed that long ago; a video is a picture too for Glide's tile.
     *  Its name is new in each test, as WhatsApp's are: Glide keeps what it loaded by path. */
    File status(String name, int color, long age) throws IOException
    {
        // "now.jpg" becomes "now <nanoTime>.jpg". Every dot is replaced, so "a.b.jpg" would carry
        // the number twice.
        name = name.replace(".", " " + System.nanoTime() + ".");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(statuses, name);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The age counts back from now: 0 is now, DAY is one day ago.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what setup posted, so the lists are filled before the test looks.
        idle(0);
    }

    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ViewPager pager()
    {
        return (ViewPager) activity.findViewById(R.id.viewPager);
    }

    /** The page that the user swiped to: 0 recent photos, 1 recent videos, 2 all photos. */
    View page(int position)
    {
        pager().setCurrentItem(position);
        idle(0);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    RecyclerView list(int position)
    {
        return (RecyclerView) page(position).findViewById(R.id.recyclerViewMedia);
    }

    /** The colour that each image shows at its centre, once Glide has loaded them all. */
    static void assertShows(int[] colors, ImageView... images) throws InterruptedException
    {
        int[] shown = new int[images.length];
        // Up to 250 rounds of 20 ms sleep and 10 ms of looper clock before failing with both
        // colour lists shown.
        for (int tries = 0; tries < 250; tries++)
        {
            for (int i = 0; i < images.length; i++)
                shown[i] = center(images[i].getDrawable());
            if (Arrays.equals(colors, shown))
                return;
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(Arrays.toString(colors), Arrays.toString(shown));
    }

    static void assertTiles(RecyclerView list, int... colors) throws InterruptedException
    {
        idle(0);
        // This takes child i to be row i, so every row must be on screen.
        ImageView[] images = new ImageView[list.getAdapter().getItemCount()];
        for (int i = 0; i < images.length; i++)
            images[i] = (ImageView) list.getChildAt(i).findViewById(R.id.imageViewImageMedia);
        assertShows(colors, images);
    }

    static int center(Drawable drawable)
    {
        // An image not yet loaded gives 0, which matches none of the colours used.
        if (drawable == null)
            return 0;
        // 9 by 9 so that pixel (4, 4) is the exact centre.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 9, 9);
        drawable.draw(new Canvas(bitmap));
        // a JPEG's plain colour comes back a shade off: each channel is taken as none or full
        int pixel = bitmap.getPixel(4, 4);
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    static void tap(RecyclerView list, int position)
    {
        touch(list, position, 0);
    }

    static void longPress(RecyclerView list, int position)
    {
        // Held past the tap and long-press timeouts, so GestureDetector fires onLongPress. The 50
        // ms is a margin.
        touch(list, position, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50);
    }

    static void touch(RecyclerView list, int position, long held)
    {
        View tile = list.getChildAt(position);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock lets the detector's timers fire between the down and the up.
        idle(held);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }
}
