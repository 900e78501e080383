/*
 * Lists content kinds such as list, scroll and web views.
 */
package com.lornetor.oto.tob.utils.refreshview;

public enum XRefreshViewType {
	NOSCROLLVIEW, ABSLISTVIEW, SCROLLVIEW, WEBVIEW, NONE;
}
