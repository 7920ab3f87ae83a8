/*
 * Holds one constant permission name string for C2D messages.
 */
package quavadex.demo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="eduapplet.jiwajiuniversity.permission.C2D_MESSAGE";
    }

}
