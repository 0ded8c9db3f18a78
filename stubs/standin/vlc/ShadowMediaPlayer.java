package standin.vlc;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.ILibVLC;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in, under Robolectric, for the native player of LibVLC's org.videolan.libvlc.MediaPlayer
 * (libvlc-all 3.5.1), whose JNI library can't load on the JVM. It plays the media it is given as a
 * clock, without decoding picture or sound: play() sends Opening and Playing, then TimeChanged
 * every 100 ms of main-looper time; pause() toggles Paused/Playing; setTime and setPosition move
 * the clock and send TimeChanged; stop() sends Stopped. A media whose length is known
 * (setMediaLength) sends EndReached when the clock reaches it; others play until stopped, like a
 * live stream. A media given audio tracks (setAudioTracks), a stream with sound, reports them.
 * Events reach the listener on the main looper, as LibVLC posts them.
 */
@Implements(value = MediaPlayer.class, isInAndroidSdk = false)
public class ShadowMediaPlayer extends ShadowVLCObject {
    static final long TICK_MS = 100;
    private static final Map<Uri, Long> LENGTHS = new HashMap<>();
    private static final Map<String, Integer> AUDIO = new HashMap<>();

    /** Gives the media at this location a length, so playing it ends with EndReached. */
    public static void setMediaLength(Uri uri, long lengthMs) {
        LENGTHS.put(uri, lengthMs);
    }

    /** Gives the media whose location names {@code source} (a camera's stream) audio tracks, a stream with sound. */
    public static void setAudioTracks(String source, int count) {
        AUDIO.put(source, count);
    }

