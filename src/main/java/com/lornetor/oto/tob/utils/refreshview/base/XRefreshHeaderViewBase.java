package com.lornetor.oto.tob.utils.refreshview.base;

import com.lornetor.oto.tob.utils.refreshview.XRefreshViewState;

/**
 * header部分提示文字的显示。
 */
public interface XRefreshHeaderViewBase {

	/**
	 * 获取头布局显示的高度
	 * 
	 * @Title: getHeaderContentHeight
	 * @return int 返回类型
	 */
	public int getHeaderContentHeight();

	/**
	 * 设置下拉刷新的状态
	 * 
	 * @Title: setState
	 * @param state
	 */
	public void setState(XRefreshViewState state);

	/**
	 * 设置刷新时间
	 * 
	 * @Title: setRefreshTime
	 * @param time
	 */
	public void setRefreshTime(long time);
}
