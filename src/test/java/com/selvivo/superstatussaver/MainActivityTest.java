/*
 * Checks that starting the app asks for read access to storage, labels the saved button, and that
 * each button starts its own screen.
 */
package com.selvivo.superstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;

import org.junit.Test;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void startsAsksForStorageAndOpensBothScreens() {
        MainActivity main = startMain();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals("Saved", ((Button) main.findViewById(R.id.buttonsaved)).getText().toString());

        // open asserts the class of the screen that was started, so these two lines are the checks
        // for the buttons.
        open(main, R.id.buttonstatus, TabStatusActivity.class);
        open(main, R.id.buttonsaved, SavedView.class);
    }
}
