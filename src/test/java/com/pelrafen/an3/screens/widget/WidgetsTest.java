package com.pelrafen.an3.screens.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widgets: placed, configured as the launcher asks, refreshed and tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WidgetsTest {

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(AppFlow.app()));
    }

    /** Places a widget as the home screen does and runs its configuration: a server, then the item named. */
    private static int place(AppFlow flow, Class<? extends AppWidgetProvider> type, int layout, String item) {
        widgets().setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets().createWidget(type, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(AppFlow.app(), type);
        info.initialLayout = layout;
        widgets().putWidgetInfo(id, info);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(AppFlow.app(), WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity screen = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        flow.activity = screen;
        flow.tap("Demo");
        screen.findViewById(R.id.btnOk).performClick();
        AppFlow.waitFor(() -> AppFlow.find(screen.getWindow().getDecorView(), item) != null);
        flow.tap(item);
        screen.findViewById(R.id.btnOk).performClick();
        AppFlow.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return id;
    }

    private static boolean showsSnapshot(int id) {
        ImageView image = widgets().getViewFor(id).findViewById(R.id.ivImage);
        return image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 1;
    }

    @Test
    public void aCameraWidgetShowsItsSnapshotRefreshesAndOpensTheCamera() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            int id = place(flow, WidgetCamera.class, R.layout.widget_camera, "3. Lobby");
            AppFlow.waitFor(() -> showsSnapshot(id));
            View drawn = widgets().getViewFor(id);

            ShadowAlarmManager alarms = shadowOf((AlarmManager) AppFlow.app().getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm refresh = alarms.getNextScheduledAlarm();
            assertNotNull(refresh);
            new WidgetCamera().onReceive(AppFlow.app(), shadowOf(refresh.operation).getSavedIntent());
            AppFlow.waitFor(() -> widgets().getViewFor(id) != drawn && showsSnapshot(id));

            widgets().getViewFor(id).findViewById(R.id.root).performClick();
            assertEquals("SERVER1/DeviceIpint.3/SourceEndpoint.video:0:0", flow.starts(CameraActivity.class).getStringExtra("CAMERA_ID"));
        }
    }

    @Test
    public void aMacroWidgetRunsItsMacroOnTheServer() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            int id = place(flow, WidgetMacro.class, R.layout.widget_macro, "Open gate");
            widgets().getViewFor(id).findViewById(R.id.root).performClick();
            flow.follow();
            AppFlow.waitFor(() -> flow.server.getTools().getMacroRuns().contains("m1"));
            assertTrue(flow.activity.isFinishing());
        }
    }
}
