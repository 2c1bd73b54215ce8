package com.bribetia.vv3c.bean;

import java.io.Serializable;

/**
 * 接口返回的外层: rs 为 "1" 表示成功, tips 是提示信息, data 是未解析的 json 串
 */
public class BaseModel2 implements Serializable{

	private static final long serialVersionUID = 1L;

	private String rs;//结果码

	private String tips;//提示信息

	private String data;//数据(json 文本)

	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
