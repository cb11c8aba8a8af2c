/*
 * Holds a per-friend entry/leave switch record with ids, a mobile number and a remark. Each
 * accessor reads or writes its field directly.
 */
package com.selterex.zhina.entity;

public class SwitchBean {

	private int id;
	private int user_id;
	private int location_id;
	private String mobile;
	private String remark;
	/**
	 * Both entry and leave start at 1 here, whereas NotifyBean leaves its entry and leave fields
	 * at 0.
	 */
	private int entry = 1;
	private int leave = 1;
	/**
	 * An int that is 0 until set; it is stored separately from user_id.
	 */
	private int friend_id;

	public int getEntry() {
		return entry;
	}

	public int getFriend_id() {
		return friend_id;
	}

	public int getId() {
		return id;
	}

	public int getLeave() {
		return leave;
	}

	public int getLocation_id() {
		return location_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRemark() {
		return remark;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setEntry(int entry) {
		this.entry = entry;
	}

	public void setFriend_id(int friend_id) {
		this.friend_id = friend_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeave(int leave) {
		this.leave = leave;
	}

	public void setLocation_id(int location_id) {
		this.location_id = location_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
