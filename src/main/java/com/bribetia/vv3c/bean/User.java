/*
 * Carries one account's profile as plain strings: id, login name, password, nickname, gender,
 * phone and avatar. Each has a bare getter and setter with no checks, so any field may be null
 * until set.
 */
package com.bribetia.vv3c.bean;

/**
 * 用户; password 是明文, 用于 Basic 认证
 */
public class User extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String username;//用户名
	private String password;//密码
	private String nickname;//昵称
	private String gender;//性别
	/**
	 * phone is a String, so leading zeros and a plus sign survive; its format is not checked.
	 */
	private String phone;//手机
	/**
	 * avatar is stored as given; nothing here checks whether it is a URL or a path.
	 */
	private String avatar;//头像

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
