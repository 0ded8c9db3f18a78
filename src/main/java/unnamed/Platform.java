package unnamed;

/**
 * Detects whether the code runs on Android outside Robolectric.
 */
public final class Platform {

    public static final Class<?> MEMORY_CLASS;  // will be null under the RI.
    public static final boolean ROBOLECTRIC_PRESENT;

    static {
        Class<?> memoryClass = null;
        try {
            // Catching Throwable also covers linkage errors, so any load failure counts as absent.
            memoryClass = Class.forName("libcore.io.Memory");
        } catch (Throwable ignored) {
        }
        MEMORY_CLASS = memoryClass;
        Class<?> robolectricClass = null;
        try {
            robolectricClass = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable ignored) {
        }
        ROBOLECTRIC_PRESENT = robolectricClass != null;
    }

    /**
     * Returns whether libcore's Memory class is available and Robolectric is absent.
     */
    public static boolean isRealAndroid() {
        // Robolectric on the classpath rules out real Android even when Memory loads.
        return MEMORY_CLASS != null && !ROBOLECTRIC_PRESENT;
    }
}
