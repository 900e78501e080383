/*
 * Stand-in for a private download library's result handler
 * (com.ganjie.httpasy.datahandler.HttpNetWorkDataHandler), which no registry serves. AsynHttpClient
 * (stand-in) calls it on the main looper; see there for the codes and objects passed.
 */
package com.ganjie.httpasy.datahandler;

public abstract class HttpNetWorkDataHandler {

	public abstract void success(int statusCode, Object obj);

	public abstract void failure(int statusCode, Object obj);
}
