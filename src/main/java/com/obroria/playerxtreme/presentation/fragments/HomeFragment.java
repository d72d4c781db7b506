/*
 * Hosts three child pages (phone videos, library, network) in a ViewPager and keeps a tab strip of
 * three buttons and underline images in step with the selected page. The inner pager adapter
 * creates or reuses the child fragments and caches them in fields. The outer methods use those
 * fields to pass search, sort, back-press, resume, selection and browser-release calls to
 * whichever page is showing. Tab clicks are throttled by the tabEnabled flag, which a delayed
 * Runnable restores 200 ms after each accepted click. vpChannel and mAdapter are created in
 * onCreateView, so methods that read them depend on the view having been built.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

/**
 * <b>HomeFragment</b><br/>
 * <br/>
 * This fragment hosts three child fragments in a view pager i.e <br/>
 * <b>VideosFragment</b>, the phone tab.
 * <b>LibraryFragment</b>, the library tab.
 * <b>NetworkFragment</b>, the network tab.
 * </br>
 */

public class HomeFragment extends FolderNavigationFragment {


    /**
     * Serves both as the log tag and as the name given to the root folder in initializeRootFolder.
     */
    private static final String TAG = "HomeFragment";

    /**
     * Phone Fragment
     */
    private VideosFragment phoneFragment = null;

    /**
     * Library Fragment
     */
    private LibraryFragment libraryFragment = null;
    /**
     * Network Fragment
     */
    private NetworkFragment networkFragment = null;
    /**
     * ViewPager to display the contents of all three fragments; phone , library
     * and network.
     */
    private ViewPager vpChannel = null;
    /**
     * Pager Adapter that provides child fragments.
     */
    private ChannelPagerAdapter mAdapter = null;
    /**
     * Phone Tab button.
     */
    Button phoneButton;
    /**
     * Library Tab Button.
     */

    Button libraryButton;
    /**
     * Network Tab Button.
     */

    Button networkButton;
    /**
     * Phone tab Indicator.
     */

    ImageView phoneUnderLine;
    /**
     * Library Tab Indicator.
     */

    ImageView libraryUnderline;
    /**
     * Network Tab Indicator.
     */

    ImageView networkUndeline;

    /**
     * Cleared by delayTabSelection and set back by enableTabSelection, so a tab click arriving
     * while it is false is ignored.
     */
    private boolean tabEnabled = true;

