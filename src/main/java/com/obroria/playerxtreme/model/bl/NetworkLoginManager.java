/*
 * Keeps per-URI login records for network browsing in one static map and uses them to answer
 * libVLC login dialogs without showing them. getData fills the map lazily from saved network
 * favourites in DBHandler. The authenticate methods decide, for the root or the current URI held
 * by NetworkBrowserFragment, whether stored credentials can be posted to the dialog. They return
 * true when credentials were posted, so the caller can skip showing the dialog. All state is
 * static and shared by every caller, with no locking except around the dialog itself.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.Login;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.fragments.network.NetworkBrowserFragment;

import org.videolan.libvlc.Dialog;

public class NetworkLoginManager {


    /**
     * Values are Login instances; every reader casts them without a type check.
     */
    private static SimpleArrayMap<Uri, Object> sDataMap = new SimpleArrayMap<>();

    /**
     * First write wins: an existing non-null entry is never replaced here, so later credentials
     * for the same URI are ignored until removeData clears the entry.
     */
    public static void storeData(Uri uri, Object object) {
        if (sDataMap.get(uri) == null)
            sDataMap.put(uri, object);
    }

    public static Object getData(Uri uri) {
        Object object = sDataMap.get(uri);
        // A cached Login without a user name counts as a miss, so a saved favourite can still
        // supply credentials for that URI.
        if (object == null || ((Login)object).getUserName() == null) {
            NetworkFav networkFav = DBHandler.getInstance().findNetworkFavByUri(uri.toString());
            if (networkFav != null) {
                Login login = new Login(networkFav);
                // Only a favourite with a non-empty user name is cached and marked authenticated;
                // otherwise the original value, possibly null, is returned.
                if (login.getUserName() != null && !login.getUserName().isEmpty()) {
                    login.setLoginAuthenticated(true);
                    sDataMap.put(uri, login);
                    object = login;
                }
            }

        }
        return object;
    }

    public static Object removeData(Uri uri) {
        return sDataMap.remove(uri);
    }


    public static boolean isloginAuthenticated() {
        if (NetworkBrowserFragment.ROOT_URI != null) {
            // ROOT_URI only gates the check; the credentials checked are the ones stored for
            // currentURI.
            Login login = (Login) getData(NetworkBrowserFragment.currentURI);
            if (login != null && login.getPassword() != null && login.getUserName() != null && login.isLoginAuthenticated()) {
                return true;
            }
        }
        return false;
    }

    public static void postLoginInfo(Dialog.LoginDialog d, Context context) {
        try {
            // Reads the map directly, with no favourite lookup; if currentURI has no entry, the
            // resulting exception is caught below and nothing is posted.
            synchronized (d) {
                Login login = (Login) sDataMap.get(NetworkBrowserFragment.currentURI);
                Log.i("login", login.getUserName());
                d.postLogin(login.getUserName(), login.getPassword(), true);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean authenticateRootUri(Dialog.LoginDialog d) {
        boolean skipDialog = false;
        if(isloginAuthenticated() && d != null) {
            postLoginInfo(d, PlayerExtremeApp.getAppContext());

            skipDialog = true;
        } else if (NetworkBrowserFragment.ROOT_URI != null){
            if(getData(NetworkBrowserFragment.ROOT_URI) == null) {
                // A blank placeholder marks the root as seen, so the next challenge for it takes
                // the else branch.
                NetworkLoginManager.storeData(NetworkBrowserFragment.ROOT_URI, new Login());
                postLoginInfo(d, PlayerExtremeApp.getAppContext());
                skipDialog = true;
            } else {
                Login login = (Login) NetworkLoginManager.getData(NetworkBrowserFragment.ROOT_URI);
                if (login != null) {
                    // Without the user-supplied flag, the credentials are wiped and false is
                    // returned so the dialog is shown. With the flag, they are posted once and the
                    // flag is cleared, so a second challenge lands in the wiping branch.
                    if (!login.isUserSuppliedCredential()) {
                        login.setUserName(null);
                        login.setPassword(null);
                        login.setLoginAuthenticated(false);
                    } else {
                        login.setUserSuppliedCredential(false);
                        postLoginInfo(d, PlayerExtremeApp.getAppContext());
                        skipDialog = true;
                    }
                }
            }
        }
        return skipDialog;
    }

    public static boolean authenticateChildUri(Dialog.LoginDialog d) {
        boolean skipDialog = false;
        if(isloginAuthenticated() && d != null) {
            postLoginInfo(d, PlayerExtremeApp.getAppContext());

            skipDialog = true;
        }

        // This still runs after the post above, but in that case currentURI already has an entry,
        // so the copy below is skipped.
        Object object = NetworkLoginManager.getData(NetworkBrowserFragment.currentURI);
        // A child URI with no entry inherits the root's user name and password, stored as not yet
        // authenticated, and they are posted at once.
        if (object == null && NetworkLoginManager.getData(NetworkBrowserFragment.ROOT_URI) != null) {
            Login rootLogin = (Login) NetworkLoginManager.getData(NetworkBrowserFragment.ROOT_URI);
            Login childLogin = new Login();
            childLogin.setUserName(rootLogin.getUserName());
            childLogin.setPassword(rootLogin.getPassword());
            childLogin.setLoginAuthenticated(false);
            NetworkLoginManager.storeData(NetworkBrowserFragment.currentURI, childLogin);
            postLoginInfo(d, PlayerExtremeApp.getAppContext());
            skipDialog = true;
        }
        return skipDialog;
    }
}
