package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 用户信息bean类，也是greenDAO实体（表USER_BEAN，主键userid）
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 4823712265912376021L;
	private String userid;
	private String uuid;
	private String nickname;
	private String logo;
	/**
	 * score is a String: it is passed on as a String extra and set straight into a TextView.
	 */
	private String score;//积分
	private String sex;//性别 "0"未知 "1"男 "2"女
	private String phone;

	public UserBean() {
	}

	/**
	 * Used by UserBeanDao; arguments follow the column order.
	 */
	public UserBean(String userid, String uuid, String nickname, String logo, String score,
			String sex, String phone) {
		this.userid = userid;
		this.uuid = uuid;
		this.nickname = nickname;
		this.logo = logo;
		this.score = score;
		this.sex = sex;
		this.phone = phone;
	}

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
