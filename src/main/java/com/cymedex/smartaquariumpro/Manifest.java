/*
 * Holds one permission-name constant in a nested permission class.
 */
package com.cymedex.smartaquariumpro;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.bluecrane.smartplugin.permission.MIPUSH_RECEIVE"; 
    }
}
