package com.obroria.devcontact.model.response;

import com.obroria.devcontact.model.bo.DCFaqSectionBO;

import java.util.ArrayList;

/**
 * Parsed result of a FAQ fetch: an optional message plus the sections to store. Sections can be
 * null if never set.
 */
public class FaqResponse {
	
	private String message;
	private ArrayList <DCFaqSectionBO> sections;
	
	public ArrayList <DCFaqSectionBO> getSections () {
		return this.sections;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setSections (ArrayList <DCFaqSectionBO> sections) {
		this.sections = sections;
	}
}
