/*
 * After calling zzaz().zzg() on the owner, run creates each upload component in a fixed order. It
 * calls zzX on those that have it and stores each one on its own owner field. It then compares the
 * owner counters q and r, sets m to true, and finally calls zzR.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzez;
import com.google.android.gms.measurement.internal.zzjm;
import com.google.android.gms.measurement.internal.zzkd;
import com.google.android.gms.measurement.internal.zzkp;
import com.google.android.gms.measurement.internal.zzkq;

/**
 * Creates and registers the upload components of the owner, then marks it as initialized.
 */
public final class UploadInitializer implements Runnable {
    public final zzkp owner;

    public UploadInitializer(zzkp namespace, zzkq byteArrayReceiverHelper) {
        this.owner = namespace;
    }

    @Override
    public final void run() {
        zzkp ownerContext = this.owner;
        ownerContext.zzaz().zzg();
        ownerContext.k = new zzez(ownerContext);
        ReceiverComponent decompressor = new ReceiverComponent(ownerContext);
        decompressor.zzX();
        ownerContext.c = decompressor;
        // Preconditions.checkNotNull throws if owner field a is null, which stops setup before the
        // remaining components are built.
        ownerContext.zzg().b = Preconditions.checkNotNull(ownerContext.a);
        zzjm helper = new zzjm(ownerContext);
        helper.zzX();
        ownerContext.i = helper;
        ConfigComponent resources = new ConfigComponent(ownerContext);
        resources.zzX();
        ownerContext.f = resources;
        ScheduleComponent third = new ScheduleComponent(ownerContext);
        third.zzX();
        ownerContext.h = third;
        zzkd charIndicator = new zzkd(ownerContext);
        charIndicator.zzX();
        ownerContext.e = charIndicator;
        ownerContext.d = new ServiceClient(ownerContext);
        if (ownerContext.q != ownerContext.r) {
            // A mismatch only logs a warning with both counts; setup still completes.
            ownerContext.zzay().zzd().zzc("Not all upload components initialized", Integer.valueOf(ownerContext.q), Integer.valueOf(ownerContext.r));
        }
        // Set only after every component has been stored, so zzR runs with the owner already
        // marked.
        ownerContext.m = true;
        this.owner.zzR();
    }
}
