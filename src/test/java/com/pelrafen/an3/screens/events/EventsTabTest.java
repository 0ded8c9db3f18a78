package com.pelrafen.an3.screens.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.views.EventFilterRow;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The events tab of the main screen, against the stand-in's events of its world. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventsTabTest {

    /** Opens the events tab of the demo server and waits for its first page. */
    public static PagedList<AlarmEvent> openEvents(AppFlow flow) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        MainActivity main = flow.openedAs(MainActivity.class);
        ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_events);
        AppFlow.waitFor(() -> list(flow) != null && list(flow).getLoadedCount() > 0);
        return list(flow);
    }

    public static PagedList<AlarmEvent> list(AppFlow flow) {
        RecyclerView rv = flow.activity.findViewById(R.id.rvItems);
        return rv == null || rv.getAdapter() == null ? null : ((EventsAdapter) rv.getAdapter()).getCurrentList();
    }

    @Test
    public void lastHourListsNewestFirstAndPagesPastTheFirstPage() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            PagedList<AlarmEvent> events = openEvents(flow);
            assertFalse("alerts only from AxxonNext 4.5.11", ((MainActivity) flow.activity).isAlertsVisible);
            List<String> texts = flow.texts();
            FastDateFormat shown = FastDateFormat.getDateTimeInstance(FastDateFormat.SHORT, FastDateFormat.MEDIUM, Locale.getDefault());
            long from = shown.parse(texts.get(texts.indexOf("Date from") + 1)).getTime();
            long to = shown.parse(texts.get(texts.indexOf("Date to") + 1)).getTime();
            assertEquals("Last 1 hour", 3_600_000L, to - from);
            assertTrue(events.get(0).dateUtc > events.get(1).dateUtc);
            AppFlow.waitFor(() -> flow.texts().contains("Motion detected") && flow.texts().contains("1. Entrance"));

            // pages of 20: the list shown asks for the next page, the rest of the hour's 25 events
            AppFlow.waitFor(() -> list(flow).getLoadedCount() == 25);
            assertTrue(list(flow).get(19).dateUtc > list(flow).get(20).dateUtc);
        }
    }

    @Test
    public void faceSearchByAPickedImageFindsTheWorldsFace() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            openEvents(flow);
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Fragment tab = ((MainActivity) flow.activity).getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            tab.requireView().findViewById(R.id.toolbar).performClick();
            AppFlow.settle();
            flow.tapInDialog("Faces");
            Intent picker = shadowOf(flow.activity).getNextStartedActivityForResult().intent;
            Uri face = Uri.parse("content://media/external/images/media/1");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
            shadowOf(AppFlow.app().getContentResolver()).registerInputStream(face, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(flow.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(face));
            // the face the world's camera 3 saw 57 minutes ago
            AppFlow.waitFor(() -> list(flow) != null && list(flow).getLoadedCount() == 1 && "Face".equals(list(flow).get(0).type));
            assertEquals("87%", list(flow).get(0).description);
            // its row: the face cut from the frame, and its camera
            RecyclerView rv = flow.activity.findViewById(R.id.rvItems);
            AppFlow.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null && AppFlow.texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("3. Lobby")
                    && ((ImageView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void eventArrivingAfterTheListLoadedRaisesTheNewEventsBadge() {
        JsonObject world = StandInServer.loadWorld();
        world.add("alarmEvents", JsonParser.parseString("[{\"camera\": \"1\", \"type\": \"MotionDetected\", \"everySeconds\": 4}]"));
        try (AppFlow flow = new AppFlow(world)) {
            openEvents(flow);
            ShadowToast.reset();
            // the list polls every 10 seconds for events newer than its first
            AppFlow.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Events: \\+[1-9]\\d*"));
        }
    }

    @Test
    public void intervalAndTypeChosenReachTheRequest() {
        try (AppFlow flow = new AppFlow()) {
            openEvents(flow);
            flow.tap("Last 1 hour");
            flow.tapInDialog("Last 15 minutes");
            flow.tap(R.id.frFilterByType, "All");
            flow.tapInDialog("Cross line");
            // the world's cross-line events of the last 15 minutes: 3 and 13 minutes ago
            AppFlow.waitFor(() -> list(flow) != null && list(flow).getLoadedCount() == 2);
            for (AlarmEvent event : list(flow)) assertEquals("CrossLine", event.type);
            // a custom interval starts from the bounds shown
            String from = flow.texts().get(flow.texts().indexOf("Date from") + 1);
            flow.tap("Last 15 minutes");
            ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.md_recyclerview_content)).scrollToPosition(14);
            AppFlow.settle();
            flow.tapInDialog("Custom…");
            assertEquals(from, flow.texts().get(flow.texts().indexOf("Date from") + 1));
            // the type cleared: the row reads as unfiltered again
            flow.activity.findViewById(R.id.frFilterByType).findViewById(R.id.btnClear).performClick();
            AppFlow.waitFor(() -> list(flow).getLoadedCount() > 2);
            assertEquals("All", ((EventFilterRow) flow.activity.findViewById(R.id.frFilterByType)).getText());
        }
    }
}
