package com.pelrafen.an3.utils.wearSync;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.wearable.MessageEvent;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.utils.push.PushNotificationsTest;
import com.pelrafen.app.AppFlow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.wear.ShadowWearable;

/** The phone's side of the watch app: what it sends, and the watch's messages as Play services delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WearSyncTest {

    /**
     * Request id is fixed at 1 and the data uses getBytes() with the platform charset, which is
     * enough for the ASCII commands here.
     */
    private static MessageEvent message(String path, String data) {
        return new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return path; }
            @Override public byte[] getData() { return data.getBytes(); }
            @Override public String getSourceNodeId() { return ShadowWearable.WATCH.getId(); }
        };
    }

    private static List<String> sentPaths() {
        List<String> paths = new ArrayList<>();
        // Read under the list's own monitor, the same lock the assertion below takes.
        synchronized (ShadowWearable.sent) {
            for (ShadowWearable.Message m : ShadowWearable.sent) paths.add(m.path);
        }
        return paths;
    }

    @Test
    public void theWatchGetsTheServersAndTokensAndOpensAServer() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            AppFlow.waitFor(() -> sentPaths().contains("ARG_WEAR_SERVERS_LIST"));
            // Cleared so the wait below only matches messages sent in reply to the config request,
            // not the ones from launch.
            ShadowWearable.sent.clear();

            WearSyncRxService service = Robolectric.buildService(WearSyncRxService.class).create().get();
            service.onMessageReceived(message("ARG_WEAR_CONFIG_REQUEST_COMMAND", "1"));
            AppFlow.waitFor(() -> sentPaths().contains("ARG_WEAR_SERVERS_LIST") && sentPaths().contains("ARG_WEAR_CLOUD_TOKENS"));
            synchronized (ShadowWearable.sent) {
                // the list and the tokens go out in either order
                for (ShadowWearable.Message m : ShadowWearable.sent) if (m.path.equals("ARG_WEAR_SERVERS_LIST")) assertTrue(m.data, m.data.contains("\"Demo"));
            }

            service.onMessageReceived(message("ARG_WEAR_GOTO_COMMAND", String.valueOf(PushNotificationsTest.localServerId())));
            flow.openedAs(MainActivity.class);
        }
    }
}
