/*
 * Callback that turns a zzgi response into a remove-local-capability result and delivers it to the
 * pending result holder.
 */
package unnamed;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.internal.zzgi;
import com.google.android.gms.wearable.internal.zzgp;
import com.google.android.gms.wearable.internal.zzt;

public final class RemoveLocalCapabilityCallback extends ResultHolderCallback<CapabilityApi.RemoveLocalCapabilityResult> {
    public RemoveLocalCapabilityCallback(BaseImplementation.ResultHolder<CapabilityApi.RemoveLocalCapabilityResult> resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void zzC(zzgi response) {
        // The result is built from the response's zza value through zzgp.zza.
        zzt result = new zzt(zzgp.zza(response.zza));
        BaseImplementation.ResultHolder<CapabilityApi.RemoveLocalCapabilityResult> resultHolder = this.resultHolder;
        if (resultHolder != null) {
            resultHolder.setResult(result);
            // Clearing the holder lets delivery happen at most once; any later response is
            // converted but dropped.
            this.resultHolder = null;
        }
    }
}
