package com.obroria.devcontact.model.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.network.ApiClient;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.callbacks.DialogCallback;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that obtains a GCM registration id once per install and reports it to the app server.
 * It keeps the last Activity it was given.
 */
public class GcmRegistrar {
	private static GcmRegistrar instance = null;
	Activity activity = null;
	GoogleCloudMessaging gcm;
	String registrationId = "";

	private GcmRegistrar() {
	}

	public static GcmRegistrar getInstance() {
		if (instance == null) {
			instance = new GcmRegistrar();
		}
		return instance;
	}

	/**
	 * Registers the application with GCM servers asynchronously and sends the
	 * registration ID to the app server.
	 */
	private void registerInBackground(final DialogCallback callback) {
		// Registration runs in doInBackground because gcm.register blocks. The server post happens
		// in onPostExecute, on the main thread.
		new AsyncTask() {

			// Send Registration Id to App Server
			private void sendRegistrationId(final String regId) {

				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("device_udid", PrefsManager.getInstance()
							.getUdid(activity));
					jsonObject.put("app_id", DCConstants.APP_ID);
					jsonObject.put("app_key", DCConstants.APP_KEY);
					jsonObject.put("gcm_id", regId);

					StringEntity stringEntity = new StringEntity(
							jsonObject.toString());

					// This uses the Activity from the most recent register call, which may differ
					// from the one used to start this task.
					ApiClient.getInstance().postEntity(activity,
							DCServerSettings.REGISTER_GCM_URL, stringEntity,
							new AsyncHttpResponseHandler() {

								// When the response returned by REST has a
								// successful Http response code
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] response) {
									// The id is persisted only after the server accepts it. A
									// failed post leaves the stored id empty, so the next register
									// call retries.
									PrefsManager.getInstance().setRegId(
											activity, regId);

									callback.onSuccess(new String(response));
								}

								// When the request fails
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] errorResponse,
										Throwable e) {
									callback.onError("Registration Failed");
								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				// msg is filled only on IOException; then null is returned in place of an id.
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(activity);
					}

					registrationId = gcm
							.register(DCConstants.SENDER_ID);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg.isEmpty() ? registrationId : null;
			}

			@Override
			protected void onPostExecute(Object msg) {
				// A failed registration sends nothing and is reported as a failed post is.
				if (msg == null) {
					callback.onError("Registration Failed");
					return;
				}
				// Send Registration ID to the App Server.
				sendRegistrationId((String) msg);
			}
		}.execute(new String[] { "" });

	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 9000 is the request code passed with the Play Services error dialog.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						9000).show();
			} else {
				return false;
			}
			return false;
		}
		return true;
	}

	/**
	 * Does nothing unless Play Services is available and no registration id is stored yet. When
	 * the id already exists, the callback is never invoked.
	 */
	public void register(Activity activity, DialogCallback callback) {
		this.activity = activity;
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this.activity);
			registrationId = PrefsManager.getInstance().getRegId(activity);

			if (registrationId.isEmpty()) {
				registerInBackground(callback);
			}
		}
	}
}
