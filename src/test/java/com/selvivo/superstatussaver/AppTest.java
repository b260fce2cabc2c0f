/*
 * Shared setup for the app's Robolectric tests. Each test gets a fresh folder as external storage,
 * cleared activity statics and a torn-down Glide. The helpers write files, start screens through
 * their real buttons and wait for background work. Screens are reached only by clicking and then
 * starting the recorded intent, so the intents the app builds are what gets checked.
 */
package com.selvivo.superstatussaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a user starts it, on one external storage that each test empties first: the app
 * keeps its folders in statics, which outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.AndroidEnvironment.class)
public abstract class AppTest {

    /**
     * Resolved against the working directory and made absolute, so the tests and the app refer to
     * the same folder.
     */
    static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

    /** Public folders under external storage, as on a device (Robolectric keeps them apart). */
    @Implements(Environment.class)
    public static class AndroidEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** A new process: no statuses, nothing saved, no screen opened yet. */
    @Before
    public void newProcess() {
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // MainActivity is touched only after the storage has been redirected. If its class is
        // first initialised here, its saved-images folder therefore falls under STORAGE. The
        // contexts are cleared because the statics would otherwise still point at the previous
        // test's activities.
        MainActivity.context = null;
        TabStatusActivity.context = null;
    }

    @After
    public void stopGlide() {
        // Glide keeps one process-wide instance. Tearing it down stops loads that are still
        // running and lets the next test build a new instance.
        Glide.tearDown();
    }

    static void delete(File file) {
        // Deletes depth first, because File.delete fails on a directory that still has children. A
        // null from listFiles means a plain file or a missing path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    static File write(String path, byte[] bytes) {
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // An I/O failure fails the test at once, instead of every caller having to declare the
            // exception.
            throw new AssertionError(e);
        }
        return file;
    }

    /** A real PNG, so that decoding it works. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static SavedView openSaved(boolean granted) {
        if (granted) grantStorage();
        // With granted set to false, the saved screen opens while storage access is still denied.
        return open(startMain(), R.id.buttonsaved, SavedView.class);
    }

    /** The list after a layout pass, with a child per cell that fits. */
    static RecyclerView laidOut(RecyclerView list) {
        // A fixed size of 480 by 4000 is tall enough that every cell these tests create is laid
        // out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Clicks the view and starts the activity it asked for. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return start(from, expected);
    }

    static <T extends Activity> T start(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each click's intent is read
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        // Building the screen from the recorded intent hands its extras, such as the file path, to
        // the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; background work (scans, Glide) runs meanwhile. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 250 rounds of 20 ms, about five seconds; the final assertion then fails if
        // the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
