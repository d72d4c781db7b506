/*
 * Shows a frameless settings dialog with three tabs, video, audio and subtitles, backed by a
 * NonSwipeableViewPager, so pages change only through the tab strip. newInstance stores the media
 * file and the starting tab index. SettingsViewHolder wires the tab clicks, keeps the icon and
 * text highlight in step with the current page, and records the last selected tab.
 * SettingsPagerAdapter builds each page from the listeners and the media file at the moment the
 * page is created. Listeners set through the setters after a page exists therefore do not reach
 * that page.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.interfaces.AudioOptionsChanged;
import com.obroria.playerxtreme.presentation.interfaces.OnVideoOptionsChanged;
import com.obroria.playerxtreme.presentation.views.NonSwipeableViewPager;

public class SettingsDialog extends BaseDialogFragment {

  /*=============== Private Data ==========*/
  private static final int PAGE_LIMIT = 3;
  private Context context = null;
  private SettingsViewHolder viewHolder = null;
  private MediaFile mediaFile = null;
  private AudioOptionsChanged audioOptionsChanged = null;
  private OnVideoOptionsChanged videoOptionsChanged = null;
  /**
   * Starting tab: 0 video, 1 audio, 2 subtitles. Values outside 0..2 overflow the tab arrays in
   * selectTab.
   */
  private int position  = 0;

  /*============= Static Methods ==========*/
  public static SettingsDialog newInstance(MediaFile media, int index) {
    SettingsDialog settingsDialog = new SettingsDialog();
    settingsDialog.mediaFile = media;
    settingsDialog.position = index;
    return settingsDialog;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_settings_dialog, container, false);
    viewHolder = new SettingsViewHolder(view);
    // init sets the starting page and its highlight, so it must follow construction, which finds
    // the views.
    viewHolder.init(position);
    return view;
  }

  /*============== Accessors ===============*/
  public AudioOptionsChanged getAudioOptionsChanged() {
    return audioOptionsChanged;
  }

  public void setAudioOptionsChanged(AudioOptionsChanged audioOptionsChanged) {
    this.audioOptionsChanged = audioOptionsChanged;
  }

  public OnVideoOptionsChanged getVideoOptionsChanged() {
    return videoOptionsChanged;
  }

  public void setVideoOptionsChanged(OnVideoOptionsChanged videoOptionsChanged) {
    this.videoOptionsChanged = videoOptionsChanged;
  }

  /*================= View Holder =================*/
  private class SettingsViewHolder implements View.OnClickListener {
    /*================= Private Data ================*/
    private NonSwipeableViewPager vpSettings     = null;
    private LinearLayout llVideo                 = null;
    private LinearLayout llAudio                 = null;
    private LinearLayout llSubTitles             = null;
    /**
     * Lets onClick clear the previous tab's highlight before setting the new one.
     */
    private int lastSelectedPosition             = 0;
    /**
     * Both arrays are indexed by tab position and use the same order as ivTabImages and
     * tvTabsText.
     */
    private final int[] unselectedTabImages      = {R.drawable.ic_video, R.drawable.ic_audio, R.drawable.ic_subtitle};
    private final int[] selectedTabImages        = {R.drawable.ic_video_selected, R.drawable.ic_audio_selected, R.drawable.ic_subtitle_selected};
    private ImageView[] ivTabImages              = null;
    private TextView[] tvTabsText                = null;

    SettingsViewHolder(View view) {
      vpSettings = (NonSwipeableViewPager) view.findViewById(R.id.vp_settings_container);
      // The child fragment manager is used because the pages are fragments nested inside this
      // dialog fragment.
      vpSettings.setAdapter(new SettingsPagerAdapter(getChildFragmentManager()));
      vpSettings.setOffscreenPageLimit(PAGE_LIMIT);
      llVideo = (LinearLayout) view.findViewById(R.id.ll_video_tab);
      llAudio = (LinearLayout) view.findViewById(R.id.ll_audio_tab);
      llSubTitles = (LinearLayout) view.findViewById(R.id.ll_subtitle_tab);
      ivTabImages = new ImageView[3];
      ivTabImages[0] = (ImageView) view.findViewById(R.id.iv_video_icon);
      ivTabImages[1] = (ImageView) view.findViewById(R.id.iv_audio_icon);
      ivTabImages[2] = (ImageView) view.findViewById(R.id.iv_subtitles_icon);
      tvTabsText = new TextView[3];
      tvTabsText[0] = (TextView) view.findViewById(R.id.tv_video);
      tvTabsText[1] = (TextView) view.findViewById(R.id.tv_audio);
      tvTabsText[2] = (TextView) view.findViewById(R.id.tv_subtitles);
    }

    /*============== Initializing ===============*/
    public void init(int position) {
      llVideo.setOnClickListener(this);
      llAudio.setOnClickListener(this);
      llSubTitles.setOnClickListener(this);
      // Passing false jumps to the page without animation.
      vpSettings.setCurrentItem(position, false);
      // Only the starting tab is highlighted here and no tab is unselected, so the other tabs keep
      // the look they have in the layout.
      selectTab(position);
      lastSelectedPosition = position;
    }

    @Override
    public void onClick(View v) {
      // Each case clears the old tab, highlights the new one, records it and jumps to its page.
      // For example, when audio (1) is active and subtitles is tapped, this runs unselectTab(1),
      // selectTab(2) and then setCurrentItem(2). Tapping the active tab unselects it and selects
      // it again, so it stays highlighted.
      switch (v.getId()) {
        case R.id.ll_video_tab: {
          unselectTab(lastSelectedPosition);
          selectTab(0);
          lastSelectedPosition = 0;
          vpSettings.setCurrentItem(lastSelectedPosition, false);
          break;
        }
        case R.id.ll_audio_tab: {
          unselectTab(lastSelectedPosition);
          selectTab(1);
          lastSelectedPosition = 1;
          vpSettings.setCurrentItem(lastSelectedPosition, false);
          break;
        }
        case R.id.ll_subtitle_tab: {
          unselectTab(lastSelectedPosition);
          selectTab(2);
          lastSelectedPosition = 2;
          vpSettings.setCurrentItem(lastSelectedPosition, false);
          break;
        }
      }
    }

    private void unselectTab(int position) {
      tvTabsText[position].setTextColor(ContextCompat.getColor(context, R.color.colorWhiteFade));
      ivTabImages[position].setImageResource(unselectedTabImages[position]);
    }

    private void selectTab(int position) {
      tvTabsText[position].setTextColor(ContextCompat.getColor(context, R.color.white));
      ivTabImages[position].setImageResource(selectedTabImages[position]);
    }


  }

  /*====================== Settings Pager Adapter ================*/
  public class SettingsPagerAdapter extends FragmentPagerAdapter {

    /*================== Constructor ===================*/
    public SettingsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Positions outside 0..2 return null; getCount limits the pager to those three.
      Fragment fragment = null;
      switch (position) {
        case 0: {
          // The listener is read now and passed into the page, so it must be set before this page
          // is first created.
          fragment = VideoSettingsFragment.newInstance(getVideoOptionsChanged());
          break;
        }
        case 1: {
          fragment = AudioSettingsFragment.newInstance(getAudioOptionsChanged());
          break;
        }
        case 2: {
          // The subtitles page receives the media file given to newInstance.
          fragment = SubtitlesSettingsFragment.newInstance(mediaFile);
          break;
        }
      }
      return fragment;
    }

    @Override
    public long getItemId(int position) {
      // Using the position as the id keeps each page's fragment tied to its slot.
      return position;
    }

    @Override
    public int getCount() {
      return PAGE_LIMIT;
    }
  }

}
