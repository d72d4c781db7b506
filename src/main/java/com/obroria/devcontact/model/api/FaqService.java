/*
 * Fetches FAQ sections from the server and posts feedback on single FAQs. Each request is a JSON
 * body sent through the shared ApiClient, and its result comes back asynchronously to a
 * presentation callback. getFaqs sends the device identifiers with the formatted last sync time.
 * When the reply parses, it is saved through FaqStore and the sync time moves forward; the full
 * stored section list is then returned in either case. submitFeedback reads the reply's
 * response_code and passes the server message to onSuccess or onError. The lazily created
 * singleton holds no state of its own.
 */
package com.obroria.devcontact.model.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.network.ApiClient;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.response.FaqResponse;
import com.obroria.devcontact.model.faq.FaqParser;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.callbacks.FaqSectionsCallback;
import com.obroria.devcontact.presentation.callbacks.FeedbackCallback;
import com.obroria.devcontact.store.FaqStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqService {
	private static FaqService instance = null;

	private FaqService() {

	}

	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public static FaqService getInstance() {
		if (instance == null) {
			instance = new FaqService();
		}
		return instance;
	}

	public void getFaqs(final Context context,
			final FaqSectionsCallback callback) {

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("device_udid", PrefsManager.getInstance()
					.getUdid(context));
			jsonObject.put("app_id", DCConstants.APP_ID);
			jsonObject.put("app_key", DCConstants.APP_KEY);
			jsonObject.put("src", "android");
			jsonObject.put("device_id ", PrefsManager.getInstance()
					.getDeviceId(context));
			jsonObject.put("platform", "android");
			// modified_date carries the last saved sync time as formatted by DateFormatter. That
			// time only moves forward after a reply parses in onSuccess, so a failed fetch sends
			// the same date again next time.
			jsonObject.put(
					"modified_date",
					DateFormatter.getInstance().format(
							PrefsManager.getInstance().getLastSyncTime(context)));

			// The JSON text becomes the raw request body. Any exception from building it lands in
			// the outer catch, before anything is sent.
			StringEntity stringEntity = new StringEntity(
					jsonObject.toString());

			ApiClient.getInstance().postEntity(context,
					DCServerSettings.GET_FAQS_URL, stringEntity,
					new AsyncHttpResponseHandler() {

						// When the response returned by REST has a successful
						// Http response code
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// The sync time is taken as soon as a success code arrives, before
							// parsing, and kept only when the response parses; otherwise the next
							// request asks again for the changes since the last saved sync.
							long syncTime = DateFormatter.getInstance().getCurrentTime();

							String stringResponse = new String(response);
							// A null result from parseFaqs counts as an unusable reply, so nothing
							// is saved and the sync time stays as it was.
							FaqResponse faqResponse = FaqParser.getInstance()
									.parseFaqs(stringResponse);

							// First save the new faqs
							if (faqResponse != null) {
								FaqStore.getInstance().saveAll (faqResponse);
								PrefsManager.getInstance().setLastSyncTime(context, syncTime);
							}

							// Get all stored sections with their faqs
							List<DCFaqSectionBO> faqSections = FaqStore
									.getInstance().getSectionsWithFaqs();

							// This runs whether or not parsing worked, so a reply that can't be
							// parsed still hands the callback the sections already stored, not an
							// error.
							callback.onSectionsLoaded(faqSections);
						}

						// When the request fails
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// With no error body, the callback gets this fixed text; otherwise it
							// gets the server's body decoded as it stands.
							String response = "Unable to connect to internet";
							if (errorResponse != null)
								response = new String(errorResponse);

							callback.onError(response);
						}
					});
		} catch (Exception e) {
			// JSON or encoding errors while building the request are only printed, and neither
			// callback method is called.
			e.printStackTrace();
		}
	}

	/**
	 * feedback is put into the body as the given int, with no range check; faqId is sent as it is,
	 * including null.
	 */
	public void submitFeedback(Context context, String faqId, int feedback,
			final FeedbackCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("device_udid", PrefsManager.getInstance()
					.getUdid(context));
			jsonObject.put("app_id", DCConstants.APP_ID);
			jsonObject.put("app_key", DCConstants.APP_KEY);
			jsonObject.put("faq_id", faqId);
			jsonObject.put("feedback", feedback);
			jsonObject.put("src", "android");
			jsonObject.put("device_id ", PrefsManager.getInstance()
					.getDeviceId(context));

			StringEntity stringEntity = new StringEntity(
					jsonObject.toString());

			ApiClient.getInstance().postEntity(context,
					DCServerSettings.SUBMIT_FEEDBACK_URL, stringEntity,
					new AsyncHttpResponseHandler() {

						// When the response returned by REST has a successful
						// Http response code
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {

							try {
								JSONObject jsonResponse = new JSONObject(
										new String(response));

								String responseCode = jsonResponse
										.getString("response_code");

								// Only the code "011", compared ignoring case, counts as success.
								// Any other code sends the server's message to onError.
								if (responseCode.equalsIgnoreCase("011")) {
									// getString throws JSONException when "message" is missing,
									// which sends control to the catch below, even after a success
									// code.
									callback.onSuccess(jsonResponse
											.getString("message"));
								} else {
									callback.onError(jsonResponse
											.getString("message"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that isn't JSON, or that lacks response_code or message,
								// reaches onError as its raw body text.
								callback.onError(new String(response));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							String response = "Unable to connect to internet";
							if (errorResponse != null)
								response = new String(errorResponse);
							callback.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
