/*
 * Gathers server addresses, endpoint paths and the date layout as static strings; the base URLs
 * end with a slash while the endpoint paths have none at their start.
 */
package com.obroria.devcontact;

/**
 * Contains Server related settings.
 *
 */
public class DCServerSettings {

    //urls
    public static String LIVE_URL = "https://api.service.example/server/";
    public static String STAGING_URL = "https://api.service.example/staging/server/";
    /**
     * Takes LIVE_URL's value when the class loads; reassigning LIVE_URL later does not change it,
     * so switching servers means assigning BASE_URL itself.
     */
    public static String BASE_URL = LIVE_URL;

    public static String GET_FAQS_URL = "Faqs/getFaqs";
    public static String SUBMIT_FEEDBACK_URL = "faqs/updateDeviceFeedback";
    public static String SUBMIT_RATING_URL = "issues/saveUserRating";
    public static String REGISTER_DEVICE_URL = "Device/registerDevice";
    public static String UPDATE_DEVICE_URL = "Device/updateInstallationInfo";
    public static String REGISTER_GCM_URL = "Device/registerGcm";
    public static String IMAGE_UPLOAD_URL = "issues/uploadImage";
    public static String REGISTER_ISSUE_URL = "issues/create";
    public static String UPDATE_SEEN_STATUS_URL = "Device/updateLastSeenStatus";

    /**
     * Host and port only, with no scheme or path.
     */
    public static String CONVERSATION_STAGING_URL = "203.0.113.10:8888";
    public static String CONVERSATION_LIVE_BASE_URL = "203.0.113.10:9999";
    public static String CONVERSATION_BASE_URL = CONVERSATION_LIVE_BASE_URL;

    //date format
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SERVER_START_DATE = "1970-00-00 00:00:00";

}
