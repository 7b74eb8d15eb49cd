/*
 * Declares the app's custom permission name as a string constant.
 */
package com.weldavio.bfali.hopital;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.weldavio.bfali.hopital.permission.C2D_MESSAGE";
    }
}
