/*
 * Mirrors a FaqResponse's sections and FAQs into ActiveAndroid tables and reads them back sorted,
 * with a few plain message and custom parameter queries beside them. saveAll walks a response
 * through saveSections and saveSection, which upserts each section and passes its FAQs to saveFaq.
 * Rows are matched by their ids, updated in place by copying fields onto the stored row, and
 * deleted when the incoming flags mark them inactive. Readers such as getSectionsWithFaqs then
 * join sections to FAQs by section id and order both by sortOrder.
 */
package com.obroria.devcontact.store;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.obroria.devcontact.model.response.FaqResponse;
import com.obroria.devcontact.model.bo.DCDBCustomParam;
import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.bo.DCMessageBO;

import java.util.ArrayList;
import java.util.List;

public class FaqStore {

    private static FaqStore instance = null;

    private FaqStore() {
    }

    public static FaqStore getInstance() {
        if (instance == null) {
            instance = new FaqStore();
        }
        return instance;
    }

    /**
     * Copies the incoming values onto the row already in the database instead of saving the new
     * object, so the row keeps its ActiveAndroid id and save() updates it rather than inserting a
     * second row.
     */
    private DCFaqBO copyFaq(DCFaqBO oldFaq, DCFaqBO newFaq) {
        oldFaq.setTitle(newFaq.getTitle());
        oldFaq.setDescription(newFaq.getDescription());
        oldFaq.setFaqId(newFaq.getFaqId());
        oldFaq.setHelpful(newFaq.getHelpful());
        oldFaq.setTags(newFaq.getTags());
        oldFaq.setPublished(newFaq.getPublished());
        oldFaq.setUpdated(newFaq.getUpdated());
        oldFaq.setActive(newFaq.getActive());
        oldFaq.setSortOrder(newFaq.getSortOrder());
        oldFaq.setSectionId(newFaq.getSectionId());
        return oldFaq;
    }


    private DCFaqSectionBO copySection(DCFaqSectionBO oldSection, DCFaqSectionBO newSection) {
        oldSection.setTitle(newSection.getTitle());
        oldSection.setSortOrder(newSection.getSortOrder());
        oldSection.setUpdated(newSection.getUpdated());
        oldSection.setFaqs(newSection.getFaqs());
        return oldSection;
    }

    /**
     * A FAQ stays stored only while active, androidActive and published all equal 1. Example: an
     * incoming FAQ with active 1, androidActive 0 and published 1 deletes its stored row, and if
     * none exists it is not inserted. Values other than 0 and 1 update an existing row but never
     * insert a new one. When several rows share a FaqId, only the first returned is touched.
     */
    private void saveFaq(DCFaqBO faq) {
        if (faq != null) {
            List<DCFaqBO> dbFaqlist = new Select().from(DCFaqBO.class).where("FaqId=?", faq.getFaqId()).execute();

            if (dbFaqlist != null && dbFaqlist.size() != 0) {
                if (faq.getActive() == 0 || faq.getAndroidActive() == 0 || faq.getPublished() == 0) {
                    dbFaqlist.get(0).delete();
                } else {
                    copyFaq(dbFaqlist.get(0), faq).save();
                }
            } else if (faq.getActive() == 1 && faq.getAndroidActive() == 1 && faq.getPublished() == 1) {
                faq.save();
            }
        }
    }

    /**
     * A stored section with active 0 is deleted without touching its FAQ rows; otherwise its FAQs
     * are saved first and then the section. A new section is inserted only when active is exactly
     * 1.
     */
    private void saveSection(DCFaqSectionBO faqSection) {
        if (faqSection != null) {
            List<DCFaqSectionBO> dbSecList = new Select().from(DCFaqSectionBO.class).where("SectionId=?", faqSection.getSectionId()).execute();
            if (dbSecList != null && dbSecList.size() != 0) {
                if (faqSection.getActive() == 0) {
                    dbSecList.get(0).delete();

                } else {
                    // Each faq gets this section's id before saving, so faqs are always filed
                    // under the section that delivered them. A null faq list saves none; null
                    // entries in it throw here.
                    ArrayList<DCFaqBO> faqs = faqSection.getFaqs();
                    for (int i = 0; faqs != null && i < faqs.size(); i++) {
                        DCFaqBO faq = faqs.get(i);
                        faq.setSectionId(faqSection.getSectionId());
                        saveFaq(faq);
                    }
                    copySection(dbSecList.get(0), faqSection).save();
                }
            } else {
                if (faqSection.getActive() == 1) {
                    ArrayList<DCFaqBO> faqs = faqSection.getFaqs();
                    for (int i = 0; faqs != null && i < faqs.size(); i++) {
                        DCFaqBO faq = faqs.get(i);
                        faq.setSectionId(faqSection.getSectionId());
                        saveFaq(faq);
                    }
                    faqSection.save();
                }
            }
        }
    }

