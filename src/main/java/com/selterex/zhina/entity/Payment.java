/*
 * Describes a payment option with a name, an on/off switch and display text.
 */
package com.selterex.zhina.entity;

import com.google.gson.annotations.SerializedName;

public class Payment {

	private String name;
	/**
	 * Maps the key "switch", a reserved word in Java, onto the field switchX when Gson reads or
	 * writes this class.
	 */
	@SerializedName("switch")
	private boolean switchX;
	private String text;

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public boolean isSwitchX() {
		return switchX;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSwitchX(boolean switchX) {
		this.switchX = switchX;
	}

	public void setText(String text) {
		this.text = text;
	}
}
