/*
 * Builds the SDK's requests to the main support server and the conversation server, and turns
 * their replies into StatusCallback calls. Every JSON body starts from baseRequest, which reads
 * the app credentials and the stored device udid and id. Because of that, the udid that
 * registerDevice stores is carried by every later request, and registerIssue registers the device
 * first when none is stored. Main-server requests go through post and the shared handler.
 * Conversation requests go through postConversation, except that fetchMessages brings its own
 * handler, which merges server messages into FaqStore. In most methods an exception while building
 * the request is only printed, and no callback is made.
 */
package com.obroria.devcontact.model.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.activeandroid.query.Select;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.DCServerSettings;
import com.obroria.devcontact.model.bo.DCDBCustomParam;
import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.AppUtils;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.network.ApiClient;
import com.obroria.devcontact.presentation.callbacks.StatusCallback;
import com.obroria.devcontact.store.FaqStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton for the device, issue and conversation requests. Replies are JSON; response_code
 * "000" means success, and the field the caller asked for is handed to StatusCallback.onSuccess,
 * otherwise "message" goes to onError. The conversation server (CONVERSATION_BASE_URL) takes and
 * returns messages as JSON objects keyed by the DCMessageBO column names.
 */
public class SupportService {
	/**
	 * Error text given to onError in three cases: a failed request with no body, a success reply
	 * that cannot be parsed as JSON, and a non-success reply without a "message" field.
	 */
	private static final String NO_CONNECTION = "Unable to connect to internet";
	/**
	 * Relative paths on the conversation server; ApiClient.postConversation puts the host and a
	 * slash in front of them.
	 */
	private static final String SEND_MESSAGE_PATH = "messages/send";
	private static final String GET_MESSAGES_PATH = "messages/list";
	private static final String SEND_LOG_PATH = "messages/log";

	/**
	 * Created by the first getInstance call. The class has no other fields, so all the state it
	 * uses lives in PrefsManager and FaqStore.
	 */
	private static SupportService instance = null;

	private SupportService() {
	}

	public static SupportService getInstance() {
		if (instance == null) {
			instance = new SupportService();
		}
		return instance;
	}

	/**
	 * True until the server has given this device a udid.
	 */
	public boolean needsRegistration(Context context) {
		return PrefsManager.getInstance().getUdid(context).isEmpty();
	}

	/**
	 * The topic of the current user: kept under the current user email when one is set.
	 */
	public String getTopicId(Context context) {
		// With a user email set, the topic is looked up under that email, so each user has their
		// own conversation. Without one, the single unkeyed topic id is used.
		String email = PrefsManager.getInstance().getCurUserEmail(context);
		return email.isEmpty() ? PrefsManager.getInstance().getTopicId(context)
				: PrefsManager.getInstance().getTopicIdForKey(context, email);
	}

	/**
	 * Shared head of every JSON request. Callers add their own fields afterwards, and a later put
	 * with the same name replaces the value set here; postDevice does this with device_id.
	 */
	private JSONObject baseRequest(Context context) throws Exception {
		JSONObject json = new JSONObject();
		json.put("app_id", DCConstants.APP_ID);
		json.put("app_key", DCConstants.APP_KEY);
		json.put("device_udid", PrefsManager.getInstance().getUdid(context));
		json.put("device_id", PrefsManager.getInstance().getDeviceId(context));
		json.put("src", "android");
		return json;
	}

