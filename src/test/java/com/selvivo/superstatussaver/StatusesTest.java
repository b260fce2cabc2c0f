/*
 * Tests the status screen end to end. Status files are written under a fixed folder, the screen is
 * opened through the start button, and each tab's cells are clicked to see which files they open
 * and in which viewer. Saving is checked on disk, by toast and in the saved screen. Other tests
 * cover having no statuses, a fresh scan on reopening, and leaving while a scan is still pending.
 */
package com.selvivo.superstatussaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatusesTest extends AppTest {

    /**
     * Relative to STORAGE. The tabs find files here and ignore other folders, as the Pictures file
     * in these tests shows.
     */
    static final String STATUSES = "Chat/Media/.Statuses/";

    static TabStatusActivity openStatuses() {
        return open(startMain(), R.id.buttonstatus, TabStatusActivity.class);
    }

    /** Waits for the tab's scan, then clicks each cell: the paths it opens, each in the expected viewer. */
    static Set<String> cells(TabStatusActivity tabs, int recyclerId, Class<?> viewer) throws Exception {
        RecyclerView grid = tabs.findViewById(recyclerId);
        // The tests treat the arrival of the adapter as the end of the scan.
        idleUntil(() -> grid.getAdapter() != null);
        laidOut(grid);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.image).performClick();
            // Each click's intent is taken off the queue here, so later starts in the test see
            // only their own intents.
            Intent intent = shadowOf(tabs).getNextStartedActivity();
            assertEquals(viewer.getName(), intent.getComponent().getClassName());
            // The same key that VideoViewvid reads its path from.
            opened.add(intent.getStringExtra("imagepath"));
        }
        return opened;
    }

    @Test
    public void imagesTabShowsOnlyImageStatusesAndOpensThem() throws Exception {
        File a = write(STATUSES + "a.jpg", png(Color.RED));
        File b = write(STATUSES + "b.png", png(Color.BLUE));
        write(STATUSES + "c.mp4", new byte[]{1, 2, 3});
        // Both an image outside the statuses folder and the video must stay out of the images tab.
        write("Pictures/d.jpg", png(Color.GREEN));

        TabStatusActivity tabs = openStatuses();
        assertEquals(Set.of(a.getPath(), b.getPath()), cells(tabs, R.id.piclistrecycler, VImage.class));
    }

    @Test
    public void savingAnImageStatusCopiesItUnderSaved() throws Exception {
        File a = write(STATUSES + "a.jpg", png(Color.RED));
        TabStatusActivity tabs = openStatuses();
        // Waits for the scan. The clicks this makes are consumed, so the next started activity is
        // the one clicked below.
        cells(tabs, R.id.piclistrecycler, VImage.class);
        // findViewById on the grid returns the first matching descendant, which here is the only
        // cell's image.
        tabs.findViewById(R.id.piclistrecycler).findViewById(R.id.image).performClick();
        VImage viewer = start(tabs, VImage.class);
        viewer.findViewById(R.id.buttonsaveimage).performClick();

        File[] saved = new File(MainActivity.Status_Images).listFiles();
        assertEquals(1, saved.length);
        // The copy must match byte for byte; its name is not checked, only that exactly one file
        // exists.
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
        // The copy also appears in the saved screen's images list.
        assertEquals(1, laidOut(openSaved(true).findViewById(R.id.recylersaved)).getChildCount());
    }

    @Test
    public void videosTabShowsVideoStatusesAndSavesOne() throws Exception {
        File c = write(STATUSES + "c.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        write(STATUSES + "a.jpg", png(Color.RED));
        TabStatusActivity tabs = openStatuses();
        assertEquals(Set.of(c.getPath()), cells(tabs, R.id.vidlistrecycler, VideoViewvid.class));

        tabs.findViewById(R.id.vidlistrecycler).findViewById(R.id.image).performClick();
        VideoViewvid player = start(tabs, VideoViewvid.class);
        player.findViewById(R.id.buttonsavevideo).performClick();

        // The same folder that VideoViewvid creates under external storage.
        File[] saved = new File(STORAGE, "VideoStatus").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Video Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        GridView savedVideos = openSaved(true).findViewById(R.id.gridViewvidz);
        assertEquals(1, savedVideos.getAdapter().getCount());
    }

    @Test
    public void withoutStatusesEachTabSaysSoAndStaysEmpty() throws Exception {
        // Only a non-status image exists, so both scans find nothing.
        write("Pictures/d.jpg", png(Color.GREEN));
        TabStatusActivity tabs = openStatuses();
        assertEquals(Set.of(), cells(tabs, R.id.piclistrecycler, VImage.class));
        assertEquals(Set.of(), cells(tabs, R.id.vidlistrecycler, VideoViewvid.class));
        // Each tab reports its empty result with its own toast.
        assertTrue(ShadowToast.showedToast("No Image status found please view status or story first"));
        assertTrue(ShadowToast.showedToast("No Viewed Status please view first"));
    }

    @Test
    public void reopenedStatusesShowTheNewScan() throws Exception {
        File a = write(STATUSES + "a.jpg", png(Color.RED));
        File c = write(STATUSES + "c.mp4", new byte[]{1});
        assertEquals(Set.of(a.getPath()), cells(openStatuses(), R.id.piclistrecycler, VImage.class));
        // The files from the first scan are removed and new ones written, so any result kept from
        // before would show up as the old paths.
        a.delete();
        c.delete();
        File b = write(STATUSES + "b.png", png(Color.BLUE));
        File d = write(STATUSES + "d.mp4", new byte[]{2});
        TabStatusActivity tabs = openStatuses();
        assertEquals(Set.of(b.getPath()), cells(tabs, R.id.piclistrecycler, VImage.class));
        assertEquals(Set.of(d.getPath()), cells(tabs, R.id.vidlistrecycler, VideoViewvid.class));
        b.delete();
        // Once the last status is gone, a third opening lists nothing.
        assertEquals(Set.of(), cells(openStatuses(), R.id.piclistrecycler, VImage.class));
    }

    @Test
    public void leavingDuringTheScanClosesItsDialog() {
        write(STATUSES + "a.jpg", png(Color.RED));
        List<Runnable> scans = new ArrayList<>();
        // Scans are queued instead of run, so the scan stays pending while the screen is torn
        // down.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity main = startMain();
        main.findViewById(R.id.buttonstatus).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built here instead of through start, to keep the controller for driving the lifecycle.
        ActivityController<TabStatusActivity> screen = Robolectric.buildActivity(TabStatusActivity.class, intent).setup();
        RecyclerView grid = screen.get().findViewById(R.id.piclistrecycler);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // The scan now finishes after the screen is gone, and its result must not reach the grid.
        scans.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(grid.getAdapter());
    }
}
