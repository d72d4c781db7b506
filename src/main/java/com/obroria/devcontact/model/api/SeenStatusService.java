/*
 * Sends a one-way notice to the server that carries the stored device UDID, device id and app
 * credentials. updateSeenStatus posts the JSON body through ApiClient only once a UDID is stored.
 * Neither the success handler nor the failure handler reports to a caller or changes stored
 * preferences.
 */
package com.obroria.devcontact.model.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.network.ApiClient;
import com.obroria.devcontact.model.util.PrefsManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class SeenStatusService {
	private static SeenStatusService instance = null;

	private SeenStatusService() {

	}

	public static SeenStatusService getInstance() {
		if (instance == null) {
			instance = new SeenStatusService();
		}
		return instance;
	}

	public void updateSeenStatus(final Context context) {
		// If the stored UDID is empty, no request is built or sent. getUdid's result is
		// dereferenced here directly.
		if (!PrefsManager.getInstance().getUdid(context).isEmpty()) {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("device_udid", PrefsManager.getInstance()
						.getUdid(context));
				jsonObject.put("app_id", DCConstants.APP_ID);
				jsonObject.put("app_key", DCConstants.APP_KEY);
				jsonObject.put("src", "android");
				jsonObject.put("device_id", PrefsManager.getInstance()
						.getDeviceId(context));

				StringEntity stringEntity = new StringEntity(
						jsonObject.toString());

				ApiClient.getInstance().postEntity(context,
						DCServerSettings.UPDATE_SEEN_STATUS_URL, stringEntity,
						new AsyncHttpResponseHandler() {

							// When the response returned by REST has a
							// successful Http response code
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] response) {
								// A body that isn't JSON, or that has no response_code, throws
								// here, and the exception is only printed.
								try {
									JSONObject jsonResponse = new JSONObject(
											new String(response));
									String response_code = jsonResponse
											.getString("response_code");
									if (response_code.equals("000")) {

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] errorResponse,
									Throwable e) {
								if (errorResponse != null) {
									String response = new String(errorResponse);
								}
							}
						});
			} catch (Exception e) {
				// Failures while building the JSON or the entity are printed, and the method
				// returns without sending.
				e.printStackTrace();
			}
		}
	}
}
