/*
 * A growable list of primitive longs in which the first count slots of values hold the elements.
 * The List methods unbox Long arguments and box their results, while appendLong and zza work on
 * raw longs. Every mutating method calls zzbK before it changes anything. Add at an index, addAll,
 * remove and removeRange increase modCount, but appendLong and set do not. EMPTY has a zero-length
 * array, and zzb is called on it once at class load.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzkd;
import com.google.android.gms.internal.measurement.zzkf;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class LongArrayList extends ArrayListBase implements RandomAccess, zzkd, GrowableList {
    public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);
    /**
     * Backing storage; slots from count onward are spare capacity and may hold stale values.
     */
    public long[] values;
    public int count;

    static {
        EMPTY.zzb();
    }

    /**
     * Starts with room for 10 elements and none in use.
     */
    public LongArrayList() {
        this(new long[10], 0);
    }

    public LongArrayList(long[] values, int count) {
        this.values = values;
        this.count = count;
    }

    public final void appendLong(long value) {
        zzbK();
        int size = this.count;
        // When the array is full, it is replaced by a larger copy whose length GrowthMath.scale
        // derives from the current size.
        if (size == this.values.length) {
            long[] grown = new long[GrowthMath.scale(size, 3, 2, 1)];
            System.arraycopy(this.values, 0, grown, 0, size);
            this.values = grown;
        }
        long[] target = this.values;
        int index = this.count;
        this.count = index + 1;
        target[index] = value;
    }

    /**
     * The index may equal count, which appends. Unboxing happens before any check, so a non-Long
     * argument throws ClassCastException before the list changes. With room, the tail shifts right
     * by one; for example, [5,7,9] with add(1, 6) moves 7 and 9 up one slot and then writes 6,
     * giving [5,6,7,9]. Without room, the prefix and the tail are copied into a larger array with
     * a gap left at i.
     */
    public final void add(int i, Object obj) {
        long longValue = ((Long) obj).longValue();
        zzbK();
        if (i < 0 || i > this.count) {
            throw new IndexOutOfBoundsException(indexMessage(i));
        }
        if (this.count < this.values.length) {
            System.arraycopy(this.values, i, this.values, i + 1, this.count - i);
        } else {
            long[] grown = new long[GrowthMath.scale(this.count, 3, 2, 1)];
            System.arraycopy(this.values, 0, grown, 0, i);
            System.arraycopy(this.values, i, grown, i + 1, this.count - i);
            this.values = grown;
        }
        this.values[i] = longValue;
        this.count++;
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        zzbK();
        Charset charset = zzkf.a;
        Objects.requireNonNull(collection);
        if (!(collection instanceof LongArrayList)) {
            return super.addAll(collection);
        }
        LongArrayList other = (LongArrayList) collection;
        int added = other.count;
        if (added == 0) {
            return false;
        }
        if (Integer.MAX_VALUE - this.count < added) {
            throw new OutOfMemoryError();
        }
        int newSize = this.count + added;
        if (newSize > this.values.length) {
            this.values = Arrays.copyOf(this.values, newSize);
        }
        System.arraycopy(other.values, 0, this.values, this.count, other.count);
        this.count = newSize;
        this.modCount++;
        return true;
    }

    public final String indexMessage(int i) {
        return IndexFormat.describe(35, "Index:", i, ", Size:", this.count);
    }

    /**
     * Valid indexes are 0 to count-1; get, set, remove and zza rely on this check, while add does
     * its own because it also accepts count.
     */
    public final void checkIndex(int i) {
        if (i < 0 || i >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(i));
        }
    }

    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    /**
     * Only the first count entries are compared, so two lists with equal contents but different
     * capacities are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongArrayList)) {
            return super.equals(obj);
        }
        LongArrayList other = (LongArrayList) obj;
        if (this.count != other.count) {
            return false;
        }
        long[] otherValues = other.values;
        for (int index = 0; index < this.count; index++) {
            if (this.values[index] != otherValues[index]) {
                return false;
            }
        }
        return true;
    }

    public final Object get(int i) {
        checkIndex(i);
        return Long.valueOf(this.values[i]);
    }

    /**
     * Starts at 1 and folds in each element as 31*hash plus zzkf.zzc(value), so an empty list
     * hashes to 1.
     */
    public final int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.count; index++) {
            hash = (hash * 31) + zzkf.zzc(this.values[index]);
        }
        return hash;
    }

    /**
     * Any argument that is not a Long, including null, gives -1, so contains(null) is false.
     */
    public final int indexOf(Object obj) {
        if (!(obj instanceof Long)) {
            return -1;
        }
        long longValue = ((Long) obj).longValue();
        int size = this.count;
        for (int index = 0; index < size; index++) {
            if (this.values[index] == longValue) {
                return index;
            }
        }
        return -1;
    }

    public final Object remove(int i) {
        zzbK();
        checkIndex(i);
        long removed = this.values[i];
        int size = this.count;
        // Only a non-last element needs the tail shifted; removing index 0 from [5,6,7] copies 6
        // and 7 down to indices 0 and 1, and count becomes 2.
        if (i < size - 1) {
            System.arraycopy(this.values, i + 1, this.values, i, (size - i) - 1);
        }
        this.count--;
        this.modCount++;
        return Long.valueOf(removed);
    }

    /**
     * Only toIndex < fromIndex is rejected. For [a,b,c,d], removeRange(1, 3) copies d to index 1,
     * and count drops by 2 to 2.
     */
    public final void removeRange(int fromIndex, int toIndex) {
        zzbK();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        System.arraycopy(this.values, toIndex, this.values, fromIndex, this.count - toIndex);
        this.count -= toIndex - fromIndex;
        this.modCount++;
    }

    public final Object set(int i, Object obj) {
        long longValue = ((Long) obj).longValue();
        zzbK();
        checkIndex(i);
        long previous = this.values[i];
        this.values[i] = longValue;
        return Long.valueOf(previous);
    }

    public final int size() {
        return this.count;
    }

    @Override
    public final boolean add(Object obj) {
        appendLong(((Long) obj).longValue());
        return true;
    }

    @Override
    public final long zza(int i) {
        checkIndex(i);
        return this.values[i];
    }

    /**
     * Returns a copy with capacity i and the same elements, which requires i >= count; for
     * example, count 3 and zzd(10) give an array of length 10 holding the 3 values. A smaller i
     * throws IllegalArgumentException.
     */
    @Override
    public final zzkd zzd(int i) {
        if (i >= this.count) {
            return new LongArrayList(Arrays.copyOf(this.values, i), this.count);
        }
        throw new IllegalArgumentException();
    }
}
