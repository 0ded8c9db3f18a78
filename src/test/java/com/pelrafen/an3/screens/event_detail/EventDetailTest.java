package com.pelrafen.an3.screens.event_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.screens.events.EventsTabTest;
import com.pelrafen.an3.screens.maps.MapsFragment;
import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An event of the events tab opened in detail, then its archive at the event's time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventDetailTest {

    /** Opens the event on the row at {@code position} of the events tab, once its snapshot shows. */
    static void openDetail(AppFlow flow, int position) {
        RecyclerView rv = flow.activity.findViewById(R.id.rvItems);
        rv.scrollToPosition(position);
        AppFlow.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layContent).performClick();
        AppFlow.waitFor(() -> flow.activity.findViewById(R.id.btn_event_share_image) != null
                && flow.activity.findViewById(R.id.btn_event_share_image).isShown());
    }

    @Test
    public void snapshotIsSharedAndTheCameraShownOnTheMap() {
        try (AppFlow flow = new AppFlow()) {
            EventsTabTest.openEvents(flow);
            openDetail(flow, 0);
            assertTrue(((ImageView) flow.activity.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
            AppFlow.waitFor(() -> flow.activity.findViewById(R.id.btn_event_goto_archive).isShown());
            flow.activity.findViewById(R.id.btn_event_share_image).performClick();
            Intent share = shadowOf(AppFlow.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.patronuslabs.surlytics.media_provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

            // the Entrance camera has a place on the geo map
            flow.activity.findViewById(R.id.btn_event_goto_map).performClick();
            AppFlow.waitFor(() -> flow.fragmentIn(R.id.mainContainer) instanceof MapsFragment);
        }
    }

    @Test
    public void archiveOfferedOnlyWhereTheCameraRecordedTheEventsTime() {
        try (AppFlow flow = new AppFlow()) {
            EventsTabTest.openEvents(flow);
            // Lobby's event of 25 minutes ago, between its records of 90 to 30 and 20 to 0 minutes ago
            openDetail(flow, 11);
            assertEquals("3. Lobby", ((TextView) flow.activity.findViewById(R.id.tvTitle)).getText().toString());
            AppFlow.settle();
            assertTrue(flow.activity.findViewById(R.id.btn_event_goto_live).isShown());
            assertFalse(flow.activity.findViewById(R.id.btn_event_goto_archive).isShown());
        }
    }

    @Test
    public void faceCutFromTheSnapshotStartsAFaceSearch() {
        try (AppFlow flow = new AppFlow()) {
            EventsTabTest.openEvents(flow);
            AppFlow.waitFor(() -> EventsTabTest.list(flow).getLoadedCount() == 25);
            int face = 0;
            while (!"faceAppeared".equals(EventsTabTest.list(flow).get(face).type)) face++;
            openDetail(flow, face);
            flow.activity.findViewById(R.id.btn_event_goto_face_search).performClick();
            // the events tab lists the faces found like it: the world's face of camera 3
            AppFlow.waitFor(() -> EventsTabTest.list(flow) != null && EventsTabTest.list(flow).getLoadedCount() == 1
                    && "Face".equals(EventsTabTest.list(flow).get(0).type));
        }
    }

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
            AppFlow.waitFor(() -> flow.texts().contains(shown) && flow.texts().contains("1. Entrance"));

            flow.activity.findViewById(R.id.btn_event_goto_archive).performClick();
            AppFlow.settle();
            Intent camera = shadowOf(AppFlow.app()).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(newest.dateUtc, camera.getLongExtra("time", 0));
            assertEquals(newest.entityId, camera.getStringExtra("CAMERA_ID"));
        }
    }
}
