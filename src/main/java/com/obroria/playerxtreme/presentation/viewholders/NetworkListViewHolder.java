/*
 * Binds one network source entry in a list, choosing its icon, labels and actions from the entry's
 * scheme string. Built-in entries (browser, url, usb, pcnas) hide the more button and open fixed
 * screens or the add-server dialog. Any other entry is opened as a libVLC Media in a
 * NetworkBrowserFragment inside the child fragment manager that is passed in. The NetworkFragment
 * reference supplies the add/edit server dialog. The Context must be a FileManagerActivity for the
 * usb and url taps.
 */
package com.obroria.playerxtreme.presentation.viewholders;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obroria.playerxtreme.R;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.fragments.network.StreamUrlFragment;
import com.obroria.playerxtreme.presentation.fragments.network.USBTransferFragment;
import com.obroria.playerxtreme.presentation.interfaces.OnServerItemPopupMenuAction;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import java.util.List;

import org.videolan.libvlc.Media;

public class NetworkListViewHolder extends RecyclerView.ViewHolder {
    View view = null;
    ImageView networkthumbnail;
    TextView serverType, serverName,  serverScheme;
    ImageView ivMore = null;
    /**
     * Host fragment, used to show the add-server dialog and passed into the browser fragment.
     */
    NetworkFragment reference = null;
    Context context;
    /**
     * May be null; showOptions then ignores menu choices.
     */
    OnServerItemPopupMenuAction popupMenuAction;
    List<NetworkFav> currentList;

    public NetworkListViewHolder(View itemView, Context context, NetworkFragment reference, OnServerItemPopupMenuAction action) {
        super(itemView);
        this.view = itemView;
        this.context = context;
        this.reference = reference;
        networkthumbnail = (ImageView) view.findViewById(R.id.iv_server_thumbnail);
        serverType = (TextView) view.findViewById(R.id.tv_server_type);
        serverName = (TextView) view.findViewById(R.id.tv_server_name);
        serverScheme = (TextView) view.findViewById(R.id.tv_server_scheme);
        ivMore = (ImageView) view.findViewById(R.id.iv_info);
        popupMenuAction = action;
    }

