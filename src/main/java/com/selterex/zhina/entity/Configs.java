/*
 * Holds configuration values: download and version strings, a refund flag, three integer settings,
 * an update notice, a payment app id and a list of Trajectory entries. Each getter and setter
 * reads or writes its field directly, with no validation or defaulting.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class Configs {

	private String download_url;
	private String latest_version;
	private boolean refund;
	/**
	 * The three int settings start at 0 until they are set; the code gives no units or ranges for
	 * them.
	 */
	private int minimum_position_time;
	private int must_report_time;
	private int offset_m;
	private String update_notice;
	private String wechat_pay_appid;
	/**
	 * Null until set; callers that iterate over it must handle a missing list.
	 */
	private List<Trajectory> trajectory;

	public String getDownload_url() {
		return download_url;
	}

	public String getLatest_version() {
		return latest_version;
	}

	public int getMinimum_position_time() {
		return minimum_position_time;
	}

	public int getMust_report_time() {
		return must_report_time;
	}

	public int getOffset_m() {
		return offset_m;
	}

	public List<Trajectory> getTrajectory() {
		return trajectory;
	}

	public String getUpdate_notice() {
		return update_notice;
	}

	public String getWechat_pay_appid() {
		return wechat_pay_appid;
	}

	public boolean isRefund() {
		return refund;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setLatest_version(String latest_version) {
		this.latest_version = latest_version;
	}

	public void setMinimum_position_time(int minimum_position_time) {
		this.minimum_position_time = minimum_position_time;
	}

	public void setMust_report_time(int must_report_time) {
		this.must_report_time = must_report_time;
	}

	public void setOffset_m(int offset_m) {
		this.offset_m = offset_m;
	}

	public void setRefund(boolean refund) {
		this.refund = refund;
	}

	public void setTrajectory(List<Trajectory> trajectory) {
		this.trajectory = trajectory;
	}

	public void setUpdate_notice(String update_notice) {
		this.update_notice = update_notice;
	}

	public void setWechat_pay_appid(String wechat_pay_appid) {
		this.wechat_pay_appid = wechat_pay_appid;
	}

	/**
	 * Builds a debug string of the fields; refund is the one field it leaves out.
	 */
	@Override
	public String toString() {
		return "Configs{" +
				"download_url='" + download_url + '\'' +
				", latest_version='" + latest_version + '\'' +
				", minimum_position_time=" + minimum_position_time +
				", must_report_time=" + must_report_time +
				", offset_m=" + offset_m +
				", update_notice='" + update_notice + '\'' +
				", wechat_pay_appid='" + wechat_pay_appid + '\'' +
				", trajectory=" + trajectory +
				'}';
	}
}
