package pdd.app.y2016;

/**
 * The build's flavour constant, which Gradle would generate: this build is the free one.
 */
public final class BuildConfig {
    public static final String FLAVOR = "free";
}
