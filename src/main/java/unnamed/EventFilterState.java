/*
 * Per-filter state for one app's measurement filters: applyFilter folds each FilterResult into two
 * BitSets, a per-filter map holding the largest value seen and a per-filter list of recorded
 * values, and toProto turns that state into a zzfk message for one filter id. The first
 * constructor starts empty with sessionStarted true; the second restores stored bitsets, the value
 * map and one stored timestamp per filter, with sessionStarted false. applyFilter needs both maps
 * to be non-null, while toProto also accepts null maps.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.internal.measurement.zzfj;
import com.google.android.gms.internal.measurement.zzfk;
import com.google.android.gms.internal.measurement.zzfl;
import com.google.android.gms.internal.measurement.zzfm;
import com.google.android.gms.internal.measurement.zzgc;
import com.google.android.gms.internal.measurement.zzgd;
import com.google.android.gms.internal.measurement.zzge;
import com.google.android.gms.internal.measurement.zzgf;
import com.google.android.gms.internal.measurement.zzoa;
import com.google.android.gms.measurement.internal.zzdu;
import com.google.android.gms.measurement.internal.zzkr;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class EventFilterState {
    public String appId;
    public final ConfigComponent owner;
    /**
     * True only for state built by the empty constructor; it is copied into the message unchanged.
     */
    public boolean sessionStarted;
    public BitSet setFlags;
    public BitSet clearFlags;
    public Map<Integer, Long> eventCounts;
    public Map<Integer, List<Long>> eventTimestamps;
    public zzgd auditData;

    @NonNull
    public final zzfk toProto(int filterId) {
        zzfj builder = zzfk.zzb();
        builder.zza(filterId);
        builder.zzc(this.sessionStarted);
        if (this.auditData != null) {
            builder.zzd(this.auditData);
        }

        zzgc results = zzgd.zzf();
        // Both bitsets pass through zzkr.u before going into the results builder.
        results.zzb(zzkr.u(this.setFlags));
        results.zzd(zzkr.u(this.clearFlags));
        List<zzfm> counts = null;
        if (this.eventCounts != null) {
            counts = new ArrayList<>(this.eventCounts.size());
            // Keys whose value is null are skipped, so the count list can be shorter than the map;
            // an empty map still yields an empty list, which is set.
            for (Integer key : this.eventCounts.keySet()) {
                int id = key;
                Long value = this.eventCounts.get(id);
                if (value != null) {
                    zzfl count = zzfm.zzc();
                    count.zzb(id);
                    count.zza(value);
                    counts.add((zzfm) count.zzay());
                }
            }
        }

        if (counts != null) {
            results.zza(counts);
        }

        List<zzgf> timestamps;
        if (this.eventTimestamps == null) {
            // A null timestamp map yields an empty list rather than leaving the field unset.
            timestamps = Collections.emptyList();
        } else {
            ArrayList<zzgf> entries = new ArrayList<>(this.eventTimestamps.size());
            for (Integer key : this.eventTimestamps.keySet()) {
                zzge entry = zzgf.zzd();
                entry.zzb(key);
                List<Long> values = this.eventTimestamps.get(key);
                if (values != null) {
                    // Sorting happens in place, so calling toProto reorders the stored lists too;
                    // a key with a null list is still added, only without values.
                    Collections.sort(values);
                    entry.zza(values);
                }

                entries.add((zzgf) entry.zzay());
            }

            timestamps = entries;
        }

        results.zzc(timestamps);
        builder.zzb(results);
        return (zzfk) builder.zzay();
    }

    public final void applyFilter(@NonNull FilterResult result) {
        int filterId = result.filterId();
        Boolean clearValue = result.clearValue;
        if (clearValue != null) {
            // Only non-null flags are written, so a result with a null value leaves the earlier
            // bit for that filter untouched.
            this.clearFlags.set(filterId, clearValue);
        }

        Boolean setValue = result.setValue;
        if (setValue != null) {
            this.setFlags.set(filterId, setValue);
        }

        if (result.maxTimestamp != null) {
            Integer key = filterId;
            Long previous = this.eventCounts.get(key);
            // Integer division by 1000 drops the remainder, so 5,999 becomes 5; the stored value
            // only ever grows, so 7 followed by 5 leaves 7.
            long seconds = result.maxTimestamp / 1000L;
            if (previous == null || seconds > previous) {
                this.eventCounts.put(key, seconds);
            }
        }

        if (result.timestamp != null) {
            Integer key = filterId;
            List<Long> values = this.eventTimestamps.get(key);
            if (values == null) {
                values = new ArrayList<>();
                this.eventTimestamps.put(key, values);
            }

            // Both clear checks run before the new value is appended, so a clearing result leaves
            // a list that holds only its own value.
            if (result.resetsTimestamps()) {
                values.clear();
            }

            zzoa.zzc();
            // The second clear applies only when the owner's config zzs check for this app and
            // zzdu.zzW passes; the same check below picks the append mode.
            if (this.owner.zzs.zzf().zzs(this.appId, zzdu.zzW) && result.resetsTimestampsIfEnabled()) {
                values.clear();
            }

            zzoa.zzc();
            if (this.owner.zzs.zzf().zzs(this.appId, zzdu.zzW)) {
                Long seconds = result.timestamp / 1000L;
                // With that check passing, values are deduplicated after division, so 3,100 and
                // 3,900 both give 3 and only one 3 is kept; otherwise every value is appended,
                // duplicates included.
                if (!values.contains(seconds)) {
                    values.add(seconds);
                    return;
                }
            } else {
                values.add(result.timestamp / 1000L);
            }
        }

    }

    public EventFilterState(ConfigComponent owner, String appId) {
        this.owner = owner;
        this.appId = appId;
        this.sessionStarted = true;
        this.setFlags = new BitSet();
        this.clearFlags = new BitSet();
        this.eventCounts = new ArrayMap<>();
        this.eventTimestamps = new ArrayMap<>();
    }

    public EventFilterState(ConfigComponent owner, String appId, zzgd auditData, BitSet setFlags, BitSet clearFlags, Map<Integer, Long> eventCounts, Map<Integer, Long> timestamps) {
        this.owner = owner;
        this.appId = appId;
        this.setFlags = setFlags;
        this.clearFlags = clearFlags;
        this.eventCounts = eventCounts;
        // Each single stored value becomes a one-element list, so later applyFilter calls can
        // append to it.
        this.eventTimestamps = new ArrayMap<>();
        // timestamps must be non-null here; eventCounts is kept as given, and a null map would
        // fail later in applyFilter.
        for (Integer key : timestamps.keySet()) {
            List<Long> values = new ArrayList<>();
            values.add(timestamps.get(key));
            this.eventTimestamps.put(key, values);
        }

        this.sessionStarted = false;
        this.auditData = auditData;
    }
}
