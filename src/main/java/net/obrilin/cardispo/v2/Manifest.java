/*
 * Holds, as string constants, the two custom permission names declared under this package, for
 * code that checks or requests them.
 */
package net.obrilin.cardispo.v2;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.obrilin.cardispo.v2.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="net.obrilin.cardispo.v2.MAPS_RECEIVE";
    }
}
