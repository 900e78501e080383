/*
 * States passed to a refresh header through XRefreshHeaderViewBase.setState.
 */
package com.lornetor.oto.tob.utils.refreshview;

public enum XRefreshViewState {
	STATE_REFRESHING, STATE_NORMAL, STATE_READY, STATE_LOADING;
}
