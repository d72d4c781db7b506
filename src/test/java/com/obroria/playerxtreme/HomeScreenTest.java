/*
 * Robolectric tests that launch FileManagerActivity with media read permissions granted and drive
 * its home screen through clicks and back presses. The three tab buttons move the ViewPager and
 * set the title, the add button and the options menu. A home fragment rebuilt from saved state
 * must still act on its pages, and the review prompt must appear at a stored count and open a
 * store link. Back presses close the drawer, then the overlay, then the app, and drawer items open
 * the screens they name. Every helper reads the field set by start(), so each test calls start()
 * first; idle, waitFor and remade come from PhoneTabTest.
 */
package com.obroria.playerxtreme;

import static com.obroria.playerxtreme.PhoneTabTest.idle;
import static com.obroria.playerxtreme.PhoneTabTest.remade;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.activities.SettingsActivity;
import com.obroria.playerxtreme.presentation.fragments.HomeFragment;
import com.obroria.playerxtreme.presentation.fragments.LibraryFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.fragments.PhoneFragment;
import com.obroria.playerxtreme.presentation.fragments.VideosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start screen: its three tabs, the drawer, back order and the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The activity under test. It is set by start() and read by every helper, so calling a helper
     * before start() throws a NullPointerException.
     */
    private FileManagerActivity a;

    private FileManagerActivity start() {
        // Permissions are granted before the activity is built, so permission checks made while it
        // is created already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() runs create, start, post-create, resume and visible, so the views can be looked
        // up as soon as this returns.
        a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle(500); // HomeFragment resumes the current page 350 ms after its own resume
        return a;
    }

    private String title() {
        // String.valueOf gives "null" for a missing title instead of throwing, so a failed
        // assertion shows what was there.
        return String.valueOf(a.getActionBar().getTitle());
    }

    /**
     * Pager index of the shown tab: 0 phone, 1 library, 2 network, as the tab test asserts.
     */
    private int page() {
        return ((ViewPager) a.findViewById(R.id.vp_channel)).getCurrentItem();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private boolean addShown() {
        return a.findViewById(R.id.fab_add).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        idle(300); // the tabs accept one tap per 200 ms
    }

    /**
     * The activity fills a fresh menu at call time, so the result reflects the tab shown now.
     * findItem gives null for an id the activity did not add, and then this throws.
     */
    private boolean menuShows(int id) {
        Menu m = new PopupMenu(a, a.findViewById(R.id.fab_add)).getMenu();
        a.onCreateOptionsMenu(m);
        return m.findItem(id).isVisible();
    }

    /**
     * Opens the drawer through the home (up) item, clicks the row whose NavItem title equals name
     * and checks that the drawer closed. getView with a null convertView builds a row view just to
     * pass to performItemClick.
     */
    private void drawer(String name) {
        shadowOf(a).clickMenuItem(android.R.id.home);
        ListView lv = a.findViewById(R.id.lv_navigation);
        assertEquals(View.VISIBLE, lv.getVisibility());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((NavItem) lv.getAdapter().getItem(i)).getTitleText())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                idle(100);
                assertEquals(View.GONE, lv.getVisibility());
                return;
            }
        }
        // Reached only when no row title matches, so a renamed drawer entry fails here with its
        // name.
        throw new AssertionError("no drawer item " + name);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the row of a list that holds the text. */
    private void clickRow(RecyclerView rv, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findText(rv.getChildAt(i), text) != null) {
                rv.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void eachTabShowsItsPageTitleMenuAndAddButton() throws Exception {
        start();
        // At start the activity's main fragment is the home fragment, which owns the three pages.
        HomeFragment home = (HomeFragment) a.getAbstractFragment();
        assertEquals(0, page());
        assertEquals("Folders", title());
        assertFalse(addShown());
        // No videos: the phone page's grid stays empty once its load has ended.
        VideosFragment phone = (VideosFragment) home.getCurrentFragment();
        View loading = phone.getView().findViewById(R.id.loading_indicator_phone);
        // Waits until the indicator stops being VISIBLE; the next line then requires GONE rather
        // than INVISIBLE.
        waitFor("the phone page's load", () -> loading.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(0, ((RecyclerView) phone.getView().findViewById(R.id.rv_media_folders)).getAdapter().getItemCount());

        // Library tab: page 1, no add button, "new folder" in the menu and the library underline
        // shown.
        tap(R.id.btn_library);
        assertEquals(1, page());
        assertTrue(home.getCurrentFragment() instanceof LibraryFragment);
        assertEquals("Library", title());
        assertFalse(addShown());
        assertTrue(menuShows(R.id.action_new_folder));
        assertEquals(View.VISIBLE, a.findViewById(R.id.library_underline).getVisibility());

        // Network tab: the add button appears, and neither the new-folder nor the search menu item
        // is visible.
        tap(R.id.btn_network);
        assertEquals(2, page());
        assertTrue(home.getCurrentFragment() instanceof NetworkFragment);
        assertEquals("Network", title());
        assertTrue(addShown());
        assertFalse(menuShows(R.id.action_new_folder));
        assertFalse(menuShows(R.id.action_search));

        tap(R.id.btn_phone);
        assertEquals(0, page());
        assertEquals("Folders", title());
        assertFalse(addShown());
        // Going back to the phone tab hides the network underline, so the underlines follow the
        // selected tab.
        assertEquals(View.GONE, a.findViewById(R.id.network_underline).getVisibility());
    }

    @Test
    public void homeMadeAgainFromSavedStateWorksOnTheShownPages() {
        start();
        // Every later call goes to the returned instance, so each check exercises the rebuilt
        // fragment and not the one first shown.
        HomeFragment home = remade((HomeFragment) a.getAbstractFragment());
        home.selectSection(1);
        idle(100);
        assertFalse(home.backButtonPressed()); // no folder open on the library page
        idle(400); // past the home's delayed resume of its page
        assertTrue(home.getCurrentFragment().isAdded());
        // On the library page, inserting a new item opens the "New Folder" dialog; the dialog
        // shown last is checked.
        home.newItemInserted();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("New Folder", String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }

    /**
     * The xhdpi density of 2 makes dp and pixel sizes differ, so a button size scaled twice would
     * fail assertButtonTextSize.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void reviewPromptComesAtTheSeenCountAndLeadsToTheStore() {
        PreferenceUtils prefs = PreferenceUtils.getInstance();
        // A stored count of 2 makes the first tab switch show no prompt and the second show it.
        prefs.saveStandardCount(RuntimeEnvironment.getApplication(), 2);
        start();
        tap(R.id.btn_library);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(R.id.btn_network);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Help Us Improve", shadowOf(d).getTitle().toString());
        assertButtonTextSize(d);
        assertEquals(0, prefs.getSeenVideoCount(a)); // counting starts again
        // The positive button marks a review as pending and starts an ACTION_VIEW intent whose
        // data ends with "id=" and the package name.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(prefs.isReviewPending(a));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + a.getPackageName()));
        assertEquals(2, page()); // the tab still switched

        // After a rating is stored, two more tab taps bring a different dialog, "Limited Free
        // Offer".
        prefs.saveRatingOn(a, 1);
        tap(R.id.btn_phone);
        tap(R.id.btn_library);
        assertEquals("Limited Free Offer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertButtonTextSize(ShadowAlertDialog.getLatestAlertDialog());
        // A null second argument must still give a dialog whose two buttons have the dialog button
        // size.
        DialogUtils.showAppDialog(a, null);
        assertButtonTextSize(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Both buttons drawn at the dialog button size (8dp), not that scaled once more. */
    private void assertButtonTextSize(AlertDialog d) {
        // getDimension gives pixels. At xhdpi an 8dp dimen is 16px; a size scaled once more would
        // be 32px and fall far outside the 0.5 tolerance.
        float size = a.getResources().getDimension(R.dimen.dialog_btn_size);
        assertEquals(size, d.getButton(DialogInterface.BUTTON_POSITIVE).getTextSize(), 0.5f);
        assertEquals(size, d.getButton(DialogInterface.BUTTON_NEGATIVE).getTextSize(), 0.5f);
    }

    @Test
    public void backClosesDrawerThenOverlayThenFinishes() {
        start();
        // Opens the drawer so that the first back press has something to close.
        shadowOf(a).clickMenuItem(android.R.id.home);
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.lv_navigation).getVisibility());
        assertFalse(a.isFinishing());

        tap(R.id.btn_network);
        HomeFragment home = (HomeFragment) a.getAbstractFragment();
        // "Via URL" on the network page pushes one overlay onto the back stack, which sets its own
        // title and hides the add button.
        clickRow((RecyclerView) home.getCurrentFragment().getView().findViewById(R.id.rv_Network_shared), "Via URL");
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Via URL", title());
        assertFalse(addShown());

        a.onBackPressed(); // the overlay restores what it changed and goes
        idle(100);
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Network", title());
        assertTrue(addShown());
        assertFalse(a.isFinishing());

        a.onBackPressed(); // home at its root: the app closes
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheScreensTheyName() {
        start();
        // "Phone Media" replaces the home fragment with a PhoneFragment.
        drawer("Phone Media");
        assertTrue(a.getAbstractFragment() instanceof PhoneFragment);

        drawer("Library"); // home comes back on the named tab
        // 500 ms covers the home's delayed page resume before the page and title are read.
        idle(500);
        assertTrue(a.getAbstractFragment() instanceof HomeFragment);
        assertEquals(1, page());
        assertEquals("Library", title());

        drawer("Network"); // already home: only the tab changes
        idle(500);
        assertEquals(2, page());
        assertEquals("Network", title());

        // "Player Settings" starts SettingsActivity with EXTRA_PLAYER_SETTINGS set to true.
        drawer("Player Settings");
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra(SettingsActivity.EXTRA_PLAYER_SETTINGS, false));

        drawer("Help");
        assertEquals(DCFaqsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After the other activities are started, the home pager is still in the activity's view
        // tree.
        assertNotNull(a.findViewById(R.id.vp_channel));
    }
}
