package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obroria.playerxtreme.R;

/**
 * Decodes images subsampled to about the size they are shown at, so large pictures do not run
 * out of memory.
 */
public class BitmapManager {
    private static BitmapManager ourInstance = new BitmapManager();

    public static BitmapManager getInstance() {
        return ourInstance;
    }

    private BitmapManager() {
    }

    public Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        // The second pass decodes the pixels at the chosen subsampling.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Sized for a grid thumbnail. */
    public Bitmap decodeByteArray(Context context, byte[] data) {
        // The target is the grid thumbnail size, in pixels, from dimension resources.
        int reqWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_width);
        int reqHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_card_thumb_height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Largest power of two that keeps both sides at least as big as requested. */
    private int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // For a 4000x3000 image asked at 500x400 this gives 4 (1000x750), since 8 would bring the
        // height to 375, below 400. A zero or negative request keeps 1.
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
