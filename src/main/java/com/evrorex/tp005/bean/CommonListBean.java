/*
 * Carries one news row as plain strings. Being Serializable lets it travel as the "cb" intent
 * extra.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * A row of the news list; passed to the detail screen and kept in the local collection.
 */
public class CommonListBean implements Serializable {

	/**
	 * A fixed value keeps copies written earlier readable as long as the fields stay compatible.
	 * Changing it makes the copies already stored unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String thumb;
	private String title;
	private String description;
	private String modelid;
	private String jg;
	private String danwei;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
}
