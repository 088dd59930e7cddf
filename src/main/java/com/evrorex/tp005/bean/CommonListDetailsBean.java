/*
 * Holds every field of a detail reply as a String, counts and money included, with one getter and
 * setter pair each. Nothing is parsed or checked here, so each screen converts what it needs.
 */
package com.evrorex.tp005.bean;

/**
 * The details of an article or a service.
 */
public class CommonListDetailsBean {

	private String id;
	private String catid;
	private String title;
	private String description;
	private String inputtime;
	private String thumb;
	private String content;
	/**
	 * A String, so a screen must parse it before adding Constant.comment; a value that is not a
	 * number makes Integer.parseInt throw.
	 */
	private String commentcount;
	private String commentid;
	private String urls;
	/**
	 * Also a String, shown as sent and never checked as a number.
	 */
	private String viewcount;
	private String thecity;
	private String shopname;
	/**
	 * Plain text, so it keeps whatever format the server sends.
	 */
	private String money;
	/**
	 * The phone number of this item, separate from the app's service number in Constant.tel.
	 */
	private String tel;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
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

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getViewcount() {
		return viewcount;
	}

	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}

	public String getThecity() {
		return thecity;
	}

	public void setThecity(String thecity) {
		this.thecity = thecity;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
