/*
 * Drives the FAQ screens end to end under Robolectric. Before each test, DcHelp starts
 * SupportServer; after each test, it dismisses shown dialogs and stops the server. A test opens
 * DCFaqsActivity, either through the host app's help menu or directly, and waits for the
 * background sync to hide the progress view. It then walks the stacked fragments with tapRow,
 * click and top. Assertions read list titles, back-button labels, WebView content, alerts and
 * FaqStore, so they depend on the exact sections and texts SupportServer serves.
 */
package com.obroria.devcontact;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.util.PrefsManager;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;
import com.obroria.devcontact.presentation.fragments.FaqsSearchListFragment;
import com.obroria.devcontact.store.FaqStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.SupportServer;

import static com.obroria.devcontact.DcHelp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FAQ screens of the support module (issue 14), against the support server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    @Before
    public void setUp() {
        startServer();
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    /** Help item → the sections synced from the stand-in (an inactive one left out) → a section's FAQs (an unpublished one left out) → one FAQ. */
    @Test
    public void helpItemShowsSyncedSectionsThenFaqsThenDetail() {
        final DCFaqsActivity faqs = openHelp();
        // The sync runs off the main thread, so the sections list is complete only once the
        // progress view is GONE; this view is the completion signal throughout.
        waitUntil("the FAQ sync", () -> faqs.findViewById(R.id.rlt_progress).getVisibility() == View.GONE);
        ListView sections = faqs.findViewById(R.id.lv_sections);
        assertEquals(Arrays.asList("Playing videos", "Subtitles", "Network shares"), titles(sections));

        tapRow(sections, 0);
        // Tapping a section pushes a fragment on top of rlt_main, so the FAQ list is looked up in
        // the top view; its back button is labelled with the section title.
        ListView list = top(faqs).findViewById(R.id.lv_faqs);
        assertEquals("Playing videos", ((Button) top(faqs).findViewById(R.id.btn_back)).getText().toString());
        assertEquals(Arrays.asList("Which video formats can I play?", "How do I resume a video?"), titles(list));

        tapRow(list, 1);
        View detail = top(faqs);
        assertEquals("How do I resume a video?", ((Button) detail.findViewById(R.id.btn_back)).getText().toString());
        // The detail page renders the FAQ description as HTML in a WebView, so the test checks the
        // data last loaded into it rather than any view text.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_faq_detail)).getLastLoadData().data.contains("choose <b>Resume</b>"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_yes).getVisibility());

        // Back pops the detail fragment, so the very same ListView instance must be on top again,
        // not a rebuilt one.
        click(detail, R.id.btn_back);
        assertEquals(list, top(faqs).findViewById(R.id.lv_faqs));
    }

    /** Yes and no votes: the stand-in's answer is shown, and the vote is kept locally and at the stand-in; "no" offers contact. */
    @Test
    public void helpfulAndNotHelpfulVotesAreStoredLocallyAndAtTheStandIn() throws Exception {
        DCFaqsActivity faqs = openSyncedFaqs();
        tapRow((ListView) faqs.findViewById(R.id.lv_sections), 0);
        tapRow((ListView) top(faqs).findViewById(R.id.lv_faqs), 0);
        View detail = top(faqs);
        // The vote goes to the server, and its answer appears as an alert; expectDialog waits for
        // that alert and dismisses it before the screen state is checked.
        click(detail, R.id.btn_yes);
        expectDialog("Thank you for your feedback.");
        assertEquals("You found this helpful.", ((TextView) detail.findViewById(R.id.tv_feedback)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_yes).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_contact_feedback).getVisibility());
        // getHelpful holds 1 for yes. The no vote below is stored as 0, and an FAQ never voted on
        // stays -1, matching the is_helpful values the server reports.
        assertEquals(1, FaqStore.getInstance().getFaqById("101").getHelpful());

        // Two back presses pop the detail and the FAQ list, which returns to the sections list for
        // the second vote.
        faqs.onBackPressed();
        faqs.onBackPressed();
        idle();
        tapRow((ListView) faqs.findViewById(R.id.lv_sections), 1);
        tapRow((ListView) top(faqs).findViewById(R.id.lv_faqs), 1);
        detail = top(faqs);
        click(detail, R.id.btn_no);
        expectDialog("Thank you for your feedback.");
        assertEquals("You didn't find this helpful.", ((TextView) detail.findViewById(R.id.tv_feedback)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_contact_feedback).getVisibility());
        assertEquals(0, FaqStore.getInstance().getFaqById("202").getHelpful());

        // The votes are also checked from the server's side, by asking it for a full sync as this
        // device would.
        assertEquals(1, standInVote(faqs, "101"));
        assertEquals(0, standInVote(faqs, "202"));
        assertEquals(-1, standInVote(faqs, "201"));
    }

    /** The vote as the stand-in reports it to this device in a full sync. */
    private static int standInVote(DCFaqsActivity faqs, String faqId) throws Exception {
        // Posts to Faqs/getFaqs with this device's udid and id and the earliest modified_date, so
        // every section and FAQ comes back. It then scans each section's faqs array for the id and
        // fails the test if the id is missing.
        JSONArray sections = post("Faqs/getFaqs", new JSONObject().put("device_udid", PrefsManager.getInstance().getUdid(faqs))
                .put("device_id ", PrefsManager.getInstance().getDeviceId(faqs)).put("modified_date", "1970-00-00 00:00:00"))
                .getJSONArray("faq_sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONArray list = sections.getJSONObject(i).getJSONArray("faqs");
            for (int j = 0; j < list.length(); j++)
                if (list.getJSONObject(j).getString("id").equals(faqId)) return list.getJSONObject(j).getInt("is_helpful");
        }
        throw new AssertionError("no FAQ " + faqId);
    }

    /** Typed text filters all FAQs by title, ignoring case; a tapped result opens that FAQ; no match lists every FAQ. */
    @Test
    public void searchFiltersByTypedTextAndOpensTheTappedResult() {
        DCFaqsActivity faqs = openSyncedFaqs();
        // Search toggles between a static bar (rlt_search_static) and the editable bar
        // (ll_search). Cancel restores the static bar, so the field is opened again before typing.
        click(faqs.findViewById(R.id.rlt_root), R.id.tv_search);
        assertEquals(View.VISIBLE, faqs.findViewById(R.id.ll_search).getVisibility());
        click(faqs.findViewById(R.id.rlt_root), R.id.btn_cancel);
        assertEquals(View.VISIBLE, faqs.findViewById(R.id.rlt_search_static).getVisibility());
        click(faqs.findViewById(R.id.rlt_root), R.id.tv_search);
        EditText field = faqs.findViewById(R.id.et_search);
        ListView results = faqs.findViewById(R.id.lv_search_results);

        // Filtering runs on each text change with no idle needed; 5 is the full FAQ count of the
        // synced data.
        field.setText("zzz");
        assertEquals(5, results.getAdapter().getCount());
        // Upper-case input still finds the two titles containing "subtitles", in list order.
        field.setText("SUBTITLES");
        assertEquals(Arrays.asList("How do I load subtitles?", "Subtitles are out of sync"), titles(results));

        // Tapping the second result opens that FAQ's detail on top, labelled with its title and
        // loading its HTML.
        tapRow(results, 1);
        assertEquals("Subtitles are out of sync", ((Button) top(faqs).findViewById(R.id.btn_back)).getText().toString());
        assertTrue(shadowOf((WebView) top(faqs).findViewById(R.id.wv_faq_detail)).getLastLoadData().data.contains("subtitle delay"));
    }

    /** The flat FAQ list, first filled from the store, shows the FAQs the sync brings; a tapped search result opens that FAQ. */
    @Test
    public void flatFaqListShowsSyncedFaqsAndOpensTheTappedResult() {
        final DCFaqsActivity faqs = openSyncedFaqs();
        // Renaming a stored FAQ locally lets the test tell a list filled from the store apart from
        // one refreshed by the sync, which brings the server's title back.
        DCFaqBO stored = FaqStore.getInstance().getFaqById("101");
        stored.setTitle("Formats");
        stored.save();
        // A last sync time of 0 makes the fragment's sync ask for every FAQ again.
        PrefsManager.getInstance().setLastSyncTime(faqs, 0);
        // FaqsSearchListFragment is added over the stack in rlt_main. Its list reuses the
        // lv_sections id, so it must be read from the top view, not from the activity.
        faqs.showFragment(new FaqsSearchListFragment(), R.id.rlt_main, "Search", true);
        idle();
        ListView list = top(faqs).findViewById(R.id.lv_sections);
        // The wait uses the fragment's own progress view, not the activity's.
        waitUntil("the FAQ sync", () -> top(faqs).findViewById(R.id.rlt_progress).getVisibility() == View.GONE);
        assertTrue(titles(list).contains("Which video formats can I play?"));

        View flat = top(faqs);
        // The flat list has its own search bar: typing filters to the same two results as the
        // section search, and the second result opens the matching FAQ.
        click(flat, R.id.tv_search);
        ((EditText) flat.findViewById(R.id.et_search)).setText("subtitles");
        tapRow((ListView) flat.findViewById(R.id.lv_search_results), 1);
        assertEquals("Subtitles are out of sync", ((Button) top(faqs).findViewById(R.id.btn_back)).getText().toString());
    }

    /** A sync answer that does not parse keeps the last sync time, so the next sync brings every FAQ. */
    @Test
    public void unreadableSyncAnswerIsAskedForAgain() {
        // GET_FAQS_URL is a static setting, so it is saved and restored in finally; otherwise
        // later tests would keep syncing against the wrong path.
        String faqsUrl = DCServerSettings.GET_FAQS_URL;
        DCServerSettings.GET_FAQS_URL = "Device/updateLastSeenStatus"; // answers 200, with no faq_sections
        try {
            // The first sync gets an answer without faq_sections, and that failure must leave the
            // last sync time unchanged.
            openSyncedFaqs().finish();
        } finally {
            DCServerSettings.GET_FAQS_URL = faqsUrl;
        }
        // A second activity syncs against the real path, and finding all three sections shows the
        // failed sync did not advance the sync time.
        assertEquals(3, ((ListView) openSyncedFaqs().findViewById(R.id.lv_sections)).getAdapter().getCount());
    }

    /** With the stand-in down, the help item still shows the sections synced before, and a "Network Error" dialog. */
    @Test
    public void standInDownShowsNetworkErrorOverCachedSections() {
        // A first successful sync fills the local store, so the later help screen has stored
        // sections to show.
        openSyncedFaqs().finish();
        // With the server stopped, the next sync cannot connect.
        SupportServer.stop();
        final DCFaqsActivity faqs = openHelp();
        // The stored sections are listed right after setup, before the failed sync reports
        // anything.
        assertEquals(3, ((ListView) faqs.findViewById(R.id.lv_sections)).getAdapter().getCount());
        waitUntil("the network error", () -> dialog("Network Error") != null);
        assertEquals("Unable to connect to internet", shadowOf(dialog("Network Error")).getMessage().toString());
        // Progress is hidden after the failure, so the screen is not left spinning.
        assertEquals(View.GONE, faqs.findViewById(R.id.rlt_progress).getVisibility());
    }
}
