/*
 * Holds the start and end positions of numbered groups from a match over either a
 * CharacterIterator or a String: reset sizes the arrays and marks every group unset with -1,
 * getStart and getEnd read them with bounds checks, and clone copies the positions. Until reset is
 * first called both arrays are null and the getters throw IllegalStateException.
 */
package unnamed;

import java.text.CharacterIterator;

public final class IndexResult implements Cloneable {
    public int[] starts;
    public int[] ends;
    public int count;
    public CharacterIterator text;
    public String textString;
    public IndexResult() {
        this.starts = null;
        this.ends = null;
        this.count = 0;
        this.text = null;
        this.textString = null;
    }

    public final int getStart(int group) {
        if (this.starts == null) {
            throw new IllegalStateException("A result is not set.");
        }
        // Valid groups run from 0 to count - 1, so with count 3 the groups 0, 1 and 2 are accepted
        // and 3 is rejected with IllegalArgumentException.
        if (group < 0 || this.count <= group) {
            throw new IllegalArgumentException(
                            CanvasHole.newStringBuilder("The parameter must be less than ").append(this.count).append(": ").append(group).toString());
        }

        return this.starts[group];
    }

    public final int getEnd(int group) {
        if (this.ends == null) {
            throw new IllegalStateException("A result is not set.");
        }
        if (group < 0 || this.count <= group) {
            throw new IllegalArgumentException(
                    CanvasHole.newStringBuilder("The parameter must be less than ").append(this.count).append(": ").append(group).toString());
        }

        return this.ends[group];
    }

    public void reset(int nGroups) {
        int oldCount = this.count;
        this.count = nGroups;
        // allocate int arrays for the result
        if (oldCount <= 0
            || oldCount < nGroups
            || nGroups * 2 < oldCount) {
            this.starts = new int[nGroups];
            this.ends = new int[nGroups];
        }

        for (int i=0; i<nGroups; i++) {
            // Kept arrays may still hold old positions, so every group below nGroups is reset to
            // -1.
            this.starts[i] = this.ends[i] = -1;
        }
    }

    /**
     * <p>Copies the positions into new arrays. </p>
     *
     * <p>The string and the CharacterIterator are not cloned, just assigned.</p>
     */
    @Override
    public synchronized Object clone() {
        IndexResult result = new IndexResult();
        // A count of zero returns a fresh result whose arrays stay null.
        if (this.count > 0) {
            result.reset(this.count);
            if (this.text != null) {
                result.text = this.text;
                result.textString = null;
            }
            // When both text forms are set, this later check wins and the clone keeps only the
            // string.
            if (this.textString != null) {
                result.text = null;
                result.textString = this.textString;
            }
            for (int i=0; i<this.count; i++) {
                result.starts[i] = this.getStart(i);
                result.ends[i] = this.getEnd(i);
            }
        }
        return result;
    }
}
