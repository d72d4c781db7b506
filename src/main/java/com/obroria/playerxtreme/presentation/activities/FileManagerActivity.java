/*
 * Runs the app's main browsing UI: a top-level screen in rlt_chanel_content, overlays pushed onto
 * the back stack over it, a navigation drawer made of plain views, and one shared search view.
 * Search, sort and back events go to whichever fragment getAbstractFragment picks, which is the
 * top overlay or else mainFragment. Each swap of the top-level screen goes through
 * showMainFragment, which pops overlays first, resets the add button and menu flags, and asks for
 * a menu rebuild that onCreateOptionsMenu draws from those flags. onCreate also registers a
 * connectivity receiver, released in onDestroy, and routes libvlc login requests to stored
 * credentials or a login dialog.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.CodeUtils;
import com.obroria.playerxtreme.model.bl.ConnectionChangeReceiver;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bl.PreferenceBL;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.model.bo.PopupMenuItem;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.util.Permissions;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.OptionMenuPopup;
import com.obroria.playerxtreme.presentation.adapters.NavigationListAdapter;
import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;
import com.obroria.playerxtreme.presentation.fragments.AudioFragment;
import com.obroria.playerxtreme.presentation.fragments.DriveFragment;
import com.obroria.playerxtreme.presentation.fragments.HomeFragment;
import com.obroria.playerxtreme.presentation.fragments.PhoneFragment;
import com.obroria.playerxtreme.presentation.fragments.VideoFragment;
import com.obroria.playerxtreme.presentation.fragments.network.LoginDialog;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.interfaces.PopupMenuItemInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Dialog;

/**
 * Launcher activity. The top-level screen (HomeFragment, the tiles screen PhoneFragment, or the
 * video / music / SD card browser that its tiles open)
 * fills rlt_chanel_content; overlays are added over it there with tag == back-stack name.
 */
public class FileManagerActivity extends BaseActivity implements PopupMenuItemInterface {
    /**
     * Set in onCreate and returned by getInstance.
     */
    private static FileManagerActivity instance = null;
    public SearchView mSearchView = null;
    /**
     * Replaced on every onCreateOptionsMenu, and null until the first menu is built, so
     * resetActionBar and onBackPressed check it for null.
     */
    private MenuItem searchItem = null;
    /**
     * The top-level screen. getAbstractFragment falls back to it, and popOverlays and
     * onBackPressed compare the visible fragment against it.
     */
    private AbstractFragment mainFragment = null;
    /**
     * The three flags are only read in onCreateOptionsMenu, so a change shows after
     * invalidateOptionsMenu rebuilds the menu.
     */
    private boolean menuEnabled = false;
    private boolean libraryMenuEnabled = false;
    private boolean hideAllMenu = false;
    private ListView lvNavigation = null;
    private View drawerScrim = null;
    private ConnectionChangeReceiver connectionChangeReceiver = null;

