/*
 * Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), a device
 * location service that no registry serves to these builds. MyApplication only holds one and
 * releases it; the stand-in locates nothing.
 */
package com.amap.api.location;

public class AMapLocationClient {

	public void onDestroy() {
	}
}
