package com.pelrafen.an3.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.an3.utils.Prefs;
import com.pelrafen.an3.utils.db.Db;
import com.pelrafen.an3.utils.db.IDb;
import com.pelrafen.app.AppFlow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pushes as Firebase hands them to the app's messaging service, and their notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushNotificationsTest {

    public static final String ENTRANCE = "SERVER1/DeviceIpint.1/SourceEndpoint.video:0:0";
    public static final String PARKING = "SERVER1/DeviceIpint.2/SourceEndpoint.video:0:0";

    public static RemoteMessage push(long serverId, String alertId) {
        return push(serverId, alertId, ENTRANCE, "Entrance");
    }

    /** A push of the server's detector event, with the fields the servers send. */
    public static RemoteMessage push(long serverId, String alertId, String camera, String cameraName) {
        Map<String, String> data = new HashMap<>();
        data.put("serverId", String.valueOf(serverId));
        data.put("serverName", "Demo");
        data.put("alertId", alertId);
        data.put("cameraId", "hosts/" + camera);
        data.put("cameraName", cameraName);
        data.put("title", "Motion " + alertId);
        data.put("timestamp", "20261213T052000.000000");
        data.put("alert", "{\"schema_version\":\"1\",\"event_id\":\"" + alertId + "\",\"body\":\"Motion at Entrance\"}");
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-" + alertId).setData(data).build();
    }

    /** A local server the user added, at the demo server's address (the demo's own id lies outside the range pushes name). */
    public static long localServerId() {
        IDb db = Db.Companion.create(AppFlow.app());
        for (Server server : db.getServers()) if (server.getOrigin() == Server.Origin.DEMO) return db.putServer(Server.createLocal(-1, server.getUrl().toString(), "Office"));
        throw new AssertionError("no demo server");
    }

    /** The notification titled {@code title}. */
    public static Notification shown(String title) {
        for (Notification n : notifications()) if (!n.isGroupSummary() && title.equals(shadowOf(n).getContentTitle().toString())) return n;
        throw new AssertionError("no notification " + title);
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) AppFlow.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    public static AxxonFcmListenerService receive(RemoteMessage... messages) {
        AxxonFcmListenerService service = Robolectric.buildService(AxxonFcmListenerService.class).create().get();
        for (RemoteMessage message : messages) service.onMessageReceived(message);
        AppFlow.settle();
        return service;
    }

    @Test
    public void aTappedPushOpensTheAppOnItsCamera() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            long server = localServerId();
            AxxonFcmListenerService service = receive(push(server, "a1"), push(server, "a2", PARKING, "Parking"));
            service.onNewToken("token-1");
            assertEquals("token-1", new Prefs(PreferenceManager.getDefaultSharedPreferences(AppFlow.app())).getPushToken());

            // each notification opens its own push's camera
            Intent tap = shadowOf(shown("Motion a2").contentIntent).getSavedIntent();
            Robolectric.buildService(PushNotificationConsumer.class, tap).create().startCommand(0, 1);
            assertEquals(PARKING, flow.starts(CameraActivity.class).getStringExtra("CAMERA_ID"));
        }
    }

    @Test
    public void pushesShowOneNotificationEachUnderOneGroupSummary() {
        try (AppFlow flow = new AppFlow()) {
            receive(push(1, "a1"), push(1, "a2"), push(1, "a1"));
            int summaries = 0, single = 0;
            for (Notification n : notifications()) {
                assertEquals("com.patronuslabs.surlytics.NOTIFICATION_GROUP", n.getGroup());
                if (n.isGroupSummary()) summaries++; else single++;
            }
            assertEquals(1, summaries);
            assertEquals(2, single);
        }
    }

    @Test
    public void aPushForAnUnknownServerOpensTheServerList() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            receive(push(localServerId(), "a1"), push(999, "a9"));
            Robolectric.buildService(PushNotificationConsumer.class, shadowOf(shown("Motion a9").contentIntent).getSavedIntent()).create().startCommand(0, 1);
            flow.follow();
            assertTrue(flow.activity.getClass().getName(), flow.activity instanceof com.pelrafen.an3.screens.servers.ServersActivity);
        }
    }

    @Test
    public void aPushAfterAQuietWindowIsStillShown() throws InterruptedException {
        try (AppFlow flow = new AppFlow()) {
            new Prefs(PreferenceManager.getDefaultSharedPreferences(AppFlow.app())).setNotificationsPeriod(1);
            AxxonFcmListenerService service = receive(push(1, "a1"));
            Thread.sleep(1500);
            service.onMessageReceived(push(1, "a2"));
            AppFlow.settle();
            shown("Motion a2");
        }
    }
}
