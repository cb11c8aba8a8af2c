/*
 * Carries a single pay_status flag, which is false unless it is set.
 */
package com.selterex.zhina.entity;

public class BuyResult {
	private boolean pay_status;

	public boolean isPay_status() {
		return pay_status;
	}

	public void setPay_status(boolean pay_status) {
		this.pay_status = pay_status;
	}
}
