package com.obroria.devcontact.model.response;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.ArrayList;

/**
 * Parsed result of a FAQ fetch: an optional last update time plus the sections to store. Sections can be
 * null if never set.
 */
public class FaqResponse {
	
	private String lastUpdateDateTime;
	private ArrayList <DCFaqSectionBO> sections;
	
	public ArrayList <DCFaqSectionBO> getSections () {
		return this.sections;
	}
	
	public void setLastUpdateDateTime(String lastUpdateDateTime) {
		this.lastUpdateDateTime = lastUpdateDateTime;
	}
	
	public void setSections (ArrayList <DCFaqSectionBO> sections) {
		this.sections = sections;
	}
}
