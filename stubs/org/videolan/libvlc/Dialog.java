// Stand-in for libvlc's Dialog (org.videolan.libvlc): only the login request, shown through the callbacks the app sets
// (setContext keeps nothing: nothing reads it).
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

public abstract class Dialog {
    public interface Callbacks {
        void onDisplay(LoginDialog dialog);
    }

    private static Callbacks callbacks;
    private final String text;

    public static void setCallbacks(LibVLC libVLC, Callbacks c) {
        callbacks = c;
    }

    Dialog(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setContext(Object context) {
    }

    public abstract void dismiss();

    /** Answered by postLogin, or by dismiss to refuse; the asker (MediaBrowser) subclasses it. */
    public abstract static class LoginDialog extends Dialog {
        protected LoginDialog(String text) {
            super(text);
        }

        public abstract void postLogin(String username, String password, boolean store);

        /** Hands this dialog to the callbacks on the main thread; false when none are set. */
        protected boolean display() {
            final Callbacks c = callbacks;
            if (c != null)
                new Handler(Looper.getMainLooper()).post(() -> c.onDisplay(this));
            return c != null;
        }
    }
}
