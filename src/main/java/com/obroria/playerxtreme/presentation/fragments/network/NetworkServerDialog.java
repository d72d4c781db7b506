package com.obroria.playerxtreme.presentation.fragments.network;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bl.NetworkLoginManager;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.NetworkUtil;
import com.obroria.playerxtreme.presentation.interfaces.NetworkServerAdded;

import java.util.Arrays;
import java.util.List;

/**
 * Add / edit dialog for a network server. A NetworkFav without URI is a new server; otherwise it
 * is edited in place and can be deleted. Results go to the NetworkServerAdded callbacks.
 */
public class NetworkServerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Spinner order; an edited server's scheme is found here by indexOf, and the selected string
     * becomes the URI scheme on save.
     */
    private static final List<String> SCHEMES = Arrays.asList(NetworkUtil.SERVER_SCHEME_SMB,
            NetworkUtil.SERVER_SCHEME_FTP, NetworkUtil.SERVER_SCHEME_SFTP,
            NetworkUtil.SERVER_SCHEME_UPNP, NetworkUtil.SERVER_SCHEME_WEBDAV);
    /**
     * Changed in place on save, so any caller holding the same object sees the new values.
     */
    private NetworkFav networkFav = null;
    private NetworkServerAdded serverAdded = null;
    private EditText etName, etHost, etUser, etPassword;
    private Spinner spScheme;

    public static NetworkServerDialog getInstance() {
        return new NetworkServerDialog();
    }

    /**
     * Held in fields only, like the other dialogs' listeners.
     */
    public void setServer(NetworkFav networkFav, NetworkServerAdded serverAdded) {
        this.networkFav = networkFav;
        this.serverAdded = serverAdded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeDark);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_network_server_dialog, container, false);
        etName = (EditText) view.findViewById(R.id.et_server_name);
        spScheme = (Spinner) view.findViewById(R.id.sp_server_scheme);
        etHost = (EditText) view.findViewById(R.id.et_server_host);
        etUser = (EditText) view.findViewById(R.id.et_server_user);
        etPassword = (EditText) view.findViewById(R.id.et_server_password);
        ArrayAdapter<String> schemeAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, SCHEMES);
        schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spScheme.setAdapter(schemeAdapter);

        // A null URI means a new server: add title, hidden delete button and empty fields.
        boolean isEdit = networkFav.getServerURI() != null;
        ((TextView) view.findViewById(R.id.tv_server_dialog_title)).setText(isEdit ? R.string.start_server_edit : R.string.start_server_add);
        View deleteButton = view.findViewById(R.id.btn_server_delete);
        deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);
        view.findViewById(R.id.btn_server_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_server_save).setOnClickListener(this);

        if (isEdit) {
            String uri = networkFav.getServerURI();
            int hostStart = uri.indexOf("://");
            // A scheme missing from SCHEMES leaves the spinner on its first entry.
            if (SCHEMES.contains(networkFav.getServerScheme())) {
                spScheme.setSelection(SCHEMES.indexOf(networkFav.getServerScheme()));
            }
            etName.setText(networkFav.getFullServerName());
            etHost.setText(hostStart >= 0 ? uri.substring(hostStart + 3) : uri);
            etUser.setText(networkFav.getServerUserName());
            etPassword.setText(networkFav.getServerPassword());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_server_save:
                String host = etHost.getText().toString().trim();
                // Only the host is required; an empty host shows an error and returns before
                // dismiss, keeping the dialog open.
                if (host.isEmpty()) {
                    etHost.setError(getResources().getString(R.string.start_server_host_missing));
                    return;
                }
                if (networkFav.getServerURI() != null) {
                    // Cached credentials of the old address would override the edited ones.
                    NetworkLoginManager.removeData(Uri.parse(networkFav.getServerURI()));
                }
                // The adapter is built over the non-empty SCHEMES list, so a scheme is selected.
                String scheme = (String) spScheme.getSelectedItem();
                String name = etName.getText().toString().trim();
                // The URI is just the selected scheme, "://" and the trimmed host text, with no
                // further checks.
                networkFav.setServerURI(scheme + "://" + host);
                // An empty name falls back to the host text.
                networkFav.setServerName(name.isEmpty() ? host : name);
                // Other schemes take the IP address from the host part Uri parses, e.g. host text
                // "nas/movies" yields "nas"; a UPnP server keeps its previous value.
                if (!NetworkUtil.SERVER_SCHEME_UPNP.equals(scheme)) {
                    networkFav.setServerIpAddress(Uri.parse(networkFav.getServerURI()).getHost());
                }
                networkFav.setServerUserName(etUser.getText().toString().trim());
                // The password is stored untrimmed, so its spaces are kept.
                networkFav.setServerPassword(etPassword.getText().toString());
                // A saved server is listed under Saved Shares, so it is a favourite.
                networkFav.setFavorite(true);
                // serverAdded must be set by setServer before save or delete is tapped.
                serverAdded.onServerDetailsChanged(networkFav);
                break;
            case R.id.btn_server_delete:
                // The favourite flag picks which delete callback runs.
                if (networkFav.isFavorite()) {
                    serverAdded.onFavouriteServerDelete(networkFav);
                } else {
                    serverAdded.onServerDelete(networkFav);
                }
                break;
            default:
                break;
        }
        dismiss();
    }
}
