package com.obroria.devcontact.presentation.views;

import android.webkit.JavascriptInterface;

/**
 * Application Interface added to the WebView. Holds a reference to the DCWebView.
 */
public class WebViewBridge
{
    /**
     * The view this bridge was registered on, fixed at construction.
     */
    final DCWebView webView;

    public WebViewBridge(final DCWebView webView)
    {
        this.webView = webView;
    }

    /**
     * Called by page script when a video ends; leaves fullscreen on the UI thread.
     */
    @JavascriptInterface
    public void notifyVideoEnd()
    {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.chromeClient != null) {
                    webView.chromeClient.onHideCustomView();
                }
            }
        });
    }
}
