/*
 * Drives the selection action mode end to end under Robolectric. A long press and taps pick tiles,
 * then the Save or Delete button is pressed. The tests then check the files on disk, the
 * MediaStore inserts recorded by the shadow content resolver, and the latest toast. Saved copies
 * get new names, so the helpers identify each copy by comparing its bytes with every status.
 */
package com.welbelor.statussaverbambdevelopers;

import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectSaveDeleteTest extends StatusTest
{
    ActionBarContextView actionMode()
    {
        // This is the framework's action-mode bar: its title shows the selection count, and
        // isShown tells whether the mode is still open.
        return (ActionBarContextView) activity.findViewById(android.support.v7.appcompat.R.id.action_context_bar);
    }

    /** A tap on the action mode's Save or Delete. */
    void choose(int action)
    {
        activity.findViewById(action).performClick();
        // Runs the queued main-thread work so the save or delete, and its toast, finish before the
        // checks.
        idle(0);
    }

    static boolean tinted(RecyclerView list, int position)
    {
        // A row counts as selected while its selected_overlay is visible; position is a child
        // index, which matches the adapter position only while every row is on screen.
        return list.getChildAt(position).findViewById(R.id.selected_overlay).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aLongPressStartsTheSelectionTapsToggleAndTheLastOneOffEndsIt() throws Exception
    {
        status("now.jpg", RED, 0);
        status("a minute ago.jpg", BLUE, 60000);
        start();
        RecyclerView list = list(0);
        // The long press opens the mode with row 0 picked; from then on plain taps toggle rows
        // instead of opening the viewer.
        longPress(list, 0);
        assertEquals("1 selected", actionMode().getTitle());
        tap(list, 1);
        assertEquals("2 selected", actionMode().getTitle());
        assertTrue(tinted(list, 0) && tinted(list, 1));
        tap(list, 0);
        assertEquals("1 selected", actionMode().getTitle());
        assertTrue(!tinted(list, 0) && tinted(list, 1));
        tap(list, 1);
        assertFalse(actionMode().isShown());
        assertFalse(tinted(list, 1));
    }

    /** The names of the statuses that the copies in savestatus hold, each copy named by the pattern. */
    List<String> saved(String pattern) throws IOException
    {
        List<String> names = new ArrayList<>();
        // Each copy must first match the pattern. It is then compared byte for byte with every
        // status: a copy with the red JPEG's bytes adds "now <nanos>.jpg". Each status has its own
        // colour, so a copy matches at most one status.
        for (File copy : new File(storage, "savestatus").listFiles())
        {
            assertTrue(copy.getName(), copy.getName().matches(pattern));
            for (File status : statuses.listFiles())
                if (Arrays.equals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(status.toPath())))
                    names.add(status.getName());
        }
        // Sorted, so the result can be compared with an expected list whatever the directory
        // order.
        Collections.sort(names);
        return names;
    }

    /** The files that the app added to the MediaStore's table. */
    List<String> gallery(Uri table)
    {
        List<String> paths = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements())
        {
            // Every recorded insert must target the given table; its DATA column holds the path
            // the app registered.
            assertEquals(table, insert.getUri());
            paths.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        }
        Collections.sort(paths);
        return paths;
    }

    List<String> copies()
    {
        // Lists every file in savestatus, sorted, for comparison with gallery(): equal lists mean
        // each copy was registered once and nothing else was.
        List<String> paths = new ArrayList<>();
        for (File copy : new File(storage, "savestatus").listFiles())
            paths.add(copy.getPath());
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void saveCopiesThePickedPhotosIntoTheGalleryAndALaterSaveOnlyItsOwn() throws Exception
    {
        File red = status("now.jpg", RED, 0);
        File blue = status("a minute ago.jpg", BLUE, 60000);
        File green = status("five days ago.jpg", GREEN, 5 * DAY);
        start();
        // All photos lists red, blue and green, newest first, so row 0 and row 2 pick red and
        // green.
        RecyclerView list = list(2);
        longPress(list, 0);
        tap(list, 2);
        choose(R.id.action_save);
        // Names sort "five days ago" before "now", so green comes before red.
        assertEquals(Arrays.asList(green.getName(), red.getName()), saved("Image-\\d+\\.jpg"));
        assertEquals("Image Saved Successfully.....", ShadowToast.getTextOfLatestToast());
        assertFalse(actionMode().isShown());
        // The first save closed the mode, so this long press picks blue alone; if red and green
        // were still picked, they would be copied again and appear twice.
        longPress(list, 1);
        choose(R.id.action_save);
        assertEquals(Arrays.asList(blue.getName(), green.getName(), red.getName()), saved("Image-\\d+\\.jpg"));
        // One insert per copy across both saves, and every insert goes to the images table.
        assertEquals(copies(), gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void saveCopiesThePickedVideoIntoTheGallery() throws Exception
    {
        File red = status("now.mp4", RED, 0);
        status("a minute ago.mp4", BLUE, 60000);
        start();
        // The recent-videos list starts with the newest video, the red one.
        longPress(list(1), 0);
        choose(R.id.action_save);
        assertEquals(Collections.singletonList(red.getName()), saved("Vedio-\\d+\\.mp4"));
        assertEquals(copies(), gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals("Video Saved Successfully.....", ShadowToast.getTextOfLatestToast());
    }

    /** A save of the first status on each page, recent photos, recent videos, all photos: what each told. */
    List<String> saveOnEachPage(File... gone)
    {
        List<String> told = new ArrayList<>();
        for (int page = 0; page < 3; page++)
        {
            // Each page's row 0 is long-pressed, and the file behind it is deleted after it is
            // picked but before Save; gone[i] belongs to page i.
            longPress(list(page), 0);
            if (gone.length > 0)
                gone[page].delete();
            choose(R.id.action_save);
            told.add(ShadowToast.getTextOfLatestToast());
        }
        return told;
    }

    @Test
    public void aSaveKeepsEveryEarlierCopyWhateverNumberItDraws() throws Exception
    {
        File savestatus = new File(storage, "savestatus");
        // Names 0 to 9999 of both kinds already exist as empty files, so a save that picks a
        // number in that range finds its name taken.
        savestatus.mkdirs();
        for (int n = 0; n < 10000; n++)
        {
            new File(savestatus, "Image-" + n + ".jpg").createNewFile();
            new File(savestatus, "Vedio-" + n + ".mp4").createNewFile();
        }
        File red = status("now.jpg", RED, 0);
        File blue = status("now.mp4", BLUE, 0);
        start();
        assertEquals(Arrays.asList("Image Saved Successfully.....", "Video Saved Successfully.....", "Image Saved Successfully....."),
                saveOnEachPage());
        // 10000 images plus 10000 videos already there, plus three new copies, gives 20003; the
        // count drops if a save overwrites a file.
        assertEquals(20003, savestatus.list().length);
        List<String> expected = new ArrayList<>(Arrays.asList(red.getName(), red.getName(), blue.getName()));
        Collections.sort(expected);
        // The empty placeholders match no status's bytes, so only the new copies count: red from
        // both photo pages, and blue once.
        assertEquals(expected, saved("(Image-\\d+\\.jpg|Vedio-\\d+\\.mp4)"));
    }

    @Test
    public void aStatusGoneBeforeItsSaveIsNotCalledSavedNorAddedToTheGallery() throws Exception
    {
        // WhatsApp drops a status while the list still shows it
        File red = status("now.jpg", RED, 0);
        File blue = status("now.mp4", BLUE, 0);
        File green = status("a minute ago.jpg", GREEN, 60000);
        start();
        // Red, blue and green are deleted in turn on pages 0, 1 and 2; every toast must report
        // failure, and no insert may be recorded.
        assertEquals(Arrays.asList("Image Not Saved.....", "Video Not Saved.....", "Image Not Saved....."),
                saveOnEachPage(red, blue, green));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void deleteRemovesThePickedStatusesAndListsTheRest() throws Exception
    {
        File red = status("now.jpg", RED, 0);
        File blue = status("a minute ago.jpg", BLUE, 60000);
        File green = status("two minutes ago.jpg", GREEN, 120000);
        start();
        // Recent photos lists red, blue and green, newest first, so rows 0 and 2 are red and
        // green.
        longPress(list(0), 0);
        tap(list(0), 2);
        choose(R.id.action_delete);
        assertFalse(red.exists() || green.exists());
        assertTrue(blue.exists());
        // The list is rebuilt with the one file left.
        assertTiles(list(0), BLUE);
        assertEquals("Delete Successfully.....", ShadowToast.getTextOfLatestToast());
        assertFalse(actionMode().isShown());
    }
}
