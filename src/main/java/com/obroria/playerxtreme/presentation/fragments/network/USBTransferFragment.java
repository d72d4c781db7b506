package com.obroria.playerxtreme.presentation.fragments.network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.Constants;
import com.obroria.playerxtreme.R;

/**
 * "Via USB" overlay of the network tab: how to copy files from a computer over a USB cable, and
 * the folder to copy them to.
 */
public class USBTransferFragment extends NetworkOverlayFragment {

    public USBTransferFragment() {
        // Title shown in the action bar while the overlay is open.
        super("Via USB");
    }

    /**
     * Shows Constants.videosFolderPath as the folder the files go to.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_usb_transfer_fragment, container, false);
        ((TextView) view.findViewById(R.id.tv_usb_folder)).setText(Constants.videosFolderPath);
        return view;
    }
}
