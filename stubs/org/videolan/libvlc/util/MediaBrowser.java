// Stand-in for libvlc's util.MediaBrowser: browse lists a file:// folder with java.io.File and an smb:// folder, share
// or server through jcifs (asking a login through Dialog when access is refused, with flag 1 = Interact);
// discoverNetworkShares lists the SMB servers jcifs finds, asking by a NetBIOS broadcast to jcifs.netbios.baddr
// (this machine unless set). Events arrive on the main looper, then onBrowseEnd.
package org.videolan.libvlc.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.Dialog;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

public class MediaBrowser {
    public interface EventListener {
        void onMediaAdded(int index, Media media);

        void onMediaRemoved(int index, Media media);

        void onBrowseEnd();
    }

    static {
        // The loopback broadcast address keeps discovery to this machine unless the property is
        // set first.
        if (Config.getProperty("jcifs.netbios.baddr") == null)
            Config.setProperty("jcifs.netbios.baddr", "127.255.255.255");
    }

    /** Logins posted with store = true, by host. */
    private static final HashMap<String, NtlmPasswordAuthentication> stored = new HashMap<>();
    private final LibVLC libVLC;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private volatile Login pending;

    public MediaBrowser(LibVLC libVLC, EventListener listener) {
        this.libVLC = libVLC;
        this.listener = listener;
    }

    /** No events after this; a pending login request is dropped. */
    public void release() {
        listener = null;
        Login l = pending;
        if (l != null)
            l.dismiss();
    }

    public void browse(final Uri uri, final int flags) {
        // Only flag 1 is read. Hidden entries are always left out, whatever the other flags ask.
        start(() -> deliver(list(uri, (flags & 1) != 0)));
    }

    /**
     * Only SMB is searched here, whereas libvlc also looks for UPnP servers.
     */
    public void discoverNetworkShares() {
        start(() -> {
            for (Uri workgroup : list(Uri.parse("smb://"), false))
                deliver(list(workgroup, false));
        });
    }

    private void start(final Runnable r) {
        Thread t = new Thread(() -> {
            r.run();
            post(() -> listener.onBrowseEnd());
        });
        t.setDaemon(true);
        t.start();
    }

    private void post(final Runnable r) {
        handler.post(() -> {
            if (listener != null)
                r.run();
        });
    }

    private void deliver(ArrayList<Uri> uris) {
        for (int i = 0; i < uris.size(); i++) {
            final int index = i;
            final Media media = new Media(libVLC, uris.get(i));
            post(() -> listener.onMediaAdded(index, media));
        }
    }

    /** The visible children; none when the folder can't be read. */
    private ArrayList<Uri> list(Uri uri, boolean interact) {
        ArrayList<Uri> children = new ArrayList<>();
        if ("file".equals(uri.getScheme())) {
            File[] files = new File(uri.getPath()).listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                if (!files[i].isHidden())
                    children.add(Uri.fromFile(files[i]));
            return children;
        }
        String url = uri.toString().endsWith("/") ? uri.toString() : uri + "/";
        NtlmPasswordAuthentication auth = stored.get(uri.getHost());
        while (true) {
            try {
                for (SmbFile f : new SmbFile(url, auth).listFiles())
                    if (!f.isHidden())
                        children.add(Uri.parse(f.getPath()));
                return children;
            } catch (SmbAuthException e) {
                Login login = new Login(e.getMessage() + " (" + uri + ") Please enter a login and password.");
                pending = login;
                if (!interact || !login.ask() || listener == null)
                    return children;
                int i = login.user.indexOf(';');
                auth = new NtlmPasswordAuthentication(i < 0 ? null : login.user.substring(0, i), login.user.substring(i + 1), login.password);
                if (login.store)
                    stored.put(uri.getHost(), auth);
            } catch (Exception e) {
                return children;
            }
        }
    }

    private static class Login extends Dialog.LoginDialog {
        String user, password;
        boolean store, answered;

        Login(String text) {
            super(text);
        }

        @Override
        public synchronized void postLogin(String username, String password, boolean store) {
            if (!answered) {
                user = username;
                this.password = password;
                this.store = store;
            }
            dismiss();
        }

        @Override
        public synchronized void dismiss() {
            answered = true;
            notifyAll();
        }

        /** Shows the request and waits for the answer; true when a login was posted. */
        synchronized boolean ask() {
            try {
                if (display())
                    while (!answered)
                        wait();
            } catch (InterruptedException e) {
                return false;
            }
            return user != null;
        }
    }
}
