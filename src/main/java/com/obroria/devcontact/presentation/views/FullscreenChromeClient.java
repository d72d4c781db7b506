/*
 * Lets a WebView's HTML5 video go fullscreen by adding the player view on top of the activity's
 * decor view, and removes it again afterwards. onShowCustomView stores the view and its callback,
 * and onHideCustomView reverses that. Each of them tells the optional listener true or false. A
 * non-null customView marks the fullscreen state, so only one custom view is shown at a time.
 */
package com.obroria.devcontact.presentation.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows HTML5 video fullscreen over the activity's window and tells the listener when it enters
 * or leaves fullscreen.
 */
public class FullscreenChromeClient extends WebChromeClient {
    private FullscreenListener fullscreenListener;
    private View customView;
    private CustomViewCallback customViewCallback;

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Context context = view.getContext();
        // The view's context may be wrapped, so unwrap it until an Activity turns up or the chain
        // of wrappers ends.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A second request while one view is shown, or a missing activity, is refused by reporting
        // the view as hidden at once.
        if (customView != null || !(context instanceof Activity)) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Called while nothing is shown, it does nothing and notifies no one.
        if (customView == null) {
            return;
        }
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        // Cleared before the callbacks, so a later show request is accepted.
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(false);
        }
    }
}
