/*
 * Checks how parsed FAQ sync payloads are persisted. Helper methods build section and FAQ JSON
 * strings, and sync feeds them through FaqParser into FaqStore.saveAll. read flattens what
 * getSectionsWithFaqs returns into each section title followed by its indented FAQ titles. Because
 * the tests compare that flattened list, a single assertion checks both the stored order and which
 * rows are left out.
 */
package com.obroria.devcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.faq.FaqParser;
import com.obroria.devcontact.model.response.FaqResponse;
import com.obroria.devcontact.store.FaqStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** FAQ syncs as FaqService stores them (FaqParser, FaqStore) in the database the app's DatabaseInitializer sets up. */
@RunWith(RobolectricTestRunner.class)
public class FaqStoreTest {
    /**
     * Builds one FAQ as JSON. order drives the sort, and android_active set to 0 keeps the FAQ out
     * of getSectionsWithFaqs, as the first test shows with Beta.
     */
    private static String faq(String id, String title, int order, int androidActive) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"updated\":\"2017-01-01 00:00:00\",\"active\":1,\"order\":" + order
                + ",\"published\":1,\"android_active\":" + androidActive + ",\"description\":\"<p>" + title + "</p>\",\"is_helpful\":-1}";
    }

    private static String section(String id, String title, int order, int active, String... faqs) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"updated\":\"2017-01-01 00:00:00\",\"active\":" + active
                + ",\"order\":" + order + ",\"faqs\":[" + String.join(",", faqs) + "]}";
    }

    private static void sync(String... sections) {
        FaqStore.getInstance().saveAll(FaqParser.getInstance().parseFaqs("{\"faq_sections\":[" + String.join(",", sections) + "]}"));
    }

    private static List<String> read() {
        List<String> out = new ArrayList<>();
        for (DCFaqSectionBO s : FaqStore.getInstance().getSectionsWithFaqs()) {
            out.add(s.getTitle());
            for (DCFaqBO f : s.getFaqs()) out.add("  " + f.getTitle());
        }
        return out;
    }

    @Test
    public void laterSyncUpdatesRowsInPlaceAndDropsWithdrawnOnes() {
        // The sections arrive s2 before s1 and the FAQs out of order, yet read lists them by their
        // order field (Playing 1, Network 2; Formats 1, Resume 2), and Beta is absent.
        sync(section("s2", "Network", 2, 1, faq("f3", "Shares", 1, 1)),
                section("s1", "Playing", 1, 1, faq("f2", "Resume", 2, 1), faq("f1", "Formats", 1, 1), faq("f4", "Beta", 3, 0)));
        assertEquals(List.of("Playing", "  Formats", "  Resume", "Network", "  Shares"), read());

        // The second sync marks s2 inactive and f2 not android-active, renames s1 and f1, and
        // omits f4, so only the renamed section and FAQ remain listed.
        sync(section("s2", "Network", 2, 0, faq("f3", "Shares", 1, 1)),
                section("s1", "Playback", 1, 1, faq("f2", "Resume", 2, 0), faq("f1", "Which formats?", 1, 1)));
        assertEquals(List.of("Playback", "  Which formats?"), read());
        assertEquals(2, FaqStore.getInstance().getAllFaqs().size()); // f1 updated, not added again; f3 kept
        // f2 is removed from the store entirely, not merely hidden from the listing.
        assertNull(FaqStore.getInstance().getFaqById("f2"));
        assertEquals("s1", FaqStore.getInstance().getFaqById("f1").getSectionId());
    }

    /** A section that comes with no faq list (new, then stored) is saved, and the sections after it still are. */
    @Test
    public void sectionWithoutFaqListKeepsLaterSections() {
        FaqResponse response = FaqParser.getInstance().parseFaqs("{\"faq_sections\":[" + section("s1", "Playing", 1, 1) + ","
                + section("s2", "Network", 2, 1, faq("f3", "Shares", 1, 1)) + "]}");
        // The first section's FAQ list is set to null after parsing, because the section helper
        // always writes a faqs array.
        response.getSections().get(0).setFaqs(null);
        FaqStore.getInstance().saveAll(response);
        // Saving the same response twice runs the null-list section through both the path for a
        // new row and the path for a row that is already stored.
        FaqStore.getInstance().saveAll(response);
        assertEquals(List.of("Network", "  Shares"), read());
        // s1 is stored and found by id, but it has no FAQs, so read shows only Network.
        assertEquals("Playing", FaqStore.getInstance().getSection("s1").getTitle());
    }
}
