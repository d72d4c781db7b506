package com.obroria.devcontact.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.obroria.devcontact.DCServerSettings;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Shared asynchronous HTTP client. Paths are appended to the server roots in DCServerSettings,
 * read at each call, so reassigning a root takes effect for the next request.
 */
public class ApiClient {
	private static ApiClient instance = null;
	/**
	 * One client serves every request, so all requests share its settings.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient();

	private ApiClient() {
	}

	public static ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public RequestHandle postEntity(Context context, String relPath, StringEntity entity,
			AsyncHttpResponseHandler handler) {
		// No separator is added, so BASE_URL must end where the relative paths begin.
		return client.post(context, DCServerSettings.BASE_URL + relPath, entity, "application/json", handler);
	}

	/**
	 * Multipart post, used for uploads.
	 */
	public RequestHandle post(Context context, String relPath, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// RequestParams holding a stream are sent as multipart form data.
		return client.post(context, DCServerSettings.BASE_URL + relPath, params, handler);
	}

	/**
	 * The conversation server is given as host:port only; it is spoken to over plain HTTP.
	 */
	public RequestHandle postConversation(Context context, String relPath, StringEntity entity,
			AsyncHttpResponseHandler handler) {
		// The slash is added here, so paths such as "messages/send" must not start with one.
		return client.post(context, "http://" + DCServerSettings.CONVERSATION_BASE_URL + "/" + relPath, entity,
				"application/json", handler);
	}
}
