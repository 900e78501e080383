package com.lornetor.oto.tob.utils.refreshview.listener;

/**
 * 
 * 这个是用于获取是否滚动到顶部
 */
public interface OnTopRefreshTime {

	/**
	 * 这个是用于获取是否滚动到顶部
	 * 
	 * @return
	 */
	public boolean isTop();

}
