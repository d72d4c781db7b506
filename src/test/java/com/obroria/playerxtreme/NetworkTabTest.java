/*
 * Robolectric tests of the Network tab in FileManagerActivity. They cover saving, editing and
 * deleting servers, browsing the shares on a running SmbServer through the login dialog, Via URL,
 * Via USB, the "Wi-Fi is disabled" row, discovery and connectivity events, and a login dialog
 * across recreation. Each test first calls openNetwork, which builds the activity and sets the
 * act, net and activity fields that the other helpers read. tap clicks a view and then idles. row
 * and cell look through the direct children of the server list and of the share browser for
 * visible text. SmbServer is stopped once, after all the tests.
 */
package com.obroria.playerxtreme;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static com.obroria.playerxtreme.PhoneTabTest.idle;
import static com.obroria.playerxtreme.PhoneTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.data.DBHandler;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.MediaUtils;
import com.obroria.playerxtreme.model.util.VLCInstance;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.HomeFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkFragment;
import com.obroria.playerxtreme.presentation.fragments.network.LoginDialog;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;
import org.videolan.medialibrary.media.MediaWrapper;

import java.lang.reflect.Field;
import java.util.List;

/** Network tab (issue 12): servers, shares on a real samba, Via URL, Via USB, the Wi-Fi row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openNetwork; replaced with the new instance after recreate.
     */
    private FileManagerActivity act;
    private NetworkFragment net;
    /**
     * Kept so a test can recreate the activity.
     */
    private ActivityController<FileManagerActivity> activity;

    @AfterClass
    public static void stopServer() {
        // Stopped once after the whole class, not after each test.
        SmbServer.stop();
    }

    @Test
    public void addsServerLogsIntoPrivateShareAndPlaysFileFromSubFolder() throws Exception {
        String server = SmbServer.start();
        openNetwork();
        addServer("Home NAS", server.substring("smb://".length()));
        tap(row("Home NAS"));
        waitFor("the shares", () -> cell("private") != null && cell("public") != null);

        tap(cell("private"));
        // Passing null accepts any showing login dialog; the first attempt has no credentials and
        // is refused.
        Dialog login = loginDialog(null);
        assertTrue(((TextView) login.findViewById(R.id.text)).getText().toString().contains("Access is denied"));
        tap(login.findViewById(R.id.cancel));
        // Cancelling the login leaves the browser with no children and closes the dialog.
        waitFor("the refused share left empty", () -> browser().getChildCount() == 0 && !login.isShowing());
        // Back returns from the empty share to the share list.
        act.onBackPressed();
        waitFor("the shares again", () -> cell("private") != null);

        tap(cell("private"));
        // Passing the previous dialog makes loginDialog wait for a new one, not the closed one.
        Dialog again = loginDialog(login);
        type(again, "tester", "wrong");
        // Wrong credentials bring up another dialog, this time reporting "Logon failure".
        Dialog third = loginDialog(again);
        assertTrue(((TextView) third.findViewById(R.id.text)).getText().toString().contains("Logon failure"));
        type(third, "tester", "secret");
        waitFor("the private share's files", () -> cell("films") != null && cell("song.mp3") != null);
        // A successful login saves the user name and password on the favourite found by the server
        // URI.
        NetworkFav saved = DBHandler.getInstance().findNetworkFavByUri(server);
        assertEquals("tester", saved.getServerUserName());
        assertEquals("secret", saved.getServerPassword());

        tap(cell("films"));
        waitFor("clip.mp4 in films", () -> cell("clip.mp4") != null);
        tap(cell("clip.mp4"));
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<?> list = (List<?>) play.getSerializableExtra(MediaUtils.PLAYLIST_KEY);
        // The played location is the server URI followed by the share and sub-folder path.
        assertEquals(server + "/private/films/clip.mp4", ((MediaWrapper) list.get(0)).getLocation());
    }

    @Test
    public void editsAndDeletesSavedServer() {
        openNetwork();
        tap(act.findViewById(R.id.fab_add));
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(R.id.btn_server_save));
        // An empty host keeps the dialog open and sets an error on the host field.
        assertTrue("empty host refused", d.isShowing());
        assertNotNull(((TextView) d.findViewById(R.id.et_server_host)).getError());
        tap(d.findViewById(R.id.btn_server_cancel));
        addServer("NAS", "127.0.0.1");
        // The "Saved Shares" header appears once a server is saved.
        assertNotNull(row("Saved Shares"));

        tap(row("NAS").findViewById(R.id.iv_info));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("127.0.0.1", ((TextView) edit.findViewById(R.id.et_server_host)).getText().toString());
        String longName = "Garage media server by the shelf";
        ((TextView) edit.findViewById(R.id.et_server_name)).setText(longName);
        tap(edit.findViewById(R.id.btn_server_save));
        // Saving an edit updates the same entry, so the old name's row is gone.
        assertNull(row("NAS"));
        // The row shows the first 27 characters, "Garage media server by the ", followed by "...".
        View garage = row("Garage media server by the ...");
        assertNotNull(garage);
        tap(garage.findViewById(R.id.iv_info));
        Dialog again = ShadowDialog.getLatestDialog();
        // The edit dialog shows the full name, not the shortened row text.
        assertEquals(longName, ((TextView) again.findViewById(R.id.et_server_name)).getText().toString());
        tap(again.findViewById(R.id.btn_server_save));
        List<NetworkFav> favs = DBHandler.getInstance().getNetworkFavoritesList();
        // Saving again without changes must not add a second record, and the stored name stays the
        // full one.
        assertEquals(1, favs.size());
        assertEquals(longName, favs.get(0).getFullServerName());

        tap(row("Garage media server by the ...").findViewById(R.id.iv_info));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_server_delete));
        assertNull(row("Garage media server by the ..."));
        // Deleting the only server also removes the "Saved Shares" header and leaves no favourites
        // in the database.
        assertNull(row("Saved Shares"));
        assertEquals(0, DBHandler.getInstance().getNetworkFavoritesCount());
    }

    @Test
    public void playsStreamFromViaUrl() {
        openNetwork();
        tap(row("Via URL"));
        assertEquals("Via URL", act.getActionBar().getTitle());
        TextView url = act.findViewById(R.id.et_stream_url);
        tap(act.findViewById(R.id.btn_play_url));
        // An empty URL sets an error and starts no activity.
        assertNotNull(url.getError());
        assertNull(shadowOf(act).getNextStartedActivity());
        // The spaces around the URL are trimmed before playing, as the assertion below shows.
        url.setText(" http://127.0.0.1:8080/live/stream.m3u8 ");
        tap(act.findViewById(R.id.btn_play_url));
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<?> list = (List<?>) play.getSerializableExtra(MediaUtils.PLAYLIST_KEY);
        assertEquals("http://127.0.0.1:8080/live/stream.m3u8", ((MediaWrapper) list.get(0)).getLocation());
        backToNetwork();
    }

    @Test
    public void discoveredHttpServerWithoutPortKeepsItsHost() {
        NetworkFav fav = new NetworkFav();
        fav.setServerIpAddress(Uri.parse("http://192.168.1.20/description.xml"));
        // Without a port in the URI, the stored address is the host alone.
        assertEquals("192.168.1.20", fav.getServerIpAddress());
    }

    @Test
    public void opensViaUsb() {
        openNetwork();
        tap(row("Via USB"));
        assertEquals("Via USB", act.getActionBar().getTitle());
        // The add button is hidden on the Via USB page, which shows Constants.videosFolderPath.
        assertEquals(View.GONE, act.findViewById(R.id.fab_add).getVisibility());
        assertEquals(Constants.videosFolderPath, ((TextView) act.findViewById(R.id.tv_usb_folder)).getText().toString());
        backToNetwork();
    }

    @Test
    public void wifiDisabledRowShownOnceAndFollowsConnectivity() {
        openNetwork();
        // openNetwork leaves no active network, so exactly one "Wi-Fi is disabled" row is
        // expected.
        assertEquals(1, count(rows(), "Wi-Fi is disabled"));
        // Running onCreateView again on the same fragment must not add a second Wi-Fi row.
        net.onCreateView(act.getLayoutInflater(), null, null); // the view made again, the fragment kept
        idle(100);
        assertEquals(1, count(rows(), "Wi-Fi is disabled"));

        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected the row goes, and the other rows stay.
        assertEquals(0, count(rows(), "Wi-Fi is disabled"));
        assertNotNull(row("Via URL"));
        // Clearing the active network brings back exactly one row.
        connectivity(null);
        assertEquals(1, count(rows(), "Wi-Fi is disabled"));
        assertNotNull(row("Via URL"));
    }

    @Test
    public void discoveryAndConnectivityEventsLeaveOtherRows() throws Exception {
        openNetwork();
        addServer("NAS", "127.0.0.1");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity(wifi);
        // Discovery's listener, called as libvlc calls it: the stand-in finds no servers here and reports no removals.
        Field field = NetworkFragment.class.getDeclaredField("eventListener");
        // eventListener is private, so it is read by reflection and then called directly.
        field.setAccessible(true);
        MediaBrowser.EventListener discovery = (MediaBrowser.EventListener) field.get(net);
        discovery.onMediaAdded(0, new Media(VLCInstance.get(), Uri.parse("smb://box")));
        idle(100);
        assertNotNull(row("box"));
        connectivity(wifi); // again, as when mobile data is toggled: there is no Wi-Fi row to take out
        assertNotNull(row("box"));

        String saved = DBHandler.getInstance().getNetworkFavoritesList().get(0).getServerURI();
        // A removal event carrying a saved server's own URI must still leave that server's row in
        // place.
        discovery.onMediaRemoved(0, new Media(VLCInstance.get(), Uri.parse(saved)));
        idle(100);
        assertNotNull(row("NAS"));
    }

    @Test
    public void loginDialogMadeAgainBySystemCloses() {
        openNetwork();
        // The libvlc login request has no-op postLogin and dismiss, and the dialog is shown under
        // the "LoginDialog" tag.
        LoginDialog.getInstance(new org.videolan.libvlc.Dialog.LoginDialog("Access is denied") {
            @Override
            public void postLogin(String username, String password, boolean store) {
            }

            @Override
            public void dismiss() {
            }
        }).show(act.getSupportFragmentManager(), "LoginDialog");
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.recreate(); // as on rotation
        act = activity.get();
        idle(300);
        // After recreation no fragment with the "LoginDialog" tag remains.
        assertNull(act.getFragmentManager().findFragmentByTag("LoginDialog"));
    }

    private void connectivity(NetworkInfo info) {
        // Passing null as info means there is no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The broadcast lets the app's receivers react to the network set above, and idle(300)
        // gives them time to run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(300);
    }

    private void openNetwork() {
        shadowOf(app).grantPermissions(READ_MEDIA_VIDEO, READ_MEDIA_AUDIO, READ_EXTERNAL_STORAGE);
        // No active network, so every test starts with the "Wi-Fi is disabled" row present.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup();
        act = activity.get();
        idle(500);
        act.findViewById(R.id.btn_network).performClick();
        idle(400);
        // Dialogs shown at startup are dismissed, so later getLatestDialog calls only return
        // dialogs the test opened.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        idle(50);
        // The network page is the current child of HomeFragment, reached through
        // getAbstractFragment.
        net = (NetworkFragment) ((HomeFragment) act.getAbstractFragment()).getCurrentFragment();
        assertEquals("Network", act.getActionBar().getTitle());
        assertEquals(View.VISIBLE, act.findViewById(R.id.fab_add).getVisibility());
    }

    private void addServer(String name, String host) {
        tap(act.findViewById(R.id.fab_add));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_server_name)).setText(name);
        ((TextView) d.findViewById(R.id.et_server_host)).setText(host);
        tap(d.findViewById(R.id.btn_server_save));
        // A valid save closes the dialog and adds a row with the given name.
        assertTrue(!d.isShowing());
        assertNotNull(row(name));
    }

    private void backToNetwork() {
        act.onBackPressed();
        idle(100);
        assertEquals("Network", act.getActionBar().getTitle());
        assertEquals(View.VISIBLE, act.findViewById(R.id.fab_add).getVisibility());
    }

    /** The next shown login dialog after previous. */
    private Dialog loginDialog(Dialog previous) {
        // The dialog must be a different object from previous, must have a login field, and must
        // be showing, so a non-login or closed dialog is never returned.
        waitFor("a login dialog", () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.login) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog login, String user, String password) {
        ((TextView) login.findViewById(R.id.login)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Tapping the action button submits the credentials that were just typed.
        tap(login.findViewById(R.id.action));
    }

    private ViewGroup rows() {
        return (ViewGroup) net.getView().findViewById(R.id.rv_Network_shared);
    }

    private View row(String text) {
        return find(rows(), text);
    }

    private ViewGroup browser() {
        // The share browser is the child fragment tagged "BrowseNetwork"; this throws if that
        // fragment or its view is not there.
        return (ViewGroup) net.getChildFragmentManager().findFragmentByTag("BrowseNetwork").getView().findViewById(R.id.lv_media_list);
    }

    private View cell(String text) {
        return find(browser(), text);
    }

    private static View find(ViewGroup list, String text) {
        // Only direct children are returned, each matched through its whole subtree, so a hit
        // gives the row rather than the TextView inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Counts direct children that contain the text, so one row with two matching views counts
     * once.
     */
    private static int count(ViewGroup list, String text) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) n++;
        }
        return n;
    }

    private static boolean hasText(View v, String text) {
        // Only the TextView's own visibility is checked, not its parents'; contentEquals compares
        // the text even when it is styled.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void tap(View v) {
        // Fails with an assertion rather than a NullPointerException when the view was not found.
        assertNotNull(v);
        v.performClick();
        idle(100);
    }
}
