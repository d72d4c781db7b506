package com.obroria.devcontact;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SupportServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the devcontact tests: the support stand-in, waiting for async calls, screens and dialogs. */
final class DcHelp {
    /**
     * Set by startServer; post builds its request urls from it.
     */
    static String url;

    /** Starts the stand-in and points both of the module's server settings at it. */
    static void startServer() {
        url = SupportServer.start();
        // The trailing slash lets request paths be appended directly to BASE_URL.
        DCServerSettings.BASE_URL = url + "/";
        DCServerSettings.CONVERSATION_BASE_URL = url.substring("http://".length());
    }

    static void cleanUp() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        SupportServer.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Network calls run on other threads: idles the main looper until the condition holds (20 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The condition is checked after each idle, so results posted back to the main looper are
        // seen. The 50 ms sleep gives worker threads time to run. After 20 s the test fails,
        // naming what it waited for.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers' lambdas need no throws clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The help item of the app's menu, as a user taps it: the started screen is the FAQ activity. */
    static DCFaqsActivity openHelp() {
        // The media read permissions are granted before the home screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileManagerActivity home = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        shadowOf(home).clickMenuItem(com.obroria.playerxtreme.R.id.action_help);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The FAQ activity is then built from this same intent, so whatever the menu item put in
        // it carries over.
        assertEquals(DCFaqsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DCFaqsActivity.class, started).setup().get();
    }

    /** The FAQ screens once the sections have come from the stand-in. */
    static DCFaqsActivity openSyncedFaqs() {
        final DCFaqsActivity faqs = Robolectric.buildActivity(DCFaqsActivity.class).setup().get();
        // A hidden progress view marks the end of the sync.
        waitUntil("the FAQ sync", () -> faqs.findViewById(R.id.rlt_progress).getVisibility() == View.GONE);
        return faqs;
    }

    /** The view of the screen on top (fragments are added over each other in rlt_main). */
    static View top(Activity activity) {
        ViewGroup main = activity.findViewById(R.id.rlt_main);
        // The last child is the topmost screen. With no children the index is -1, and
        // ViewGroup.getChildAt gives null.
        return main.getChildAt(main.getChildCount() - 1);
    }

    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void tapRow(ListView list, int position) {
        // No row view is passed; only the position and the adapter's id reach the click listener.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The titles the rows of a FAQ or section list show. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        return titles;
    }

    /** The showing alert whose title or message contains the text, or null. */
    static AlertDialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing message or title into "null", so contains never meets
            // null. Dismissed alerts are skipped.
            if (d.isShowing() && d instanceof AlertDialog && (String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)
                    || String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(text))) return (AlertDialog) d;
        }
        return null;
    }

    /** Waits for the alert with the text, then closes it as the user does. */
    static void expectDialog(String text) {
        waitUntil("a dialog saying " + text, () -> dialog(text) != null);
        // The alert is looked up again, and its positive button closes it as a tap would.
        dialog(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A request to the stand-in as another party (a second client, or support's desk) makes it. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + path).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(UTF_8));
        }
        // getInputStream throws on an error status, so a refused request fails the test.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }
}
