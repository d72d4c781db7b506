package com.obroria.playerxtreme.presentation.fragments.network;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.AbstractFragment;

/**
 * "Via URL" overlay of the network tab: plays the entered stream address.
 */
public class StreamUrlFragment extends AbstractFragment implements View.OnClickListener {
    private EditText etStreamUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_stream_url_fragment, container, false);
        etStreamUrl = (EditText) view.findViewById(R.id.et_stream_url);
        view.findViewById(R.id.btn_play_url).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FileManagerActivity) context).setActionBarTitle("Via URL");
        ((FileManagerActivity) context).enableMenu(false);
        ((FileManagerActivity) context).enableLibraryMenu(false);
        ((FileManagerActivity) context).invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        String url = etStreamUrl.getText().toString().trim();
        if (url.isEmpty()) {
            etStreamUrl.setError(getResources().getString(R.string.start_stream_url_missing));
            return;
        }
        MediaWrapper mediaWrapper = new MediaWrapper(Uri.parse(url));
        mediaWrapper.setDisplayTitle(url);
        MediaUtils.openMedia(context, mediaWrapper);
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
