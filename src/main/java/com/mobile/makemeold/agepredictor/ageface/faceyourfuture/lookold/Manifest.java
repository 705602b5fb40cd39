/*
 * Holds the custom C2D_MESSAGE permission name as a string constant for code that needs it.
 */
package com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold;

public  final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mobile.makemeold.agepredictor.ageface.faceyourfuture.lookold.permission.C2D_MESSAGE";
    }
}
