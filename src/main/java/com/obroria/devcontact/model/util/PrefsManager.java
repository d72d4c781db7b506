/*
 * Reads and writes the library's saved settings in several private SharedPreferences files.
 * "config" holds display options and the current user, "dc_chat" holds topic ids and last message
 * times, "deviceinfo" holds device identifiers, "sync" holds the last sync time, "app" holds the
 * initialized flag, and a file named after DCSupportActivity holds the registration id. Getters
 * fall back to defaults such as "", false or 0 when a key was never written. The last-message-time
 * methods read the stored current user email to choose a per-user key, so setCurUserEmail should
 * run before them.
 */
package com.obroria.devcontact.model.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obroria.devcontact.presentation.activities.DCSupportActivity;

public class PrefsManager {

	/**
	 * Holds no data itself: every call reopens the preference file by name, so all callers see the
	 * same values.
	 */
	private static PrefsManager instance = null;

	private PrefsManager() {

	}

	public static PrefsManager getInstance() {
		if (instance == null) {
			instance = new PrefsManager();
		}

		return instance;
	}

	/**
	 * Returns 0 when no sync has ever been recorded.
	 */
	public long getLastSyncTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("sync",
				Context.MODE_PRIVATE);
		return prefs.getLong("lastSyncTime", 0L);
	}

	public void setLastSyncTime(Context context, long lastSyncTime) {
		SharedPreferences prefs = context.getSharedPreferences("sync",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putLong("lastSyncTime", lastSyncTime);
		// commit writes synchronously on the calling thread, and its boolean result is ignored
		// here, as in every setter of this class.
		prefEditor.commit();

	}

	public void setUdid(Context context, String udid) {
		SharedPreferences prefs = context.getSharedPreferences("deviceinfo",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("udid", udid);
		prefEditor.commit();
	}

	public void setTopicIdForKey(Context context, String topicId, String key) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		// The stored key is "topicId" followed by the given key, so key "x" gives "topicIdx". An
		// empty key lands on the same entry that setTopicId and getTopicId use.
		prefEditor.putString("topicId" + key, topicId);
		prefEditor.commit();
	}

	public void setContactUs(Context context, boolean showContactUs) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("contactUs", showContactUs);
		prefEditor.commit();
	}

	public void setInitialized(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("app",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		// Only true is ever written, and nothing in this class clears the flag.
		prefEditor.putBoolean("init", true);
		prefEditor.commit();
	}

	public void setDeviceId(Context context, String deviceId) {
		SharedPreferences prefs = context.getSharedPreferences("deviceinfo",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("deviceid", deviceId);
		prefEditor.commit();
	}

	public void setLastMessageTimeForKey(Context context, String lastMsgTime, String key) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		// The key is "lastMessageTime" plus the given key. A null key is concatenated as the text
		// "null", and an empty key shares the entry of the unkeyed form.
		prefEditor.putString("lastMessageTime"+key, lastMsgTime);
		prefEditor.commit();

	}
	
	public void setRequireEmail(Context context, boolean requiredEmail) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("requireEmail", requiredEmail);
		prefEditor.commit();
	}

	public String getUdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("deviceinfo",
				Context.MODE_PRIVATE);
		// The udid and the deviceid are separate entries in "deviceinfo", and each reads "" until
		// it is set.
		return prefs.getString("udid", "");
	}
	
	public void setRegId(Context context, String regId) {
		SharedPreferences prefs = context.getSharedPreferences(
				DCSupportActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		// The id and its version are written in one commit, so getRegId never sees one without the
		// other from this method.
		prefEditor.putString("REG_ID", regId);
		// registration is stored for app version 1
		prefEditor.putInt("APP_VERSION", 1);
		prefEditor.commit();

	}
	
	public void setHideNameAndEmail(Context context, boolean hideNameAndEmail) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("hideNameAndEmail", hideNameAndEmail);
		prefEditor.commit();
	}
	
	public String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("deviceinfo",
				Context.MODE_PRIVATE);
		return prefs.getString("deviceid", "");
	}

	public void setTopicId(Context context, String topicId) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("topicId", topicId);
		prefEditor.commit();
	}

	public void setHideName(Context context, boolean hideName) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("hideName", hideName);
		prefEditor.commit();
	}
	
	public String getRegId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				DCSupportActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("REG_ID", "");
		// An empty or never-stored id returns "" before the version is looked at.
		if (registrationId.isEmpty()) {
			return "";
		}
		// The stored registration only counts if it was saved for app version 1.
		int registeredVersion = prefs.getInt("APP_VERSION", Integer.MIN_VALUE);
		int currentVersion = 1;
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}
	
	public String getTopicIdForKey(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		return prefs.getString("topicId"+key, "");
	}


	public void setHideEmail(Context context, boolean hideEmail) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("hideEmail", hideEmail);
		prefEditor.commit();
	}

	public String getTopicId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		return prefs.getString("topicId", "");
	}

	public void setLastMessageTime(Context context, String lastMsgTime) {
		
		//Store last message time based on current user email.
		if(!getCurUserEmail(context).isEmpty()){
			setLastMessageTimeForKey(context, lastMsgTime, getCurUserEmail(context));
		}
		else {
			SharedPreferences prefs = context.getSharedPreferences("dc_chat",
					Context.MODE_PRIVATE);
			Editor prefEditor = prefs.edit();
			
			prefEditor.putString("lastMessageTime", lastMsgTime);
			prefEditor.commit();
		}

	}
	
	public String getLastMessageTime(Context context) {
		//Get last message time based on current user email.
		if(!getCurUserEmail(context).isEmpty()){
			return getLastMessageTimeForKey(context, getCurUserEmail(context));
		}
		else {
			SharedPreferences prefs = context.getSharedPreferences("dc_chat",
					Context.MODE_PRIVATE);
			return prefs.getString("lastMessageTime", "");
		}

	}
	
	public String getLastMessageTimeForKey(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("dc_chat",
				Context.MODE_PRIVATE);
		return prefs.getString("lastMessageTime"+key, "");
	}

	public void setCurUserName(Context context, String curUserName) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("curUserName", curUserName);
		prefEditor.commit();
	}
	
	public boolean getContactUs(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// This default is the same value reset writes, so an unset flag and a reset flag read the
		// same.
		return prefs.getBoolean("contactUs", true); // by default contact us is true
	}


	public void setCurUserEmail(Context context, String curUserEmail) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		// Passing null removes the entry. getCurUserEmail then returns "", and the
		// last-message-time methods fall back to the unkeyed entry.
		prefEditor.putString("curUserEmail", curUserEmail);
		prefEditor.commit();
	}
	
	public boolean getRequireEmail(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The hide and require flags all default to false, matching what reset writes for them.
		return prefs.getBoolean("requireEmail", false);
	}
	
	public void setAfterContactUsScreen(Context context,
			String afterContactUsScreen) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("afterContactUsScreen", afterContactUsScreen);
		prefEditor.commit();
	}
	
	public boolean getHideNameAndEmail(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("hideNameAndEmail", false);
	}

	public void setConversationPrefillText(Context context,
			String conversationPrefillText) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("conversationPrefillText", conversationPrefillText);
		prefEditor.commit();
	}

	public boolean getHideName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("hideName", false);
	}

	public void setCountryCode(Context context, String countryCode) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		prefEditor.putString("countryCode", countryCode);
		prefEditor.commit();
	}

	public boolean getHideEmail(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getBoolean("hideEmail", false);
	}

	public String getCurUserName(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getString("curUserName", "");
	}
	
	public void setUsername(Context context,
			String username) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putString("username", username);
		prefEditor.commit();
	}
	
	public void setLoginEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();

		prefEditor.putBoolean("loginEnabled", true);
		prefEditor.commit();
	}
	
	public boolean getLoginEnabled(Context context){
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Reads false until setLoginEnabled has run once, since no setter here writes false.
		return prefs.getBoolean("loginEnabled", false);
	}

	public String getCurUserEmail(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getString("curUserEmail", "");
	}

	public String getAfterContactUsScreen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// "FAQS" is both the default and the value reset restores.
		return prefs.getString("afterContactUsScreen",
				"FAQS");
	}

	public String getConversationPrefillText(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getString(
				"conversationPrefillText", "");
	}

	/**
	 * Restores the display options in "config" to their defaults. The hide-name and hide-email
	 * flags are cleared only when no current user email is stored, so they survive a reset for a
	 * known user. Identity, chat, device and sync entries are left untouched. Each setter commits
	 * on its own, so the reset is several separate writes, not one.
	 */
	public void reset(Context context) {
		setConversationPrefillText(context, "");
		setAfterContactUsScreen(context, "FAQS");
		if(getCurUserEmail(context).isEmpty()){
			setHideEmail(context, false);
			setHideName(context, false);
		}
		setRequireEmail(context, false);
		setHideNameAndEmail(context, false); 
		setContactUs(context, true); //by default contactUs is true
	}

	public String getCountryCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getString("countryCode", "");
	}
	
	public String getUsername(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		return prefs.getString("username", "");
	}
}
