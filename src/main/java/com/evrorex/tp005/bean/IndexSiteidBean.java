/*
 * Holds one banner slide's caption and picture address as strings, one slide per instance.
 */
package com.evrorex.tp005.bean;

/**
 * A banner slide: its caption and picture.
 */
public class IndexSiteidBean {

	private String name;
	private String picurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
