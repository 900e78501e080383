/*
 * Declares an empty public class with no fields or methods.
 */
package com.lornetor.oto.tob.custom;

public class CustomView {

}
