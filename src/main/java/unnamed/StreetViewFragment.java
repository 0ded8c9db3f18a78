/*
 * Lazily creates the Street View panorama delegate for a support Fragment under the deferred
 * lifecycle helper. Creation waits for both an Activity and the helper's listener. createDelegate
 * supplies the listener and retries, and the public activity field must also be set.
 * Panorama-ready callbacks requested before the delegate exists are kept in a list and replayed
 * once it is made.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting
public final class StreetViewFragment extends DeferredLifecycleHelper<StreetViewLifecycleDelegate> {

    public Activity activity;
    public OnDelegateCreatedListener<StreetViewLifecycleDelegate> listener;
    /**
     * Callbacks waiting for a delegate; the list is emptied after they are forwarded.
     */
    public final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList();
    public final Fragment fragment;

    @VisibleForTesting
    public StreetViewFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void createDelegate(OnDelegateCreatedListener<StreetViewLifecycleDelegate> onDelegateCreatedListener) {
        // Storing the listener before the check lets creation happen immediately if the activity
        // is already set.
        this.listener = onDelegateCreatedListener;
        createDelegateIfReady();
    }

    // Creates the delegate once the activity and listener are both set, then replays the callbacks queued before it existed.
    public final void createDelegateIfReady() {
        // The getDelegate() check prevents a second delegate from being created when this runs
        // again after success.
        if (this.activity != null && this.listener != null && getDelegate() == null) {
            try {
                MapsInitializer.initialize(this.activity);
                IStreetViewPanoramaFragmentDelegate delegate = zzca.zza(this.activity, null).zzh(ObjectWrapper.wrap(this.activity));
                this.listener.onDelegateCreated(new StreetViewLifecycleDelegate(this.fragment, delegate));
                for (OnStreetViewPanoramaReadyCallback callback : this.pendingCallbacks) {
                    getDelegate().getStreetViewPanoramaAsync(callback);
                }
                this.pendingCallbacks.clear();
            } catch (RemoteException e) {
                // Remote failures are rethrown unchecked. If Play services is unavailable, nothing
                // is created and queued callbacks stay in the list.
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException ignored) {
            }
        }
    }
}
