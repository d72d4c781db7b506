package com.obroria.devcontact.model.bo;

/**
 * A label/value pair the host app attaches to the device; stored as DCDBCustomParam.
 */
public class DCCustomParam {
	private String label;
	private String value;
	/**
	 * These fields have no setters here; they are read only through the getters.
	 */
	private int priority;
	private String description;

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getPriority() {
		return priority;
	}

	public String getDescription() {
		return description;
	}
}
