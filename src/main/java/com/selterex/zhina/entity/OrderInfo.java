/*
 * Holds an order number, a nested block of payment parameters and an order string. Each accessor
 * reads or writes its field directly.
 */
package com.selterex.zhina.entity;

public class OrderInfo {

	/**
	 * A non-static inner class, so creating one in code needs an enclosing OrderInfo instance; its
	 * six String fields are public.
	 */
	public class WechatInfo {
		public String appid;
		public String mch_id;
		public String nonce_str;
		public String sign;
		public String prepay_id;
		public String time_stamp;

		/**
		 * Lists all six payment fields, sign included, so printing this writes them out in full.
		 */
		@Override
		public String toString() {
			return "WechatInfo{" +
					"appid='" + appid + '\'' +
					", mch_id='" + mch_id + '\'' +
					", nonce_str='" + nonce_str + '\'' +
					", sign='" + sign + '\'' +
					", prepay_id='" + prepay_id + '\'' +
					", time_stamp='" + time_stamp + '\'' +
					'}';
		}

	}

	private String order_no;
	private WechatInfo order_info;
	/**
	 * Kept alongside order_info; nothing in this class connects the two fields.
	 */
	private String order_string;

	public WechatInfo getOrder_info() {
		return order_info;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_string() {
		return order_string;
	}

	public void setOrder_info(WechatInfo order_info) {
		this.order_info = order_info;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setOrder_string(String order_string) {
		this.order_string = order_string;
	}
}
