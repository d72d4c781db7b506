/*
 * Thin wrappers around the loopj HTTP client: post sends a raw string body as text/xml through one
 * shared asynchronous client, and get runs a blocking request with a new synchronous client on
 * each call.
 */
package com.obroria.playerxtreme.model.bl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;

public class NetworkManager {

    /**
     * One instance serves every post call in the app.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private String login() {
        String loginCredentials = "";

        return loginCredentials;
    }
    public static void post(Context context, String url, String rawPayLoad , AsyncHttpResponseHandler responseHandler) {
        try {
            // If the payload cannot be encoded, the exception is printed and no request is sent,
            // so the handler is never called.
            client.post(context, url, new StringEntity(rawPayLoad), String.valueOf(ContentType.TEXT_XML), responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        // SyncHttpClient runs the request and the handler callbacks on the calling thread before
        // returning.
        SyncHttpClient httpclient = new SyncHttpClient();
        httpclient.get(context, url, responseHandler);
    }
}
