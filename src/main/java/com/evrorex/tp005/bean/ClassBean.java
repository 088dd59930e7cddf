/*
 * Holds a category's id, model id and name as strings filled by setters; catname is the text that
 * MySearchAdapter shows.
 */
package com.evrorex.tp005.bean;

/**
 * A category: news categories and service types.
 */
public class ClassBean {

	private String catid;
	private String modelid;
	private String catname;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
