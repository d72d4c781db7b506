/*
 * Robolectric tests of the library tab of FileManagerActivity, run with no active network. Each
 * test seeds the database with LibraryFolder and MediaFile rows; media() also writes a real file
 * for each clip. openLibrary then launches the activity, switches to the library tab, dismisses
 * any dialog that switch shows and waits for the empty view or a grid cell. The tests act through
 * the options menu, the selection strip, the folder-name dialog, the move dialog and the
 * folder-browser child fragment, and check both the views and the stored rows. The fields act, lib
 * and activity are set by openLibrary and refreshed by recreate and showLibrary, so openLibrary
 * runs before any other helper.
 */
package com.obroria.playerxtreme;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.obroria.playerxtreme.PhoneTabTest.idle;
import static com.obroria.playerxtreme.PhoneTabTest.remade;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaInfo;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.fragments.AddFolderDialog;
import com.obroria.playerxtreme.presentation.fragments.HomeFragment;
import com.obroria.playerxtreme.presentation.fragments.LibraryFragment;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import lecho.lib.hellocharts.view.PieChartView;

/** Library tab (issue 8 job 5), driven from FileManagerActivity offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTabTest {
    /**
     * Context used to grant permissions, turn off the network and reach the external files
     * directory where clips and samples are written.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FileManagerActivity act;
    private LibraryFragment lib;
    /**
     * Kept so that tests can recreate the activity or tear it down. recreate() swaps in a new
     * activity, after which act and lib must be read again.
     */
    private ActivityController<FileManagerActivity> activity;

    @Test
    public void emptyLibraryLeadsToPhoneOrAddsTheTwoSamples() throws Exception {
        openLibrary();
        assertEquals(View.VISIBLE, find(R.id.rlt_empty_lib).getVisibility());
        // Tapping "add folder" on the empty library sends the home to the phone page, index 0.
        tap(find(R.id.btn_add_folder));
        HomeFragment home = (HomeFragment) act.getAbstractFragment();
        assertEquals(0, home.getCurrentItemFromVp());
        // Waits past the tabs' 200 ms tap guard so the next tab click is accepted.
        idle(300);
        act.findViewById(R.id.btn_library).performClick();
        dismissDialogs();
        // A paused executor holds the sample-copy task, so right after the tap the file must not
        // exist yet. This proves the copy runs off the UI thread.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        tap(find(R.id.tv_add_sample));
        assertFalse(new File(app.getExternalFilesDir(null), "mechanic_resurrection.mp4").exists()); // not copied on the UI thread
        // Restores the default AsyncTask executor before the held work is run.
        ShadowPausedAsyncTask.reset();
        background.runAll();
        // Both sample names must show up as grid cells.
        waitFor("the samples", () -> cell(grid(), "mechanic_resurrection.mp4") != null && cell(grid(), "the_fate_of_the_furious.mp4") != null);
        assertEquals(View.GONE, find(R.id.rlt_empty_lib).getVisibility());
        for (String name : new String[]{"mechanic_resurrection.mp4", "the_fate_of_the_furious.mp4"}) {
            assertEquals(36, new File(app.getExternalFilesDir(null), name).length());
        }
        // The two samples are stored as library videos at the root.
        assertEquals(2, DBHandler.getInstance().getAllLibraryRootVideos().size());
    }

    @Test
    public void createsFolderRefusesDuplicateAndRenamesIt() {
        openLibrary();
        menu(R.id.action_new_folder);
        // A folder created at the root is stored with the path "virtual/" followed by its name, as
        // the next assertion checks.
        typeAndSave("Films");
        waitFor("Films", () -> cell(grid(), "Films") != null);
        LibraryFolder films = LibraryFolder.listAll(LibraryFolder.class).get(0);
        assertEquals("virtual/Films", films.getPath());

        menu(R.id.action_new_folder);
        Dialog again = typeAndSave("Films");
        // A duplicate name gives a toast and leaves the dialog open, so the test has to dismiss it
        // itself.
        assertEquals("Folder Already Exists in Library", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        again.dismiss();

        // In select mode, tapping a cell selects it instead of opening it.
        menu(R.id.action_select);
        tap(cell(grid(), "Films"));
        tap(find(R.id.btn_rename));
        // The rename dialog opens with the current name already filled in.
        assertEquals("Films", folderNameField(ShadowDialog.getLatestDialog()).getText().toString());
        typeAndSave("Movies");
        waitFor("Movies", () -> cell(grid(), "Movies") != null);
        assertEquals(View.GONE, find(R.id.ll_selection_strip).getVisibility());
        // The row is reloaded by id so that the stored values are checked, not the stale object.
        films = LibraryFolder.findById(LibraryFolder.class, films.getId());
        assertEquals("virtual/Movies", films.getPath());
        assertEquals("Movies", films.getTitle());
    }

    @Test
    public void folderDialogSavesWithoutCallerTakesOddNamesAndRenamesWhenMadeAgain() throws Exception {
        // A root-level clip (parent -1) whose name holds a percent sign.
        MediaFile odd = media("100%.mp4", -1);
        openLibrary();
        // The dialog is shown with no caller, under the tag that the rename step later uses to
        // find it.
        AddFolderDialog.getInstance().show(act.getSupportFragmentManager(), "AddFolderDialog");
        idle(100);
        typeAndSave("Docs");
        assertEquals(1, LibraryFolder.find(LibraryFolder.class, "Title=?", "Docs").size());

        menu(R.id.action_select);
        tap(cell(grid(), "100%.mp4"));
        tap(find(R.id.btn_rename));
        assertEquals("100%.mp4", folderNameField(ShadowDialog.getLatestDialog()).getText().toString());
        // The rename dialog is rebuilt from saved state. Saving "Odd" must then rename the file's
        // library name and create no folder.
        remade(lib.getFragmentManager().findFragmentByTag("AddFolderDialog"));
        typeAndSave("Odd");
        assertEquals("Odd", MediaFile.findById(MediaFile.class, odd.getId()).getLibraryName());
        assertEquals(0, LibraryFolder.find(LibraryFolder.class, "Title=?", "Odd").size());
    }

    @Test
    public void searchKeepsItsMatchesWhenTheLibraryReloads() {
        new LibraryFolder("Films", "virtual/Films").save();
        new LibraryFolder("Music", "virtual/Music").save();
        openLibrary();
        act.mSearchView.setIconified(false);
        // Submits the query "Fil", which must hide "Music" and keep "Films".
        act.mSearchView.setQuery("Fil", true);
        idle(100);
        assertNull(cell(grid(), "Music"));
        act.findViewById(R.id.btn_phone).performClick(); // back on the tab the library reloads and searches again
        idle(300);
        act.findViewById(R.id.btn_library).performClick();
        dismissDialogs();
        // The reload is complete once the loading indicator is GONE.
        waitFor("the reload", () -> find(R.id.loading_indicator).getVisibility() == View.GONE);
        assertNotNull(cell(grid(), "Films"));
        assertNull(cell(grid(), "Music"));
    }

    @Test
    public void selectsPlaysMovesAndDeletesItems() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        // Long.valueOf caches only -128 to 127, so equal boxed ids of 200 from separate lookups
        // are distinct objects.
        films.setId(200L); // a library with many rows: ids past the boxed-Long cache
        films.save();
        MediaFile a = media("a.mp4", -1), b = media("b.mp4", -1);
        openLibrary();

        menu(R.id.action_select);
        // Play is disabled while nothing is selected.
        assertFalse(find(R.id.btn_play).isEnabled());
        tap(cell(grid(), "a.mp4"));
        tap(find(R.id.btn_play));
        // Playing starts VideoPlayerActivity with a one-item playlist; the item's URI path is the
        // file and its artwork is the media info's thumbnail.
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<MediaWrapper> list = (List<MediaWrapper>) play.getSerializableExtra(MediaUtils.PLAYLIST_KEY);
        assertEquals(1, list.size());
        assertEquals(a.getPath(), list.get(0).getUri().getPath());
        assertEquals("thumb-a.mp4", list.get(0).getArtworkURL());
        assertEquals(View.GONE, find(R.id.ll_selection_strip).getVisibility());

        // Moving the folder into itself is refused; the file goes in.
        menu(R.id.action_select);
        tap(cell(grid(), "Films"));
        tap(cell(grid(), "a.mp4"));
        tap(find(R.id.btn_move));
        Dialog move = moveDialog();
        // A single tap marks "Films" as the move target.
        touchRow(move, "Films", 1);
        tap(move.findViewById(R.id.btn_move));
        waitFor("a.mp4 moved away", () -> cell(grid(), "a.mp4") == null);
        assertNotNull(cell(grid(), "Films"));
        // The selected folder stays at the root (-1) while the selected file moves under id 200.
        assertEquals(-1, LibraryFolder.findById(LibraryFolder.class, 200L).getVirtualParentID());
        assertEquals(200, MediaFile.findById(MediaFile.class, a.getId()).getVirtualParentID());

        // Deleting the folder takes it out of the library and detaches its file.
        menu(R.id.action_select);
        tap(cell(grid(), "Films"));
        tap(find(R.id.btn_delete));
        // The confirmation is the dialog shown last; its positive button carries out the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("Films deleted", () -> cell(grid(), "Films") == null);
        assertNotNull(cell(grid(), "b.mp4"));
        assertNull(LibraryFolder.findById(LibraryFolder.class, 200L));
        // The file that was inside the deleted folder is no longer a library file; the root file
        // b.mp4 is left as it was.
        assertFalse(MediaFile.findById(MediaFile.class, a.getId()).isLibraryFile());
        assertTrue(MediaFile.findById(MediaFile.class, b.getId()).isLibraryFile());
    }

    @Test
    public void moveDialogOpensFolderGoesBackAndAddsFolderAtShownLevel() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        LibraryFolder sub = new LibraryFolder("Sub", "virtual/Sub");
        sub.setVirtualParentID(films.getId());
        // Sub is a child of Films, so Films has something to open in the move dialog.
        sub.save();
        MediaFile a = media("a.mp4", -1);
        openLibrary();
        menu(R.id.action_select);
        tap(cell(grid(), "a.mp4"));
        tap(find(R.id.btn_move));
        Dialog move = moveDialog();
        // A double tap opens Films in the dialog and its title changes to "Films"; the back button
        // returns to "Library".
        touchRow(move, "Films", 2);
        assertEquals("Films", ((TextView) move.findViewById(R.id.dialog_title)).getText().toString());
        tap(move.findViewById(R.id.btn_back_dialog));
        assertEquals("Library", ((TextView) move.findViewById(R.id.dialog_title)).getText().toString());
        // A folder made while the dialog shows the root is created at the root (parent -1).
        tap(move.findViewById(R.id.btn_new_folder));
        typeAndSave("Docs");
        LibraryFolder docs = LibraryFolder.find(LibraryFolder.class, "Title=?", "Docs").get(0);
        assertEquals(-1, docs.getVirtualParentID());
        touchRow(move, "Docs", 1);
        tap(move.findViewById(R.id.btn_move));
        waitFor("a.mp4 moved away", () -> cell(grid(), "a.mp4") == null);
        assertEquals((long) docs.getId(), MediaFile.findById(MediaFile.class, a.getId()).getVirtualParentID());
    }

    @Test
    public void browsesFolderAndShowsPlayProgress() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        MediaFile a = media("a.mp4", films.getId()), b = media("b.mp4", -1), c = media("c.mp4", -1);
        // 30000 of 120000 ms played is shown as a pie value of 25.
        DBHandler.getInstance().setCurrentPosition(b.getPath(), 30000, 120000);
        // Near the end the cell hides the pie and shows the "complete" indicator instead.
        DBHandler.getInstance().setCurrentPosition(c.getPath(), 119000, 120000);
        openLibrary();

        PieChartView pie = cell(grid(), "b.mp4").findViewById(R.id.play_state_chart);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(25f, pie.getPieChartData().getValues().get(0).getValue(), 0.01f);
        View done = cell(grid(), "c.mp4");
        assertEquals(View.GONE, done.findViewById(R.id.play_state_chart).getVisibility());
        assertEquals(R.drawable.library_complete_media_indicator,
                shadowOf(((android.widget.ImageView) done.findViewById(R.id.iv_media_state)).getDrawable()).getCreatedFromResId());

        // Opening a folder adds the "LibraryBrowse" child fragment and sets the title to the
        // folder name.
        tap(cell(grid(), "Films"));
        waitFor("a.mp4 in Films", () -> browser() != null && cell(browser(), "a.mp4") != null);
        assertEquals("Films", act.getActionBar().getTitle().toString());
        // Tapping a file in the browser opens MovieDetailActivity with the MediaFile passed as the
        // "mediaFile" extra.
        tap(cell(browser(), "a.mp4"));
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(a.getPath(), ((MediaFile) detail.getSerializableExtra("mediaFile")).getPath());

        // Back removes the browser and restores the "Library" title.
        act.onBackPressed();
        idle(300);
        assertNull(lib.getChildFragmentManager().findFragmentByTag("LibraryBrowse"));
        assertEquals("Library", act.getActionBar().getTitle().toString());
    }

    @Test
    public void recreatedScreenClosesMoveDialogAndRebuildsFolderBrowser() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        media("a.mp4", films.getId());
        media("b.mp4", -1);
        openLibrary();
        menu(R.id.action_select);
        tap(cell(grid(), "b.mp4"));
        tap(find(R.id.btn_move));
        // Recreating the activity while the move dialog is open must leave no "MOVE" fragment
        // behind.
        recreate();
        assertNull(act.getFragmentManager().findFragmentByTag("MOVE"));

        // Shows the library tab again on the new activity and points lib at the new page.
        showLibrary();
        tap(cell(grid(), "Films"));
        waitFor("a.mp4 in Films", () -> browser() != null && cell(browser(), "a.mp4") != null);
        recreate(); // the folder browser is made again from its saved state
    }

    @Test
    public void nameStripShowsNamesWithAPercentSign() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        media("100% love.mp4", -1);
        media("50% off.mp4", films.getId());
        openLibrary();
        // The text shown on press must equal the file name, percent sign included, both in the
        // grid and in the folder browser.
        assertEquals("100% love.mp4", pressName(cell(grid(), "100% love.mp4")));
        tap(cell(grid(), "Films"));
        waitFor("50% off.mp4 in Films", () -> browser() != null && cell(browser(), "50% off.mp4") != null);
        assertEquals("50% off.mp4", pressName(cell(browser(), "50% off.mp4")));
    }

    @Test
    public void folderTileRotationEndsWithTheScreen() throws Exception {
        LibraryFolder films = new LibraryFolder("Films", "virtual/Films");
        films.save();
        MediaInfo none = media("a.mp4", films.getId()).getMediaInfo();
        none.setThumbnail(""); // each step shows nothing and posts the next at once
        none.save();
        openLibrary();
        // The Films tile's view holder, which owns the thumbnail rotation.
        Object tile = ((RecyclerView) grid()).getChildViewHolder(cell(grid(), "Films"));
        // After 20 s of looper time the next rotation step is still pending.
        idle(20000);
        assertTrue(rotating(tile));
        // Once the activity is destroyed and time moves on, no further step may stay queued.
        activity.pause().stop().destroy();
        idle(20000);
        assertFalse(rotating(tile));
    }

    // ---- helpers ----

    private void openLibrary() {
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Offline: no movie-info lookups go out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The activity is built after the permissions are granted and the network is turned off,
        // so its creation sees both.
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup();
        act = activity.get();
        // 500 ms is past the home's 350 ms delayed resume of its page.
        idle(500);
        showLibrary();
    }

    private void showLibrary() {
        act.findViewById(R.id.btn_library).performClick();
        // Switching tabs can bring up the review prompt, which would cover the page; it is
        // dismissed here.
        dismissDialogs();
        // Read after the tab click, because the home's current page is the library only from then
        // on.
        lib = (LibraryFragment) ((HomeFragment) act.getAbstractFragment()).getCurrentFragment();
        // The page is ready once either the empty view is VISIBLE or the grid has at least one
        // cell.
        waitFor("the library page", () -> find(R.id.rlt_empty_lib).getVisibility() == View.VISIBLE || grid().getChildCount() > 0);
    }

    /** The screen made again by the system, as on rotation. */
    private void recreate() {
        activity.recreate();
        // recreate() makes a new activity instance, so act is read again.
        act = activity.get();
        idle(500);
    }

    /** A stored library video in a real file, with a media info whose thumbnail is "thumb-NAME". */
    private MediaFile media(String name, long parent) throws Exception {
        // Clips go in a "clips" folder under the external files directory, which mkdirs creates on
        // first use.
        File f = new File(app.getExternalFilesDir(null), "clips/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 64 zero bytes, so the file exists and is not empty.
            out.write(new byte[64]);
        }
        MediaInfo info = new MediaInfo();
        info.setThumbnail("thumb-" + name);
        info.save();
        MediaFile m = new MediaFile(f.getAbsolutePath());
        m.setType(1);
        m.setLibraryFile(true);
        m.setVirtualParentID(parent);
        m.setMediaInfo(info);
        m.save();
        return m;
    }

    /** Presses a media cell's name strip and gives the name it shows. */
    private static String pressName(View cell) {
        long t = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN at (5,5) inside the name strip, then reads the name that the cell
        // shows.
        cell.findViewById(R.id.rlt_file_name).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        return ((TextView) cell.findViewById(R.id.tv_media_orig_name)).getText().toString();
    }

    /** Whether a folder tile's thumbnail rotation has its next step pending. */
    private static boolean rotating(Object tile) {
        // Reads the view holder's private handler and runnable by reflection; hasCallbacks is true
        // while that runnable is queued.
        Handler handler = ReflectionHelpers.getField(tile, "folderThumbHandler");
        return handler.hasCallbacks(ReflectionHelpers.getField(tile, "changFolderThumbnail"));
    }

    private Dialog moveDialog() {
        // The move dialog is a platform DialogFragment, so it is looked up in getFragmentManager
        // and not in the support manager.
        return ((android.app.DialogFragment) act.getFragmentManager().findFragmentByTag("MOVE")).getDialog();
    }

    /** Taps (taps = 1) or double-taps (2) the move dialog's row titled title. */
    private void touchRow(Dialog move, String title, int taps) {
        ListView folders = move.findViewById(R.id.lv_folders);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh, unattached row, and the touches go
            // straight to it.
            View row = folders.getAdapter().getView(i, null, folders);
            if (!hasText(row, title)) continue;
            long t = SystemClock.uptimeMillis();
            // Each tap is a DOWN at t and an UP at t+50, and taps are 100 ms apart. The 400 ms
            // idle afterwards lets the pending tap handling run.
            for (int k = 0; k < taps; k++, t += 100) {
                row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            }
            idle(400);
            return;
        }
        throw new AssertionError("no row " + title);
    }

    private void menu(int id) {
        RoboMenu m = new RoboMenu(act);
        act.onCreateOptionsMenu(m);
        // A hidden item fails the test here instead of being selected anyway.
        assertTrue(m.findItem(id).isVisible());
        act.onOptionsItemSelected(m.findItem(id));
        idle(100);
    }

    private static TextView folderNameField(Dialog d) {
        // folder_name is a TextInputLayout, and the name is typed into its EditText.
        return ((TextInputLayout) d.findViewById(R.id.folder_name)).getEditText();
    }

    private Dialog typeAndSave(String name) {
        // Uses the dialog shown last, so it must be called right after the folder dialog opens.
        Dialog d = ShadowDialog.getLatestDialog();
        folderNameField(d).setText(name);
        tap(d.findViewById(R.id.folder_save));
        return d;
    }

    private void tap(View v) {
        // A missing or disabled control fails the test here before it is clicked.
        assertNotNull(v);
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        idle(100);
    }

    private View find(int id) {
        // Reads from the current lib, which is stale after recreate() until showLibrary runs.
        return lib.getView().findViewById(id);
    }

    private ViewGroup grid() {
        return (ViewGroup) find(R.id.rv_media_groups);
    }

    private ViewGroup browser() {
        android.support.v4.app.Fragment f = lib.getChildFragmentManager().findFragmentByTag("LibraryBrowse");
        // Returns null while the browser fragment or its view is absent, so waitFor conditions can
        // poll it safely.
        return f == null || f.getView() == null ? null : (ViewGroup) f.getView().findViewById(R.id.lv_media_list);
    }

    /** The grid cell showing text, or null. */
    private static View cell(ViewGroup list, String text) {
        // Only attached children are searched; a cell scrolled out of view reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Recursive search for any TextView in the tree whose text equals text exactly.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void dismissDialogs() {
        // The first idle lets posted dialogs appear before they are dismissed; the second lets the
        // dismissals finish.
        idle(50);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        idle(50);
    }
}