    /**
     * Views are set for visibility in some branches only. Each bind must therefore set every view
     * it later depends on.
     */
    public void setContent(final NetworkFav networkFav, final int position, final FragmentManager childFragmentManager) {
        // The serverType view shows the server name, not the scheme, and only when the scheme is
        // non-empty.
        if (networkFav.getServerScheme() != null && !networkFav.getServerScheme().equals("")) {
            serverType.setText(networkFav.getServerName());
        } else {
            serverType.setVisibility(View.GONE);
        }

        // Reset on each bind because the built-in branches below hide it and holders are reused.
        ivMore.setVisibility(View.VISIBLE);
        // For upnp and ftp, the icon is picked by the first case-insensitive substring hit in the
        // server name, so the name must be non-null here. For example, "Kodi Box" gets the kodi
        // icon, and a name containing both "ps3" and "kodi" gets the kodi icon because kodi is
        // tested first.
        if (networkFav.getServerScheme() != null && (networkFav.getServerScheme().equals("upnp") || networkFav.getServerScheme().equals("ftp"))) {
            if (networkFav.getServerName().toLowerCase().contains("plex media server")) {
                networkthumbnail.setImageResource(R.drawable.plex_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("serviio")) {
                networkthumbnail.setImageResource(R.drawable.servio_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("kodi")) {
                networkthumbnail.setImageResource(R.drawable.kodi_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("ps3")) {
                networkthumbnail.setImageResource(R.drawable.ps3_server_icon);
            } else if (networkFav.getServerName().toLowerCase().contains("playon")) {
                networkthumbnail.setImageResource(R.drawable.playon_server_icon);
            } else {
                networkthumbnail.setImageResource(R.drawable.local_server_icon);
            }
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equals("browser")) {
            networkthumbnail.setImageResource(R.drawable.network_browser_tutorial_icon);
            ivMore.setVisibility(View.GONE);
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("url")) {
            networkthumbnail.setImageResource(R.drawable.via_url_icon);
            ivMore.setVisibility(View.GONE);
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("usb")) {
            networkthumbnail.setImageResource(R.drawable.ic_via_usb);
            ivMore.setVisibility(View.GONE);
        } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("pcnas")) {
            networkthumbnail.setImageResource(R.drawable.ic_via_pc_nas);
            ivMore.setVisibility(View.GONE);
        } else {
            networkthumbnail.setImageResource(R.drawable.smb_server_icon);
        }

        // The position is stored as a tag on both the row and the more button.
        view.setTag(position);
        ivMore.setTag(position);
        // A null scheme has no label to show, like the built-in url, usb and pcnas entries.
        if (networkFav.getServerScheme() == null || networkFav.getServerScheme().equalsIgnoreCase("url") || networkFav.getServerScheme().equalsIgnoreCase("usb") || networkFav.getServerScheme().equalsIgnoreCase("pcnas")) {
            serverScheme.setVisibility(View.GONE);
        } else {
            // The scheme is shown upper-cased, for example "smb" becomes "SMB".
            serverScheme.setText(networkFav.getServerScheme().toUpperCase());
            serverScheme.setVisibility(View.VISIBLE);
        }

        if (networkFav.getServerIpAddress() != null && !networkFav.getServerIpAddress().isEmpty()) {
            serverName.setVisibility(View.VISIBLE);
            // The address is shown with a leading " - " separator, and the view is hidden when the
            // address is null or empty.
            serverName.setText(" - " + networkFav.getServerIpAddress());
        } else {
            serverName.setVisibility(View.GONE);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scheme matching here is case-sensitive, unlike the icon choice above. A
                // non-lowercase "url", "usb" or "pcnas" therefore falls through to the
                // server-browse branch. The pcnas entry opens the dialog with a new empty
                // NetworkFav, so the user adds a server.
                if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equals("pcnas")) {
                    reference.showAddServerDialog(new NetworkFav());
                } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equals("usb")) {
                    ((FileManagerActivity) context).hideAddButton();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.rlt_chanel_content, new USBTransferFragment(), "USBTransferFragment").addToBackStack("USBTransferFragment").commit();
                } else if (networkFav.getServerScheme() != null && networkFav.getServerScheme().equals("url")) {
                    ((FileManagerActivity) context).hideAddButton();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.rlt_chanel_content, new StreamUrlFragment(), "StreamUrlFragment").addToBackStack("StreamUrlFragment").commit();
                } else {
                    // The server URI is parsed into a libVLC Media on the shared VLC instance. The
                    // browser fragment is shown with the server name as its title, inside
                    // network_content of the child fragment manager given to setContent.
                    Media selected = new Media(VLCInstance.get(), Uri.parse(networkFav.getServerURI()));
                    NetworkBrowserFragment networkBrowserFragment = NetworkBrowserFragment.newInstance(selected, networkFav, reference);
                    networkBrowserFragment.getMediaWrapper().setDisplayTitle(networkFav.getServerName());
                    childFragmentManager.beginTransaction().add(R.id.network_content, networkBrowserFragment, "BrowseNetwork").addToBackStack("BrowseNetwork").commit();
                }
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the existing entry, so the dialog opens on this server rather than a
                // blank one.
                reference.showAddServerDialog(networkFav);
            }
        });
    }

    /**
     * Shows a server_popup_menu anchored at v, with items shown or hidden by the favourite state
     * and whether the scheme is exactly "upnp". The shared ItemPopupMenu must be initialised
     * before getPopUpMenu is used. The listener is therefore set after initializePopupMenu and
     * before showPopupMenu.
     */
    private void showOptions(View v, final NetworkFav networkFav) {
        boolean isUpnp = "upnp".equals(networkFav.getServerScheme());
        ItemPopupMenu itemPopupMenu = ItemPopupMenu.getInstance();

        itemPopupMenu.initializePopupMenu(context, R.menu.server_popup_menu, v, Gravity.CENTER);
        itemPopupMenu.setItemsVisibility(networkFav.isFavorite(), isUpnp);

        ItemPopupMenu.getPopUpMenu().setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();

                switch (id) {
                    case R.id.action_edit_server:

                        if (popupMenuAction != null) {
                            popupMenuAction.onEditSever(networkFav);
                        }

                        break;
                    case R.id.action_delete_server:

                        // The favourite flag is changed only when a callback exists, and it is
                        // changed before the callback sees the entry.
                        if (popupMenuAction != null) {
                            networkFav.setFavorite(false);
                            popupMenuAction.onDeleteServer(networkFav);
                        }

                        break;
                    case R.id.action_move_favorite:
                        if (popupMenuAction != null) {
                            networkFav.setFavorite(true);
                            popupMenuAction.onMoveToFavorite(networkFav);
                        }
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });
        itemPopupMenu.showPopupMenu();
    }
}
