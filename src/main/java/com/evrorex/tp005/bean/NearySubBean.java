package com.evrorex.tp005.bean;

/**
 * A sub-item of a nearby category.
 */
public class NearySubBean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
