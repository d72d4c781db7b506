/*
 * Wraps WebView so that a WebViewBridge, exposed to page scripts as _VideoEnabledWebView, is
 * registered once, ahead of whichever of the four load methods runs first. Setting any chrome
 * client also turns JavaScript on, and a FullscreenChromeClient is kept in a field.
 */
package com.obroria.devcontact.presentation.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 * A {@link android.webkit.WebView} that registers a {@link WebViewBridge} JavaScript interface
 * before the first content is loaded and always enables JavaScript when a chrome client is set.
 */
public class DCWebView extends WebView {

    /**
     * Indicates if the JavaScript interface has already been added
     */
    private boolean interfaceAdded = false;
    private FullscreenChromeClient chromeClient;

    public DCWebView(final Context context) {
        super(context);
    }

    public DCWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DCWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Guarded by interfaceAdded so that repeated loads do not register a new bridge object under
     * the same name each time; all four load overrides call it before delegating.
     */
    private void addJavascriptInterfaceOnce() {
        if (!interfaceAdded) {
            addJavascriptInterface(new WebViewBridge(this), "_VideoEnabledWebView");
            interfaceAdded = true;
        }
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        // Registration comes before the super call because an injected Java object becomes visible
        // to the page that the following load starts.
        addJavascriptInterfaceOnce();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        addJavascriptInterfaceOnce();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(final String url) {
        addJavascriptInterfaceOnce();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        addJavascriptInterfaceOnce();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // JavaScript is enabled for every client passed, including null, since the bridge is only
        // reachable from script.
        getSettings().setJavaScriptEnabled(true);
        // A client of another type leaves chromeClient holding whatever FullscreenChromeClient was
        // set before.
        if(client instanceof FullscreenChromeClient){
            chromeClient = (FullscreenChromeClient) client;
        }      
        super.setWebChromeClient(client);
    }
}
