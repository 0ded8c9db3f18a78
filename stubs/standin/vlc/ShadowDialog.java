package standin.vlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.Dialog;
import org.videolan.libvlc.interfaces.ILibVLC;

/**
 * Stands in, under Robolectric, for the native hook of LibVLC's org.videolan.libvlc.Dialog
 * (libvlc-all 3.5.1): dialogs (login, questions, errors) are raised by the native player, which
 * ShadowMediaPlayer replaces and which never raises one, so setting the callbacks has no effect.
 */
@Implements(value = Dialog.class, isInAndroidSdk = false)
public class ShadowDialog {
    /**
     * Ignores the callbacks; real LibVLC registers them natively.
     */
    @Implementation
    protected static void setCallbacks(ILibVLC libVLC, Dialog.Callbacks callbacks) {
    }
}
