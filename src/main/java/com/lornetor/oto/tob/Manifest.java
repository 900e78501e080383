/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.lornetor.oto.tob;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lornetor.oto.tob.permission.JPUSH_MESSAGE";
    }
}
