package com.obroria.playerxtreme;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test MediaStore (Robolectric has none): a provider for authority "media" over one SQLite table "files"
 * (_id, _data, _display_name, title, _size, mime_type, media_type, date_modified). Answers
 * content://media/VOLUME/file[/ID] and content://media/VOLUME/{images,audio,video}/media[/ID] with projection,
 * selection + args and sort order; insert, update and delete too. Media files are made under the storage root
 * the app uses (Constants.EXTERNAL_PUBLIC_DIRECTORY).
 */
public class TestMedia extends ContentProvider {
    private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video"); // index = media_type
    private SQLiteDatabase db;
    /** The cursors query has handed out since install, so a test can see that they were closed. */
    static final List<Cursor> cursors = new ArrayList<>();

    /** Registers a fresh, empty provider for this test and empties the storage root. */
    public static TestMedia install() {
        // Emptied before the provider is built, so files left by an earlier test don't show up as
        // media.
        clear();
        cursors.clear();
        // Each call builds a new instance, and its onCreate opens a new database, so rows from
        // earlier tests are gone.
        return Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** The storage root the app scans (kept by Constants from the first test of the JVM). */
    public static File root() {
        File root = new File(Constants.EXTERNAL_PUBLIC_DIRECTORY);
        root.mkdirs();
        return root;
    }

    /** Makes root/relPath with size bytes and modified time `modified` (ms, 0 = now), plus its MediaStore row. */
    public static File add(String relPath, int size, long modified) {
        File f = new File(root(), relPath);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (modified > 0) f.setLastModified(modified);
        addRow(f);
        return f;
    }

    /** Adds the MediaStore row of an existing file; media_type follows the extension. */
    public static Uri addRow(File f) {
        // With no dot, lastIndexOf gives -1 and ext is the whole name; "Holiday.MP4" gives "mp4".
        String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // Padded with spaces so only a whole extension matches: "mp" or "p4" finds nothing in the
        // lists below.
        String e = " " + ext + " ";
        // The numbers are KINDS indexes: 3 video, 2 audio, 1 image, 0 anything else.
        int type = " mp4 mkv avi 3gp webm mov ".contains(e) ? 3 : " mp3 m4a wav ogg flac aac ".contains(e) ? 2
                : " jpg png ".contains(e) ? 1 : 0;
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", f.length());
        v.put("media_type", type);
        // jpg gives "image/jpg" and mp3 gives "audio/mp3"; a type 0 file gets no mime type.
        v.put("mime_type", type == 0 ? null : KINDS.get(type).replace("images", "image") + "/" + ext);
        // Stored in seconds: 5500 ms becomes 5.
        v.put("date_modified", f.lastModified() / 1000);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://media/external/file"), v);
    }

    /** Number of rows whose _data is path. */
    public static int rows(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/file"), null, "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    /** Empties the storage root: it outlives the test (Constants keeps it for the whole JVM), so call it in @After. */
    public static void clear() {
        wipe(root());
    }

    /**
     * Deletes everything under dir but keeps dir itself; when listFiles gives null, nothing
     * happens.
     */
    private static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) {
            if (f.isDirectory()) wipe(f);
            // Children go first, since File.delete fails on a directory that is not empty.
            f.delete();
        }
    }

    @Override
    public boolean onCreate() {
        // create gives an in-memory database that lives only as long as this instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The selection narrowed to the uri's media kind and row id. */
    private static String where(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        // Segment 1 follows the volume: "file" is index 0 and adds no filter, as does an unknown
        // name (-1); "images" is 1.
        int kind = seg.size() > 1 ? KINDS.indexOf(seg.get(1)) : -1;
        // Parentheses keep an OR in the caller's selection from escaping the AND clauses added
        // below.
        String w = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
        // Added as literal numbers, not ? args, so the caller's args still line up with its own
        // placeholders.
        if (kind > 0) w += " AND media_type=" + kind;
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        // An all-digit last segment is the row id: a uri ending in /media/5 adds AND _id=5.
        if (last.matches("\\d+")) w += " AND _id=" + last;
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c = db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
        // Entries are only removed by install, so cursors that were closed stay listed.
        cursors.add(c);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the caller's values stay as they were passed.
        ContentValues v = new ContentValues(values);
        int kind = uri.getPathSegments().size() > 1 ? KINDS.indexOf(uri.getPathSegments().get(1)) : -1;
        // A typed uri fills media_type only when the caller gave none; images/media gives 1.
        if (kind > 0 && !v.containsKey("media_type")) v.put("media_type", kind);
        // db.insert returns -1 on failure, which gives a uri ending in /-1.
        return ContentUris.withAppendedId(uri, db.insert("files", null, v));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
