/*
 * Collects the root folders where external storage is mounted, for code that looks through every
 * readable volume.
 */
package com.selvivo.superstatussaver.sUtills;

import android.os.Environment;

import java.io.File;
import java.util.HashSet;

public class Utils {

    /**
     * The paths of the external storage mounts: the primary external storage and each readable
     * removable volume under /storage.
     */
    public static HashSet<String> getExternalMounts() {
        // It is a set, so a volume that is reached twice is kept only once.
        HashSet<String> mounts = new HashSet<>();
        mounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] volumes = new File("/storage").listFiles();
        // listFiles returns null when /storage is missing or unreadable; in that case only the
        // primary storage is returned.
        if (volumes != null) {
            for (File volume : volumes) {
                // "emulated" and "self" are views of the primary storage, added above
                if (volume.canRead() && !volume.getName().equals("emulated") && !volume.getName().equals("self")) {
                    mounts.add(volume.getAbsolutePath());
                }
            }
        }
        return mounts;
    }
}
