/*
 * Declares a custom permission name as a constant string.
 */
package com.hs.net.hopesspecial;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.yunyong.famanager.permission.JPUSH_MESSAGE";
    }
}
