/*
 * Shows one text field and a play button; a tap plays the trimmed text as a media URI through
 * MediaUtils.openMedia, with that text as the displayed title. Empty input shows an error on the
 * field and opens nothing.
 */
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

/**
 * "Via URL" overlay of the network tab: plays the entered stream address.
 */
public class StreamUrlFragment extends NetworkOverlayFragment implements View.OnClickListener {
    private EditText etStreamUrl = null;

    public StreamUrlFragment() {
        super("Via URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_stream_url_fragment, container, false);
        etStreamUrl = (EditText) view.findViewById(R.id.et_stream_url);
        view.findViewById(R.id.btn_play_url).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String url = etStreamUrl.getText().toString().trim();
        if (url.isEmpty()) {
            etStreamUrl.setError(getResources().getString(R.string.start_stream_url_missing));
            return;
        }
        // Uri.parse does not validate, so any non-empty text is passed on to the player as typed.
        MediaWrapper mediaWrapper = new MediaWrapper(Uri.parse(url));
        mediaWrapper.setDisplayTitle(url);
        MediaUtils.openMedia(context, mediaWrapper);
    }
}
