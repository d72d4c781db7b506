/*
 * Launches one activity under Robolectric at a fixed 360x640dp xhdpi size, then prints the visible
 * texts of its window and saves a PNG of it. The class is the package's launcher activity unless
 * the start.activity property names another; it is built with the launcher intent in both cases.
 * The run first prints the application class and the base URLs in use.
 */
package com.obroria.playerxtreme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.devcontact.DCServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The start (robolectric.properties runs it in TestPlayerExtremeApp): launches the manifest's launcher activity (or -Dstart.activity), prints its texts, writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication(); // TestPlayerExtremeApp: starts the stand-in servers
        System.out.println(ctx.getClass().getSimpleName() + ": movie info at " + NetworkConstants.OMDB_BASE_URL
                + ", subtitles at " + NetworkConstants.SUBTITLE_BASE_URL + ", support at " + DCServerSettings.BASE_URL);
        // The launcher intent for this package, used both as the default class and as the intent
        // given to the activity.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        String name = System.getProperty("start.activity", launch.getComponent().getClassName());
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the main-looper tasks due within one second, so delayed posts settle before the
        // capture.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View decor = a.getWindow().getDecorView();
        printTexts(decor);
        // The decor view is already laid out by setup, so its size fixes the bitmap's size.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory and named after the activity class.
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Started " + name + "; screenshot: " + out.getPath());
    }

    /**
     * Walks depth-first and skips a whole subtree once its root is not VISIBLE; TextViews with
     * empty text are not printed.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
