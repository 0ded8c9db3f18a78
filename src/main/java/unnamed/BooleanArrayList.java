/*
 * Implements a growable list of primitive booleans: an array and a logical size, where only the
 * first size slots are live and the rest is spare capacity. Single inserts grow a full array
 * through CapacityMath.newCapacity. A bulk addAll from another BooleanArrayList resizes to exactly
 * the combined size. Mutating methods call zzc before touching the data, and index checks compare
 * against size, never against array length. Values are boxed to and from Boolean at the List
 * interface.
 */
package unnamed;

import com.google.android.gms.internal.vision.zzjf;
import com.google.android.gms.internal.vision.zzjl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class BooleanArrayList extends MutableListBase implements MutableBooleanList, RandomAccess {
    /**
     * Backing store; its length is the capacity and may exceed size.
     */
    public boolean[] array;
    /**
     * Count of live elements at the front of array; users of the two-argument constructor must
     * keep it no larger than array.length.
     */
    public int size;

    static {
        new BooleanArrayList(new boolean[0], 0).zzb();
    }

    public BooleanArrayList() {
        // Starts with room for ten elements, so the first ten appends do not reallocate.
        this(new boolean[10], 0);
    }

    /**
     * Uses the given array as is; slots from index i upward count as free.
     */
    public BooleanArrayList(boolean[] array, int i) {
        this.array = array;
        this.size = i;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        this.zzc();
        // Only reversed bounds are rejected; equal bounds remove nothing and leave size unchanged.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        } else {
            // Shifts the tail down over the removed range, e.g. size 5 and range [1,3) moves
            // elements 3 and 4 into slots 1 and 2, leaving size 3.
            System.arraycopy(this.array, toIndex, this.array, fromIndex, this.size - toIndex);
            this.size -= toIndex - fromIndex;
            this.modCount++;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof BooleanArrayList)) {
            // Lists of other types fall back to the inherited element-by-element comparison.
            return super.equals(o);
        } else {
            BooleanArrayList other = (BooleanArrayList) o;
            if (this.size != other.size) {
                return false;
            } else {
                boolean[] otherArray = other.array;

                // Only live slots are compared, so different spare capacity does not affect
                // equality.
                for (int i = 0; i < this.size; i++) {
                    if (this.array[i] != otherArray[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.size; index++) {
            // Follows the List.hashCode recurrence, with each live element mapped through
            // zzjf.zza.
            hash = (hash * 31) + zzjf.zza(this.array[index]);
        }
        return hash;
    }

    @Override
    public final boolean contains(Object o) {
        return this.indexOf(o) != -1;
    }

    @Override
    public final int indexOf(Object o) {
        // Null or non-Boolean arguments can never match, so they yield -1.
        if (!(o instanceof Boolean)) {
            return -1;
        } else {
            boolean booleanValue = (Boolean) o;
            int count = this.size;

            for (int index = 0; index < count; index++) {
                if (this.array[index] == booleanValue) {
                    return index;
                }
            }

            return -1;
        }
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final void add(int i, Object obj) {
        // Unboxing comes first, so a null or non-Boolean argument throws before the list is
        // changed.
        boolean booleanValue = (Boolean) obj;
        this.zzc();
        // i equal to size is allowed and appends at the end.
        if (i >= 0 && i <= this.size) {
            int newCapacity;
            if (this.size < this.array.length) {
                // Spare room exists, so elements i to size-1 move one slot right in place.
                System.arraycopy(this.array, i, this.array, i + 1, this.size - i);
            } else {
                // Array is full: allocate a larger one and copy head and tail around the gap at i,
                // so no second shift is needed.
                newCapacity = CapacityMath.newCapacity(this.size, 3, 2, 1);
                boolean[] newArray = new boolean[newCapacity];
                System.arraycopy(this.array, 0, newArray, 0, i);
                System.arraycopy(this.array, i, newArray, i + 1, this.size - i);
                this.array = newArray;
            }

            this.array[i] = booleanValue;
            this.size++;
            this.modCount++;
            return;
        }
        // Reached for i below 0 or above size.
        throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
    }

    @Override
    public final Object set(int i, Object obj) {
        boolean booleanValue = (Boolean) obj;
        this.zzc();
        // Replaces in place; size and modCount are left unchanged because the structure does not
        // change.
        this.checkIndex(i);
        boolean previous = this.array[i];
        this.array[i] = booleanValue;
        return previous;
    }

    @Override
    public final Object remove(int i) {
        this.zzc();
        this.checkIndex(i);
        boolean result = this.array[i];
        // Removing the last element needs no shift; the stale value past size is ignored.
        if (i < this.size - 1) {
            System.arraycopy(this.array, i + 1, this.array, i, this.size - i - 1);
        }
        this.size -= 1;
        this.modCount += 1;
        return result;
    }

    @Override
    public final boolean addAll(Collection collection) {
        this.zzc();
        Objects.requireNonNull(collection);
        if (!(collection instanceof BooleanArrayList)) {
            return super.addAll(collection);
        } else {
            BooleanArrayList other = (BooleanArrayList) collection;
            int i = other.size;
            if (i == 0) {
                return false;
            } else {
                // Checks that size plus i cannot overflow int, e.g. size Integer.MAX_VALUE - 1
                // plus 2 elements throws here.
                if (Integer.MAX_VALUE - this.size < i) {
                    throw new OutOfMemoryError();
                }
                int newSize = this.size + i;
                if (newSize > this.array.length) {
                    // Grows to exactly newSize, which leaves no spare capacity after a bulk
                    // append.
                    this.array = Arrays.copyOf(this.array, newSize);
                }

                // Copies only the other list's live elements, counted by other.size.
                System.arraycopy(other.array, 0, this.array, this.size, other.size);
                this.size = newSize;
                this.modCount++;
                return true;
            }
        }
    }

    @Override
    public final boolean add(Object obj) {
        boolean booleanValue = (Boolean) obj;
        this.addBoolean(booleanValue);
        return true;
    }

    /**
     * Returns a separate list with a copied array of capacity i and the same live elements; i
     * below size throws IllegalArgumentException. E.g. size 3 and zza(8) give an array of length 8
     * with three live slots.
     */
    @Override
    public final zzjl zza(int i) {
        if (i >= this.size) {
            return new BooleanArrayList(Arrays.copyOf(this.array, i), this.size);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object get(int i) {
        this.checkIndex(i);
        return this.array[i];
    }

    /**
     * Valid indices are 0 to size-1, whatever the array length.
     */
    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(this.outOfBoundsMessage(index));
        }
    }

    /**
     * Builds the text used by both index exceptions, carrying the index and the current size.
     */
    public final String outOfBoundsMessage(int index) {
        return TransportContextQuery.joinValues(35, "Index:", index, ", Size:", this.size);
    }

    /**
     * Appends without boxing; a full array is reallocated through CapacityMath.newCapacity before
     * the store.
     */
    public final void addBoolean(boolean value) {
        this.zzc();
        if (this.size == this.array.length) {
            int newCapacity = CapacityMath.newCapacity(this.size, 3, 2, 1);
            boolean[] newArray = new boolean[newCapacity];
            System.arraycopy(this.array, 0, newArray, 0, this.size);
            this.array = newArray;
        }
        boolean[] array = this.array;
        // Post-increment: the value lands at the old size, then size grows by one.
        int index = this.size++;
        array[index] = value;
    }
}
