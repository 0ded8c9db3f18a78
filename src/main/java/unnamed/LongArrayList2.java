/*
 * A growable list of primitive longs. The values sit in a long array, and size counts how many
 * leading slots are in use. List calls that take or return objects unbox Long arguments and box
 * results, while appendLong and getLong skip boxing. Every mutator first calls ensureMutable, and
 * structural changes bump modCount. zza returns a separate copy with a chosen capacity.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzjf;
import com.google.android.gms.internal.vision.zzjl;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class LongArrayList2 extends BaseMutableList implements MutableList, RandomAccess {
    static {
        new LongArrayList2(new long[0], 0).zzb();
    }

    /**
     * Only indices below size hold values; later slots are spare capacity that appends and inserts
     * fill before any reallocation.
     */
    public long[] elements;

    /**
     * The size of the list distinct from the length of the array. That is, it is the number of
     * elements set in the list.
     */
    public int size;

    /** Constructs a new mutable {@code ArrayList} with default capacity. */
    public LongArrayList2() {
        this(new long[10], 0);
    }

    /**
     * Wraps {@code elements}, of which the first {@code size} entries are in use.
     */
    public LongArrayList2(long[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    public final void appendLong(long element) {
        ensureMutable();
        if (size == elements.length) {
            // The array is full, so allocate a larger one sized by ArithmeticUtil.mulDivAdd from
            // the current size and copy the used prefix across.
            long[] newArray = new long[ArithmeticUtil.mulDivAdd(size, 3, 2, 1)];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
        }
        elements[size++] = element;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();

        Charset charset = zzjf.a;
        Objects.requireNonNull(collection);
        // Only another LongArrayList2 takes the bulk-copy path; any other collection is handled by
        // the base class.
        if (!(collection instanceof LongArrayList2)) {
            return super.addAll(collection);
        }

        LongArrayList2 other = (LongArrayList2) collection;
        int len = other.size;
        // Appending nothing reports no change and leaves modCount as it was.
        if (len == 0) {
            return false;
        }

        int initialLen = size;
        // Tested before adding so the int sum cannot wrap; e.g. size Integer.MAX_VALUE - 1 plus 2
        // more throws here.
        if (Integer.MAX_VALUE - initialLen < len) {
            // Overflow.
            throw new OutOfMemoryError();
        }

        int newLen = initialLen + len;
        // Grows to exactly the needed length, e.g. size 8 in a 10-slot array plus 5 more gives 13
        // slots.
        if (newLen > elements.length) {
            elements = Arrays.copyOf(elements, newLen);
        }

        System.arraycopy(other.elements, 0, elements, size, other.size);
        size = newLen;
        modCount++;
        return true;
    }

    public final long getLong(int index) {
        checkIndex(index);
        return elements[index];
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    /**
     * Adds the element at index and copies elements after index 1 slot to the right.
     */
    @Override
    public final void add(int index, Object element) {
        // Unboxing runs before ensureMutable, so a non-Long argument fails with ClassCastException
        // even on a list that refuses changes.
        long value = ((Long) element).longValue();
        ensureMutable();

        // Unlike checkIndex, this allows index == size, which means append at the end.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }

        // With room left, the tail shifts right in place, e.g. size 3 and index 1 move slots 1 and
        // 2 to slots 2 and 3.
        if (size < elements.length) {
            // Shift everything over to make room
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // Reallocate and copy
            long[] newArray = new long[ArithmeticUtil.mulDivAdd(size, 3, 2, 1)];

            // Head and tail land in the new array with a one-slot gap at index, which the write
            // below fills.
            System.arraycopy(elements, 0, newArray, 0, index);
            System.arraycopy(elements, index, newArray, index + 1, size - index);
            elements = newArray;
        }

        elements[index] = value;
        size++;
        modCount++;
    }

    /**
     * Builds the message for an index that is out of range.
     */
    public final String outOfBoundsMessage(int index) {
        return TransportContextQuery.joinValues(35, "Index:", index, ", Size:", size);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Same-type lists compare only their used prefixes, so differing capacities do not matter.
        if (!(o instanceof LongArrayList2)) {
            return super.equals(o);
        }

        LongArrayList2 other = (LongArrayList2) o;
        if (size != other.size) {
            return false;
        }

        long[] arr = other.elements;
        for (int i = 0; i < size; i++) {
            if (elements[i] != arr[i]) {
                return false;
            }
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final Object get(int index) {
        checkIndex(index);
        return Long.valueOf(elements[index]);
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (int i = 0; i < size; i++) {
            result = (31 * result) + zzjf.zza(elements[i]);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public final int indexOf(Object element) {
        // Only Long matches, so an Integer of equal value is reported absent, and contains follows
        // this.
        if (!(element instanceof Long)) {
            return -1;
        }
        long unboxed = ((Long) element).longValue();
        int numElems = size;
        for (int i = 0; i < numElems; i++) {
            if (elements[i] == unboxed) {
                return i;
            }
        }
        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        long value = elements[index];
        // Closes the gap unless the last element goes, e.g. size 4 and index 1 copy slots 2 and 3
        // down.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        }
        size--;
        modCount++;
        return Long.valueOf(value);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();

        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }

        // Slides the tail down over the range, e.g. size 5 with range 1 to 3 moves slots 3 and 4
        // to 1 and 2, leaving size 3.
        System.arraycopy(elements, toIndex, elements, fromIndex, size - toIndex);
        size -= toIndex - fromIndex;
        modCount++;
    }

    /** {@inheritDoc} */
    @Override
    public final Object set(int index, Object element) {
        long value = ((Long) element).longValue();
        ensureMutable();
        checkIndex(index);
        long[] obj = this.elements;
        long previousValue = obj[index];
        obj[index] = value;
        return previousValue;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final zzjl zza(int capacity) {
        // The copy must hold every used value; any extra capacity is zero-filled by Arrays.copyOf
        // and stays beyond size.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }

        return new LongArrayList2(Arrays.copyOf(elements, capacity), size);
    }

    @Override
    public final boolean add(Object element) {
        appendLong((Long) element);
        return true;
    }
}
