/*
 * Keeps a whole response body as text in result, alongside the inherited BaseModel fields.
 */
package com.bribetia.vv3c.bean;

/**
 * 原样保存整个返回内容, 交给本地 html 页面
 */
public class MyString extends BaseModel{

	private static final long serialVersionUID = 1L;

	private String result;//返回的原文

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
