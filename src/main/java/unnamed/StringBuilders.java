package unnamed;

/** Starts a StringBuilder with a text and a separator. */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }
}
