/*
 * Phone screen with three tiles, Videos, Music and Browse. Each tap bumps the seen-video counter
 * in PreferenceUtils, asks FileManagerActivity to show its upgrade dialog, then switches the
 * activity to the matching section, numbered 1, 2 and 3. The host must be a FileManagerActivity,
 * since both the click handler and onResume cast to it.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.util.PreferenceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

public class PhoneFragment extends AbstractFragment implements View.OnClickListener{

    RelativeLayout rltVideos;
    RelativeLayout rltMusic;
    RelativeLayout rltBrowse;

    public static PhoneFragment newInstance() {

        return new PhoneFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_phone_fragment, container, false);

        rltVideos =  (RelativeLayout)view.findViewById(R.id.rlt_videos);
        rltMusic =  (RelativeLayout)view.findViewById(R.id.rlt_music);
        rltBrowse =  (RelativeLayout)view.findViewById(R.id.rlt_browse);

        rltVideos.setOnClickListener(this);
        rltMusic.setOnClickListener(this);
        rltBrowse.setOnClickListener(this);

        return view;
    }

    @Override
    public void refreshOnSort() {

    }

    @Override
    public void onClick(View v) {

        // Every tile, music and browse included, increments the same seen-video count before the
        // upgrade dialog and the switch.
        switch (v.getId())
        {
            case R.id.rlt_videos:

                PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                ((FileManagerActivity)context).showUpgradeDialog();
                ((FileManagerActivity) getActivity()).changeFragmentForPhoneSelection(1);
                break;

            case R.id.rlt_music:

                PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                ((FileManagerActivity)context).showUpgradeDialog();
                ((FileManagerActivity) getActivity()).changeFragmentForPhoneSelection(2);

                break;

            case R.id.rlt_browse:

                PreferenceUtils.getInstance().increaseSeenVideoCount(context);
                ((FileManagerActivity)context).showUpgradeDialog();
                ((FileManagerActivity) getActivity()).changeFragmentForPhoneSelection(3);

                break;

        }

    }

    @Override
    public void onResume()
    {

        super.onResume();

        // The casts run only when context is set; the title becomes "Phone", both menus are
        // disabled, and the options menu is then invalidated so it is rebuilt with that state.
        if (context  != null) {

            ((FileManagerActivity) context).setActionBarTitle("Phone");
            ((FileManagerActivity) context).enableMenu(false);
            ((FileManagerActivity) context).enableLibraryMenu(false);

            ((FileManagerActivity) context).invalidateOptionsMenu();
        }

    }
}
