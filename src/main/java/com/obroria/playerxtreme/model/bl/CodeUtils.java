/*
 * Static helpers for paths, file types, numbers, time text, connectivity, scanning and image
 * storage, plus two instance methods that build breadcrumb views. The path helpers split on the
 * last "." or "/" and return "" instead of null when that character is missing. The scan filters
 * check for hidden names and then look the path up in MediaLibrary's lower-case blacklists.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.videolan.libvlc.util.Extensions;

/**
 * Path, number and view helpers; static except the breadcrumb views, reached through getInstance().
 */
public class CodeUtils {
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static CodeUtils ourInstance = new CodeUtils();

    public static CodeUtils getInstance() {
        return ourInstance;
    }

    private CodeUtils() {
    }

    /**
     * Goes through Float.toString so that the decimal as printed is rounded, not the binary value.
     * For example, 2.675f becomes "2.675" and rounds up to 2.68. NaN or an infinity makes
     * BigDecimal throw NumberFormatException.
     */
    public static float round(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    public static String formatTwoDecimalPlace(float value) {
        // Locale.ENGLISH keeps the dot separator on every device locale, so 3.14159f gives "3.14".
        return String.format(Locale.ENGLISH, "%.2f", value);
    }

    /** Same rule as MediaFile.getTitleWithoutExtension. */
    public static String getTitleWithoutExtension(String title) {
        int i = title.lastIndexOf(".");
        return i != -1 ? title.substring(0, i) : title;
    }

    /** Text after the last dot, or "" when there is none. */
    public static String getExtension(String name) {
        // Only the last dot counts: "clip.part.mkv" gives "mkv".
        int i = name.lastIndexOf(".");
        return i != -1 ? name.substring(i + 1) : "";
    }

    public static String getFileNameFromPath(String path) {
        return FileUtils.getFileNameFromPath(path);
    }

    /** Same rule as MediaFile.getParentDirectoryPath: "/a/b/c.mp4" gives "/a/b", no "/" gives "". */
    public static String getParentDirectoryPath(String path) {
        int i = path.lastIndexOf("/");
        return i != -1 ? path.substring(0, i) : "";
    }

    /** Name of the directory holding path; "/storage/emulated/0/x.mp4" gives "0". */
    public static String getParentDirectoryName(String path) {
        // A null path is treated as "".
        return getFileNameFromPath(getParentDirectoryPath(path == null ? "" : path));
    }

    /** The stored folder for path, or a new one. */
    public static Folder getFolderFromPath(String name, String path) {
        // If the path finds no row, or finds a media file rather than a folder, the result is a
        // new Folder built from name and path.
        Item item = DBHandler.getInstance().findMediaByPath(path, true);
        return item instanceof Folder ? (Folder) item : new Folder(name, path);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int convertDPToPx(Context context, float dp) {
        // dp is scaled by the screen density and rounded: 6dp at density 2.0 is 12px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so the height then falls
        // back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** "1:02:03" for an hour or more, else "02:03". */
    public static String millisToTimeString(long millis) {
        // Integer division drops the milliseconds. 3723000 gives h=1, m=2, s=3, so "1:02:03";
        // 125000 gives "02:05".
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s) : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A null argument is ignored, and an IOException on close is printed and
                // swallowed.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Saves the bitmap as a PNG in the app's files directory and returns its absolute path, or null. */
    public static String storeImage(Context context, Bitmap bitmap, String name) {
        // A file with the same name is overwritten, and the stream is closed in finally on both
        // the success and the failure path.
        File file = new File(context.getFilesDir(), name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    public static void sortByAccessTime(List<MediaFile> mediaList, final boolean ascending) {
        // Sorts in place. Long.compare avoids the overflow that subtracting dates could cause, and
        // never-accessed items (-1) come first when ascending.
        Collections.sort(mediaList, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile a, MediaFile b) {
                int c = Long.compare(a.getAccessDate(), b.getAccessDate());
                return ascending ? c : -c;
            }
        });
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, Extensions.VIDEO);
    }

    public static boolean isAudio(String path) {
        return hasExtension(path, Extensions.AUDIO);
    }

    private static boolean hasExtension(String path, Set<String> extensions) {
        int i = path == null ? -1 : path.lastIndexOf(".");
        // The suffix kept here includes the dot and is lower-cased, so "a/B.MKV" is looked up as
        // ".mkv". A null path, or one with no dot, gives false.
        return i != -1 && extensions.contains(path.substring(i).toLowerCase(Locale.ENGLISH));
    }

    /**
     * False for hidden files, blacklisted folders and media lying directly in a media-blacklisted
     * folder; the blacklists hold lower-case paths, so the path is compared ignoring case.
     */
    public static boolean isScanable(File file, boolean recursive) {
        // Hidden names are rejected first, and that includes directories.
        if (file.getName().startsWith(".")) {
            return false;
        }
        if (file.isDirectory()) {
            // A directory is checked by its own path and a file by its parent's path, so a file
            // one level below a media-blacklisted folder still passes.
            return !containsIgnoreCase(MediaLibrary.FOLDER_BLACKLIST, file.getPath());
        }
        return !containsIgnoreCase(MediaLibrary.MEDIA_BLACKLIST, file.getParent());
    }

    /**
     * A linear scan; a null path matches nothing, because equalsIgnoreCase(null) is false.
     */
    private static boolean containsIgnoreCase(Set<String> set, String path) {
        for (String entry : set) {
            if (entry.equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }

    /** Personal clips (camera, WhatsApp) are not looked up on OMDb. */
    public static boolean isIMDBBlacklistedVideo(String path) {
        String p = path.toLowerCase(Locale.ENGLISH);
        // A plain substring test anywhere in the path, so "/storage/x/DCIM/a.mp4" is excluded. A
        // null path throws.
        return p.contains("/dcim/") || p.contains("/whatsapp/");
    }

    public TextView getNavigationTextView(Context context, String title) {
        TextView textView = new TextView(context);
        // The padding is given in dp and converted for the device's density.
        int padding = convertDPToPx(context, 6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setText(title);
        return textView;
    }

    public ImageView getNavigationImageView(Context context) {
        ImageView imageView = new ImageView(context);
        int padding = convertDPToPx(context, 4);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(android.R.drawable.ic_media_play);
        imageView.setAdjustViewBounds(true);
        // setMaxHeight only takes effect when adjustViewBounds is on, which keeps the icon's
        // aspect ratio while capping its height at 20dp.
        imageView.setMaxHeight(convertDPToPx(context, 20));
        return imageView;
    }
}