    public static FileManagerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        instance = this;
        // addButton must be found before showMainFragment below, because showMainFragment calls
        // hideAddButton on it.
        addButton = findViewById(R.id.fab_add);
        Context barContext = this;
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeAsUpIndicator(R.drawable.start_ic_drawer);
            // The themed context makes the search view match the action bar's style.
            barContext = getActionBar().getThemedContext();
        }
        // One search view for every menu build, so the field is set before the first menu exists.
        mSearchView = new SearchView(barContext);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is lowercased and goes to the visible fragment, which may be an
                // overlay. clearFocus takes focus off the field once a search has been submitted.
                getAbstractFragment().onSearchSubmit(query.toLowerCase());
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so searches
                // run on submit only.
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getAbstractFragment().onSearchClose();
                // Returning false lets the SearchView go on with its own close behaviour after the
                // fragment has been told.
                return false;
            }
        });
        // Must run before any back or home press, which reads lvNavigation.
        initNavigationDrawer();
        connectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // libvlc asks for a share's login here: stored or saved credentials first, else the login dialog.
        Dialog.setCallbacks(VLCInstance.get(), new Dialog.Callbacks() {
            @Override
            public void onDisplay(Dialog.LoginDialog dialog) {
                // The root share and its children use different credential lookups. The dialog is
                // shown only when that lookup returns false.
                if (!(NetworkBrowserFragment.currentURI.equals(NetworkBrowserFragment.ROOT_URI)
                        ? NetworkLoginManager.authenticateRootUri(dialog) : NetworkLoginManager.authenticateChildUri(dialog)))
                    LoginDialog.getInstance(dialog).show(getSupportFragmentManager(), "LoginDialog");
            }
        });
        // Runs last, after the search view, drawer and add button exist, because it uses all
        // three.
        showMainFragment(HomeFragment.newInstance());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(connectionChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the request code, once reading is allowed the top-level screen's onResume runs
        // again so it can load with the new access.
        if (Permissions.canReadStorage()) {
            mainFragment.onResume();
        }
    }

    private void initNavigationDrawer() {
        lvNavigation = (ListView) findViewById(R.id.lv_navigation);
        drawerScrim = findViewById(R.id.v_drawer_scrim);
        drawerScrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawerOpen(false);
            }
        });
        List<NavItem> navItems = new ArrayList<>();
        // Position 0 is the app-name header and is ignored. Positions 1–3 open Home sections 0–2,
        // 4 opens PhoneFragment, 5 and 6 open the settings, and 7 opens help. For example, tapping
        // "Library" (position 2) calls showHomeSection(1).
        navItems.add(new NavItem(-1, getString(R.string.app_name), false));
        navItems.add(new NavItem(android.R.drawable.ic_menu_gallery, "Phone", false));
        navItems.add(new NavItem(android.R.drawable.ic_menu_agenda, "Library", false));
        navItems.add(new NavItem(android.R.drawable.ic_menu_share, "Network", false));
        navItems.add(new NavItem(R.drawable.video_icon, "Phone Media", false));
        navItems.add(new NavItem(android.R.drawable.ic_menu_preferences, "Settings", false));
        navItems.add(new NavItem(android.R.drawable.ic_media_play, "Player Settings", false));
        navItems.add(new NavItem(android.R.drawable.ic_menu_help, "Help", false));
        final NavigationListAdapter navigationAdapter = new NavigationListAdapter(this, R.layout.layout_nav_menu_item, navItems);
        lvNavigation.setAdapter(navigationAdapter);
        lvNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return;
                setDrawerOpen(false);
                if (position <= 3) {
                    showHomeSection(position - 1);
                } else if (position == 4) {
                    showMainFragment(PhoneFragment.newInstance());
                } else if (position <= 6) {
                    // Both settings rows open SettingsActivity, and only position 6 asks for the
                    // player settings.
                    startActivity(new Intent(FileManagerActivity.this, SettingsActivity.class)
                            .putExtra(SettingsActivity.EXTRA_PLAYER_SETTINGS, position == 6));
                } else {
                    startActivity(new Intent(FileManagerActivity.this, DCFaqsActivity.class));
                }
                // The row is marked as selected even when it launched another activity.
                navigationAdapter.setSelectedPosition(position);
            }
        });
    }

    private void setDrawerOpen(boolean open) {
        // The list and the scrim always show or hide together, so tapping the scrim is the way to
        // close the drawer.
        lvNavigation.setVisibility(open ? View.VISIBLE : View.GONE);
        drawerScrim.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the top-level screen, dropping any overlay; menus follow the new screen (Home's pages
     * set their own).
     */
    private void showMainFragment(AbstractFragment fragment) {
        // Overlays are popped before mainFragment changes. While they close, popOverlays compares
        // each one against the old screen, so the new screen never gets a back call.
        popOverlays();
        mainFragment = fragment;
        hideAddButton();
        // Only screens other than Home get search and sort here; Home's pages turn their own menus
        // on.
        enableMenu(!(fragment instanceof HomeFragment));
        enableLibraryMenu(false);
        setHideAllMenu(false);
        // Rebuilds the menu so onCreateOptionsMenu applies the flags just reset.
        invalidateOptionsMenu();
        getSupportFragmentManager().beginTransaction().replace(R.id.rlt_chanel_content, fragment).commit();
    }

    /**
     * Closes every overlay as back would, so each restores what it changed.
     */
    private void popOverlays() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate lowers the count on each pass. An asynchronous pop would leave the
        // count unchanged and the loop would not end.
        while (fm.getBackStackEntryCount() > 0) {
            AbstractFragment top = getAbstractFragment();
            // When the top entry is not an AbstractFragment, getAbstractFragment returns
            // mainFragment, which is skipped here.
            if (top != mainFragment) top.onBackButtonPressed();
            fm.popBackStackImmediate();
        }
    }

    private void showHomeSection(final int section) {
        // Home is already showing, so only the overlays are removed and the section is switched in
        // place.
        if (mainFragment instanceof HomeFragment) {
            popOverlays();
            ((HomeFragment) mainFragment).selectSection(section);
        } else {
            final HomeFragment home = HomeFragment.newInstance();
            showMainFragment(home);
            // The pager exists once the posted transaction has created the view.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The check covers the case where Home's view is still not created when the
                    // post runs.
                    if (home.getView() != null) home.selectSection(section);
                }
            });
        }
    }

    /**
     * 1 = videos, 2 = music, 3 = SD card browser.
     */
    public void changeFragmentForPhoneSelection(int selection) {
        // Any other value does nothing.
        if (selection == 1) {
            showMainFragment(VideoFragment.newInstance("Videos", Constants.videosFolderPath));
        } else if (selection == 2) {
            showMainFragment(AudioFragment.newInstance());
        } else if (selection == 3) {
            showMainFragment(DriveFragment.newInstance());
        }
    }

    /**
     * Opens the SD card browser at the folder of path (path itself when it is a folder).
     */
    public void onFolderOpen(String path) {
        File file = new File(path);
        // For a file, the browser opens at its parent folder. For example, "/sdcard/Movies/a.mp4"
        // opens the folder "Movies" at "/sdcard/Movies".
        File dir = file.isDirectory() ? file : file.getParentFile();
        showMainFragment(DriveFragment.newInstance(CodeUtils.getFolderFromPath(dir.getName(), dir.getAbsolutePath())));
    }

    /**
     * Goes to Home's section 0 rather than to VideoFragment.
     */
    public void showVideosFragment() {
        showHomeSection(0);
    }

    @Override
    public AbstractFragment getAbstractFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // Overlays are added with a tag equal to their back-stack name, so the name of the top
            // entry finds the top overlay.
            Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
            if (top instanceof AbstractFragment) {
                return (AbstractFragment) top;
            }
        }
        // Reached when there are no overlays or the top one is not an AbstractFragment.
        return mainFragment;
    }

    public void enableMenu(boolean enable) {
        menuEnabled = enable;
    }

    public void enableLibraryMenu(boolean enable) {
        libraryMenuEnabled = enable;
    }

    public void setHideAllMenu(boolean hide) {
        hideAllMenu = hide;
    }

    /**
     * Collapses the search field after folder navigation.
     */
    public void resetActionBar() {
        if (searchItem != null) searchItem.collapseActionView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appbar, menu);
        getMenuInflater().inflate(R.menu.start_library_menu, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The same SearchView from onCreate is reattached on every rebuild, so the listeners set
        // there stay in force.
        searchItem.setActionView(mSearchView);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the field by any route, including back, tells the visible fragment
                // that search has ended.
                getAbstractFragment().onSearchClose();
                return true;
            }
        });
        // hideAllMenu hides every item. Otherwise help is always shown, search and sort need
        // menuEnabled, and new-folder and select need libraryMenuEnabled. For example, right after
        // Home becomes the screen, only help is visible.
        boolean show = !hideAllMenu;
        searchItem.setVisible(show && menuEnabled);
        menu.findItem(R.id.action_view).setVisible(show && menuEnabled);
        menu.findItem(R.id.action_help).setVisible(show);
        menu.findItem(R.id.action_new_folder).setVisible(show && libraryMenuEnabled);
        menu.findItem(R.id.action_select).setVisible(show && libraryMenuEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button toggles the drawer.
                setDrawerOpen(lvNavigation.getVisibility() != View.VISIBLE);
                return true;
            case R.id.action_view:
                showSortOptions();
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, DCFaqsActivity.class));
                return true;
            case R.id.action_new_folder:
                // New-folder and select only act when Home is the top-level screen.
                if (mainFragment instanceof HomeFragment) ((HomeFragment) mainFragment).newItemInserted();
                return true;
            case R.id.action_select:
                if (mainFragment instanceof HomeFragment) ((HomeFragment) mainFragment).setSelectionFlag(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSortOptions() {
        // The stored sort type and direction decide which rows start checked.
        String sortType = PreferenceBL.getInstance().getSortType(this);
        boolean ascending = PreferenceBL.getInstance().getAscending(this);
        List<PopupMenuItem> items = new ArrayList<>();
        // Sort rows must be titled name/date/size: OptionMenuPopup checks them by title.
        items.add(new PopupMenuItem(R.id.action_sort_name, "Name", View.VISIBLE, "name".equalsIgnoreCase(sortType)));
        items.add(new PopupMenuItem(R.id.action_sort_date, "Date", View.VISIBLE, "date".equalsIgnoreCase(sortType)));
        items.add(new PopupMenuItem(R.id.action_sort_size, "Size", View.VISIBLE, "size".equalsIgnoreCase(sortType)));
        items.add(new PopupMenuItem(R.id.action_sort_folder_first, "Folders first", View.VISIBLE,
                PreferenceBL.getInstance().getFolderFirst(this)));
        items.add(new PopupMenuItem(R.id.action_sort_folder_ascending, "Ascending", View.VISIBLE, ascending));
        // Descending is the inverse of ascending, so exactly one of the two rows is checked.
        items.add(new PopupMenuItem(R.id.action_sort_folder_descending, "Descending", View.VISIBLE, !ascending));
        OptionMenuPopup.getInstance(items, this).show(getSupportFragmentManager(), "OptionMenuPopup");
    }

    @Override
    public void onViewSelected() {
    }

    @Override
    public void onSortOptionsChanged() {
        // The fragment that is showing re-sorts itself, whether it is an overlay or the top-level
        // screen.
        getAbstractFragment().refreshOnSort();
    }

    /**
     * Drawer and open search first; an overlay gets its onBackButtonPressed and is popped; otherwise Home pops its
     * tab's child, else the screen handles back (folder browsers go up or finish).
     */
    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then the search field; each returns so that one press does
        // one thing.
        if (lvNavigation.getVisibility() == View.VISIBLE) {
            setDrawerOpen(false);
            return;
        }
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        AbstractFragment current = getAbstractFragment();
        if (fm.getBackStackEntryCount() > 0) {
            // The overlay gets its own back call before it is popped. The top-level screen is
            // skipped even while overlays exist.
            if (current != mainFragment) current.onBackButtonPressed();
            fm.popBackStack();
        } else if (!(current instanceof HomeFragment && ((HomeFragment) current).backButtonPressed())) {
            current.onBackButtonPressed();
        }
    }

    /**
     * Review / upgrade prompt: shown when PreferenceUtils' seen count reached its threshold.
     */
    public void showUpgradeDialog() {
        if (PreferenceUtils.getInstance().showFriendlyReviewDialog(this)) {
            // The count is reset before the prompt, so it comes back only when the count reaches
            // its threshold again.
            PreferenceUtils.getInstance().resetSeenVideoCount(this);
            manageUpgrade();
        }
    }

    /**
     * The free-upgrade offer while rating is on, else the plain review request; both lead to the
     * store page and mark the review as pending.
     */
    public void manageUpgrade() {
        DialogInterface.OnClickListener toStore = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The review flag is saved before leaving for the store, whichever store link
                // opens.
                PreferenceUtils.getInstance().saveReviewFlag(FileManagerActivity.this, true);
                try {
                    // The market scheme opens the store app. When no activity handles it, the
                    // store's web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        };
        // The rating setting decides which of the two dialogs is shown, and both use the same
        // toStore action.
        if (PreferenceUtils.getInstance().isRatingOn(this)) {
            DialogUtils.showUpgradeDialog(this, toStore);
        } else {
            DialogUtils.showReviewDialog(this, toStore);
        }
    }
}
