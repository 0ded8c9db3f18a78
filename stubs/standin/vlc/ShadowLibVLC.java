package standin.vlc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.LibVLC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in, under Robolectric, for the native side of LibVLC's org.videolan.libvlc.LibVLC
 * (libvlc-all 3.5.1): its JNI libraries can't load on the JVM, so the instance only keeps the
 * application context and the options it is made with. Players made from it are
 * ShadowMediaPlayer. Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = LibVLC.class, isInAndroidSdk = false)
public class ShadowLibVLC extends ShadowVLCObject {
    private Context appContext;
    private List<String> options = Collections.emptyList();

    @Implementation
    protected void __constructor__(Context context, List<String> options) {
        appContext = context.getApplicationContext();
        this.options = new ArrayList<>(options);
    }

    /** The options the instance was made with (a rotated camera's transform filter, say). */
    public List<String> getOptions() {
        return options;
    }

    @Implementation
    protected void __constructor__(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Loads nothing, unlike LibVLC, which loads its native libraries here.
     */
    @Implementation
    protected static void loadLibraries() {
    }

    @Implementation
    protected Context getAppContext() {
        return appContext;
    }

    @Implementation
    protected void onReleaseNative() {
    }
}
