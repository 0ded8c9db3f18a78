/*
 * Adapts a measurement app object to the MeasurementProvider interface. Each override forwards to
 * one of two collaborators captured at construction: the app object itself, and the service object
 * returned by its zzq() method. Typed getters and the event, property and listener calls go to the
 * service. Timing calls go through further objects reached from the app. zzg picks one typed
 * getter by an integer code. The class keeps no state of its own beyond the two final references.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzfr;
import com.google.android.gms.measurement.internal.zzgr;
import com.google.android.gms.measurement.internal.zzgs;
import com.google.android.gms.measurement.internal.zzhw;
import com.google.android.gms.measurement.internal.zzks;

import java.util.List;
import java.util.Map;

public final class AppMeasurementDelegate
        extends MeasurementProvider {

    public final zzfr app;
    public final zzhw measurementService;

    /**
     * Rejects a null app through Preconditions.checkNotNull before caching the service it exposes,
     * so the other methods can dereference both final fields without checks.
     */
    public AppMeasurementDelegate(@NonNull zzfr app) {
        Preconditions.checkNotNull(app);
        this.app = app;
        this.measurementService = app.zzq();
    }

    @Override
    public final Boolean getBooleanValue() {
        return measurementService.zzi();
    }

    @Override
    public final Double getDoubleValue() {
        return measurementService.zzj();
    }

    @Override
    public final Integer getIntegerValue() {
        return measurementService.zzl();
    }

    @Override
    public final Long getLongValue() {
        return measurementService.zzm();
    }

    @Override
    public final String getStringValue() {
        return measurementService.zzr();
    }

    /**
     * Copies the service's property list into an ArrayMap keyed by each property's zzb field and
     * pre-sized to the list length. Entries whose zza() value is null are left out, so the map can
     * be smaller than the list. A later property with a repeated key overwrites the earlier one.
     */
    @Override
    public final Map getUserProperties(boolean includeAll) {
        List<zzks> userProperties = measurementService.zzt(includeAll);
        Map arrayMap = new ArrayMap(userProperties.size());

        for (zzks property : userProperties) {
            Object value = property.zza();
            if (value != null) {
                arrayMap.put(property.zzb, value);
            }
        }

        return arrayMap;
    }

    /**
     * Forwards the name to the service and returns the fixed value 25 whatever the name is.
     */
    @Override
    public final int zza(String name) {
        measurementService.zzh(name);
        return 25;
    }

    @Override
    public final long zzb() {
        return app.zzv().zzq();
    }

    /**
     * Maps a type code to a getter: 0 string, 1 long, 2 double, 3 integer. Any other value,
     * including negatives, falls through to the boolean getter, so zzg(7) returns
     * getBooleanValue().
     */
    @Override
    public final Object zzg(int i) {
        switch (i) {
            case 0:
                return getStringValue();
            case 1:
                return getLongValue();
            case 2:
                return getDoubleValue();
            case 3:
                return getIntegerValue();
            default:
                return getBooleanValue();
        }
    }

    @Override
    public final String zzh() {
        return measurementService.zzo();
    }

    @Override
    public final String zzi() {
        return measurementService.zzp();
    }

    @Override
    public final String zzj() {
        return measurementService.zzq();
    }

    @Override
    public final String zzk() {
        return measurementService.zzo();
    }

    @Override
    public final List zzm(String origin, String name) {
        return measurementService.zzs(origin, name);
    }

    @Override
    public final Map zzo(String origin, String name, boolean includeAll) {
        return measurementService.zzu(origin, name, includeAll);
    }

    /**
     * Passes the name, with the current elapsedRealtime reading from app.zzav(), to the object
     * returned by app.zzd(). zzr follows the same pattern but calls a different method on that
     * object.
     */
    @Override
    public final void zzp(String name) {
        app.zzd().zzd(name, app.zzav().elapsedRealtime());
    }

    /**
     * Reaches the service through a fresh app.zzq() call instead of the cached measurementService
     * field.
     */
    @Override
    public final void zzq(String origin, String name, Bundle bundle) {
        app.zzq().zzz(origin, name, bundle);
    }

    @Override
    public final void zzr(String name) {
        app.zzd().zze(name, app.zzav().elapsedRealtime());
    }

    @Override
    public final void zzs(String origin, String name, Bundle bundle) {
        measurementService.zzD(origin, name, bundle);
    }

    /**
     * Forwards the caller's timestamp with the two boolean flags fixed to true and false, unlike
     * zzs, which passes no timestamp.
     */
    @Override
    public final void zzt(String origin, String name, Bundle bundle, long timestamp) {
        measurementService.zzE(origin, name, bundle, true, false, timestamp);
    }

    @Override
    public final void zzu(zzgs zzgs) {
        measurementService.zzJ(zzgs);
    }

    @Override
    public final void zzv(Bundle bundle) {
        measurementService.zzP(bundle);
    }

    @Override
    public final void zzw(zzgr zzgr) {
        measurementService.zzU(zzgr);
    }

    @Override
    public final void zzx(zzgs zzgs) {
        measurementService.zzaa(zzgs);
    }
}
