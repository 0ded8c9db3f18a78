package com.pelrafen.an3.screens.onecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.pelrafen.an3.media.players.Player;
import com.pelrafen.an3.media.players.PlayerBase;
import com.pelrafen.an3.media.players.PlayerMJPEG;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.views.timeline.TimelinePresenter;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** On an Intellect server (4.11.3.3672): the camera screen as its grid opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntellectCameraTest {
    private final AppFlow flow = new AppFlow();
    private final StandInServer intellect;

    public IntellectCameraTest() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("product", "Intellect");
        world.addProperty("version", "4.11.3.3672");
        intellect = new StandInServer(8087, world);
    }

    @After
    public void close() {
        intellect.close();
        flow.close();
    }

    private CameraActivity open(String camera) throws Exception {
        flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
        MainActivity main = flow.openedAs(MainActivity.class);
        AppFlow.waitFor(() -> AppFlow.find(main.getWindow().getDecorView(), camera) != null);
        flow.tap(camera);
        return flow.openedAs(CameraActivity.class);
    }

    private static PlayerBase player(CameraActivity camera) {
        return (PlayerBase) ((CameraPresenter) camera.getPresenter()).player;
    }

    @Test
    public void liveMjpegPlaysAndVideoParametersShowTheFramesSubtitles() throws Exception {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> player(camera).getPlayerState() == Player.State.Live);
        assertTrue(player(camera) instanceof PlayerMJPEG);
        flow.menu(R.id.toolbar, R.id.action_subtitles);
        TextView subtitles = camera.findViewById(R.id.tvSubtitles);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        assertTrue(subtitles.getText().toString(), subtitles.getText().toString().startsWith("Entrance 20"));
    }

    @Test
    public void archiveIntervalsShowAndTheArchivePlaysFromATappedTime() throws Exception {
        CameraActivity camera = open("1. Entrance");
        AppFlow.waitFor(() -> player(camera).getPlayerState() == Player.State.Live);
        TimelinePresenter timeline = (TimelinePresenter) camera.getPresenter().getTimelinePresenter();
        AppFlow.waitFor(() -> timeline.getPickerInterval().getLength() > 0);
        assertEquals(System.currentTimeMillis() - 1500 * 60_000L, timeline.getPickerInterval().getBegin(), 600_000);
        long tapped = System.currentTimeMillis() - 600_000;
        timeline.clickToTime(tapped);
        // the archive's frame at that time, as the player describes it
        TextView info = camera.findViewById(R.id.tvFps);
        AppFlow.waitFor(() -> info.getText().toString().startsWith("Format: snapshot\nTime: " + new java.util.Date(tapped).toLocaleString()));
        // and shows it: the picture has the frame's size, not the live one's
        Bitmap shown = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        assertTrue(info.getText().toString(), info.getText().toString().contains("Real size: " + shown.getWidth() + "x" + shown.getHeight() + "\n"));
        camera.findViewById(R.id.stateSwitch).performClick();
        AppFlow.waitFor(() -> player(camera).getPlayerState() == Player.State.Archive);
        assertEquals(tapped, player(camera).getTimestamp(), 30_000);
    }

    @Test
    public void aPtzPresetReachesTheIntellectTelemetry() throws Exception {
        CameraActivity camera = open("3. Lobby");
        ((Toolbar) camera.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        AppFlow.settle();
        camera.findViewById(R.id.rbModePresets).performClick();
        AppFlow.waitFor(() -> AppFlow.find(camera.findViewById(R.id.cgPresets), "Door") != null);
        View chip = AppFlow.find(camera.findViewById(R.id.cgPresets), "Door");
        while (!chip.isClickable()) chip = (View) chip.getParent();
        chip.performClick();
        AppFlow.waitFor(() -> !intellect.getIntellectVideo().getCommands().isEmpty());
        assertTrue(intellect.getIntellectVideo().getCommands().toString(), intellect.getIntellectVideo().getCommands().get(0).matches("3: GO_PRESET \\{speed=\\d+, preset=1}"));
        // the joystick dragged right moves the camera right, through the telemetry's continuous move
        camera.findViewById(R.id.rbModeJoystick).performClick();
        AppFlow.settle();
        CameraScreenTest.drag(camera.findViewById(R.id.joystick), () -> intellect.getIntellectVideo().getCommands().size() == 2);
        assertEquals("3: RIGHT {speed=10}", intellect.getIntellectVideo().getCommands().get(1));
    }
}
