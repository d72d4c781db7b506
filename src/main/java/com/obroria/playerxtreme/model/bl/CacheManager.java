/*
 * Keeps thumbnail bitmaps on device storage, keyed by a title, through one eagerly created shared
 * instance. Existence is checked at a path under the app cache directory built by
 * getCacheDirRelativePath. Storing writes a PNG through openFileOutput under the same title.
 * Reading decodes the file of that title under the files directory, at a size taken from two
 * dimension resources.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.graphics.Bitmap;

import com.obroria.playerxtreme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheManager {

    private static CacheManager ourInstance = new CacheManager();

    public static CacheManager getInstance() {
        return ourInstance;
    }

    private CacheManager() {
    }

    /**
     * Joins the two parts with a slash and no escaping, so a title containing a slash points into
     * a subdirectory.
     */
    public String getCacheDirRelativePath(Context context, String fileName) {
        final String cacheDirPath = context.getCacheDir().getPath();
        return cacheDirPath + "/" + fileName;
    }

    public void storeItemToCache(Bitmap bitmap, String title, Context context) {
        final String FILEPATH = getCacheDirRelativePath(context, title);
        File file = new File(FILEPATH);

        // Writes nothing when the cache-directory file already exists, so a second store for the
        // same title keeps the first bitmap.
        if (!file.exists()) {
            try {
                file.createNewFile();
                FileOutputStream fos = context.openFileOutput(title, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (IOException e) {

            }
        }
    }

    public boolean bitmapExists(String title, Context context) {
        final String FILEPATH = getCacheDirRelativePath(context, title);
        File file = new File(FILEPATH);
        return file.exists();
    }

    public Bitmap getBitmapFromCache(Context context, String title) {
        String path = new File(context.getFilesDir(), title).getAbsolutePath();
        int reqWidth = CodeUtils.convertDPToPx(context, context.getResources().getDimension(R.dimen.bitmap_width));
        int reqHeight = CodeUtils.convertDPToPx(context, context.getResources().getDimension(R.dimen.bitmap_height));
        // The path and both requested sizes go to BitmapManager.decodeFile, whose result is
        // returned unchanged.
        return BitmapManager.getInstance().decodeFile(path, reqWidth, reqHeight);
    }
}
