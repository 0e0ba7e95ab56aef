package in.zentetro.odiamusic;

/**
 * Permission names declared by the application.
 */
public final class Manifest {
    /**
     * Holds the C2D_MESSAGE permission name, scoped by the application package.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "in.zentetro.odiamusic.permission.C2D_MESSAGE";
    }
}