	/**
	 * Handler for replies that use the response_code convention. key names the field whose string
	 * value goes to onSuccess, e.g. "topic_id" for createIssue or "img_url" for uploads. callback
	 * may be null, in which case the reply is only parsed. optString returns an empty string for a
	 * missing field, so a success reply without key still reports success with "".
	 */
	private AsyncHttpResponseHandler handler(final String key, final StatusCallback callback) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String message = NO_CONNECTION;
				try {
					JSONObject json = new JSONObject(new String(response));
					if ("000".equals(json.optString("response_code"))) {
						if (callback != null)
							callback.onSuccess(json.optString(key));
						// The return keeps the error path below from running after a success.
						return;
					}
					message = json.optString("message", message);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null)
					callback.onError(message);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (callback != null)
					callback.onError(errorResponse != null ? new String(errorResponse) : NO_CONNECTION);
			}
		};
	}

	/**
	 * Sends the JSON as a UTF-8 string body to the main server through ApiClient.postEntity, with
	 * the response_code handler. If building the entity fails, the failure is only printed and the
	 * callback is not called.
	 */
	private void post(Context context, String path, JSONObject json, String key, StatusCallback callback) {
		try {
			ApiClient.getInstance().postEntity(context, path, new StringEntity(json.toString(), "UTF-8"),
					handler(key, callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as post, but to the conversation server and with the handler chosen by the caller. This
	 * lets fetchMessages parse its own reply shape.
	 */
	private void postConversation(Context context, String path, JSONObject json, AsyncHttpResponseHandler handler) {
		try {
			ApiClient.getInstance().postConversation(context, path, new StringEntity(json.toString(), "UTF-8"), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Device and installation details, with the stored custom params.
	 */
	private void postDevice(Context context, String path, StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			// Replaces the stored device_id from baseRequest with the current Android id. The
			// server therefore always gets the id the device has now.
			json.put("device_id", AppUtils.getInstance().getAndroidId(context));
			json.put("platform", "android");
			json.put("sdk_version", DCConstants.SDK_VERSION);
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("device_model", Build.MODEL);
			// getPackageInfo throws if the package name is unknown; the catch below then drops the
			// whole request.
			json.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			json.put("country_code", PrefsManager.getInstance().getCountryCode(context));
			json.put("name", PrefsManager.getInstance().getCurUserName(context));
			json.put("email", PrefsManager.getInstance().getCurUserEmail(context));
			JSONArray params = new JSONArray();
			// Each stored custom param becomes one object with label, value, priority and
			// description. With no params stored, custom_params is sent as an empty array.
			for (DCDBCustomParam param : FaqStore.getInstance().getCustomParams()) {
				params.put(new JSONObject().put("label", param.getLabel()).put("value", param.getValue())
						.put("priority", param.getPriority()).put("description", param.getDescription()));
			}
			json.put("custom_params", params);
			// Both registration and update read device_udid from the reply. For updates the
			// callback is null, so the value is discarded.
			post(context, path, json, "device_udid", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the device; on success its udid and device id are stored.
	 */
	public void registerDevice(final Context context, final StatusCallback callback) {
		postDevice(context, DCServerSettings.REGISTER_DEVICE_URL, new StatusCallback() {
			@Override
			public void onSuccess(String udid) {
				// From here on every baseRequest carries this udid. The stored device id is the
				// same Android id that postDevice just sent, so the stored pair matches what the
				// server registered.
				PrefsManager.getInstance().setUdid(context, udid);
				PrefsManager.getInstance().setDeviceId(context, AppUtils.getInstance().getAndroidId(context));
				if (callback != null)
					callback.onSuccess(udid);
			}

			@Override
			public void onError(String message) {
				if (callback != null)
					callback.onError(message);
			}
		});
	}

	/**
	 * Re-sends the details of a device that is already registered, e.g. a new app version or user.
	 * There is no callback, so the result is not reported.
	 */
	public void updateInstallationInfo(Context context) {
		postDevice(context, DCServerSettings.UPDATE_DEVICE_URL, null);
	}

	/**
	 * Creates an issue and hands its topic id to the callback; an unregistered device is
	 * registered first.
	 */
	public void registerIssue(final Context context, final String email, final String name, final String message,
			final StatusCallback callback) {
		// createIssue must run after registration, because baseRequest reads the udid from
		// preferences; so in this case it is started from registerDevice's success callback.
		if (needsRegistration(context)) {
			registerDevice(context, new StatusCallback() {
				@Override
				public void onSuccess(String udid) {
					createIssue(context, email, name, message, callback);
				}

				@Override
				public void onError(String error) {
					callback.onError(error);
				}
			});
		} else {
			createIssue(context, email, name, message, callback);
		}
	}

	/**
	 * Sends the user's name, email and first message together with the stored udid and device id
	 * from baseRequest.
	 */
	private void createIssue(Context context, String email, String name, String message, StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			json.put("name", name);
			json.put("email", email);
			json.put("message", message);
			post(context, DCServerSettings.REGISTER_ISSUE_URL, json, "topic_id", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads the image behind the uri for a topic; onSuccess gets the server's img_url.
	 */
	public void uploadImage(Context context, String topicId, String messageHash, Uri image, StatusCallback callback) {
		// This is a multipart form rather than JSON, so the credential and udid fields of
		// baseRequest are set by hand here; device_id and src are not part of it.
		RequestParams params = new RequestParams();
		params.put("app_id", DCConstants.APP_ID);
		params.put("app_key", DCConstants.APP_KEY);
		params.put("device_udid", PrefsManager.getInstance().getUdid(context));
		params.put("topic_id", topicId);
		params.put("message_hash", messageHash);
		try {
			// The image is streamed from the content resolver under the file name screenshot.png.
			// If the uri cannot be opened, onError is called at once and nothing is posted.
			params.put("image", context.getContentResolver().openInputStream(image), "screenshot.png", "image/*");
		} catch (Exception e) {
			callback.onError("Unable to read the image");
			return;
		}
		ApiClient.getInstance().post(context, DCServerSettings.IMAGE_UPLOAD_URL, params, handler("img_url", callback));
	}

	/**
	 * Sends a rating for the topic. onSuccess receives the reply's "message" field, which
	 * ConversationFragment shows to the user.
	 */
	public void submitRating(Context context, String topicId, int rating, StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			json.put("topic_id", topicId);
			json.put("rating", rating);
			post(context, DCServerSettings.SUBMIT_RATING_URL, json, "message", callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the message as JSON keyed by the DCMessageBO column names. topic_id comes from
	 * getTopicId at send time, not from the message's own topic. onSuccess receives the reply's
	 * "message" field.
	 */
	public void sendMessage(Context context, DCMessageBO message, StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			json.put("message_hash", message.getMessageHash());
			json.put("messageText", message.getText());
			json.put("message_type", message.getMessageType());
			json.put("msg_date_time", message.getMessageDateTime());
			json.put("topic_id", getTopicId(context));
			json.put("img_url", message.getImageUrl());
			json.put("image_request_status", message.getImageRequestStatus());
			json.put("review_request_status", message.getReviewRequestStatus());
			json.put("accept_solution_status", message.getAcceptSolutionStatus());
			json.put("faqID", message.getFaqId());
			// isSent is sent as stored on the message; ConversationFragment.send sets it to 1
			// before calling.
			json.put("isSent", message.getSent());
			postConversation(context, SEND_MESSAGE_PATH, json, handler("message", callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a text log for the topic to the conversation server. The reply goes through the
	 * response_code handler, with its "message" field on success.
	 */
	public void sendLog(Context context, String topicId, String log, StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			json.put("topic_id", topicId);
			json.put("log", log);
			postConversation(context, SEND_LOG_PATH, json, handler("message", callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the topic's messages ({"messages": [...]}) and stores those not held yet; a
	 * message stored from a push (no hash yet) takes the hash of its server copy.
	 */
	public void fetchMessages(final Context context, final String topicId, final StatusCallback callback) {
		try {
			JSONObject json = baseRequest(context);
			json.put("topic_id", topicId);
			// This handler parses the reply for its "messages" array instead of checking
			// response_code.
			postConversation(context, GET_MESSAGES_PATH, json, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					// added counts only new rows; a push copy that is matched and updated is not
					// counted. Example: of 3 server messages, 1 already stored by hash and 1
					// matching a push, added ends as 1.
					int added = 0;
					try {
						JSONArray messages = new JSONObject(new String(response)).getJSONArray("messages");
						for (int i = 0; i < messages.length(); i++) {
							DCMessageBO message = parseMessage(messages.getJSONObject(i), topicId);
							// A message whose hash is already stored is skipped, so fetching again
							// does not store a server message twice.
							if (!new Select().from(DCMessageBO.class).where("message_hash=?", message.getMessageHash()).execute().isEmpty()) {
								continue;
							}
							DCMessageBO pushed = findPushed(message, topicId);
							if (pushed != null) {
								// The pushed row keeps its text but takes the server's hash and
								// time. The next fetch then finds it by hash, and the conversation
								// sorts it at the server's time.
								pushed.setMessageHash(message.getMessageHash());
								pushed.setMessageDateTime(message.getMessageDateTime());
								FaqStore.getInstance().saveMessage(pushed);
							} else {
								FaqStore.getInstance().saveMessage(message);
								added++;
							}
						}
					} catch (Exception e) {
						// Any parse or storage error stops the loop. Messages saved before the
						// error stay saved, and the count is not reported.
						callback.onError(e.toString());
						return;
					}
					// The count is handed over as text, e.g. "2".
					callback.onSuccess(String.valueOf(added));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					callback.onError(errorResponse != null ? new String(errorResponse) : NO_CONNECTION);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs a server message that has isSent -1 with a stored push of the same topic: empty hash,
	 * isSent -1 and identical text. The first candidate in store order wins, so two pushes with
	 * the same text are paired one per fetch in that order.
	 */
	private DCMessageBO findPushed(DCMessageBO message, String topicId) {
		for (DCMessageBO candidate : FaqStore.getInstance().getMessagesByTopic(topicId)) {
			if ("".equals(candidate.getMessageHash()) && message.getSent() == -1 && candidate.getSent() == -1
					&& message.getText().equals(candidate.getText())) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Defaults for missing fields: message_type 1, the requested topic, and isSent -1, which makes
	 * a message without isSent count as received and so eligible for findPushed. Missing string
	 * fields become empty strings.
	 */
	private DCMessageBO parseMessage(JSONObject json, String topicId) {
		DCMessageBO message = new DCMessageBO();
		message.setMessageHash(json.optString("message_hash"));
		message.setText(json.optString("messageText"));
		message.setMessageType(json.optInt("message_type", 1));
		message.setMessageDateTime(json.optString("msg_date_time"));
		message.setTopicId(json.optString("topic_id", topicId));
		message.setDeviceUdid(json.optString("device_udid"));
		message.setImageUrl(json.optString("img_url"));
		message.setImageRequestStatus(json.optInt("image_request_status"));
		message.setReviewRequestStatus(json.optInt("review_request_status"));
		message.setAcceptSolutionStatus(json.optInt("accept_solution_status"));
		message.setFaqId(json.optString("faqID"));
		message.setSent(json.optInt("isSent", -1));
		return message;
	}

	/**
	 * Stores a message that arrived by push as a received text of the current topic.
	 */
	public void saveReceivedMessage(Context context, String text) {
		// Without a topic there is no conversation to attach the push to, so the text is not
		// stored.
		String topicId = getTopicId(context);
		if (topicId.isEmpty()) {
			return;
		}
		DCMessageBO message = new DCMessageBO();
		// The empty hash together with isSent -1 is the mark findPushed looks for when the server
		// copy arrives later.
		message.setMessageHash("");
		message.setText(text);
		message.setMessageType(1);
		// This is the local receive time; fetchMessages replaces it with the server's time once
		// the copy is matched.
		message.setMessageDateTime(DateFormatter.getInstance().getCurrentDateTime());
		message.setTopicId(topicId);
		message.setDeviceUdid(PrefsManager.getInstance().getUdid(context));
		message.setSent(-1);
		FaqStore.getInstance().saveMessage(message);
	}
}
