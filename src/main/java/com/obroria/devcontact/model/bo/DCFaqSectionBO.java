/*
 * ActiveAndroid model for one FAQ section in table FaqSectionBO. It holds the section's id string,
 * title, sort order, active flag and update stamp, plus the FAQ list set through setFaqs.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;

@Table(name = "FaqSectionBO")
public class DCFaqSectionBO extends Model {
	@Column(name = "active")
	private int active;
	@Column(name = "sortOrder")
	private int sortOrder;
	@Column(name = "SectionId")
	private String sectionId;
	@Column(name = "title")
	private String title;
	@Column(name = "updated")
	private String updated;
	/**
	 * The faqs list is declared as a column with a cascading delete action. Each DCFaqBO also
	 * carries a sectionId string that points back to its section.
	 */
	@Column(name = "faqs", onDelete = Column.ForeignKeyAction.CASCADE)
	private ArrayList<DCFaqBO> faqs;

	public String getTitle() {
		return title;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFaqs(ArrayList<DCFaqBO> faqs) {
		this.faqs = faqs;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSortOrder(int sort_order) {
		this.sortOrder = sort_order;
	}

	public void setSectionId(String section_id) {
		this.sectionId = section_id;
	}

	public int getActive() {
		return active;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getUpdated() {
		return updated;
	}

	public ArrayList<DCFaqBO> getFaqs() {
		return faqs;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
