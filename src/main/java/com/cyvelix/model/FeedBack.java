/*
 * Plain fields, all kept as text exactly as parsed, with no conversion or checks. The fixed
 * serialVersionUID keeps serialized copies readable as long as the fields stay the same.
 */
package com.cyvelix.model;

import java.io.Serializable;

/**
 * One ticket that the user sent to the help desk, as ModelParser.parseRequester reads it.
 */
public class FeedBack implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String description;
	private String createdAt;
	private String status;
	/**
	 * The ticket's last change time, kept as received text, with no date parsing here.
	 */
	private String updatedAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Underscore accessor names are kept as they stand, so callers use getCreated_at and
	 * getUpdated_at.
	 */
	public String getCreated_at() {
		return createdAt;
	}

	public void setCreated_at(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdated_at() {
		return updatedAt;
	}

	public void setUpdated_at(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
