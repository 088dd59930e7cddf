package com.evrorex.tp005.bean;

/**
 * A nearby category; sub holds its sub-items as a JSON array.
 */
public class NearyBean {

	private String name;
	/**
	 * Raw JSON text, so it must be parsed before its items are used.
	 */
	private String sub;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}
}
