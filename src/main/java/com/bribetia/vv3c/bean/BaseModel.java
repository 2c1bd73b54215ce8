/*
 * Adds errorCode, errormsg and resultValue on top of the rs, tips and data fields inherited from
 * BaseModel2, so an instance carries both sets. The class only stores these values and does no
 * parsing of its own.
 */
package com.bribetia.vv3c.bean;

/**
 * org.json 解析的模板: parseModel 把 rs/tips/data 放进 errorCode/errormsg/resultValue
 */
public class BaseModel extends BaseModel2{

	private static final long serialVersionUID = 1L;

	private String errorCode;//结果码 (rs)

	private String errormsg;//提示信息 (tips)

	private String resultValue;//数据 (data)

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getResultValue() {
		return resultValue;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}
}
