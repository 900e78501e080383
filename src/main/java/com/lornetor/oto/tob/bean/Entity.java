/*
 * Empty Serializable class carrying only its version id; it adds no state or behaviour.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;

/**
 * 实体基类，各数据 bean 由此继承以便序列化传递
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
