/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zalvilor.android.keyboard;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.dalrivo.keyboard.permission.C2D_MESSAGE";
    }
}
