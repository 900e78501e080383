/*
 * Callback contract that hands back a method code and a price.
 */
package com.lornetor.oto.tob;

public interface BaseBackCall {
	void getNumberAndPrice(int method, float price);
}
