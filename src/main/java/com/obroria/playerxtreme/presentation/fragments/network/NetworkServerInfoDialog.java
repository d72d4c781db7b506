/*
 * Dialog fragment that inflates the server info layout and keeps its list view in a field. Four
 * string fields for the server's path, title, address and type start as empty strings, so reading
 * them before any assignment gives empty text rather than null.
 */
package com.obroria.playerxtreme.presentation.fragments.network;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.fragments.BaseDialogFragment;

import org.videolan.libvlc.Media;

public class NetworkServerInfoDialog extends BaseDialogFragment{
    public static final String KEY_TITLE = "Title";
    public static final String KEY_ADDRESS = "Address";
    public static final String KEY_TYPE = "";
    public static final String KEY_PATH = "Path";

    private String serverPath = "";
    private String serverTitle = "";
    private String serverAddress = "";
    private String serverType = "";

    /**
     * Stays null until onCreateView runs, so any use before the view exists meets a null
     * reference.
     */
    private ListView lvServerInfo = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.layout_server_info_dialog, container, false);

        lvServerInfo = (ListView) view.findViewById(R.id.lv_server_info);

        return view;
    }

    /**
     * Overloads take server details either from a libVLC Media item or from a NetworkFav.
     */
    public void setServerDetails(Media mediaItem){

    }

    public void setServerDetails(NetworkFav fav){

    }


}
