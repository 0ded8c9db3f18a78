/*
 * Gives abstract matchers a fixed text form: toString returns the description set in the
 * constructor.
 */
package unnamed;

/**
 * Matcher described as "CharMatcher.none()".
 */
public abstract class NoneMatcher extends CharMatcherBase {

    public final String description;

    public NoneMatcher() {
        description = "CharMatcher.none()";
    }

    @Override
    public final String toString() {
        return description;
    }
}
