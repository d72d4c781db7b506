/*
 * ActiveAndroid row for one custom parameter, built by copying a DCCustomParam's label, value,
 * priority and description.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name="DCDBCustomParam")
public class DCDBCustomParam extends Model implements Serializable {
	@Column(name="label")
	private String label = "";
	@Column(name="value")
	private String value = "";
	@Column(name="priority")
	private int priority = 0;
	@Column(name="description")
	private String description;

	/**
	 * ActiveAndroid needs this no-argument constructor to build rows it loads from the table.
	 */
	public DCDBCustomParam() {
		
	}
	
	/**
	 * A null param throws NullPointerException on the first getter call.
	 */
	public DCDBCustomParam(DCCustomParam param) {
		this.description = param.getDescription();
		this.value = param.getValue();
		this.label = param.getLabel();
		this.priority = param.getPriority();
	}
	
	public String getLabel() {
		return this.label;
	}

	public String getValue() {
		return this.value;
	}

	public String getDescription() {
		return this.description;
	}

	public int getPriority() {
		return this.priority;
	}
}