    private Runnable enableTabSelection = new Runnable() {
        @Override
        public void run() {
            tabEnabled = true;
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void refreshListViewAdapter(boolean isFirstTime) {
        // isFirstTime is ignored; only the inherited list adapter is refreshed.
        itemListAdapter.refreshAdapter();
    }

    /**
     * Asks the library page to create a folder; nothing happens if the library page has not been
     * created yet.
     */
    public void newItemInserted() {
        if(libraryFragment!=null){
            libraryFragment.createNewFolder();
        }
    }

    /**
     * Nothing happens while the library page does not exist yet.
     */
    public void refreshLibrary() {
        if(libraryFragment!=null){
            libraryFragment.refreshLibrary();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_home, container,
                false);
        vpChannel = (ViewPager) view.findViewById(R.id.vp_channel);
        // With only three pages, a limit of two on each side keeps every child fragment alive from
        // any position, so the cached fields stay attached while the user swipes.
        vpChannel.setOffscreenPageLimit(2);
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        vpChannel.setAdapter(mAdapter);
        ((FileManagerActivity)context).setActionBarTitle("LIBRARY");
        // The tab views must be looked up before the listener below can fire, because
        // onPageSelected uses them directly.
        initTabStripButtons(view);
        vpChannel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is phone, 1 is library and any other index is network. Only the network
                // page shows the add button. Each branch also calls onResume on the newly shown
                // child, so it refreshes on every swipe and not only on lifecycle resume. The call
                // is skipped while that child's field is still null.
                if (position == 1) {
                    networkButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    phoneButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryUnderline.setVisibility(View.VISIBLE);
                    phoneUnderLine.setVisibility(View.GONE);
                    networkUndeline.setVisibility(View.GONE);
                    ((BaseActivity) context).hideAddButton();
                    if (libraryFragment != null)
                        libraryFragment.onResume();
                } else if (position == 0) {
                    networkButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    libraryButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    phoneButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    ((BaseActivity) context).hideAddButton();
                    libraryUnderline.setVisibility(View.GONE);
                    phoneUnderLine.setVisibility(View.VISIBLE);
                    networkUndeline.setVisibility(View.GONE);
                    if (phoneFragment != null)
                        phoneFragment.onResume();
                } else {
                    networkButton.setTextColor(context.getResources().getColor(R.color.selected_tab_color));
                    libraryButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    phoneButton.setTextColor(context.getResources().getColor(R.color.unselected_tab_color));
                    ((BaseActivity) context).showAddButton();
                    libraryUnderline.setVisibility(View.GONE);
                    phoneUnderLine.setVisibility(View.GONE);
                    networkUndeline.setVisibility(View.VISIBLE);

                    if (networkFragment != null)
                        networkFragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    /**
     * The Handler binds to the calling thread's looper; clicks arrive on the UI thread, so the
     * flag is reset there. Example: clicks at 0 ms and 150 ms mean the second is dropped, while a
     * click at 250 ms is accepted.
     */
    private void delayTabSelection() {
        tabEnabled = false;
        Handler handler = new Handler();
        handler.postDelayed(enableTabSelection, 200);
    }

    /**
     * code is a page index from 0 to 2 and is scrolled to smoothly. The page listener then
     * restyles the tab strip.
     */
    public void selectSection(int code) {
        vpChannel.setCurrentItem(code, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeRootFolder() {
        // The root is the external storage path, named by TAG. Navigation starts at the root.
        rootFolder = new Folder(TAG, Constants.externalStoragePath);
        currentFolder = rootFolder;
    }

    /**
     * Get current item in view pager.
     *
     * @return index of the current page, or 0 when the view pager is not created yet.
     */
    public int getCurrentItemFromVp() {
        return vpChannel != null ? vpChannel.getCurrentItem() : 0;
    }

    @Override
    public void onSearchSubmit(String query) {
        // Passes the query to the shown page; the cast requires every page to be an
        // AbstractFragment.
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            ((AbstractFragment) fragment).onSearchSubmit(query);
        }

    }

    @Override
    public void onSearchClose() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            ((AbstractFragment) fragment).onSearchClose();
        }
    }

    @Override
    protected void manageRefreshListener() {
        // Pull-to-refresh reloads every video from the database into the inherited list adapter.
        // The spinner is cleared 500 ms later rather than right away.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemListAdapter.notifyDataSetChanged();
                itemListAdapter
                        .setItemList(
                                DBHandler.getInstance().getAllVideos(context), true);
                itemListAdapter.refreshAdapter();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The title is set here as well as in onCreateView. The cast requires the host activity to
        // be a FileManagerActivity.
        super.onAttach(activity);
        ((FileManagerActivity) activity).setActionBarTitle("LIBRARY");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // The shown child is resumed 350 ms after this fragment resumes, not during this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrentFragment();
            }
        }, 350);

    }

    /**
     * Release browser handle held by the network fragment.
     */
    @Override
    public void releaseBrowser() {
        // Nothing happens if the network page was never created.
        if (networkFragment != null)
            networkFragment.releaseBrowser();
    }

    /**
     * Returns current fragment {@link HomeFragment#vpChannel}<br/>
     *
     * @return Fragment in {@link HomeFragment#vpChannel} at the moment.
     */
    @Override
    public Fragment getCurrentFragment() {
        // getItem returns the cached field instance, which instantiateItem keeps set to the page
        // the pager shows; only a field that has lost its activity or host is replaced by a fresh
        // fragment.
        return mAdapter.getItem(vpChannel.getCurrentItem());
    }

