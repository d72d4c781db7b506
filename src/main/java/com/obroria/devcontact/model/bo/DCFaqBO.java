/*
 * ActiveAndroid model for one FAQ entry in table FaqBO. Each annotated field maps to one column,
 * and sectionId links the entry to its section by the section's id string. The active, published,
 * android_active and is_helpful flags are stored as ints and handled here through plain setters
 * and getters.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "FaqBO")
public class DCFaqBO extends Model implements Serializable {
	@Column(name = "active")
	private int active;
	@Column(name = "is_helpful")
	private int isHelpful;
	@Column(name = "published")
	private int published;
	@Column(name = "android_active")
	private int androidActive;
	/**
	 * The server's FAQ id string, stored in column FaqId. It is separate from the numeric row id
	 * that Model assigns on save.
	 */
	@Column(name = "FaqId")
	private String faqId;
	@Column(name = "title")
	private String title;
	@Column(name = "sortOrder")
	private int sortOrder;
	@Column(name = "description")
	private String description;
	@Column(name = "sectionId")
	private String sectionId;
	@Column(name = "updated")
	private String updated;

	private ArrayList<DCFaqTagBO> tags;

	public String getTitle() {
		return title;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTags(ArrayList<DCFaqTagBO> tags) {
		this.tags = tags;
	}

	public String getFaqId() {
		return faqId;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public int getActive() {
		return active;
	}

	/**
	 * Writes the is_helpful column; getHelpful reads the same field back.
	 */
	public void setHelpful(int isHelpful) {
		this.isHelpful = isHelpful;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public int getPublished() {
		return published;
	}

	public void setAndroidActive(int android_active) {
		this.androidActive = android_active;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getHelpful() {
		return isHelpful;
	}

	public void setSortOrder(int sort_order) {
		this.sortOrder = sort_order;
	}

	public void setSectionId(String section_id) {
		this.sectionId = section_id;
	}

	public String getUpdated() {
		return updated;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<DCFaqTagBO> getTags() {
		return tags;
	}

	public String getSectionId() {
		return sectionId;
	}

	public int getAndroidActive() {
		return androidActive;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
