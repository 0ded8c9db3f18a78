/*
 * Abstract operation on a message field located by a long offset, with shared unsafe-based and
 * safe singleton implementations.
 */
package unnamed;

public abstract class FieldAccessor {
    public static final FieldAccessor UNSAFE_ACCESSOR = new UnsafeFieldAccessor();
    public static final FieldAccessor SAFE_ACCESSOR = new SafeFieldAccessor();

    public abstract void clearField(Object message, long offset);

    public abstract <L> void copyField(Object message, Object other, long offset);
}
