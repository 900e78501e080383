/*
 * Serializable feedback entry whose time, content and reply are read-only here; the reply stays
 * null if it is never set.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class FeedBackModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String createTime;	//反馈时间
	private String content;	//反馈内容
	private String replyContent;	//回复内容

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
