/*
 * Stand-in for a private download library's switch (com.ganjie.httpasy.service.NetWorkService),
 * which no registry serves: AsynHttpClient (stand-in) sets isReadData when a download starts and
 * stops reading once the app sets it to false.
 */
package com.ganjie.httpasy.service;

public class NetWorkService {

	public static volatile boolean isReadData;
}
