/*
 * A stored network server entry, kept as a Sugar ORM SugarRecord, with its URI, display name,
 * credentials, host address and favorite flag.
 */
package com.obroria.playerxtreme.model.bo;

import android.net.Uri;

import com.orm.SugarRecord;

public class NetworkFav extends SugarRecord {
    private String serverURI = null;
    private String serverName = "";
    private String serverUserName = "";
    private String serverPassword = "";
    private String serverIpAddress = "";
    private boolean isFavorite = false;


    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    public String getServerName() {

        // Names over 27 characters are cut to their first 27 plus "...", so a 40-character name
        // displays as 30 characters; shorter names come back unchanged.
        if (serverName.length() > 27) {
            return serverName.substring(0, 27) + "...";
        }
        return serverName;
    }

    /** The stored name, not shortened for display. */
    public String getFullServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUserName() {
        return serverUserName;
    }

    public void setServerUserName(String serverUserName) {
        this.serverUserName = serverUserName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getServerScheme() {
        // serverURI starts as null and Uri.parse needs a non-null string, so the URI must be set
        // first; a URI beginning "smb:" gives the scheme "smb".
        Uri uri = Uri.parse(getServerURI());
        return uri.getScheme();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getServerIpAddress() {
        return serverIpAddress;
    }

    public void setServerIpAddress(String serverIpAddress) {
        this.serverIpAddress = serverIpAddress;
    }

    public void setServerIpAddress(Uri serverIpAddress) {
        if (serverIpAddress != null && !serverIpAddress.toString().isEmpty()) {
            String uriString = serverIpAddress.toString();
            if (uriString.contains("[")) {
                this.serverIpAddress = uriString.substring(uriString.indexOf("[") + 1, uriString.indexOf("]"));
            } else if (uriString.contains("http://")) {
                // The host alone, with or without a port after it.
                this.serverIpAddress = serverIpAddress.getHost();
            }
        }
    }


}
