package standin.vlc;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.interfaces.ILibVLC;

/**
 * Stands in, under Robolectric, for the native side of LibVLC's org.videolan.libvlc.Media
 * (libvlc-all 3.5.1): the media only keeps its location, which ShadowMediaPlayer plays.
 */
@Implements(value = Media.class, isInAndroidSdk = false)
public class ShadowMedia extends ShadowVLCObject {
    private Uri uri;

    /**
     * Keeps only the location; no native media is made.
     */
    @Implementation
    protected void __constructor__(ILibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    @Implementation
    protected Uri getUri() {
        return uri;
    }

    @Implementation
    protected void onReleaseNative() {
    }
}
