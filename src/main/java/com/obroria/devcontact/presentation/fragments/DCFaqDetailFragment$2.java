package com.obroria.devcontact.presentation.fragments;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obroria.devcontact.model.util.DialogUtils2;
import com.obroria.devcontact.presentation.views.DCWebView;

/**
 * Manages the loading dialog for the initial HTML content and for links opened inside it.
 */
class DCFaqDetailFragment$2 extends WebViewClient {
    final DCFaqDetailFragment fragment;
    final DCWebView webView;

    DCFaqDetailFragment$2(DCFaqDetailFragment fragment, DCWebView webView) {
        super();
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        (new Handler()).postDelayed(new DCFaqDetailFragment$2$1(this), 1000L);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs containing "www" show a dialog and are loaded by hand; any other URL is left
        // to the WebView's default handling.
        if(url.contains("www")) {
            this.fragment.progressDialog = DialogUtils2.showProgressDialog(this.fragment.activity, "", "loading...");
            webView.loadUrl(url);
        }

        // Returning false also lets the WebView load the URL itself, so a "www" URL is requested
        // twice.
        return false;
    }
}
