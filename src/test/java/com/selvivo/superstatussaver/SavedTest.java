/*
 * Tests the saved screen. Saved images are listed from ImageStatus and shared through the app's
 * FileProvider, and saved videos from VideoStatus are opened in an outside player. It also covers
 * the empty view and a listing that appears only once storage access is granted.
 */
package com.selvivo.superstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Set;

public class SavedTest extends AppTest {

    /**
     * Must equal the authority that the app's FileProvider declares, or the content URIs checked
     * below will not match.
     */
    static final String AUTHORITY = "com.selvivo.superstatussaver.provider";

    static void assertSharedFile(Uri uri, String type, Intent intent, File file) {
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        assertEquals(type, intent.getType());
        // Only the end of the path is checked, because the folder part of a FileProvider URI comes
        // from its path configuration, not from the disk path.
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }

    @Test
    public void savedImagesOpenAndShare() {
        File x = write("ImageStatus/x.png", png(Color.RED));
        File y = write("ImageStatus/y.png", png(Color.BLUE));
        SavedView saved = openSaved(true);
        RecyclerView list = laidOut(saved.findViewById(R.id.recylersaved));
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, saved.findViewById(R.id.emptydesign).getVisibility());

        // The grid order is not fixed, so the first cell may hold either file, and the check below
        // accepts both.
        list.getChildAt(0).findViewById(R.id.image).performClick();
        SavedVImage viewer = start(saved, SavedVImage.class);
        assertTrue(Set.of(x.getPath(), y.getPath()).contains(viewer.getPath()));

        shadowOf(viewer).clickMenuItem(R.id.action_shareimagesaved);
        // Sharing wraps the ACTION_SEND intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertSharedFile(send.getParcelableExtra(Intent.EXTRA_STREAM), "image/*", send, new File(viewer.getPath()));
    }

    @Test
    public void nothingSavedShowsTheEmptyDesign() {
        SavedView saved = openSaved(true);
        assertEquals(0, laidOut(saved.findViewById(R.id.recylersaved)).getChildCount());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.emptydesign).getVisibility());
    }

    @Test
    public void savedImagesShowOnceThePermissionIsGranted() {
        write("ImageStatus/x.png", png(Color.RED));
        write("ImageStatus/y.png", png(Color.BLUE));
        SavedView saved = openSaved(false);
        // While access is denied there is no adapter at all, not an empty one.
        assertNull(laidOut(saved.findViewById(R.id.recylersaved)).getAdapter());

        ShadowActivity.PermissionsRequest request = shadowOf(saved).getLastRequestedPermission();
        // The shadow is granted before the callback runs, so the permission state agrees with the
        // result passed in.
        grantStorage();
        saved.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, laidOut(saved.findViewById(R.id.recylersaved)).getChildCount());
    }

    @Test
    public void savedVideosOpenInThePlayer() {
        write("VideoStatus/v1.mp4", new byte[]{1});
        File v2 = write("VideoStatus/v2.mp4", new byte[]{2});
        SavedView saved = openSaved(true);
        GridView grid = saved.findViewById(R.id.gridViewvidz);
        assertEquals(2, grid.getAdapter().getCount());

        // Finds which position holds v2.mp4, because the listing order depends on the file system.
        int position = "v2.mp4".equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        grid.performItemClick(null, position, position);
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The player receives a content URI typed video/mp4, not a file path.
        assertSharedFile(view.getData(), "video/mp4", view, v2);
    }
}
