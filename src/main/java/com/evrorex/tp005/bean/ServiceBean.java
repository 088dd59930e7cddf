/*
 * Carries one service row as strings, plus a choosed flag. Being Serializable lets it go into an
 * intent.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * A row of a service list; passed to the details screen and kept in the local collection.
 */
public class ServiceBean implements Serializable {

	/**
	 * A fixed value keeps copies written earlier readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String shopname;
	private String money;
	private String tel;
	/**
	 * Text like the other counts, so it must be parsed before any arithmetic.
	 */
	private String telcount;
	private String catid;
	/**
	 * Starts false in each new bean; isChoosed and setChoosed let a list track which rows are
	 * selected.
	 */
	private boolean choosed;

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

	public String getTelcount() {
		return telcount;
	}

	public void setTelcount(String telcount) {
		this.telcount = telcount;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
