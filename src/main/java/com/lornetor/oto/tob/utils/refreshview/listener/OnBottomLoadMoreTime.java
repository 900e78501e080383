/*
 * Lets a caller supply its own check for being at the bottom.
 */
package com.lornetor.oto.tob.utils.refreshview.listener;

public interface OnBottomLoadMoreTime {

	/**
	 * 这个是用于获取是否滚动到底部
	 * 
	 * @return
	 */
	public boolean isBottom();

}
