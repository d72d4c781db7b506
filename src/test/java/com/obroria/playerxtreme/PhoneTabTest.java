/*
 * Drives FileManagerActivity under Robolectric through the phone tab's folder groups, the drawer's
 * tiles screen, the sort dialog, the search view and the long-press item menu, checking what each
 * list shows and which intents start. Each test grants the media permissions and installs
 * TestMedia in setUp, adds files, calls start(), and leaves TestMedia.clear() to tearDown. List
 * checks go through titles(), which reads tv_media_title from each child of the last shown
 * RecyclerView under a root, and through shows/showsAll, which idle the main looper until those
 * titles match. The static helpers (idle, waitFor, titles, row, pull, clickText, remade) are also
 * used from PlaybackTest.
 */
package com.obroria.playerxtreme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.MovieDetailActivity;
import com.obroria.playerxtreme.presentation.fragments.HomeFragment;
import com.obroria.playerxtreme.presentation.fragments.MediaListFragment;
import com.obroria.playerxtreme.presentation.fragments.PhoneFragment;
import com.obroria.playerxtreme.presentation.fragments.VideosFragment;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Phone tab, the tiles screen, search/sort and the item menu, driven from FileManagerActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {
    /**
     * Built anew by start() in each test, so every helper that reads views or started intents from
     * it needs start() to have run first.
     */
    private FileManagerActivity fma;

    @Before
    public void setUp() {
        // Granted on the application before any activity is built, so the activity finds them
        // already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Paired with TestMedia.clear() in tearDown, so media added by one test is gone before the
        // next one installs.
        TestMedia.install();
    }

    @After
    public void tearDown() {
        TestMedia.clear();
    }

    @Test
    public void phoneTabOpensFolderPlaysVideoAndListsItUnderRecentlyPlayed() {
        // Two files in Movies and one in Clips give two folder groups; showsAll compares them in
        // sorted order.
        File alpha = TestMedia.add("Movies/alpha.mp4", 10, 0);
        TestMedia.add("Movies/beta.mp4", 20, 0);
        TestMedia.add("Clips/gamma.mp4", 30, 0);
        start();
        // The phone tab is the parent of rlt_videos_content; because titles() reads the last shown
        // RecyclerView, this one root yields the group list before a tap and the folder's list
        // after it.
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent();
        showsAll(phone, "[Clips, Movies]");

        tap(phone, "Movies");
        showsAll(phone.findViewById(R.id.rlt_videos_content), "[alpha.mp4, beta.mp4]");
        tap(phone.findViewById(R.id.rlt_videos_content), "alpha.mp4");
        // A file tapped inside a folder goes straight to VideoPlayerActivity with a playlist of
        // that file alone.
        Intent play = shadowOf(fma).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("[" + alpha.getPath() + "]", playlist(play));
        // The player is set up and torn down so the play has fully happened before going back,
        // where a Recently Played group listing alpha.mp4 is expected.
        Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().pause().stop().destroy();

        fma.onBackPressed();
        showsAll(phone, "[Clips, Movies, Recently Played]");
        tap(phone, "Recently Played");
        shows(phone.findViewById(R.id.rlt_videos_content), "[alpha.mp4]");
    }

    @Test
    public void drawerTilesListVideosAndMusicAndBrowseStorage() {
        // The Videos tile is expected to list only clip.mp4 and the Music tile only song.mp3,
        // while storage browsing shows all three folders.
        File clip = TestMedia.add("Videos/clip.mp4", 10, 0);
        File song = TestMedia.add("Music/song.mp3", 10, 0);
        TestMedia.add("Movies/film.mp4", 10, 0);
        start();
        View content = fma.findViewById(R.id.rlt_chanel_content);

        tile(R.id.rlt_videos);
        shows(content, "[clip.mp4]");
        tap(content, "clip.mp4");
        // From the Videos tile a tap opens MovieDetailActivity with the file under the mediaFile
        // extra rather than the player.
        Intent detail = shadowOf(fma).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(clip.getPath(), ((MediaFile) detail.getSerializableExtra("mediaFile")).getPath());

        tile(R.id.rlt_music);
        shows(content, "[song.mp3]");
        tap(content, "song.mp3");
        // A song from the Music tile starts the player with a one-item playlist.
        assertEquals("[" + song.getPath() + "]", playlist(shadowOf(fma).getNextStartedActivity()));

        tile(R.id.rlt_browse);
        showsAll(content, "[Movies, Music, Videos]");
        sortBy("Size"); // descending; folders have no size and keep their places
        // This Size order is the reverse of the name order shown just above.
        shows(content, "[Videos, Music, Movies]");
        tap(content, "Movies");
        shows(content, "[film.mp4]");
        // The breadcrumb bar starts at the SD Card root and gains one label per folder entered.
        assertEquals("[SD Card, Movies]", crumbs());
        File later = TestMedia.add("Movies/later.mp4", 10, 0);
        // Moving the folder's last-modified time 2000 ms forward marks it as changed on disk
        // before the pull, after which both files must be listed.
        later.getParentFile().setLastModified(later.getParentFile().lastModified() + 2000);
        pull(fma.findViewById(R.id.swipeContainer));
        showsAll(content, "[film.mp4, later.mp4]");
        // Tapping the SD Card crumb goes back to the storage root and trims the crumbs to that one
        // label.
        clickText(fma.findViewById(R.id.ll_navigation_bar), "SD Card");
        showsAll(content, "[Movies, Music, Videos]");
        assertEquals("[SD Card]", crumbs());
    }

    @Test
    public void searchFiltersTheFolderAndSortOptionsReorderIt() {
        // Sizes are 300000, 100000 and 200000; Beta is capitalised, so plain String sorting puts
        // it before alpha in showsAll's expected list.
        TestMedia.add("Movies/alpha.mp4", 300_000, 0);
        TestMedia.add("Movies/Beta.mp4", 100_000, 0);
        TestMedia.add("Movies/gamma.mp4", 200_000, 0);
        start();
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent(), folder = phone.findViewById(R.id.rlt_videos_content);
        shows(phone, "[Movies]");
        tap(phone, "Movies");
        showsAll(folder, "[Beta.mp4, alpha.mp4, gamma.mp4]");
        // A RoboMenu lets the test inspect which options the activity creates for the open folder.
        Menu menu = new RoboMenu(fma);
        fma.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_search).isVisible() && menu.findItem(R.id.action_view).isVisible());

        shadowOf(fma).clickMenuItem(R.id.action_view);
        idle(100);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Size");
        // Size sorts largest first: alpha 300000, gamma 200000, Beta 100000.
        shows(folder, "[alpha.mp4, gamma.mp4, Beta.mp4]");

        // The upper-case query BET still finds Beta.mp4, so matching ignores case.
        fma.mSearchView.setQuery("BET", true);
        shows(folder, "[Beta.mp4]");
        fma.mSearchView.setQuery("", false);
        fma.mSearchView.setIconified(true);
        // Clearing and closing the search restores the whole folder and keeps the Size order
        // chosen before.
        shows(folder, "[alpha.mp4, gamma.mp4, Beta.mp4]");

        shadowOf(fma).clickMenuItem(R.id.action_view);
        idle(100);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ascending");
        // Ascending turns the Size order round: 100000, 200000, 300000.
        shows(folder, "[Beta.mp4, gamma.mp4, alpha.mp4]");
    }

    @Test
    public void foldersAndSubFoldersSortByNameBothWays() {
        // The third values come from the clock and follow neither name order, so the name checks
        // below cannot pass through an order by those values.
        long now = System.currentTimeMillis();
        TestMedia.add("Zoo/z.mp4", 10, now - 300_000);
        TestMedia.add("Mid/m.mp4", 10, now - 200_000);
        TestMedia.add("Alps/a.mp4", 10, now);
        TestMedia.add("Trips/t.mp4", 10, now - 400_000);
        TestMedia.add("Trips/Zanzibar/z.mp4", 10, now);
        TestMedia.add("Trips/Bali/b.mp4", 10, now - 500_000);
        start();
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent(), folder = phone.findViewById(R.id.rlt_videos_content);
        // Sub-folders Bali and Zanzibar appear as groups of their own beside Trips.
        showsAll(phone, "[Alps, Bali, Mid, Trips, Zanzibar, Zoo]");
        tap(phone, "Trips");
        sortBy("Name");
        // The expected orders show Name giving descending names with sub-folders ahead of files,
        // and Ascending turning the names round.
        shows(folder, "[Zanzibar, Bali, t.mp4]");
        sortBy("Size"); // descending; sub-folders have no size and keep their places
        shows(folder, "[Zanzibar, Bali, t.mp4]");
        sortBy("Name");
        fma.onBackPressed();
        // Sorting by Name inside Trips and going back leaves the group list in the same descending
        // order, so the choice carries over to the groups.
        shows(phone, "[Zoo, Zanzibar, Trips, Mid, Bali, Alps]");

        tap(phone, "Trips");
        sortBy("Ascending");
        shows(folder, "[Bali, Zanzibar, t.mp4]");
        fma.onBackPressed();
        shows(phone, "[Alps, Bali, Mid, Trips, Zanzibar, Zoo]");
    }

    /**
     * Opens the view dialog from action_view, waits for it, then clicks the option's label in the
     * latest dialog's decor view.
     */
    private void sortBy(String option) {
        shadowOf(fma).clickMenuItem(R.id.action_view);
        idle(100);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    @Test
    public void itemMenuPlaysPlaysAllOpensWithAndShares() {
        File alpha = TestMedia.add("Movies/alpha.mp4", 10, 0), beta = TestMedia.add("Movies/beta.mp4", 10, 0);
        // Only alpha gets a frame, so only alpha can gain a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(alpha.getPath(), -1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        start();
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent(), folder = phone.findViewById(R.id.rlt_videos_content);
        shows(phone, "[Movies]");
        tap(phone, "Movies");
        showsAll(folder, "[alpha.mp4, beta.mp4]");
        // Captured in display order because Play all's position extra and queue follow the list's
        // order.
        List<String> order = titles(folder);
        MediaFile[] m = new MediaFile[1];
        // Polls the database until alpha's MediaInfo carries a thumbnail; the one-slot array lets
        // the lambda keep the record it read.
        waitFor("alpha's thumbnail", () -> (m[0] = (MediaFile) DBHandler.getInstance().findMediaByPath(alpha.getPath())).getMediaInfo() != null
                && m[0].getMediaInfo().getThumbnail() != null);
        String thumb = m[0].getMediaInfo().getThumbnail();

        // A file row's menu shows five visible items, in this order.
        assertEquals("[Play, Play all, Open with, Share, Add to library]", visible(longPress(folder, "beta.mp4")));
        choose(R.id.action_play);
        assertEquals("[" + beta.getPath() + "]", playlist(shadowOf(fma).getNextStartedActivity()));

        longPress(folder, "beta.mp4");
        choose(R.id.action_play_all);
        Intent all = shadowOf(fma).getNextStartedActivity();
        // The position extra is beta's index in the shown list and the queue holds both files,
        // with alpha's entry carrying its thumbnail as artwork URL.
        assertEquals(order.indexOf("beta.mp4"), all.getIntExtra(MediaUtils.POSITION_KEY, -1));
        List<MediaWrapper> queue = (List<MediaWrapper>) all.getSerializableExtra(MediaUtils.PLAYLIST_KEY);
        assertEquals(thumb, queue.get(order.indexOf("alpha.mp4")).getArtworkURL());
        assertEquals(2, queue.size());

        longPress(folder, "beta.mp4");
        choose(R.id.action_open_with);
        Intent view = shadowOf(fma).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(beta.getPath(), view.getData().getPath());

        longPress(folder, "beta.mp4");
        choose(R.id.action_share);
        // Share starts a chooser whose EXTRA_INTENT wraps the ACTION_SEND carrying beta's file Uri
        // as EXTRA_STREAM.
        Intent send = shadowOf(fma).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(beta.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void itemMenuAddsToLibraryOpensFolderAndRemovesFromLibrary() {
        TestMedia.add("Movies/alpha.mp4", 10, 0);
        TestMedia.add("Movies/beta.mp4", 10, 0);
        start();
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent(), folder = phone.findViewById(R.id.rlt_videos_content);
        shows(phone, "[Movies]");
        // A folder row offers only Open folder and Add to library.
        assertEquals("[Open folder, Add to library]", visible(longPress(phone, "Movies")));
        choose(R.id.action_open_folder);
        showsAll(folder, "[alpha.mp4, beta.mp4]");
        longPress(folder, "alpha.mp4");
        choose(R.id.action_add_to_library);
        fma.onBackPressed();
        shows(phone, "[Movies]");
        longPress(phone, "Movies");
        choose(R.id.action_add_to_library);
        // Adding the whole folder is confirmed by this toast.
        assertEquals("Folder Added to Library", ShadowToast.getTextOfLatestToast());

        fma.findViewById(R.id.btn_library).performClick();
        idle(500);
        View library = fma.findViewById(R.id.rv_media_groups);
        // A row without tv_media_title reads as "?" in titles(), so the library shows one such row
        // beside Movies.
        showsAll(library, "[?, Movies]");
        assertTrue(row(library, "?").performLongClick());
        assertTrue(visible(ShadowPopupMenu.getLatestPopupMenu()).contains("Remove from library"));
        choose(R.id.action_remove_from_library);
        // Removing the "?" row leaves only Movies in the library.
        shows(library, "[Movies]");
    }

    @Test
    public void closingSearchInTheVideosListRestoresThatList() {
        TestMedia.add("Videos/clip.mp4", 10, 0);
        TestMedia.add("Videos/cartoon.mp4", 10, 0);
        TestMedia.add("Movies/film.mp4", 10, 0);
        // Saved to the database before start so the test can check a network record survives the
        // Videos list's search being opened and closed.
        MediaFile shared = new MediaFile("smb://nas/films/party.mp4"); // a network file kept from browsing a share
        shared.setNetworkMedia(true);
        shared.save();
        start();
        View content = fma.findViewById(R.id.rlt_chanel_content);
        tile(R.id.rlt_videos);
        showsAll(content, "[cartoon.mp4, clip.mp4]");
        fma.mSearchView.setQuery("CLI", true);
        shows(content, "[clip.mp4]");
        fma.mSearchView.setQuery("", false);
        fma.mSearchView.setIconified(true);
        showsAll(content, "[cartoon.mp4, clip.mp4]");
        assertNotNull(MediaFile.findById(MediaFile.class, shared.getId()));
        // Every cursor TestMedia handed out must be closed once the list has been rebuilt.
        for (Cursor c : TestMedia.cursors) assertTrue("media store cursor left open", c.isClosed());
    }

    @Test
    public void storageBackGoesUpOneFolderAndNamesIt() {
        TestMedia.add("Movies/Extras/bonus.mp4", 10, 0);
        start();
        View content = fma.findViewById(R.id.rlt_chanel_content);
        tile(R.id.rlt_browse);
        shows(content, "[Movies]");
        tap(content, "Movies");
        shows(content, "[Extras]");
        tap(content, "Extras");
        shows(content, "[bonus.mp4]");
        assertEquals("[SD Card, Movies, Extras]", crumbs());
        fma.onBackPressed();
        // onBackPressed does not idle the looper, so the wait lets the list and crumbs redraw
        // before the checks.
        idle(100);
        shows(content, "[Extras]");
        assertEquals("[SD Card, Movies]", crumbs());
        // Going up names the parent folder in the action bar title.
        assertEquals("Movies", fma.getActionBar().getTitle().toString());
    }

    @Test
    public void folderListMadeAgainFromSavedStateOrFromAListShowsItsMedia() {
        File t = TestMedia.add("Trips/t.mp4", 10, 0);
        TestMedia.add("Trips/Bali/b.mp4", 10, 0);
        start();
        View phone = (View) fma.findViewById(R.id.rlt_videos_content).getParent(), folder = phone.findViewById(R.id.rlt_videos_content);
        showsAll(phone, "[Bali, Trips]");
        tap(phone, "Trips");
        showsAll(folder, "[Bali, t.mp4]");
        // The Trips list is a child fragment of the current VideosFragment, held under the tag
        // MediaListTrips.
        VideosFragment videos = (VideosFragment) ((HomeFragment) fma.getAbstractFragment()).getCurrentFragment();
        // After being rebuilt from parcelled arguments and state the list must show the same rows
        // and still open Bali.
        remade(videos.getChildFragmentManager().findFragmentByTag("MediaListTrips"));
        showsAll(folder, "[Bali, t.mp4]");
        tap(folder, "Bali");
        shows(folder, "[b.mp4]");

        List<MediaFile> picks = new ArrayList<>();
        picks.add((MediaFile) DBHandler.getInstance().findMediaByPath(t.getPath()));
        // A MediaListFragment built from an in-memory list, with no folder behind it, must show
        // exactly the files given.
        fma.getSupportFragmentManager().beginTransaction().add(R.id.rlt_chanel_content, MediaListFragment.newInstance(picks, "Picks"), "MediaList").commit();
        idle(100);
        shows(fma.findViewById(R.id.rlt_chanel_content), "[t.mp4]");
    }

    private PopupMenu longPress(View root, String title) {
        // Returns the latest popup, which the following choose() call acts on.
        assertTrue(row(root, title).performLongClick());
        idle(50);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Taps the item id of the popup menu shown last. */
    private static void choose(int id) {
        // Works on the popup shown last, so it must follow the longPress that opened it.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(id).isVisible());
        // Calls the popup's listener through its shadow, asserting first that the item is visible.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        idle(100);
    }

    private static String visible(PopupMenu menu) {
        List<String> out = new ArrayList<>();
        // Hidden items are skipped, so the string lists only what the user would see, in menu
        // order.
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).isVisible()) out.add(menu.getMenu().getItem(i).getTitle().toString());
        return out.toString();
    }

    private static String playlist(Intent play) {
        List<String> out = new ArrayList<>();
        // Maps each MediaWrapper of the playlist extra to its Uri path, rendered like
        // "[/path/a.mp4]".
        for (MediaWrapper w : (List<MediaWrapper>) play.getSerializableExtra(MediaUtils.PLAYLIST_KEY)) out.add(w.getUri().getPath());
        return out.toString();
    }

    /** Opens the drawer with the home button and taps the entry labelled label. */
    private void drawer(String label) {
        // The home menu item opens the drawer; only the entries currently laid out as children of
        // lv_navigation are searched, and an absent label fails the test.
        shadowOf(fma).clickMenuItem(android.R.id.home);
        idle(100);
        ListView nav = fma.findViewById(R.id.lv_navigation);
        for (int i = 0; i < nav.getChildCount(); i++) {
            TextView t = nav.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && label.equals(t.getText().toString())) {
                nav.performItemClick(nav.getChildAt(i), i, nav.getItemIdAtPosition(i));
                idle(100);
                return;
            }
        }
        fail("no drawer entry " + label);
    }

    /** Opens the tiles screen from the drawer and taps the tile id. */
    private void tile(int id) {
        drawer("Phone Media");
        // Checks the Phone screen is showing before clicking, so the tile id belongs to it.
        assertTrue(fma.getAbstractFragment() instanceof PhoneFragment);
        assertEquals("Phone", fma.getActionBar().getTitle().toString());
        fma.findViewById(id).performClick();
        idle(100);
    }

    /** The breadcrumb labels. */
    private String crumbs() {
        List<String> out = new ArrayList<>();
        ViewGroup bar = fma.findViewById(R.id.ll_navigation_bar);
        // Only TextView children count; any other child views of the bar are left out.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView) out.add(((TextView) bar.getChildAt(i)).getText().toString());
        return out.toString();
    }

    /** Pulls the content of a SwipeRefreshLayout down from its top. */
    static void pull(View swipe) {
        // All four events share one down time and x of 50, dragging from y 10 to 600 before
        // lifting; each event is recycled once dispatched.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
            swipe.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle(100);
    }

    /** Clicks the clickable view holding (or being) the TextView with text under root. */
    static void clickText(View root, String text) {
        List<View> all = new ArrayList<>();
        // Depth-first collection means the first matching TextView in layout order is used.
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                View c = v;
                while (!c.hasOnClickListeners()) c = (View) c.getParent();
                c.performClick();
                idle(100);
                return;
            }
        }
        fail("no text " + text);
    }

    private void start() {
        // setup() runs the activity through create, start and resume; the idle lets posted work
        // such as list loading run.
        fma = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle(100);
    }

    /** The fragment made again in its place from its arguments and saved state, both through a Parcel, as the system does after a rotation. */
    static <T extends android.support.v4.app.Fragment> T remade(T f) {
        // Arguments and saved state are both written to one Parcel and read back in that same
        // order after rewinding, so the two reads must stay in step with the two writes.
        android.app.Fragment old = ReflectionHelpers.getField(f, "h"), made = new android.support.v4.app.Fragment.Host();
        android.app.FragmentManager fm = old.getFragmentManager();
        // Unparcelling with the fragment's class loader lets the app's own classes inside the
        // bundles be restored.
        ClassLoader loader = f.getClass().getClassLoader();
        Parcel p = Parcel.obtain();
        p.writeBundle(old.getArguments());
        fm.saveFragmentInstanceState(old).writeToParcel(p, 0);
        p.setDataPosition(0);
        made.setArguments(p.readBundle(loader));
        made.setInitialSavedState(android.app.Fragment.SavedState.CREATOR.createFromParcel(p, loader));
        p.recycle();
        // commitNow swaps the new fragment in at the same container id and tag before the method
        // returns.
        fm.beginTransaction().remove(old).add(old.getId(), made, old.getTag()).commitNow();
        idle(100);
        return ReflectionHelpers.getField(made, "s");
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything due in that window, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper (and lets background tasks run) until the condition holds; fails naming what on timeout. */
    static void waitFor(String what, BooleanSupplier condition) {
        // At most 500 rounds of 20 ms looper time plus 10 ms real sleep, about 10 s of looper
        // time; the real sleep gives background threads time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so the message is used only when it still fails.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until the list under root shows the titles expected, in this order. */
    static void shows(View root, String expected) {
        // The message is built once before waiting, so it names the titles seen at the start.
        waitFor(expected + " but saw " + titles(root), () -> titles(root).toString().equals(expected));
    }

    /** Waits until the list under root shows the titles expected (sorted), in any order. */
    static void showsAll(View root, String expected) {
        // sorted() uses plain String order, upper case before lower, so the expected text must be
        // written in that order.
        waitFor(expected + " but saw " + titles(root), () -> sorted(titles(root)).toString().equals(expected));
    }

    /** The last shown RecyclerView under root. */
    static RecyclerView list(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        RecyclerView rv = null;
        // The last shown RecyclerView in depth-first order wins, so a shown nested list is
        // preferred over its outer one; the result is null when none is shown.
        for (View v : all) if (v instanceof RecyclerView && v.isShown()) rv = (RecyclerView) v;
        return rv;
    }

    /** Titles of the rows of list(root), in order. */
    static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(root);
        // Only rows laid out as children count, and a row lacking tv_media_title reads "?"; with
        // no list the result is empty.
        if (rv != null) for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_media_title);
            out.add(t == null ? "?" : t.getText().toString());
        }
        return out;
    }

    /** The row of list(root) titled title. */
    static View row(View root, String title) {
        RecyclerView rv = list(root);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_media_title);
            // Applies the same "?" rule as titles(), so "?" can address a row without a title
            // view.
            if ((t == null ? "?" : t.getText().toString()).equals(title)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(root));
    }

    static void tap(View root, String title) {
        // performClick returns true only when the row has a click listener.
        assertTrue(row(root, title).performClick());
        idle(100);
    }

    static List<String> sorted(List<String> l) {
        // Sorts a copy and leaves the caller's list as it was.
        List<String> s = new ArrayList<>(l);
        java.util.Collections.sort(s);
        return s;
    }

    private static void collect(View v, List<View> out) {
        // Pre-order: a parent is added before its children.
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
