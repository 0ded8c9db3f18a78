package com.pelrafen.an3.screens.onecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.utils.ViewUtils;
import com.pelrafen.an3.utils.media_export.MediaExportService;
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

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
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        assertTrue(playing(camera), playing(camera).contains("DeviceIpint.1"));
        assertEquals("1. Entrance", ((Toolbar) camera.findViewById(R.id.toolbar)).getTitle().toString());
        camera.findViewById(R.id.btnNextCamera).performClick();
        CameraActivity next = flow.openedAs(CameraActivity.class);
        assertTrue(next.getPresenter().getId().contains("DeviceIpint.2"));
        assertEquals("2. Parking", ((Toolbar) next.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theCamerasEventsShowUnderTheVideo() {
        CameraActivity camera = open("1. Entrance");
        androidx.recyclerview.widget.RecyclerView list = camera.findViewById(R.id.layOnecamEvents).findViewById(R.id.rvItems);
        AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    private static TimelinePresenter timeline(CameraActivity camera) {
        return (TimelinePresenter) camera.getPresenter().getTimelinePresenter();
    }

    @Test
    public void archivePlaysFromATappedTimeAtTheChosenSpeed() {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        timeline(camera).clickToTime(System.currentTimeMillis() - 600_000);
        camera.findViewById(R.id.stateSwitch).performClick();
        AppFlow.waitFor(() -> playing(camera).contains("archive/media"));
        flow.tap("+");
        assertTrue(AppFlow.find(camera.findViewById(R.id.laySpeedButtons), "x2") != null);
    }

    @Test
    public void ptzPresetsReachTheCamerasTelemetry() {
        CameraActivity camera = open("3. Lobby");
        ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppFlow.settle();
        camera.findViewById(R.id.rbModePresets).performClick();
        AppFlow.waitFor(() -> AppFlow.find(camera.findViewById(R.id.cgPresets), "Door") != null);
        View chip = AppFlow.find(camera.findViewById(R.id.cgPresets), "Door");
        while (!chip.isClickable()) chip = (View) chip.getParent();
        chip.performClick();
        AppFlow.waitFor(() -> !flow.server.getCameraRoutes().getMoves().isEmpty());
        assertEquals("[3: preset/go {pos=1}]", flow.server.getCameraRoutes().getMoves().toString());
        // the joystick dragged right moves the camera, and letting go stops it (a move of 0)
        camera.findViewById(R.id.rbModeJoystick).performClick();
        AppFlow.settle();
        drag(camera.findViewById(R.id.joystick), () -> flow.server.getCameraRoutes().getMoves().size() == 2);
        AppFlow.waitFor(() -> flow.server.getCameraRoutes().getMoves().size() == 3);
        assertEquals("[3: preset/go {pos=1}, 3: move {mode=continuous, pan=1.0, tilt=0.0}, 3: move {mode=continuous, pan=0.0, tilt=0.0}]",
            flow.server.getCameraRoutes().getMoves().toString());
        // zoom out, on the gestures page, reaches the camera
        camera.findViewById(R.id.rbModeGestures).performClick();
        AppFlow.settle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rbZoomOut).getVisibility());
        camera.findViewById(R.id.rbZoomOut).performClick();
        AppFlow.waitFor(() -> flow.server.getCameraRoutes().getMoves().size() == 4);
        assertEquals("3: zoom {mode=continuous, value=-1.0}", flow.server.getCameraRoutes().getMoves().get(3));
    }

    @Test
    public void editOnACameraWithoutPtzSendsNoTelemetryAndSeeksStopAtNow() {
        CameraActivity camera = open("2. Parking");
        ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppFlow.settle();
        assertTrue(camera.dewarp().getActivated());
        assertTrue(!camera.ptz().getActivated() && flow.server.getCameraRoutes().getMoves().isEmpty());
        TimelinePresenter timeline = timeline(camera);
        timeline.clickToTime(System.currentTimeMillis() + 3_600_000);
        assertTrue(timeline.currentTime() <= System.currentTimeMillis());
    }
    @Test
    public void theStreamChooserListsTheCamerasStreamsAndTheChoiceIsUsedAndKept() {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        camera.findViewById(R.id.btnStreamChooser).performClick();
        AppFlow.settle();
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String second = AppFlow.texts(chooser).stream().filter(text -> text.startsWith("360p 25fps")).findFirst().orElse("none");
        assertTrue(AppFlow.texts(chooser).toString(), AppFlow.texts(chooser).stream().anyMatch(text -> text.startsWith("720p 25fps")));
        flow.tapIn(chooser, second);
        AppFlow.waitFor(() -> playing(camera).contains("SourceEndpoint.video:0:1"));
        // opened again (next camera, then back), the camera plays the stream chosen
        camera.findViewById(R.id.btnNextCamera).performClick();
        CameraActivity next = flow.openedAs(CameraActivity.class);
        next.findViewById(R.id.btnPrevCamera).performClick();
        CameraActivity again = flow.openedAs(CameraActivity.class);
        AppFlow.waitFor(() -> again != next && again.isPlaying());
        assertTrue(playing(again), playing(again).contains("DeviceIpint.1/SourceEndpoint.video:0:1"));
    }

    @Test
    public void aClipExportedFromTheArchiveIsSavedAndShared() {
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity camera = open("3. Lobby");
        AppFlow.waitFor(() -> camera.isPlaying());
        timeline(camera).clickToTime(System.currentTimeMillis() - 600_000);
        camera.findViewById(R.id.stateSwitch).performClick();
        AppFlow.waitFor(() -> playing(camera).contains("archive/media"));
        flow.menu(R.id.toolbar, R.id.action_export_video);
        flow.tapIn(camera.findViewById(R.id.timelineView), "Export");
        // Android runs the export service the screen started
        Robolectric.buildService(MediaExportService.class, shadowOf(AppFlow.app()).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE);
        AppFlow.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
            .anyMatch(shown -> "Export finished".equals(shown.extras.getString(Notification.EXTRA_TITLE))));
        Notification done = shadowOf(notifications).getAllNotifications().stream()
            .filter(shown -> "Export finished".equals(shown.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        Intent share = shadowOf(done.actions[0].actionIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(saved), saved.toString().startsWith("content://media/external/video/media/"));
        assertTrue(shadowOf(AppFlow.app().getContentResolver()).getInsertStatements().stream()
            .anyMatch(insert -> insert.getContentValues().getAsString("_display_name").endsWith(".mp4")));
        // downloaded, then the job is deleted on the server
        AppFlow.waitFor(() -> flow.server.getCameraRoutes().getExports().isEmpty());
    }

    @Test
    public void theTimePickerOffersTheRecordedDaysJumpsToThePickedTimeAndNextFindsTheNextRecording() {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        CameraPresenter presenter = (CameraPresenter) camera.getPresenter();
        AppFlow.waitFor(() -> presenter.getTimestamps().size() >= 2);
        TimelinePresenter timeline = timeline(camera);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(System.currentTimeMillis() - 135 * 60_000L);
        timeline.showTimePicker(picked.getTimeInMillis());
        AppFlow.settle();
        View picker = camera.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        picker.findViewById(R.id.buttonPositiveTP).performClick();
        DatePicker days = find(picker, DatePicker.class);
        days.updateDate(2026, 0, 1);
        assertFalse(picker.findViewById(R.id.buttonPositiveDP).isEnabled());
        days.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.buttonPositiveDP).performClick();
        picker.findViewById(R.id.buttonPositiveTP).performClick();
        AppFlow.settle();
        assertEquals(picked.getTimeInMillis() / 60_000, timeline.currentTime() / 60_000);
        flow.tap(">|");
        assertEquals(next(recordedFrom(timeline) + (1500 - 40) * 60_000L), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void steppingPastTheLastOrBeforeTheFirstRecordingShowsNothingAndNextFromBeforeFindsTheFirst() {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> camera.isPlaying());
        TimelinePresenter timeline = timeline(camera);
        long first = recordedFrom(timeline);
        timeline.clickToTime(System.currentTimeMillis() - 60_000);
        flow.tap(">|");
        timeline.clickToTime(System.currentTimeMillis() - 30 * 3_600_000L);
        flow.tap("|<");
        assertEquals(0, ShadowToast.shownToastCount());
        flow.tap(">|");
        assertEquals(next(first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapOnAnEventShowsTheArchiveAtItsTime() {
        CameraActivity camera = open("1. Entrance");
        androidx.recyclerview.widget.RecyclerView list = camera.findViewById(R.id.layOnecamEvents).findViewById(R.id.rvItems);
        AppFlow.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        long time = shadowOf(AppFlow.app()).peekNextStartedActivity().getLongExtra("time", 0);
        flow.follow();
        assertTrue(flow.activity == camera && camera.archive().getActivated());
        assertEquals(time, timeline(camera).currentTime());
    }

    /** Puts a finger on the right edge of the joystick, waits until {@code moved}, and lets go. */
    static void drag(View joystick, java.util.function.BooleanSupplier moved) {
        // the frame that lays the joystick out
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        long now = SystemClock.uptimeMillis();
        joystick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, joystick.getWidth(), joystick.getHeight() / 2f, 0));
        AppFlow.waitFor(moved);
        joystick.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, joystick.getWidth(), joystick.getHeight() / 2f, 0));
        AppFlow.settle();
    }

    /** The start of the camera's archive (Entrance records from 1500 and from 40 minutes before the server started). */
    private static long recordedFrom(TimelinePresenter timeline) {
        AppFlow.waitFor(() -> timeline.getPickerInterval().getLength() > 0);
        return timeline.getPickerInterval().getBegin();
    }

    private static String next(long time) {
        return "Next event " + ViewUtils.INSTANCE.timeToStr(time) + ". Click \"Next\" to continue searching";
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
