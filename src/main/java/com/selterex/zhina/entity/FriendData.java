/*
 * Groups a list of Friend entries with an alarm count and a prompt flag.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class FriendData {

	private int alarmcnt;
	private boolean prompt;
	private List<Friend> friends;

	public int getAlarmcnt() {
		return alarmcnt;
	}

	/**
	 * The field is named friends, but both this getter and setFriendlist read and write that same
	 * list.
	 */
	public List<Friend> getFriendlist() {
		return friends;
	}

	public boolean isPrompt() {
		return prompt;
	}

	public void setAlarmcnt(int alarmcnt) {
		this.alarmcnt = alarmcnt;
	}

	public void setFriendlist(List<Friend> friends) {
		this.friends = friends;
	}

	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}
}
