/*
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq). The old
 * com.tencent.mm.sdk package is served by no registry, and WeChat itself is not here; the app only
 * receives requests through IWXAPIEventHandler.onReq, and the stand-in never sends one.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
