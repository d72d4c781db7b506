package com.obroria.devcontact.presentation.views;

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
}
