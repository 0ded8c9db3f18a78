package com.pelrafen.an3.screens.api_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The API self-test runs its calls against the stand-in, lists the results and shares one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ApiTestFragmentTest {

    private static void openApiTest(AppFlow flow) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        flow.openedAs(MainActivity.class);
        flow.tap(R.id.navBottom, "Details");
        flow.tap("API test");
    }

    /** The result line under the row titled {@code title}. */
    private static TextView result(AppFlow flow, String title) {
        View row = (View) AppFlow.find(flow.activity.getWindow().getDecorView(), title).getParent();
        return row.findViewById(R.id.tvSubtitle);
    }

    @Test
    public void runAllListAndShare() {
        try (AppFlow flow = new AppFlow()) {
            openApiTest(flow);
            flow.tap("Start");
            AppFlow.waitFor(() -> "200".contentEquals(result(flow, "Statistics/hardware/domain").getText()));
            for (String call : new String[] {"Version", "Hosts", "Camera/list", "Statistics/webserver"})
                assertEquals(call, "200", result(flow, call).getText().toString());
            flow.tap("Hosts");
            ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
            Intent chooser = shadowOf(AppFlow.app()).getNextStartedActivity();
            String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared, shared.startsWith("curl \"http://") && shared.contains("127.0.0.1:8085/hosts\"") && shared.contains("SERVER1"));
            // a result opened again still has its answer
            ShadowDialog.getLatestDialog().dismiss();
            flow.tap("Hosts");
            ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
            chooser = shadowOf(AppFlow.app()).getNextStartedActivity();
            assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("SERVER1"));
        }
    }

    @Test
    public void failedCallReportedAsFailed() {
        try (AppFlow flow = new AppFlow()) {
            openApiTest(flow);
            flow.server.close();
            flow.tap("Version");
            AppFlow.waitFor(() -> !"Waiting".contentEquals(result(flow, "Version").getText()));
            assertEquals(flow.activity.getColor(R.color.red_500), result(flow, "Version").getCurrentTextColor());
        }
    }
}
