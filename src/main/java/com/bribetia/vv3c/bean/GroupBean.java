/*
 * Read-only appliance group with an id and a name. It has getters only and is Serializable with a
 * fixed version id.
 */
package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 电器分组bean类
 */
public class GroupBean implements Serializable {
	private static final long serialVersionUID = -2967395184037216442L;
	private int groupid;//0为默认分组
	private String groupname;

	public int getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}

}
