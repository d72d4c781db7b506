/*
 * ActiveAndroid model for one message in table DCMessageBO. It stores the message hash, text,
 * topic id, device UDID, date string, image URL, linked FAQ id and several int status values. The
 * bitmap, subject, extra and notes fields have no @Column, so they live only on the in-memory
 * object and are missing from any row loaded back.
 */
package com.obroria.devcontact.model.bo;

import android.graphics.Bitmap;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DCMessageBO")
public class DCMessageBO extends Model {

	/**
	 * Held only in memory and always null on a newly created or reloaded message; this class has
	 * no setter or getter for it.
	 */
	private Bitmap image = null;

	@Column(name = "message_hash")
	private String messageHash;
	@Column(name = "accept_solution_status")
	private int acceptSolutionStatus;
	@Column(name = "review_request_status")
	private int reviewRequestStatus;
	@Column(name = "image_request_status")
	private int imageRequestStatus;
	@Column(name = "img_url")
	private String imageUrl;
	@Column(name = "msg_date_time")
	private String messageDateTime;
	@Column(name = "device_udid")
	private String deviceUdid;
	@Column(name = "topic_id")
	private String topicId;
	@Column(name = "message_type")
	private int messageType;
	/**
	 * Starts at -1 until setSent is called, so a stored row keeps -1 in the isSent column unless
	 * it was set before saving.
	 */
	@Column(name = "isSent")
	private int sent = -1;

	public String getMessageHash() {
		return messageHash;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setMessageHash(String messageHash) {
		this.messageHash = messageHash;
	}

	/**
	 * Stored in column messageText; toString returns this field and dereferences it.
	 */
	@Column(name = "messageText")
	private String text;

	/**
	 * None of these three fields is saved with the row. Only subject has a getter, and extra and
	 * notes can only be set.
	 */
	private String subject;
	private String extra;
	private String notes;

	/**
	 * Defaults to an empty string, so getFaqId returns "" rather than null when setFaqId is never
	 * called.
	 */
	@Column(name = "faqID")
	private String faqId = "";

	public String getSubject() {
		return subject;
	}

	public void setAcceptSolutionStatus(int acceptSolutionStatus) {
		this.acceptSolutionStatus = acceptSolutionStatus;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return text;
	}

	public void setReviewRequestStatus(int reviewRequestStatus) {
		this.reviewRequestStatus = reviewRequestStatus;
	}

	@Override
	public String toString() {
		return this.text.toString();
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setSent(int didSent) {
		this.sent = didSent;
	}

	public void setImageUrl(String imageURL) {
		this.imageUrl = imageURL;
	}

	public String getMessageDateTime() {
		return this.messageDateTime;
	}

	public void setImageRequestStatus(int imageRequestStatus) {
		this.imageRequestStatus = imageRequestStatus;
	}

	public void setMessageDateTime(String messageDateTime) {
		this.messageDateTime = messageDateTime;
	}

	public String getDeviceUdid() {
		return this.deviceUdid;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public int getMessageType() {
		return this.messageType;
	}

	public void setDeviceUdid(String deviceUdid) {
		this.deviceUdid = deviceUdid;
	}

	public int getAcceptSolutionStatus() {
		return this.acceptSolutionStatus;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getReviewRequestStatus() {
		return this.reviewRequestStatus;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public int getSent() {
		return this.sent;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public int getImageRequestStatus() {
		return this.imageRequestStatus;
	}

	public String getFaqId() {
		return this.faqId;
	}
}
