/*
 * Robolectric tests for the movie detail screen. Each test opens a video, either by tapping its
 * row in FileManagerActivity or from an Intent built here, then waits for the lookup to fill the
 * screen. It then checks both the views and the OmdbInfo record saved in the database. The open
 * helper passes every Intent through a Parcel, so the activity reads a rebuilt copy of the
 * MediaFile rather than the test's object. The touch helper sends real down and up events through
 * the window. MovieInfoServer is stopped after each test.
 */
package com.obroria.playerxtreme;

import static com.obroria.playerxtreme.PhoneTabTest.remade;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.asynctask.IMDBIDFinder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.MovieInfoServer;

/** Movie details looked up from the movie-info stand-in (stubs/standin/movies.tsv). */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
    private File dir;

    @Before
    public void setUp() {
        // Files go in a "movies" folder under the app's files dir; mkdirs simply returns false
        // when the folder is left from an earlier test.
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "movies");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        MovieInfoServer.stop();
    }

    @Test
    public void videoTappedInFolderShowsAndStoresItsMovieInfo() throws Exception {
        // The file name carries the title and year that the lookup is matched on; an empty file is
        // enough, since only its name and path are used.
        File video = new File(dir, "Inception 2010.mp4");
        video.createNewFile();
        // Permissions are granted before the activity is built, so its setup already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileManagerActivity fma = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        fma.onFolderOpen(dir.getPath());
        View[] row = new View[1];
        // The one-element array lets the lambda hand the found view out, because locals captured
        // by a lambda must be effectively final.
        waitFor("the video's row", () -> (row[0] = find(fma.getWindow().getDecorView(), "Inception 2010.mp4")) != null);
        View v = row[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();

        // The Intent the tap started goes through open, so the detail screen gets the MediaFile as
        // it would across processes.
        MovieDetailActivity d = open(shadowOf(fma).getNextStartedActivity());
        waitFor("Inception's details", () -> text(d, R.id.video_title).equals("Inception (2010)"));
        assertEquals("8.8", text(d, R.id.tv_imdb_rating));
        assertEquals("A thief who steals secrets from dreams is asked to plant an idea instead.", text(d, R.id.expandable_text));
        // The lookup result must be saved on the database row found by the file's path, not just
        // shown.
        OmdbInfo stored = ((MediaFile) DBHandler.getInstance().findMediaByPath(video.getPath())).getOmdbInfo();
        assertEquals("Inception", stored.getTitle());
        assertEquals("2010", stored.getYear());
        assertEquals("8.8", stored.getImdbRating());
        assertEquals("Christopher Nolan", stored.getDirector());
    }

    @Test
    public void titleWithoutMatchShowsTheLocalFileView() throws Exception {
        File video = new File(dir, "holiday clip.mp4");
        video.createNewFile();
        // Started from a built Intent instead of a tap, which reproduces the Intent the folder
        // view sends.
        MovieDetailActivity d = open(intentFor(new MediaFile(video.getPath())));
        // the finished lookup stores an empty record
        waitFor("the empty record", () -> OmdbInfo.count(OmdbInfo.class) == 1);
        // Idling the main looper runs the UI updates posted after the record is saved, before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(OmdbInfo.first(OmdbInfo.class).getTitle());
        // With no match, the title falls back to the file name without its extension, and the
        // director label turns into a location label.
        assertEquals("holiday clip", text(d, R.id.video_title));
        assertEquals("Location:", text(d, R.id.tv_director_label));
        assertEquals("", text(d, R.id.tv_imdb_rating));
        assertEquals(View.GONE, d.findViewById(R.id.rlt_plot).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_change_metadata).getVisibility());
        // Tapping the IMDb vote area must start nothing when there is no match.
        d.findViewById(R.id.rlt_imdb_vote).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void changeMetadataListsTheMatchesAndShowsThePickedOne() throws Exception {
        // A stored network video keeps the Intent's copy, so its id must come through the Intent
        MediaFile nas = new MediaFile("The Dark Knight.mkv", "smb://nas/movies/The Dark Knight.mkv");
        nas.setNetworkMedia(true);
        nas.setType(1);
        // Saving gives nas a database id, which the Intent then carries.
        nas.save();
        MovieDetailActivity d = open(intentFor(nas));
        // without a year the latest match is taken
        waitFor("the latest match's details", () -> text(d, R.id.video_title).equals("The Dark Knight Rises (2012)"));
        // The chosen match is also saved on the database row with nas's id.
        assertEquals("The Dark Knight Rises", MediaFile.findById(MediaFile.class, nas.getId()).getOmdbInfo().getTitle());

        View change = d.findViewById(R.id.iv_change_metadata);
        assertEquals(View.VISIBLE, change.getVisibility());
        // touch is used instead of performClick, so the tap goes through the window's normal touch
        // dispatch.
        touch(d, change);
        waitFor("the match list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_playlist);
        // Two candidate matches are offered for this title.
        assertEquals(2, list.getAdapter().getCount());
        View pick = find(list, "The Dark Knight");
        while (pick.getParent() != list) pick = (View) pick.getParent();
        list.performItemClick(pick, list.getPositionForView(pick), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The Dark Knight (2008)", text(d, R.id.video_title));
        assertEquals("9.0", text(d, R.id.tv_imdb_rating));
        assertEquals("Batman faces the Joker, who drives Gotham into chaos.", text(d, R.id.expandable_text));
        assertTrue(!dialog.isShowing());

        // The activity is reopened with the reloaded row and checked without waiting, so the
        // stored pick must show at once.
        MovieDetailActivity again = open(intentFor(MediaFile.findById(MediaFile.class, nas.getId())));
        assertEquals("The Dark Knight (2008)", text(again, R.id.video_title));
        touch(again, again.findViewById(R.id.iv_change_metadata));
        waitFor("the match list again", () -> again.getSupportFragmentManager().findFragmentByTag("MedtDetaList") != null);
        remade(again.getSupportFragmentManager().findFragmentByTag("MedtDetaList")); // with no one to tell a pick, it closes
        assertNull(again.getSupportFragmentManager().findFragmentByTag("MedtDetaList"));
        // The back button finishes the activity.
        touch(again, again.findViewById(R.id.iv_back));
        assertTrue(again.isFinishing());
    }

    @Test
    public void lookupsOnOneFinderEachGiveTheirOwnTitle() {
        // One finder is reused across all three lookups, so a result left over from an earlier
        // call would show up in a later one.
        IMDBIDFinder finder = new IMDBIDFinder();
        // a dash as file names often have it goes to the service encoded
        assertEquals("Inception", finder.execSynchronous("Inception \u2013 2010").getTitle());
        // a later title without a match gets the empty record, not the earlier movie
        assertNull(finder.execSynchronous("holiday clip").getTitle());
        // the movie is kept when the backdrop service can't be reached
        NetworkConstants.TMDB_BASE_URL = "http://127.0.0.1:1";
        OmdbInfo matrix = finder.execSynchronous("The Matrix 1999");
        assertNotNull(matrix);
        assertEquals("The Matrix", matrix.getTitle());
    }

    /** A tap dispatched to the window at the middle of v's place on screen. */
    private static void touch(Activity a, View v) {
        int[] at = new int[2];
        // getLocationInWindow gives window coordinates, which are what the activity's
        // dispatchTouchEvent works in.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp and aim at the centre of v, with no meta keys held.
            MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
            a.dispatchTouchEvent(e);
            // Each event is returned to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
        // Idling runs the click handlers that the up event posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent FolderNavigationFragment.openMediaFile builds. */
    private static Intent intentFor(MediaFile mediaFile) {
        Bundle extras = new Bundle();
        // The MediaFile goes in as a Serializable under the "mediaFile" key.
        extras.putSerializable("mediaFile", mediaFile);
        return new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtras(extras);
    }

    /** Starts the detail screen from the Intent after a trip through a Parcel, as between processes. */
    private static MovieDetailActivity open(Intent started) {
        Parcel p = Parcel.obtain();
        started.writeToParcel(p, 0);
        // The read position must be rewound to the start, or createFromParcel would read from the
        // end of the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The activity is built from the rebuilt copy, so its extras are new objects rather than
        // the test's instances.
        return Robolectric.buildActivity(MovieDetailActivity.class, copy).setup().get();
    }

    private static String text(Activity a, int id) {
        // Throws if id is not in the layout or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first view, in child order, whose whole text equals
        // text; null if there is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
