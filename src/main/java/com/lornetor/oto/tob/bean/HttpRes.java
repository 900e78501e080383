/*
 * Pair of an HTTP status code and a JSON text, fixed by the constructor with no setters; unlike
 * the beans beside it, it is not Serializable.
 */
package com.lornetor.oto.tob.bean;

/**
 * 文件上传的结果：HTTP 状态码和返回的 json 文本
 */
public class HttpRes {
	private int stateCode;
	private String json;

	public HttpRes(int stateCode, String json) {
		this.stateCode = stateCode;
		this.json = json;
	}

	public int getStateCode() {
		return stateCode;
	}

	public String getJson() {
		return json;
	}
}
