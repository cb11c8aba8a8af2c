/*
 * Wraps a list of SwitchBean records under the field switches.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class SwitchData {

	private List<SwitchBean> switches;

	public List<SwitchBean> getSwitches() {
		return switches;
	}

	public void setSwitches(List<SwitchBean> switches) {
		this.switches = switches;
	}
}
