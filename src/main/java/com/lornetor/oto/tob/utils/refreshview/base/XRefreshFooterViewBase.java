/*
 * Empty marker interface for refresh footer views; it declares no methods.
 */
package com.lornetor.oto.tob.utils.refreshview.base;

public interface XRefreshFooterViewBase {
}
