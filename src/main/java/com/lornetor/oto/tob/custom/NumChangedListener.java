package com.lornetor.oto.tob.custom;

/**
 * Called with the new quantity whenever the edit box holds non-empty text.
 */
public interface NumChangedListener {
	/**
	 * 数量改变更新
	 * @param num
	 */
	public void numchanged(int num);
}
