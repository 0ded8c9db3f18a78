package com.pelrafen.an3.screens.onecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.pelrafen.an3.views.timeline.TimelinePresenter;

/** The camera screen as the grid opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CameraScreenTest {
    private final AppFlow flow = new AppFlow();

    @After
    public void close() {
        flow.close();
    }

    private CameraActivity open(String camera) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        flow.openedAs(MainActivity.class);
        flow.waitFor(() -> AppFlow.find(flow.activity.getWindow().getDecorView(), camera) != null);
        flow.tap(camera);
        return flow.openedAs(CameraActivity.class);
    }

    private static String playing(CameraActivity camera) {
        return ((VlcVideoView) camera.findViewById(R.id.vlcVideoView)).mediaPlayer.getMedia().getUri().toString();
    }

    @Test
    public void liveVideoPlaysAndStepsToTheNextCamera() {
        CameraActivity camera = open("Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        assertTrue(playing(camera), playing(camera).contains("DeviceIpint.1"));
        camera.findViewById(R.id.btnNextCamera).performClick();
        CameraActivity next = flow.openedAs(CameraActivity.class);
        assertTrue(next.getPresenter().getId().contains("DeviceIpint.2"));
    }

    @Test
    public void theCamerasEventsShowUnderTheVideo() {
        CameraActivity camera = open("Entrance");
        androidx.recyclerview.widget.RecyclerView list = camera.findViewById(R.id.layOnecamEvents).findViewById(R.id.rvItems);
        AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    private static TimelinePresenter timeline(CameraActivity camera) {
        return (TimelinePresenter) camera.getPresenter().getTimelinePresenter();
    }

    @Test
    public void archivePlaysFromATappedTimeAtTheChosenSpeed() {
        CameraActivity camera = open("Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        timeline(camera).clickToTime(System.currentTimeMillis() - 600_000);
        camera.findViewById(R.id.stateSwitch).performClick();
        AppFlow.waitFor(() -> playing(camera).contains("archive/media"));
        flow.tap("+");
        assertTrue(AppFlow.find(camera.findViewById(R.id.laySpeedButtons), "x2") != null);
    }

    @Test
    public void ptzPresetsReachTheCamerasTelemetry() {
        CameraActivity camera = open("Lobby");
        ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppFlow.settle();
        camera.findViewById(R.id.rbModePresets).performClick();
        AppFlow.waitFor(() -> AppFlow.find(camera.findViewById(R.id.cgPresets), "Door") != null);
        View chip = AppFlow.find(camera.findViewById(R.id.cgPresets), "Door");
        while (!chip.isClickable()) chip = (View) chip.getParent();
        chip.performClick();
        AppFlow.waitFor(() -> !flow.server.getCameraRoutes().getMoves().isEmpty());
        assertEquals("[3: preset/go {pos=1}]", flow.server.getCameraRoutes().getMoves().toString());
    }

    @Test
    public void editOnACameraWithoutPtzSendsNoTelemetryAndSeeksStopAtNow() {
        CameraActivity camera = open("Parking");
        ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppFlow.settle();
        assertTrue(camera.dewarp().getActivated());
        assertTrue(!camera.ptz().getActivated() && flow.server.getCameraRoutes().getMoves().isEmpty());
        TimelinePresenter timeline = timeline(camera);
        timeline.clickToTime(System.currentTimeMillis() + 3_600_000);
        assertTrue(timeline.currentTime() <= System.currentTimeMillis());
    }
}
