/*
 * Holds permission name strings as constants so code can refer to them without repeating the
 * literals.
 */
package com.obbetor.sky.android;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.obbetor.sky.android.permission.JPUSH_MESSAGE";
    }
}
