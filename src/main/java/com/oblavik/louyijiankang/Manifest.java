/*
 * Exposes two app-scoped permission name strings as compile-time constants, grouped under a nested
 * permission class.
 */
package com.oblavik.louyijiankang;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.oblavik.louyijiankang.permission.C2D_MESSAGE";
        public static final java.lang.String MIPUSH_RECEIVE="com.oblavik.louyijiankang.permission.MIPUSH_RECEIVE";
    }
}
