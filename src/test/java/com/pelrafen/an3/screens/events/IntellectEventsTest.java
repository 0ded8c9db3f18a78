package com.pelrafen.an3.screens.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonObject;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.maps.MapsFragment;
import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The events tab and event detail on an Intellect server: its events listed, filtered and paged; an event's detail and its plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntellectEventsTest {

    /** Opens the Intellect site's events tab and waits for its first page. */
    private static PagedList<AlarmEvent> openEvents(AppFlow flow) throws Exception {
        flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
        MainActivity main = flow.openedAs(MainActivity.class);
        ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_events);
        AppFlow.waitFor(() -> EventsTabTest.list(flow) != null && EventsTabTest.list(flow).getLoadedCount() > 0);
        return EventsTabTest.list(flow);
    }

    @Test
    public void lastHourListsTheHoursEventsNewestFirst() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer server = AppFlow.intellect()) {
            openEvents(flow);
            // the world's 25 events of the last hour; those of 90 and 200 minutes ago stay out
            AppFlow.waitFor(() -> EventsTabTest.list(flow).getLoadedCount() == 25);
            PagedList<AlarmEvent> events = EventsTabTest.list(flow);
            assertTrue(events.get(0).dateUtc > events.get(1).dateUtc);
            assertEquals("1", events.get(0).entityId);
            AppFlow.waitFor(() -> flow.texts().contains("Entrance"));
        }
    }

    @Test
    public void intervalAndSourceChosenNarrowTheList() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer server = AppFlow.intellect()) {
            openEvents(flow);
            flow.tap("Last 1 hour");
            flow.tapInDialog("Last 15 minutes");
            flow.tap(R.id.frFilterBySource, "All");
            flow.tapInDialog("3. Lobby");
            // Lobby's events of the last 15 minutes: 5 and 11 minutes ago
            AppFlow.waitFor(() -> EventsTabTest.list(flow) != null && EventsTabTest.list(flow).getLoadedCount() == 2);
            for (AlarmEvent event : EventsTabTest.list(flow)) assertEquals("3", event.entityId);
        }
    }

    @Test
    public void eventGoesLiveAndToThePlanItsCameraIsOn() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer server = AppFlow.intellect()) {
            openEvents(flow);
            // the newest event: the Entrance camera's, a point on the Office's ground floor
            RecyclerView rv = flow.activity.findViewById(R.id.rvItems);
            AppFlow.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layContent).performClick();
            AppFlow.waitFor(() -> flow.activity.findViewById(R.id.btn_event_goto_plan) != null
                    && flow.activity.findViewById(R.id.btn_event_goto_plan).isShown());
            assertEquals("Entrance", ((TextView) flow.activity.findViewById(R.id.tvTitle)).getText().toString());
            flow.activity.findViewById(R.id.btn_event_goto_live).performClick();
            AppFlow.settle();
            Intent live = shadowOf(AppFlow.app()).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("1", live.getStringExtra("CAMERA_ID"));
            flow.activity.findViewById(R.id.btn_event_goto_plan).performClick();
            AppFlow.waitFor(() -> flow.fragmentIn(R.id.mainContainer) instanceof MapsFragment && flow.texts().contains("Ground floor"));
        }
    }
}
