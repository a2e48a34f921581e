/*
 * Holds the package's custom permission name as a nested string constant.
 */
package com.tordafen.tordafen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tordafen.tordafen.permission.C2D_MESSAGE";
    }
}
