/*
 * Runs the app's folder scan under Robolectric on real files written below the external public
 * directory, then checks what DBHandler stored and what the SD card browser lists. Each test
 * writes small files, starts a scan either by opening a folder in FileManagerActivity or by
 * calling parseItem itself, and then waits. The waits run up to 250 rounds, each of which idles
 * the main looper and sleeps on the test thread. Both steps are needed: the second test shows that
 * a scan cannot finish while the main looper is not run.
 */
package com.obroria.playerxtreme.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.interfaces.OnDataSetChanged;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The folder scan (Folder.parseItem through MediaLibrary) opened from the SD card browser, read back via DBHandler. */
@RunWith(RobolectricTestRunner.class)
public class MediaScanTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Every assertion reads the scan's results through this handle, so each one sees what the scan
     * has written by then.
     */
    private final DBHandler db = DBHandler.getInstance();
    private FileManagerActivity a;

    @Before
    public void setUp() {
        // Granted before the activity is built, so any permission checks made during its setup
        // already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // Gives work posted during startup time to run before a test opens a folder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Creates missing parent folders so nested paths such as More/inner.avi work. Every file holds
     * the same 2048 zero bytes, so any split into video, audio or skipped that the tests see comes
     * from the file's name or place, not its content.
     */
    private static File file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        return f;
    }

    private int listed() {
        // This needs the browser fragment to have a view; before that, getView() is null and the
        // call throws.
        return ((RecyclerView) a.getAbstractFragment().getView().findViewById(R.id.lv_media_list)).getAdapter().getItemCount();
    }

    /** Opens the folder in the SD card browser; the scan has ended when the folder is saved with its date. */
    private void open(File dir, int expected) throws InterruptedException {
        a.onFolderOpen(dir.getPath());
        // At most 250 rounds of 20 ms looper time plus a 20 ms sleep. If the loop runs out, the
        // assertion below fails and reports the count actually listed.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Item saved = db.getItem(dir.getPath());
            // All three checks are needed. The folder row can exist before its date is set, and
            // the adapter can still show an older count after the row is saved.
            if (saved instanceof Folder && saved.getModifiedDate() != 0 && listed() == expected) break;
            Thread.sleep(20);
        }
        assertEquals(expected, listed());
    }

    private static List<String> paths(List<?> items) {
        List<String> p = new ArrayList<>();
        // Each element is cast to Item, so a list holding anything else throws ClassCastException.
        for (Object o : items) p.add(((Item) o).getPath());
        return p;
    }

    @Test
    public void scannedFolderIsSavedWithVideosAndAudioToldApart() throws Exception {
        File dir = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "Clips");
        File video = file(dir, "Holiday.MP4");
        File audio = file(dir, "song.mp3");
        File plain = file(dir, "notes.txt");
        File hidden = file(dir, ".secret.mkv");
        File sub = new File(dir, "More");
        file(sub, "inner.avi");

        // Three rows are expected. Holiday.MP4 counts despite its upper-case extension, notes.txt
        // is not media, and the dot-prefixed .secret.mkv is left out.
        open(dir, 3); // More, Holiday.MP4, song.mp3

        // Exactly one path in each list, so the same file may not appear as both a video and an
        // audio.
        assertEquals(List.of(video.getPath()), paths(db.getAllVideos(ctx)));
        assertEquals(List.of(audio.getPath()), paths(db.getAllAudios(ctx)));
        assertTrue(((MediaFile) db.getItem(audio.getPath())).isAudio());
        // The test pins these stored type codes as bare numbers: 1 for the video and 0 for the
        // subfolder.
        assertEquals(1, db.getItem(video.getPath()).getType());
        assertEquals(0, db.getItem(sub.getPath()).getType());
        assertNull(db.getItem(plain.getPath()));
        assertNull(db.getItem(hidden.getPath()));
        assertNull(db.getItem(new File(sub, "inner.avi").getPath())); // a folder scan is one level deep
        Folder saved = (Folder) db.getItem(dir.getPath());
        assertEquals(3, db.getDirectChildList(saved, null).size());

        // Unchanged on disk: opened again, the folder is listed from the saved rows.
        open(dir, 3);
        // Still one video after the second open, so listing from saved rows adds no duplicates.
        assertEquals(1, db.getAllVideos(ctx).size());
        assertEquals(1, Folder.find(Folder.class, "Path=?", dir.getPath()).size()); // the stored folder was reused
    }

    @Test
    public void folderScansRunOneAtATimeAndEachTellsItsOwnCaller() throws Exception {
        File one = file(new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "One"), "first.mp4");
        File two = file(new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "Two"), "second.mp4");
        // There is one counter slot per scan, so a callback sent to the wrong listener would show
        // up as 2 and 0 rather than 1 and 1.
        int[] told = new int[2];
        new Folder("One", one.getParent()).parseItem(told(told, 0), false);
        new Folder("Two", two.getParent()).parseItem(told(told, 1), false);
        Thread.sleep(1000); // the main looper is not run, so the first scan can't finish
        assertNull(db.getItem(two.getPath())); // the second has not started
        // Ends once both callbacks have arrived, or after 250 rounds.
        for (int i = 0; i < 250 && told[0] + told[1] < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(List.of(1, 1), List.of(told[0], told[1]));
    }

    /**
     * Only DataSetChanged is counted; the other two callbacks are left empty.
     */
    private static OnDataSetChanged told(int[] told, int index) {
        return new OnDataSetChanged() {
            @Override
            public void DataSetChanged() {
                told[index]++;
            }

            @Override
            public void folderScanComplete() {
            }

            @Override
            public void rootScanComplete() {
            }
        };
    }

    @Test
    public void filesNotYetStoredAreEachParsed() throws Exception {
        File dir = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "Tunes");
        List<MediaFile> parsed = new ArrayList<>();
        // Two are parsed at once, so the last two, both without an id, wait side by side.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3", "d.mp3"}) {
            MediaFile m = new MediaFile(file(dir, name).getPath());
            m.setAudio(true);
            m.parseItem(true, parsed::add);
        }
        // Waits until all four files have reported through parsed::add, or for 250 rounds.
        for (int i = 0; i < 250 && parsed.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Exactly four callbacks are expected, one for each file, including the two that had to
        // wait.
        assertEquals(4, parsed.size());
    }

    @Test
    public void blacklistedFoldersAndMediaAreNotScanned() throws Exception {
        File android = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "Android");
        File loose = file(android, "ad.mp4"); // media lying directly in Android/
        file(new File(android, "data"), "cache.mp4");
        File media = new File(android, "Media");
        file(media, "tone.mp3");
        File voice = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY, "WhatsApp/Media/WhatsApp Voice Notes");
        file(voice, "note.mp3");

        // Only the Media folder is expected in the listing. The loose ad.mp4 and the data folder
        // must not even be stored.
        open(android, 1);
        assertNull(db.getItem(loose.getPath()));
        assertNull(db.getItem(new File(android, "data").getPath()));
        assertTrue(db.getItem(media.getPath()) instanceof Folder);

        // The voice-note folder is the only child of WhatsApp/Media, so an empty listing shows
        // that the whole folder was skipped.
        open(voice.getParentFile(), 0);
        assertNull(db.getItem(voice.getPath())); // matched whatever the case on disk
    }
}
