package com.pelrafen.an3.screens.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.utils.push.AxxonFcmListenerService;
import com.pelrafen.an3.utils.push.PushNotificationsTest;
import com.pelrafen.an3.views.StatisticsItem;

import java.util.HashMap;
import java.util.Map;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.servers.ServersActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The status screen shows the stand-in's version, time and uptime, web-server load and
 * its hosts; disconnect goes back to the server list. The silent subscription check
 * reaches the stand-in's test call; on an Intellect server (whose status shows the push card) the
 * card's actions subscribe, snooze, send a test push (whose arrival the screen confirms) and
 * unsubscribe on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatusFragmentTest {

    @Test
    public void statusFromTheDetailsTab() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.tap(R.id.layClickable, "Demo");
            flow.openedAs(MainActivity.class);
            flow.tap(R.id.navBottom, "Details");
            flow.tap("Statistics");
            AppFlow.waitFor(() -> joined(flow).contains("Head office, Default") && joined(flow).contains("Uptime"));
            String texts = joined(flow);
            assertTrue(texts, texts.contains("Version: ") && texts.contains("4.5.10"));
            assertTrue(texts, texts.contains("SERVER1") && texts.contains("Machine: x86_64, OS: Linux"));
            assertTrue(texts, texts.contains("No drives /mnt/spare"));
            assertTrue(texts, texts.matches("(?s).*Requests\\n\\d+\\n\\d+/Per second.*"));
            // the values are drawn in a visible colour
            assertTrue(Color.alpha(((StatisticsItem) flow.activity.findViewById(R.id.siCommon)).tvSubtitle.getCurrentTextColor()) > 0);
            assertTrue(flow.server.getStatusRoutes().getPushCalls().stream().anyMatch(call -> call.getFirst().equals("test")));
            flow.tap("Disconnect");
            flow.openedAs(ServersActivity.class);
        }
    }

    @Test
    public void pushSubscriptionFromTheStatusCard() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer intellect = AppFlow.intellect()) {
            // Firebase hands the app its token as the app first runs
            Robolectric.buildService(AxxonFcmListenerService.class).create().get().onNewToken("token-1");
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            flow.openedAs(MainActivity.class);
            flow.tap(R.id.navBottom, "Details");
            flow.tap("Statistics");
            AppFlow.waitFor(() -> flow.texts().contains("Unsubscribed from push notifications"));
            pick(flow, "Subscribe");
            AppFlow.waitFor(() -> flow.texts().contains("Subscribed to push notifications"));
            assertTrue(intellect.getStatusRoutes().getSubscriptions().containsKey("token-1"));
            pick(flow, "Snooze for…");
            flow.tapInDialog("1 hour");
            AppFlow.waitFor(() -> calls(intellect, "snooze") == 1);
            JsonObject snooze = intellect.getStatusRoutes().getPushCalls().stream().filter(c -> c.getFirst().equals("snooze")).findFirst().get().getSecond();
            assertEquals(3_600_000L, new AxxonNextDateTime(snooze.get("snoozeUntil").getAsString()).getDateUtc()
                    - new AxxonNextDateTime(snooze.get("timestamp").getAsString()).getDateUtc());
            long tests = calls(intellect, "test");
            pick(flow, "Send test push");
            AppFlow.waitFor(() -> calls(intellect, "test") == tests + 1);
            // Firebase hands the app the push the server sends for the test: the screen confirms it
            JsonObject asked = intellect.getStatusRoutes().getPushCalls().stream().filter(c -> c.getFirst().equals("test")).reduce((x, y) -> y).get().getSecond();
            Map<String, String> data = new HashMap<>();
            data.put("category", "test");
            data.put("serverId", asked.get("serverId").getAsString());
            data.put("subscribed", String.valueOf(intellect.getStatusRoutes().getSubscriptions().containsKey(asked.get("deviceToken").getAsString())));
            PushNotificationsTest.receive(new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-test").setData(data).build());
            AppFlow.waitFor(() -> AppFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Test push received.\nSubscribed to push notifications"));
            pick(flow, "Unsubscribe");
            AppFlow.waitFor(() -> flow.texts().contains("Unsubscribed from push notifications"));
            assertTrue(intellect.getStatusRoutes().getSubscriptions().isEmpty());
        }
    }

    /** The push card's Actions, then {@code item} of the sheet it opens. */
    private static void pick(AppFlow flow, String item) {
        flow.tap(R.id.siPush, "Actions");
        flow.tapInDialog(item);
    }

    private static long calls(StandInServer server, String call) {
        return server.getStatusRoutes().getPushCalls().stream().filter(c -> c.getFirst().equals(call)).count();
    }

    private static String joined(AppFlow flow) {
        return String.join("\n", flow.texts());
    }
}
