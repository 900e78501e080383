/*
 * Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp). The old
 * com.tencent.mm.sdk package is served by no registry. errCode: 0 success, -1 failure, -2 user
 * cancel; getType() is the command, 5 for a WeChat payment.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