    private void saveSections(ArrayList<DCFaqSectionBO> sections) {
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                saveSection(sections.get(i));
            }
        }
    }

    /**
     * Never returns null: when no row has this id the result is a new, empty section object that
     * was not stored. Column names here differ in case from saveSection's query, which SQLite
     * ignores.
     */
    public DCFaqSectionBO getSection(String sectionId) {
        DCFaqSectionBO section = new DCFaqSectionBO();
        List<DCFaqSectionBO> dbSections = new Select().from(DCFaqSectionBO.class).where("sectionId=?", sectionId).orderBy("sortOrder ASC").execute();
        if (dbSections != null && dbSections.size() > 0) {
            section = dbSections.get(0);
            List<DCFaqBO> faqs = new Select().from(DCFaqBO.class).where("sectionId=?", sectionId).orderBy("sortOrder ASC").execute();
            section.setFaqs((ArrayList) faqs);
        }
        return section;
    }

    //saves all sections of the response and their faqs in db
    public void saveAll(FaqResponse faqResponse) {
        if (faqResponse != null) {
            ArrayList<DCFaqSectionBO> sectionBOs = faqResponse.getSections();
            if (sectionBOs != null) {
                saveSections(sectionBOs);
                // This second pass sends every non-null FAQ through saveFaq again, including FAQs
                // of sections that saveSection deleted or skipped, so those FAQs are inserted,
                // updated or removed by their own flags alone.
                for (int i = 0; i < sectionBOs.size(); i++) {
                    if (sectionBOs.get(i) != null) {
                        ArrayList<DCFaqBO> faqs = sectionBOs.get(i).getFaqs();
                        if (faqs != null) {
                            for (int j = 0; j < faqs.size(); j++) {
                                DCFaqBO faq = faqs.get(j);
                                if (faq != null) {
                                    faq.setSectionId(sectionBOs.get(i).getSectionId());
                                    saveFaq(faq);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void saveMessage(DCMessageBO messageBO) {
        messageBO.save();
    }

    public DCFaqBO getFaqById(String itemId) {
        List<DCFaqBO> faq = new Select().from(DCFaqBO.class).where("FaqId=?", itemId).execute();
        // Returns null when no FAQ has this id, and the first match when several do.
        return (faq != null && faq.size() > 0) ? faq.get(0) : null;
    }

    public List<DCFaqSectionBO> getSectionsWithFaqs() {
        List<DCFaqSectionBO> secs = new Select().from(DCFaqSectionBO.class).orderBy("sortOrder ASC").execute();
        List<DCFaqSectionBO> sections = new ArrayList<DCFaqSectionBO>();
        for (int i = 0; i < secs.size(); i++) {
            DCFaqSectionBO section = secs.get(i);
            List<DCFaqBO> faqs = new Select().from(DCFaqBO.class).where("sectionId=?", section.getSectionId()).orderBy("sortOrder ASC").execute();
            // Sections with no stored FAQs are left out of the result, so an empty section never
            // reaches the caller.
            if (faqs != null && faqs.size() > 0) {
                section.setFaqs((ArrayList<DCFaqBO>) faqs);
                sections.add(section);
            }
        }
        return sections;
    }

    public List<DCFaqBO> getAllFaqs() {
        return new Select().from(DCFaqBO.class).execute();
    }

    public List<DCMessageBO> getMessagesByTopic(String topicId) {
        return new Select().from(DCMessageBO.class).where("topic_id=?", topicId).execute();
    }

    /**
     * Removes every row of the table, with no filter.
     */
    public void deleteCustomParams() {
        new Delete().from(DCDBCustomParam.class).execute();
    }

    public List<DCDBCustomParam> getCustomParams() {
        return new Select().from(DCDBCustomParam.class).execute();
    }

    public void deleteMessages() {
        new Delete().from(DCMessageBO.class).execute();
    }
}
