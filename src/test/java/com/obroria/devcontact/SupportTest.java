/*
 * Exercises the contact form, the conversation screen and push handling against SupportServer. A
 * test reaches an FAQ detail with openFirstFaq and starts DCSupportActivity for a result with
 * contact. It then acts as a user through fill, reply and the row helpers. deskSends posts
 * messages as support's desk would, and refresh makes the open chat fetch them. Assertions check
 * the chat rows and the topic record SupportServer.topic returns. The fields carry state between
 * helpers within one test; JUnit builds a fresh instance per test.
 */
package com.obroria.devcontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obroria.devcontact.model.bo.DCMessageBO;
import com.obroria.devcontact.model.util.AppUtils;
import com.obroria.devcontact.model.util.DateFormatter;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.notification.DCGcmIntentService;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.activities.DCSupportActivity;
import com.obroria.devcontact.store.FaqStore;
import com.obroria.playerxtreme.TestMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import standin.SupportServer;

import static com.obroria.devcontact.DcHelp.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact support, the conversation and push messages (issue 15), against the support server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * The start request captured by contact, kept so a test can hand the support screen's result
     * back to the FAQ activity.
     */
    private ShadowActivity.IntentForResult request;
    /**
     * Controller of the support screen started last; refresh pauses and resumes it.
     */
    private ActivityController<DCSupportActivity> support;
    /**
     * Topic id of the conversation created in the current test; deskSends, deskHas and the topic
     * message counts use it.
     */
    private String topic;
    /**
     * Counts desk messages, so the first gets hash desk1 and a timestamp one minute ahead, the
     * second desk2 and two minutes ahead, and so on.
     */
    private int deskMessages;

    @Before
    public void setUp() {
        startServer();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    /** From an FAQ: an empty message is refused; a valid one creates the issue at the stand-in and stores the topic; the FAQ screens close; contacting again shows the conversation. */
    @Test
    public void contactFromFaqCreatesIssueThenShowsConversation() throws Exception {
        DCFaqsActivity faqs = openFirstFaq();
        final DCSupportActivity form = contact(faqs).get();
        assertEquals("New Conversation", ((TextView) top(form).findViewById(R.id.tv_title)).getText().toString());
        // Submitting an empty message is refused with an alert.
        click(top(form), R.id.btn_action);
        expectDialog("Please enter a brief description of the issue you are facing.");

        fill(form, "Ann", "ann@example.com", "Subtitles vanish after seeking");
        // The topic is created by a background call, so the test waits until its id appears in the
        // preferences.
        waitUntil("the topic", () -> !PrefsManager.getInstance().getTopicId(form).isEmpty());
        topic = PrefsManager.getInstance().getTopicId(form);
        JSONObject issue = SupportServer.topic(topic);
        // The server's topic record must hold exactly what was typed, plus this device's udid.
        assertEquals(Arrays.asList("Ann", "ann@example.com", "Subtitles vanish after seeking", PrefsManager.getInstance().getUdid(form)),
                Arrays.asList(issue.getString("name"), issue.getString("email"), issue.getString("message"), issue.getString("device_udid")));
        // On success the form finishes and starts the FAQ screen. Passing its result code back
        // through the saved request makes the original FAQ activity finish too.
        assertTrue(form.isFinishing());
        assertEquals(DCFaqsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        shadowOf(faqs).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
        assertTrue(faqs.isFinishing());

        // A desk reply is added before contacting again, so the conversation shown next holds two
        // rows: the original message and the reply.
        deskSends(1, "Thanks Ann, which video is it?", null);
        final DCSupportActivity again = contact(openFirstFaq()).get();
        waitUntil("the conversation", () -> messages(again) != null && messages(again).getAdapter().getCount() == 2);
        assertEquals("Question", ((Button) top(again).findViewById(R.id.btn_back)).getText().toString());
        assertEquals("Subtitles vanish after seeking", text(row(again, 0)));
        assertEquals("Thanks Ann, which video is it?", text(row(again, 1)));
    }

    /** Name and a valid email are required while shown; hidden, the host's current user is sent and the topic kept under that email. */
    @Test
    public void formChecksShownFieldsAndUsesTheHostsUserWhenHidden() throws Exception {
        DCFaqsActivity faqs = openFirstFaq();
        DCSupportActivity form = contact(faqs).get();
        fill(form, "", "", "Crash on start");
        expectDialog("Please provide a name");
        fill(form, "Ann", "ann@", "Crash on start");
        expectDialog("Please use a valid email address");
        // The refused form is closed, so the next contact starts a fresh support screen.
        form.finish();

        PrefsManager prefs = PrefsManager.getInstance();
        // Hiding both fields and storing a current user in the preferences switches the form to
        // that identity.
        prefs.setHideName(faqs, true);
        prefs.setHideEmail(faqs, true);
        prefs.setCurUserName(faqs, "Ben");
        prefs.setCurUserEmail(faqs, "ben@example.com");
        form = contact(faqs).get();
        assertEquals(View.GONE, form.findViewById(R.id.et_name).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.et_email).getVisibility());
        fill(form, "", "", "Crash on start");
        // The topic id is kept under the user's email as key, so it is read with getTopicIdForKey
        // rather than getTopicId.
        waitUntil("the topic", () -> !prefs.getTopicIdForKey(faqs, "ben@example.com").isEmpty());
        JSONObject issue = SupportServer.topic(prefs.getTopicIdForKey(faqs, "ben@example.com"));
        // The server received the values from the preferences, not the empty fields.
        assertEquals("Ben ben@example.com", issue.getString("name") + " " + issue.getString("email"));
    }

    /** A reply is stored and reaches the stand-in; one that fails offers resend, which delivers it once. */
    @Test
    public void replySendsAndAFailedOneResends() throws Exception {
        final DCSupportActivity chat = conversation();
        reply(chat, "It still stutters");
        // The reply is delivered asynchronously; once it has arrived, its row (position 1) shows
        // no resend icon.
        waitUntil("the reply at the stand-in", () -> deskHas("It still stutters"));
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.iv_resend).getVisibility());

        String live = DCServerSettings.CONVERSATION_BASE_URL;
        // Binding a ServerSocket to port 0 gets a free port, and closing it right away leaves an
        // address that refuses connections, so the next reply fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            DCServerSettings.CONVERSATION_BASE_URL = "127.0.0.1:" + closed.getLocalPort();
        }
        reply(chat, "Any news?");
        // getSent returning 0 marks the failed message, and its row then shows the resend icon.
        waitUntil("the failed reply", () -> message(chat, 2).getSent() == 0);
        View failed = row(chat, 2);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.iv_resend).getVisibility());
        // The working address is restored before resending, so the retry reaches the server.
        DCServerSettings.CONVERSATION_BASE_URL = live;
        failed.findViewById(R.id.iv_resend).performClick();
        waitUntil("the resent reply", () -> deskHas("Any news?") && message(chat, 2).getSent() == 1);
        // Three stored messages (the original, the first reply and the resent reply) show that the
        // resend updated the failed message rather than storing a copy.
        assertEquals(3, FaqStore.getInstance().getMessagesByTopic(topic).size());
        assertEquals(View.GONE, row(chat, 2).findViewById(R.id.iv_resend).getVisibility());
    }

    /** A screenshot request: learn how, attach, change the image, send it; the stand-in keeps and serves the image. */
    @Test
    public void screenshotRequestAttachesChangesAndUploads() throws Exception {
        final DCSupportActivity chat = conversation();
        // The desk's type-2 request shows up only after refresh, which brings the row count to 2.
        deskSends(2, "Please attach a screenshot", null);
        refresh(chat, 2);
        rowClick(chat, 2, R.id.btn_learn_how);
        // Learn How explains the key combination in an alert, which expectDialog waits for and
        // closes.
        expectDialog("Power and Volume Down");
        rowClick(chat, 2, R.id.btn_attach_screen);
        // Attach starts an image picker, which pickImage answers with an app drawable.
        pickImage(chat, com.obroria.playerxtreme.R.drawable.ic_launcher);
        // After attaching, the request row's buttons are hidden, and a row of type -3 holds the
        // image; that row is found by type, not by position.
        assertEquals(View.GONE, typedRow(chat, 2).findViewById(R.id.ll_buttons).getVisibility());
        rowClick(chat, -3, R.id.btn_change_image);
        // Change Image opens the picker again, and the -3 message then holds the newly chosen uri.
        Uri chosen = pickImage(chat, com.obroria.playerxtreme.R.drawable.ic_video);
        assertEquals(chosen.toString(), typed(chat, -3).getImageUrl());

        rowClick(chat, -3, R.id.btn_send_image);
        // getImageRequestStatus reaches 1 once the upload has finished.
        waitUntil("the upload", () -> typed(chat, -3).getImageRequestStatus() == 1);
        assertEquals(View.VISIBLE, typedRow(chat, -3).findViewById(R.id.tv_screenshot).getVisibility());
        // The server keeps the image under the message hash; downloading it and comparing it byte
        // for byte with the picked resource shows it arrived unchanged.
        String imageUrl = SupportServer.topic(topic).getJSONObject("images").getString(typed(chat, -3).getMessageHash());
        try (InputStream in = new URL(imageUrl).openStream(); InputStream sent = chat.getContentResolver().openInputStream(chosen)) {
            assertArrayEquals(sent.readAllBytes(), in.readAllBytes());
        }
    }

    /** A review request takes a star rating to the stand-in; a resolve request answers no, then yes, each as a reply. */
    @Test
    public void reviewAndResolveRequestsAnswerTheStandIn() throws Exception {
        final DCSupportActivity chat = conversation();
        deskSends(4, "How did we do?", null);
        deskSends(6, "Did this solve your issue?", null);
        // Refresh expects 3 rows: the opening message plus the two desk requests.
        refresh(chat, 3);
        rowClick(chat, 4, R.id.btn_review);
        // The rating alert's custom view has a RatingBar as its first child; four stars are set on
        // it and confirmed.
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) ((ViewGroup) shadowOf(rating).getView()).getChildAt(0)).setRating(4);
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expectDialog("Thank you for rating our support.");
        // The rating reaches the server's topic record, and the review button is hidden
        // afterwards.
        assertEquals(4, SupportServer.topic(topic).getInt("rating"));
        assertEquals(View.GONE, typedRow(chat, 4).findViewById(R.id.btn_review).getVisibility());

        // No posts a fixed reply text to the topic, and the question row stays visible so it can
        // still be answered.
        rowClick(chat, 6, R.id.btn_no);
        waitUntil("the no answer", () -> deskHas("No, my issue is not resolved."));
        assertEquals(View.VISIBLE, typedRow(chat, 6).getVisibility());
        // Yes posts its own fixed reply text and then hides the question row.
        rowClick(chat, 6, R.id.btn_yes);
        waitUntil("the yes answer", () -> deskHas("Yes, my issue is resolved."));
        // changes is a one-element array so that the anonymous observer can increment it.
        final int[] changes = {0};
        messages(chat).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertEquals(View.GONE, typedRow(chat, 6).getVisibility());
        assertEquals(0, changes[0]); // the hidden row is bound without asking the list to bind again
    }

    /** An FAQ sent by support opens in support mode (Close returns to the chat); a log request sends the log. */
    @Test
    public void faqAndLogRequests() throws Exception {
        final DCSupportActivity chat = conversation();
        // The type-200 message names FAQ 202 through faqID; the type-300 message names no FAQ.
        deskSends(200, "This should help", "202");
        deskSends(300, "Please send us your log", null);
        refresh(chat, 3);
        // Open shows the FAQ on top of the chat with Close as its action; pressing Close brings
        // the same message list back on top.
        rowClick(chat, 200, R.id.btn_open);
        View faq = top(chat);
        assertEquals("Close", ((Button) faq.findViewById(R.id.btn_action)).getText().toString());
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.wv_faq_detail)).getLastLoadData().data.contains("subtitle delay"));
        click(faq, R.id.btn_action);
        assertEquals(messages(chat), top(chat).findViewById(R.id.lv_messages));

        rowClick(chat, 300, R.id.btn_send_log);
        expectDialog("Log sent.");
        JSONArray logs = SupportServer.topic(topic).getJSONArray("logs");
        // Exactly one log must be stored, and it must contain the module's SDK_VERSION.
        assertTrue(logs.length() == 1 && logs.getString(0).contains("SDK: " + DCConstants.SDK_VERSION));
    }

    /** A push for godesk shows a notification (others are dropped); its tap opens the conversation with the message, once. */
    @Test
    public void pushShowsNotificationWhoseTapOpensTheConversation() throws Exception {
        // A conversation is created and its screen closed, so a push has a topic to fetch and no
        // chat is open.
        conversation().finish();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload whose target is not godesk must not post notification 1.
        push(app, "{\"target\":\"other\",\"message\":\"Not for us\"}");
        assertNull(shadowOf(manager).getNotification(1));

        // The message is added at the server first, so the chat opened from the notification can
        // fetch it.
        deskSends(1, "We found the cause", null);
        push(app, "{\"target\":\"godesk\",\"message\":\"We found the cause\"}");
        waitUntil("the notification", () -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("We found the cause", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's PendingIntent is unwrapped to its saved Intent, and DCSupportActivity
        // is built from that Intent, as a tap would start it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        final DCSupportActivity chat = Robolectric.buildActivity(DCSupportActivity.class, tap).setup().get();
        // A non-empty hash on row 1, with the count still 2, shows that the pushed message and the
        // server's copy end up as a single row.
        waitUntil("the pushed message merged", () -> messages(chat).getAdapter().getCount() == 2 && !message(chat, 1).getMessageHash().isEmpty());
        assertEquals("We found the cause", text(row(chat, 1)));
        // Opening the conversation removes notification 1.
        assertNull(shadowOf(manager).getNotification(1));
    }

    /** A picked image's uri that matches no row has no file path. */
    @Test
    public void imageUriWithoutRowHasNoPath() {
        TestMedia.install();
        // After TestMedia.install, a media uri whose id has no row yields a null path.
        assertNull(AppUtils.getRealPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/images/media/7")));
    }

    /** GCM hands the message to the manifest's receiver, which starts the service that handles it. */
    private static void push(Application app, String payload) {
        // The broadcast uses the GCM receive action with the app's package as its category, and
        // the payload goes in the message extra.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", payload));
        idle();
        // Robolectric only records the started service, so the test builds the service from the
        // recorded Intent and gives it one start command by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DCGcmIntentService.class.getName(), started.getComponent().getClassName());
        DCGcmIntentService service = Robolectric.buildService(DCGcmIntentService.class, started).create().startCommand(0, 1).get();
        // The service stops itself once it has handled the message, which is the signal to
        // continue.
        waitUntil("the push handled", () -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Opens the synced FAQ screens on the first FAQ of the first section, the detail whose action
     * button leads to contact.
     */
    private static DCFaqsActivity openFirstFaq() {
        DCFaqsActivity faqs = openSyncedFaqs();
        tapRow((ListView) faqs.findViewById(R.id.lv_sections), 0);
        tapRow((ListView) top(faqs).findViewById(R.id.lv_faqs), 0);
        return faqs;
    }

    /** Contact Us on the FAQ shown: the support screen starts for result 2345. */
    private ActivityController<DCSupportActivity> contact(DCFaqsActivity faqs) {
        // btn_action on the FAQ detail starts the support screen for a result. The request is kept
        // in the field so its result can be delivered later.
        click(top(faqs), R.id.btn_action);
        request = shadowOf(faqs).getNextStartedActivityForResult();
        assertEquals(2345, request.requestCode);
        assertEquals(DCSupportActivity.class.getName(), request.intent.getComponent().getClassName());
        // The controller is stored so refresh can pause and resume this screen.
        support = Robolectric.buildActivity(DCSupportActivity.class, request.intent).setup();
        return support;
    }

    /**
     * Types into all three fields, even hidden ones, then presses the action button of the top
     * fragment; any validation alert is left for the caller to handle.
     */
    private static void fill(Activity form, String name, String email, String message) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_message)).setText(message);
        click(top(form), R.id.btn_action);
    }

    /** A conversation started from an FAQ, shown right after the form (the host's "CONVERSATION" setting). */
    private DCSupportActivity conversation() {
        DCFaqsActivity faqs = openFirstFaq();
        // The setting must be in place before the form is submitted, because it decides the screen
        // shown after a successful contact.
        PrefsManager.getInstance().setAfterContactUsScreen(faqs, "CONVERSATION");
        final DCSupportActivity chat = contact(faqs).get();
        fill(chat, "Ann", "ann@example.com", "The video stutters");
        // The chat is ready when its list holds the single opening message; the topic id is read
        // only after that.
        waitUntil("the conversation", () -> messages(chat) != null && messages(chat).getAdapter().getCount() == 1);
        topic = PrefsManager.getInstance().getTopicId(chat);
        return chat;
    }

    /** Support's desk adds a message to the topic at the stand-in, a minute apart from the last. */
    private void deskSends(int type, String text, String faqId) throws Exception {
        // The counter is incremented before use, so the first message is desk1 and is dated 60000
        // ms ahead of now.
        deskMessages++;
        // isSent is always -1 here, and faqID is empty when no FAQ is named.
        post("messages/send", new JSONObject().put("topic_id", topic).put("message_hash", "desk" + deskMessages)
                .put("messageText", text).put("message_type", type).put("faqID", faqId == null ? "" : faqId).put("isSent", -1)
                .put("msg_date_time", DateFormatter.getInstance().format(System.currentTimeMillis() + deskMessages * 60000L)));
    }

    /**
     * Returns true when any message in the server's topic record has exactly this text. Checked
     * exceptions are wrapped because the method runs inside BooleanSupplier lambdas.
     */
    private boolean deskHas(String text) {
        try {
            JSONArray messages = SupportServer.topic(topic).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) if (text.equals(messages.getJSONObject(i).optString("messageText"))) return true;
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The user leaves the chat and comes back: it fetches the topic's messages again. */
    private void refresh(DCSupportActivity chat, int rows) {
        // Pausing and then resuming the saved controller triggers the refetch; the wait ends when
        // exactly the given number of rows is listed.
        support.pause().resume();
        waitUntil(rows + " rows", () -> messages(chat).getAdapter().getCount() == rows);
    }

    private static void reply(DCSupportActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_reply)).setText(text);
        // Send lives in the top fragment, so the click goes through top(chat).
        click(top(chat), R.id.btn_send);
    }

    /** The picker answers with an image of the app (an android.resource uri: a file's descriptor would need java.io opened to Robolectric). */
    private static Uri pickImage(DCSupportActivity chat, int drawable) {
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        Uri image = Uri.parse("android.resource://" + chat.getPackageName() + "/" + drawable);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        return image;
    }

    private static ListView messages(Activity chat) {
        return chat.findViewById(R.id.lv_messages);
    }

    private static DCMessageBO message(Activity chat, int position) {
        // Items are the adapter's DCMessageBO objects, so state such as getSent is read from the
        // model, not from the row.
        return (DCMessageBO) messages(chat).getAdapter().getItem(position);
    }

    private static View row(Activity chat, int position) {
        // Each call builds a new row view with no recycled view, so the row reflects the message's
        // state at that moment.
        return messages(chat).getAdapter().getView(position, null, messages(chat));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
    }

    private static int position(Activity chat, int type) {
        // Returns the first position holding that message type; if no message has the type, the
        // test fails.
        for (int i = 0; i < messages(chat).getAdapter().getCount(); i++) if (message(chat, i).getMessageType() == type) return i;
        throw new AssertionError("no message of type " + type);
    }

    private static DCMessageBO typed(Activity chat, int type) {
        return message(chat, position(chat, type));
    }

    private static View typedRow(Activity chat, int type) {
        return row(chat, position(chat, type));
    }

    /**
     * Finds the row by message type, clicks a button in it, and idles so the click's main-thread
     * work runs.
     */
    private static void rowClick(Activity chat, int type, int button) {
        typedRow(chat, type).findViewById(button).performClick();
        idle();
    }
}
