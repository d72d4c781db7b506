/*
 * Drives the settings screens through the real navigation path: each test builds
 * FileManagerActivity, opens its drawer, taps a navigation row and builds SettingsActivity from
 * the intent that tap started. The helpers then act on the preference list, the picker dialogs and
 * the child fragments. Each check covers both what is drawn and what lands in default
 * SharedPreferences. Every tap goes through click, which scrolls, idles the main looper, clicks
 * and idles again, so the assertions see a settled UI. Drawer row 5 leads to list settings and row
 * 6 to player settings, as openFromDrawer asserts from the intent extra.
 */
package com.obroria.playerxtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.SettingsActivity;
import com.obroria.playerxtreme.presentation.fragments.FileExtensionFragment;
import com.obroria.playerxtreme.presentation.fragments.FoldersListFragment;
import com.obroria.playerxtreme.presentation.fragments.ListPreferenceFragment;
import com.obroria.playerxtreme.presentation.fragments.PlayerPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Settings and Player Settings, opened from FileManagerActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void pickListThemeChangesSwatchAndIsKept() {
        // Row 5 must start SettingsActivity with the player-settings extra false.
        SettingsActivity a = openFromDrawer(5, false);
        assertTrue(current(a) instanceof ListPreferenceFragment);
        assertEquals("List Settings", a.getTitle().toString());
        View swatch = a.findViewById(R.id.color_rect);
        // The swatch is sampled before any choice, so the inequality below proves the colour
        // changed rather than already matching.
        int before = pixel(swatch, 1);

        // Row 0 opens the theme picker, which is the most recently shown dialog and so is what
        // getLatestDialog returns.
        click(prefList(a), 0);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) picker.findViewById(R.id.ll_theme_colors)).getChildAt(1).performClick();
        // Runs the posted work of the colour click (dismiss, preference write, redraw) before
        // anything is asserted.
        idle();

        assertFalse(picker.isShowing());
        assertNotEquals(before, pixel(swatch, 1));
        assertEquals(Color.parseColor("#E53935"), pixel(swatch, 1));
        // The top half shows the first colour of the chosen pair and the bottom half shows the
        // second; the preference stores both joined as "first,second".
        assertEquals(Color.parseColor("#7F1D1B"), pixel(swatch, 3));
        assertEquals("#E53935,#7F1D1B", prefs(a).getString("theme_list", null));

        // A new FileManagerActivity and SettingsActivity are built, so these colours can only come
        // from the stored preference, not from the first activity's views.
        View reopened = openFromDrawer(5, false).findViewById(R.id.color_rect);
        assertEquals(Color.parseColor("#E53935"), pixel(reopened, 1));
        assertEquals(Color.parseColor("#7F1D1B"), pixel(reopened, 3));
    }

    @Test
    public void foldersAndFileExtensionsOpenKeepTicksAndGoBack() {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs returning true also asserts the folder did not exist yet, so the list entry is
        // known to come from this test.
        assertTrue(movies.mkdirs());
        SettingsActivity a = openFromDrawer(5, false);

        click(prefList(a), 1);
        assertTrue(current(a) instanceof FoldersListFragment);
        ListView folders = (ListView) current(a).getView();
        // The row is looked up by path, because its position depends on whatever else the storage
        // holds.
        int row = indexOf(folders, movies.getPath());
        click(folders, row);
        assertTrue(prefs(a).getStringSet("folders", null).contains(movies.getPath()));
        // Back pops the child fragment, and ListPreferenceFragment must be back in the
        // placeholder.
        back(a);
        assertTrue(current(a) instanceof ListPreferenceFragment);

        click(prefList(a), 1);
        // The reopened list is a new fragment, so the tick at the same row must be restored from
        // the "folders" set.
        assertTrue(((ListView) current(a).getView()).isItemChecked(row));
        back(a);

        click(prefList(a), 2);
        assertTrue(current(a) instanceof FileExtensionFragment);
        ListView extensions = (ListView) current(a).getView();
        click(extensions, indexOf(extensions, ".mkv"));
        assertTrue(prefs(a).getStringSet("file_extensions", null).contains(".mkv"));
        back(a);
        assertTrue(current(a) instanceof ListPreferenceFragment);
        // The title returns to "List Settings" once the child fragment is popped.
        assertEquals("List Settings", a.getTitle().toString());
        // With no fragment left to pop, a second back finishes the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachPlayerSettingsDialogKeepsItsChoice() {
        // Row 6 carries the extra as true and lands on PlayerPreferencesFragment.
        SettingsActivity a = openFromDrawer(6, true);
        assertTrue(current(a) instanceof PlayerPreferencesFragment);

        click(prefList(a), 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_theme_colors)).getChildAt(2).performClick();
        idle();
        assertEquals("#43A047,#1B5E20", prefs(a).getString("theme_player", null));
        // The player pick writes only theme_player; theme_list stays unset, so the two themes are
        // stored separately.
        assertEquals(null, prefs(a).getString("theme_list", null));

        // Preference rows 1 to 4 open single-choice dialogs in this key order, and each saves
        // under its own key.
        String[] keys = {"navigation", "style", "screen", "controls"};
        for (int i = 0; i < keys.length; i++) {
            click(prefList(a), i + 1);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // Choosing item 1 must close the dialog and store that item's text; the key name
            // serves as the assertion message.
            click(d.getListView(), 1);
            assertFalse(d.isShowing());
            assertEquals(keys[i], d.getListView().getItemAtPosition(1), prefs(a).getString(keys[i], null));

            click(prefList(a), i + 1);
            d = (AlertDialog) ShadowDialog.getLatestDialog();
            // Reopening the same row must show item 1 checked, which it can only get from the
            // stored value.
            assertEquals(keys[i], 1, d.getListView().getCheckedItemPosition());
            d.dismiss();
            // Dismissing and idling ensures the next getLatestDialog returns the next row's
            // dialog, not this one.
            idle();
        }
    }

    /**
     * Builds and sets up a FileManagerActivity, opens the drawer through the home button, clicks
     * navigation row item and takes the started intent. It checks that the intent targets
     * SettingsActivity before building that activity from the same intent.
     */
    private static SettingsActivity openFromDrawer(int item, boolean player) {
        FileManagerActivity fma = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        shadowOf(fma).clickMenuItem(android.R.id.home);
        idle();
        click((ListView) fma.findViewById(R.id.lv_navigation), item);
        Intent intent = shadowOf(fma).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of player, so an intent that lacks the extra fails this
        // check in both cases.
        assertEquals(player, intent.getBooleanExtra(SettingsActivity.EXTRA_PLAYER_SETTINGS, !player));
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static Fragment current(SettingsActivity a) {
        // Whichever fragment the placeholder holds right now; this changes with each navigation
        // and back.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    private static ListView prefList(SettingsActivity a) {
        // The list of whichever preference fragment is showing, found by the framework list id.
        return (ListView) a.findViewById(android.R.id.list);
    }

    private static SharedPreferences prefs(SettingsActivity a) {
        return PreferenceManager.getDefaultSharedPreferences(a);
    }

    /**
     * Compares adapter items with equals and returns the first match; if there is none it throws,
     * so the test fails naming the missing item.
     */
    private static int indexOf(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) return i;
        throw new AssertionError(item + " not listed");
    }

    private static void click(ListView list, int position) {
        // Scrolling first gives the row an attached view; the child index is position minus the
        // first visible position, e.g. position 7 with row 3 first visible is child 4.
        list.setSelection(position);
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void back(SettingsActivity a) {
        // Idling lets the fragment pop or the finish complete before the caller inspects state.
        a.onBackPressed();
        idle();
    }

    /** The swatch's colour at a quarter (top half) or three quarters (bottom half) of its height. */
    private static int pixel(View v, int quarter) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Samples the horizontal centre at quarter fourths of the height, e.g. a 40 px tall swatch
        // with quarter 3 gives row 30.
        return b.getPixel(v.getWidth() / 2, v.getHeight() * quarter / 4);
    }

    private static void idle() {
        // Runs every task queued on Robolectric's paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
