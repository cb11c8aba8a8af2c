/*
 * Wraps a list of NotifyBean settings under the field rconf.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class NotifyData {

	private List<NotifyBean> rconf;

	public List<NotifyBean> getRconf() {
		return rconf;
	}

	public void setRconf(List<NotifyBean> rconf) {
		this.rconf = rconf;
	}
}
