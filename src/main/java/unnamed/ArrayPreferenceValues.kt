/*
 * Finds where a value sits among an ArrayPreference's entry values, and tries otherValue only when
 * value matches nothing.
 */
package unnamed

import com.anggrayudi.materialpreference.ArrayPreference

class ArrayPreferenceValues<EntryValuesType> {
    companion object {
        /**
         * Returns -1 when value or entryValues is null or nothing matches. Both scans run from the
         * end, so entries [a, b, a] with value a give 2.
         */
        @JvmStatic
        fun indexOfValue(preference: ArrayPreference, value: Any?, otherValue: Any? = null): Int {
            if (value == null || preference.entryValues == null) {
                return -1
            }

            // Check the first Object
            for (index in (preference.entryValues!!.size - 1) downTo 0) {
                if (preference.entryValues!![index] == value) {
                    return index
                }
            }

            // Then check the other value
            if (otherValue != null) {
                for (index in (preference.entryValues!!.size - 1) downTo 0) {
                    if (preference.entryValues!![index] == otherValue) {
                        return index
                    }
                }
            }
            return -1
        }
    }
}
