package com.obroria.playerxtreme.presentation.fragments.network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;

/**
 * "Via USB" overlay of the network tab: how to copy files from a computer over a USB cable, and
 * the folder to copy them to.
 */
public class USBTransferFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_usb_transfer_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_usb_folder)).setText(Constants.videosFolderPath);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FileManagerActivity) context).setActionBarTitle("Via USB");
        ((FileManagerActivity) context).enableMenu(false);
        ((FileManagerActivity) context).enableLibraryMenu(false);
        ((FileManagerActivity) context).invalidateOptionsMenu();
    }

    /**
     * Called before the activity pops this overlay: the network tab's title and add button return.
     */
    @Override
    public void onBackButtonPressed() {
        ((BaseActivity) context).setActionBarTitle("Network");
        ((BaseActivity) context).showAddButton();
    }

    @Override
    public void refreshOnSort() {
    }
}
