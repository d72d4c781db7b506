/*
 * Turns a JSON string of FAQ sections into a FaqResponse. parseFaqs reads the top-level object and
 * walks its "faq_sections" array, handing each element to parseSection, which maps every entry of
 * its "faqs" array through parseFaq. A JSONException raised at any depth travels back up to
 * parseFaqs, so one bad entry discards the whole result. The parser keeps no state, and its single
 * shared instance comes from getInstance.
 */
package com.obroria.devcontact.model.faq;

import com.obroria.devcontact.model.bo.DCFaqBO;
import com.obroria.devcontact.model.bo.DCFaqSectionBO;
import com.obroria.devcontact.model.response.FaqResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqParser {
	
	private static FaqParser instance = null;
	
	private FaqParser(){
		
	}
	
	/**
	 * Every key read here must be present: a missing "id", "title", "updated", "active", "order"
	 * or "faqs", or a non-numeric "active" or "order", throws JSONException. Sections keep the
	 * order of the input array, and sortOrder is only stored, not applied.
	 */
	private DCFaqSectionBO parseSection(JSONObject sectionObj) throws JSONException{
		
		DCFaqSectionBO section = new DCFaqSectionBO();
		section.setSectionId(sectionObj.getString("id"));
		section.setTitle(sectionObj.getString("title"));
		section.setUpdated(sectionObj.getString("updated"));
		section.setActive(sectionObj.getInt("active"));
		section.setSortOrder(sectionObj.getInt("order"));
		
		ArrayList<DCFaqBO> faqList = new ArrayList<>();
		JSONArray faqArray = sectionObj.getJSONArray("faqs");
		
		for(int i=0;i<faqArray.length();i++){
			faqList.add(parseFaq(faqArray.getJSONObject(i)));
		}
		section.setFaqs(faqList);
		
		return section;
	}

	public static FaqParser getInstance(){
		if(instance == null){
			instance = new FaqParser();
		}
		
		return instance;
	}
	
	/**
	 * Same strictness as parseSection: all nine keys must be present, and "published",
	 * "android_active" and "is_helpful" must be numeric, or JSONException ends the whole parse.
	 */
	private DCFaqBO parseFaq(JSONObject faqObj) throws JSONException{
		
		final DCFaqBO faq = new DCFaqBO();
		
		faq.setFaqId(faqObj.getString("id"));
		faq.setTitle(faqObj.getString("title"));
		faq.setUpdated(faqObj.getString("updated"));
		faq.setActive(faqObj.getInt("active"));
		faq.setSortOrder(faqObj.getInt("order"));
		faq.setPublished(faqObj.getInt("published"));
		faq.setAndroidActive(faqObj.getInt("android_active"));
		faq.setDescription(faqObj.getString("description"));
		faq.setHelpful(faqObj.getInt("is_helpful"));
		
		return faq;
	}


	public FaqResponse parseFaqs(String faqJSON){

		FaqResponse faqResponse = null;
		
		try {
			faqResponse = new FaqResponse();
			JSONObject faqJSONObj = new JSONObject(faqJSON);
			// This key is optional; without it the last update time is left unset.
			if(faqJSONObj.has("last_update_date_time")){
				faqResponse.setLastUpdateDateTime(faqJSONObj.getString("last_update_date_time"));
			}
			JSONArray sectionsArray = faqJSONObj.getJSONArray("faq_sections");
			
			ArrayList<DCFaqSectionBO> faqSectionList = new ArrayList<>();
			for(int i=0;i<sectionsArray.length();i++){
				DCFaqSectionBO section = parseSection(sectionsArray.getJSONObject(i));
				faqSectionList.add(section);
			}
			
			faqResponse.setSections(faqSectionList);
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed JSON or any missing required key the caller gets null, never a partly
			// filled response, so the result must be checked for null.
			faqResponse = null;
		}
		
		return faqResponse;
	}
}
