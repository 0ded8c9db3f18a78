package com.pelrafen.an3.utils.periodic_updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.screens.launcher.LauncherActivity;
import com.pelrafen.an3.utils.Prefs;
import com.pelrafen.an3.utils.push.PushNotificationsTest;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.StandInServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Background polling of the alarm events, started from its dialog and on boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventUpdaterServiceTest {

    private static View openDialog(AppFlow flow) {
        ((BottomAppBar) flow.activity.findViewById(R.id.apbBottomBar)).getMenu().performIdentifierAction(R.id.eventUpdater, 0);
        AppFlow.settle();
        return ((DialogFragment) ((FragmentActivity) flow.activity).getSupportFragmentManager().findFragmentByTag("event updater")).requireView();
    }

    private static void tapIn(View root, String text) {
        View view = AppFlow.find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        AppFlow.settle();
    }

    private static List<Notification> events() {
        return events("1. Entrance");
    }

    /** The notifications of alarm events on {@code camera}. */
    private static List<Notification> events(String camera) {
        List<Notification> events = new ArrayList<>();
        for (Notification n : PushNotificationsTest.notifications()) if (!n.isGroupSummary() && camera.contentEquals(shadowOf(n).getContentText())) events.add(n);
        return events;
    }

    /** Picks {@code item} in the chooser that the dialog's filter row {@code rowId} opens, once it lists it. */
    private static void choose(View dialog, int rowId, String item) {
        AppFlow.waitFor(() -> {
            dialog.findViewById(rowId).callOnClick();
            AppFlow.settle();
            return AppFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null;
        });
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
    }

    @Test
    public void theDialogStartsPollingThatNotifiesEachNewEventAndBootStartsItAgain() {
        // a world whose Entrance raises a motion event every 2 seconds, so each poll finds new ones
        JsonObject world = StandInServer.loadWorld();
        world.add("alarmEvents", JsonParser.parseString("[{\"camera\": \"1\", \"type\": \"MotionDetected\", \"everySeconds\": 2}]"));
        try (AppFlow flow = new AppFlow(world)) {
            Prefs prefs = new Prefs(PreferenceManager.getDefaultSharedPreferences(AppFlow.app()));
            prefs.setFeatureBackgroundEventsUpdates(true);
            flow.launch();
            View dialog = openDialog(flow);
            dialog.findViewById(R.id.frFilterByServer).callOnClick();
            AppFlow.settle();
            tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Demo");
            tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            dialog.findViewById(R.id.swStartOnBoot).performClick();
            dialog.findViewById(R.id.btnStartStop).performClick();

            Intent start = shadowOf(AppFlow.app()).getNextStartedService();
            ServiceController<EventUpdaterService> service = Robolectric.buildService(EventUpdaterService.class, start).create().startCommand(0, 1);
            AppFlow.waitFor(() -> !events().isEmpty());
            Intent tap = shadowOf(events().get(0).contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(prefs.getEventsUpdatesServiceStarted());

            openDialog(flow).findViewById(R.id.btnStartStop).performClick();
            service.withIntent(shadowOf(AppFlow.app()).getNextStartedService()).startCommand(0, 2);
            assertEquals(false, prefs.getEventsUpdatesServiceStarted());
            service.destroy();

            AppFlow.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            AppFlow.settle();
            Intent boot = shadowOf(AppFlow.app()).getNextStartedService();
            assertEquals(EventUpdaterService.class.getName(), boot.getComponent().getClassName());
            assertEquals("actionStartEventUpdater", boot.getAction());
        }
    }

    @Test
    public void pollingKeepsToTheCamerasAndTypesChosenInTheDialog() {
        JsonObject world = StandInServer.loadWorld();
        world.add("alarmEvents", JsonParser.parseString("[{\"camera\": \"1\", \"type\": \"MotionDetected\", \"everySeconds\": 1},"
                + " {\"camera\": \"2\", \"type\": \"MotionDetected\", \"everySeconds\": 1}, {\"camera\": \"2\", \"type\": \"CrossLine\", \"everySeconds\": 1}]"));
        try (AppFlow flow = new AppFlow(world)) {
            new Prefs(PreferenceManager.getDefaultSharedPreferences(AppFlow.app())).setFeatureBackgroundEventsUpdates(true);
            flow.launch();
            View dialog = openDialog(flow);
            choose(dialog, R.id.frFilterByServer, "Demo");
            choose(dialog, R.id.frFilterBySource, "2. Parking");
            choose(dialog, R.id.frFilterByType, AppFlow.app().getString(R.string.event_motion_detected));
            dialog.findViewById(R.id.btnStartStop).performClick();
            ServiceController<EventUpdaterService> service = Robolectric.buildService(EventUpdaterService.class, shadowOf(AppFlow.app()).getNextStartedService()).create().startCommand(0, 1);
            AppFlow.waitFor(() -> events("2. Parking").size() >= 3);
            assertEquals(0, events("1. Entrance").size());
            for (Notification n : events("2. Parking")) assertTrue(shadowOf(n).getContentTitle().toString().startsWith("Motion"));
            service.destroy();
        }
    }

    @Test
    public void aPollThatFindsOnlyKnownEventsReportsNothingNew() {
        AlarmEvent event = new AlarmEvent();
        event.entityId = "SERVER1/DeviceIpint.1/SourceEndpoint.video:0:0";
        event.dateUtc = 1_000L;
        AlarmEventsUpdater updater = new AlarmEventsUpdater();
        updater.setPeriodMs(20);
        updater.setEventsSource((begin, end) -> {
            AlarmEvent again = new AlarmEvent();
            again.entityId = event.entityId;
            again.dateUtc = event.dateUtc;
            List<AlarmEvent> list = new ArrayList<>();
            list.add(again);
            return Single.just(list);
        });
        List<List<AlarmEvent>> polls = updater.start().take(3).toList().blockingGet();
        assertEquals(1, polls.get(0).size());
        assertEquals(0, polls.get(1).size());
        assertEquals(0, polls.get(2).size());
    }
}
