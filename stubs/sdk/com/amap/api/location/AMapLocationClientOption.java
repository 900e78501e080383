/*
 * Stand-in for the AMap location SDK's client settings (com.amap.api.location.
 * AMapLocationClientOption), which no registry serves to these builds. MyApplication only holds one
 * and clears it.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
}