    @Resetter
    public static void reset() {
        LENGTHS.clear();
        AUDIO.clear();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private ILibVLC libVLC;
    private MediaPlayer.EventListener listener;
    private IMedia media;
    private long time;
    private long length = -1;
    private float rate = 1f;
    private int volume = 100;
    private boolean playing;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            time += (long) (TICK_MS * rate);
            if (length >= 0 && time >= length) {
                time = length;
                playing = false;
                send(new PlayerEvent(MediaPlayer.Event.EndReached));
                return;
            }
            send(new PlayerEvent(MediaPlayer.Event.TimeChanged, time));
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Implementation
    protected void __constructor__(ILibVLC libVLC) {
        this.libVLC = libVLC;
    }

    /** The LibVLC this player was made with (its shadow keeps the options). */
    public ILibVLC getLibVLC() {
        return libVLC;
    }

    @Implementation
    protected void __constructor__(IMedia media) {
        setMedia(media);
    }

    @Implementation
    protected IVLCVout getVLCVout() {
        return vout;
    }

    @Implementation
    protected void setEventListener(MediaPlayer.EventListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setMedia(IMedia media) {
        stopClock();
        playing = false;
        paused = false;
        time = 0;
        this.media = media;
        Long known = media == null ? null : LENGTHS.get(media.getUri());
        length = known == null ? -1 : known;
    }

    @Implementation
    protected boolean hasMedia() {
        return media != null;
    }

    @Implementation
    protected IMedia getMedia() {
        return media;
    }

    @Implementation
    protected void play() {
        if (media == null || playing) return;
        if (!paused) {
            send(new PlayerEvent(MediaPlayer.Event.Opening));
        }
        paused = false;
        playing = true;
        send(new PlayerEvent(MediaPlayer.Event.Playing));
        handler.postDelayed(tick, TICK_MS);
    }

    @Implementation
    protected void pause() {
        if (paused) {
            play();
        } else if (playing) {
            stopClock();
            playing = false;
            paused = true;
            send(new PlayerEvent(MediaPlayer.Event.Paused));
        }
    }

    @Implementation
    protected void stop() {
        if (!playing && !paused) return;
        stopClock();
        playing = false;
        paused = false;
        time = 0;
        send(new PlayerEvent(MediaPlayer.Event.Stopped));
    }

    @Implementation
    protected long setTime(long time) {
        return setTime(time, false);
    }

    @Implementation
    protected long setTime(long time, boolean fast) {
        if (media == null) return -1;
        this.time = Math.max(0, length >= 0 ? Math.min(time, length) : time);
        send(new PlayerEvent(MediaPlayer.Event.TimeChanged, this.time));
        return this.time;
    }

    @Implementation
    protected void setPosition(float position) {
        setPosition(position, false);
    }

    /** Only a media of known length can be moved to a position, as with a non-seekable stream. */
    @Implementation
    protected void setPosition(float position, boolean fast) {
        if (length <= 0) return;
        setTime((long) (position * length));
        send(new PlayerEvent(MediaPlayer.Event.PositionChanged, position));
    }

    @Implementation
    protected long getTime() {
        return time;
    }

    @Implementation
    protected long getLength() {
        return length;
    }

    @Implementation
    protected float getPosition() {
        return length > 0 ? time / (float) length : 0f;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected boolean isSeekable() {
        return length > 0;
    }

    @Implementation
    protected void setRate(float rate) {
        this.rate = rate;
    }

    @Implementation
    protected float getRate() {
        return rate;
    }

    @Implementation
    protected int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    @Implementation
    protected int getVolume() {
        return volume;
    }

    /**
     * Counted from setAudioTracks, not the media: any key contained in the location matches, and
     * with several matches the HashMap's iteration order picks the winner.
     */
    @Implementation
    protected int getAudioTracksCount() {
        int count = 0;
        for (Map.Entry<String, Integer> sound : AUDIO.entrySet()) {
            if (media != null && media.getUri().toString().contains(sound.getKey())) count = sound.getValue();
        }
        return count;
    }

    /**
     * Subtitles are never reported; LibVLC counts the media's subtitle tracks.
     */
    @Implementation
    protected int getSpuTracksCount() {
        return 0;
    }

    @Implementation
    protected MediaPlayer.TrackDescription[] getSpuTracks() {
        return null;
    }

    @Implementation
    protected boolean setSpuTrack(int index) {
        return false;
    }

    @Implementation
    protected IMedia.VideoTrack getCurrentVideoTrack() {
        // Always null here, even while playing; LibVLC gives the current video track when there is
        // one.
        return null;
    }

    @Implementation
    protected void onReleaseNative() {
        stopClock();
        playing = false;
        paused = false;
        media = null;
    }

    private void stopClock() {
        handler.removeCallbacks(tick);
    }

    private void send(MediaPlayer.Event event) {
        handler.post(() -> {
            MediaPlayer.EventListener current = listener;
            if (current != null) current.onEvent(event);
        });
    }

    static class PlayerEvent extends MediaPlayer.Event {
        PlayerEvent(int type) {
            super(type);
        }

        PlayerEvent(int type, long arg) {
            super(type, arg);
        }

        PlayerEvent(int type, float arg) {
            super(type, arg);
        }
    }

    /** The video output: keeps the views and window size it is given; nothing is drawn. */
    static class Vout implements IVLCVout {
        SurfaceView videoView;
        SurfaceView subtitlesView;
        OnNewVideoLayoutListener layoutListener;
        boolean attached;
        int windowWidth;
        int windowHeight;

        @Override public void setVideoView(SurfaceView view) { videoView = view; }
        /**
         * Ignored here, unlike LibVLC, which renders into the given TextureView; only SurfaceView
         * views are kept.
         */
        @Override public void setVideoView(TextureView view) { }
        @Override public void setVideoSurface(Surface surface, SurfaceHolder holder) { }
        @Override public void setVideoSurface(SurfaceTexture texture) { }
        @Override public void setSubtitlesView(SurfaceView view) { subtitlesView = view; }
        @Override public void setSubtitlesView(TextureView view) { }
        @Override public void setSubtitlesSurface(Surface surface, SurfaceHolder holder) { }
        @Override public void setSubtitlesSurface(SurfaceTexture texture) { }
        @Override public void attachViews(OnNewVideoLayoutListener listener) { layoutListener = listener; attached = true; }
        @Override public void attachViews() { attached = true; }
        @Override public void detachViews() { layoutListener = null; attached = false; }
        @Override public boolean areViewsAttached() { return attached; }
        /**
         * Callbacks are dropped, so surface created or destroyed notifications never arrive.
         */
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void sendMouseEvent(int action, int button, int x, int y) { }
        @Override public void setWindowSize(int width, int height) { windowWidth = width; windowHeight = height; }
    }
}