    /**
     * Resume current fragment in view pager
     */
    private void resumeCurrentFragment() {
        // getItem returns the cached page, or a new instance if the cached fragment has no
        // activity or host.
        Fragment item = mAdapter.getItem(vpChannel.getCurrentItem());
        if (item != null) {
            item.onResume();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike onResume, the shown child is resumed here immediately and without a delay.
        resumeCurrentFragment();
    }

    public void setSelectionFlag(boolean selectionFlag) {
        if (libraryFragment != null) {
            libraryFragment.setSelectionFlag(selectionFlag);
        }
    }

    /**
     * Returns true when the shown page consumed the back press. Returns false when the pager does
     * not exist yet, or when the phone page is shown but not yet created.
     */
    public boolean backButtonPressed() {
        if (vpChannel != null) {
            if (vpChannel.getCurrentItem() == 0) {
                if (phoneFragment != null)
                    return phoneFragment.popChild();

            } else if (vpChannel.getCurrentItem() == 1) {
                // In selection mode, back only leaves selection mode and redraws the list, without
                // navigating up a folder.
                if (libraryFragment != null && libraryFragment.isSelectionFlag()) {
                    libraryFragment.setSelectionFlag(false);
                    libraryFragment.notifyAdapter();
                    return true;
                }
                // The library and network pages are shown here, so instantiateItem has set their
                // fields.
                return libraryFragment.popChild();
            } else {
                return networkFragment.popChild();
            }
        }
        return false;
    }


    /**
     * <b>ChannelPagerAdapter</b><br/>
     * <br/>
     * Class for the adapter that provides pages to the view pager widget.<br/>
     * This provides the phone, library and network child fragments.<br/>
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case reuses the cached field unless it is null or detached (no activity or no
            // host). In that case a new instance is created and stored in the field. Positions
            // outside 0 to 2 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (phoneFragment == null || phoneFragment.getActivity() == null || phoneFragment.getHost() == null) {
                        phoneFragment = VideosFragment.newInstance();
                    }
                    fragment = phoneFragment;
                    break;
                case 1:
                    if (libraryFragment == null || libraryFragment.getActivity() == null || libraryFragment.getHost() == null) {
                        libraryFragment = LibraryFragment.newInstance();
                    }
                    fragment = libraryFragment;
                    break;
                case 2:
                    Log.i(TAG, "getItem: Network Fragment");
                    if (networkFragment == null || networkFragment.getActivity() == null || networkFragment.getHost() == null) {
                        networkFragment = NetworkFragment.newInstance();
                    }
                    fragment = networkFragment;
                    break;

            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page the pager restores from saved state comes back without getItem, so the
            // fields are set from the page shown.
            Object fragment = super.instantiateItem(container, position);
            // Each cast matches the type getItem creates for that position, so the fields always
            // point at the fragments the pager really holds.
            switch (position) {
                case 0:
                    phoneFragment = (VideosFragment) fragment;
                    break;
                case 1:
                    libraryFragment = (LibraryFragment) fragment;
                    break;
                case 2:
                    networkFragment = (NetworkFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in getItem and instantiateItem.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based: position 0 gives "OBJECT 1".
            return "OBJECT " + (position + 1);
        }
    }

    /**
     * Each button does the same four steps only while tabEnabled is true. It starts the 200 ms
     * lockout, increments the seen-video count in preferences, asks the activity to show its
     * upgrade dialog, and then moves the pager to its page. The page listener then restyles the
     * strip.
     */
    public void initTabStripButtons(View view) {
        libraryButton = (Button) view.findViewById(R.id.btn_library);
        libraryUnderline = (ImageView) view.findViewById(R.id.library_underline);
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabEnabled) {
                    delayTabSelection();
                    PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                    ((FileManagerActivity) context).showUpgradeDialog();
                    vpChannel.setCurrentItem(1);
                }
            }
        });
        phoneButton = (Button) view.findViewById(R.id.btn_phone);
        phoneUnderLine = (ImageView) view.findViewById(R.id.phone_underline);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabEnabled) {
                    delayTabSelection();
                    PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                    ((FileManagerActivity) context).showUpgradeDialog();
                    vpChannel.setCurrentItem(0);
                }
            }
        });
        networkButton = (Button) view.findViewById(R.id.btn_network);
        networkUndeline = (ImageView) view.findViewById(R.id.network_underline);
        networkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabEnabled) {
                    delayTabSelection();
                    PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                    ((FileManagerActivity) context).showUpgradeDialog();
                    vpChannel.setCurrentItem(2);
                }
            }
        });
    }

    @Override
    public void refreshOnSort() {
        // The sort is applied to this fragment's own list first and then to the shown page.
        super.refreshOnSort();
        AbstractFragment fragment = (AbstractFragment) getCurrentFragment();
        if (fragment != null) {
            fragment.refreshOnSort();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
