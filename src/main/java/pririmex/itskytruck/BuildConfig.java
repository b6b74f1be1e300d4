package pririmex.itskytruck;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
