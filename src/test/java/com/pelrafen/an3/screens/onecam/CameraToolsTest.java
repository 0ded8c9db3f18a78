package com.pelrafen.an3.screens.onecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.views.MulticamTileView;
import com.pelrafen.an3.views.dewarper.DewarpView;
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import standin.vlc.ShadowLibVLC;
import standin.vlc.ShadowMediaPlayer;

/** The camera screen's tools, from its toolbar menu and buttons, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CameraToolsTest {
    private final AppFlow flow = new AppFlow();

    @After
    public void close() {
        flow.close();
    }

    private CameraActivity open(String camera) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        flow.openedAs(MainActivity.class);
        AppFlow.waitFor(() -> AppFlow.find(flow.activity.getWindow().getDecorView(), camera) != null);
        flow.tap(camera);
        CameraActivity screen = flow.openedAs(CameraActivity.class);
        AppFlow.waitFor(screen::isPlaying);
        return screen;
    }

    private static VlcVideoView video(CameraActivity camera) {
        return camera.findViewById(R.id.vlcVideoView);
    }

    private static List<View> overlays(Context context) {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void floatingWindowAsksForTheOverlayShowsTheCameraOverOtherAppsAndOpensItAgain() {
        CameraActivity camera = open("1. Entrance");
        flow.menu(R.id.toolbar, R.id.action_pip);
        Intent settings = shadowOf(AppFlow.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(camera).receiveResult(settings, Activity.RESULT_OK, null);
        AppFlow.settle();
        View tile = overlays(camera).get(overlays(camera).size() - 1);
        assertTrue(tile instanceof MulticamTileView && AppFlow.find(tile, "1. Entrance") != null && camera.isFinishing());
        tile.performClick();
        CameraActivity full = flow.openedAs(CameraActivity.class);
        assertTrue(full.getPresenter().getId().contains("DeviceIpint.1") && !overlays(camera).contains(tile));
        full.onBackPressed();
        flow.starts(MainActivity.class);
    }

    @Test
    public void rotationReachesThePlayerAndTheMenuShowsVideoParameters() {
        PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).edit().putBoolean("showFps", true).commit();
        CameraActivity camera = open("1. Entrance");
        flow.menu(R.id.toolbar, R.id.action_rotation);
        flow.tapInDialog("90");
        flow.tapInDialog("OK");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppFlow.waitFor(camera::isPlaying);
        List<String> options = ((ShadowLibVLC) Shadow.extract(((ShadowMediaPlayer) Shadow.extract(video(camera).mediaPlayer)).getLibVLC())).getOptions();
        assertTrue(options.toString(), options.contains("--video-filter=transform") && options.contains("--transform-type=90"));
        TextView fps = camera.findViewById(R.id.tvFps);
        AppFlow.waitFor(() -> fps.getVisibility() == View.VISIBLE && fps.getText().toString().contains("Input size: 9x16"));
        flow.menu(R.id.toolbar, R.id.action_subtitles);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tvSubtitles).getVisibility());
        flow.menu(R.id.toolbar, R.id.action_subtitles);
        assertEquals(View.GONE, camera.findViewById(R.id.tvSubtitles).getVisibility());
    }

    @Test
    public void theSpeakerSwitchesTheSoundOfAStreamWithSoundOnly() {
        ShadowMediaPlayer.setAudioTracks("DeviceIpint.1/", 1);
        CameraActivity camera = open("1. Entrance");
        View speaker = camera.findViewById(R.id.btnSpeaker);
        assertTrue(speaker.getVisibility() == View.VISIBLE && video(camera).mediaPlayer.getVolume() == 100);
        assertEquals("SOUND", ((TextView) speaker).getText().toString());
        speaker.performClick();
        assertEquals(0, video(camera).mediaPlayer.getVolume());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(AppFlow.app()).getBoolean("isSpeakerEnabled", true));
        camera.findViewById(R.id.btnNextCamera).performClick();
        CameraActivity next = flow.openedAs(CameraActivity.class);
        AppFlow.waitFor(next::isPlaying);
        assertEquals(View.GONE, next.findViewById(R.id.btnSpeaker).getVisibility());
    }

    @Test
    public void dewarpTakesTheCapturedVideoFramesAndTheScreenSwitchesAndLeavesWithIt() {
        CameraActivity camera = open("2. Parking");
        flow.menu(R.id.toolbar, R.id.action_edit);
        DewarpView dewarp = camera.findViewById(R.id.dewarpView);
        AppFlow.waitFor(() -> dewarp.pendingImage != null && dewarp.pendingImage.getWidth() == video(camera).getVideoSize().getWidth());
        assertEquals(View.VISIBLE, dewarp.getVisibility());
        flow.menu(R.id.toolbar, R.id.action_edit);
        assertTrue(!camera.dewarp().getActivated() && dewarp.getVisibility() == View.GONE);
        flow.menu(R.id.toolbar, R.id.action_edit);
        assertTrue(camera.dewarp().getActivated());
        flow.pressBack();
        assertTrue(camera.isDestroyed());
    }
}
