package com.obroria.playerxtreme.model.bl;

import android.os.Environment;

import java.io.File;

/**
 * Storage paths; needs no Context, as Constants uses it while loading.
 */
public class DirectoryManager {
    private static DirectoryManager ourInstance = new DirectoryManager();

    public static DirectoryManager getInstance() {
        return ourInstance;
    }

    private DirectoryManager() {
    }

    /** Root of a removable card mounted under /storage, or "" when there is none. */
    public String getExternalStoragePath() {
        // listFiles gives null when /storage cannot be listed, and then "" is returned.
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                String name = volume.getName();
                // emulated and self are internal storage entries. The first other readable
                // directory wins, in listing order, which is unsorted.
                if (volume.isDirectory() && volume.canRead() && !name.equals("emulated") && !name.equals("self")) {
                    return volume.getPath();
                }
            }
        }
        return "";
    }

    /**
     * Resolves relativePath under the device's external storage, taking each existing directory
     * name in its real case ("/music" gives ".../Music" when that exists).
     */
    public String getRelativePath(String relativePath) {
        File dir = Environment.getExternalStorageDirectory();
        for (String part : relativePath.split("/")) {
            // Leading, trailing or doubled slashes give empty parts, which are skipped.
            if (part.isEmpty()) {
                continue;
            }
            // When no entry matches, the part is kept as given, so the result may not exist.
            File next = new File(dir, part);
            String[] names = dir.list();
            if (names != null) {
                for (String name : names) {
                    if (name.equalsIgnoreCase(part)) {
                        next = new File(dir, name);
                        break;
                    }
                }
            }
            dir = next;
        }
        return dir.getPath();
    }
}
