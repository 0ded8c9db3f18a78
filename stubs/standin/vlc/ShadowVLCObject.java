package standin.vlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the native part of LibVLC's package-private base class
 * org.videolan.libvlc.VLCObject (libvlc-all 3.5.1): release() detaches native events, which
 * there are none of here.
 */
@Implements(className = "org.videolan.libvlc.VLCObject", isInAndroidSdk = false)
public class ShadowVLCObject {
    @Implementation
    protected void nativeDetachEvents() {
    }
}
