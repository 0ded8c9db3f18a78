package com.pelrafen.an3.screens.status;

import static org.junit.Assert.assertTrue;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.servers.ServersActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 32: the status screen shows the stand-in's version, time and uptime, web-server load and
 * its hosts; disconnect goes back to the server list. Job 33: the silent subscription check
 * reaches the stand-in's test call.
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
            assertTrue(texts, texts.matches("(?s).*\\d+\\n\\d+/Per second.*"));
            assertTrue(flow.server.getStatusRoutes().getPushCalls().stream().anyMatch(call -> call.getFirst().equals("test")));
            flow.tap("Disconnect");
            flow.openedAs(ServersActivity.class);
        }
    }

    private static String joined(AppFlow flow) {
        return String.join("\n", flow.texts());
    }
}
