package com.zalvilor.emoji.keyboard;

/**
 * Holds the custom C2D_MESSAGE permission name, under the com.dalrivo.keyboard prefix.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalrivo.keyboard.permission.C2D_MESSAGE";
    }
}
