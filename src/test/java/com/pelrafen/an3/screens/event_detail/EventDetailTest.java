package com.pelrafen.an3.screens.event_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.screens.events.EventsTabTest;
import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 23: an event of the events tab opened in detail, then its archive at the event's time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventDetailTest {

    @Test
    public void eventOpensInDetailAndGoesToTheArchiveAtItsTime() {
        try (AppFlow flow = new AppFlow()) {
            AlarmEvent newest = EventsTabTest.openEvents(flow).get(0);
            RecyclerView rv = flow.activity.findViewById(R.id.rvItems);
            AppFlow.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layContent).performClick();
            AppFlow.settle();
            AxxonNextDateTime time = AxxonNextDateTime.from(newest.dateUtc);
            String shown = time.toLocalDateString() + ", " + time.toLocalTimeWithSecString();
            AppFlow.waitFor(() -> flow.texts().contains(shown) && flow.texts().contains("Entrance"));

            flow.activity.findViewById(R.id.btn_event_goto_archive).performClick();
            AppFlow.settle();
            Intent camera = shadowOf(AppFlow.app()).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(newest.dateUtc, camera.getLongExtra("time", 0));
            assertEquals(newest.entityId, camera.getStringExtra("CAMERA_ID"));
        }
    }
}
