/*
 * Describes one tracked contact. It holds identity fields (id, user_id, mobile, remark), status
 * values (alarm, power, vip_state), a current location with its address and post time, a flag
 * marking the current user, and a list of past locations. Each accessor reads or writes its field
 * directly.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class Friend {

	private int id;
	private int user_id;
	private String mobile;
	private String remark;
	private boolean alarm;
	private String address;
	private long post_at;
	private int power;
	private int vip_state;
	/**
	 * The current position, kept separate from the history list below; it is null until set.
	 */
	private Location location;
	private boolean is_me;
	/**
	 * Past positions, separate from the current location; null until set, so callers must guard
	 * before iterating.
	 */
	private List<Location> history;

	public String getAddress() {
		return address;
	}

	public List<Location> getHistory() {
		return history;
	}

	public int getId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}

	public String getMobile() {
		return mobile;
	}

	public long getPost_at() {
		return post_at;
	}

	public int getPower() {
		return power;
	}

	public String getRemark() {
		return remark;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getVip_state() {
		return vip_state;
	}

	public boolean isAlarm() {
		return alarm;
	}

	public boolean isIs_me() {
		return is_me;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlarm(boolean alarm) {
		this.alarm = alarm;
	}

	public void setHistory(List<Location> history) {
		this.history = history;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Unlike the other setters, this one is named setIsMe rather than after the field, while its
	 * getter is isIs_me.
	 */
	public void setIsMe(boolean is_me) {
		this.is_me = is_me;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPost_at(long post_at) {
		this.post_at = post_at;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setVip_state(int vip_state) {
		this.vip_state = vip_state;
	}

}
