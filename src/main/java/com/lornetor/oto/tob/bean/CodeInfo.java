/*
 * Serializable class with no fields or methods beyond its version id.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 认证信息里的 codeinfo
 */
public class CodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
