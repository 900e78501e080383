/*
 * Plain serializable holder for app update information: app type, version number, update notes,
 * download address and whether the update is forced, plus a second boolean flag with its own
 * accessors.
 */
package com.lornetor.oto.tob.utils;

import java.io.Serializable;

public class AppVersionModel implements Serializable {
	//APP 类型
	private String appType;
	//版本号
	private String versionNo;
	//APP 每次更新的内容
	private String contents;
	//下载地址
	private String downLoadUri;
	//是否强制更新
	private boolean isForced;
	private boolean hashUpdate;
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getDownLoadUri() {
		return downLoadUri;
	}
	public void setDownLoadUri(String downLoadUri) {
		this.downLoadUri = downLoadUri;
	}
	public boolean isForced() {
		return isForced;
	}
	/**
	 * The setter is named setForced and the getter isForced, both backed by the isForced field.
	 */
	public void setForced(boolean isForced) {
		this.isForced = isForced;
	}
	public boolean isHashUpdate() {
		return hashUpdate;
	}
	public void setHashUpdate(boolean hashUpdate) {
		this.hashUpdate = hashUpdate;
	}
}
