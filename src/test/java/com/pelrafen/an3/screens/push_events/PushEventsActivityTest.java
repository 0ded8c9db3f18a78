package com.pelrafen.an3.screens.push_events;

import static com.pelrafen.an3.utils.push.PushNotificationsTest.localServerId;
import static com.pelrafen.an3.utils.push.PushNotificationsTest.push;
import static com.pelrafen.an3.utils.push.PushNotificationsTest.receive;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.pelrafen.an3.screens.onecam.CameraActivity;
import com.pelrafen.an3.utils.EventsHelper;
import com.pelrafen.an3.utils.Prefs;
import com.pelrafen.an3.utils.push.PushNotificationsTest;
import com.pelrafen.an3.viewholders.EventVH;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The history of received pushes, opened from the servers screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushEventsActivityTest {

    private static PushEventsActivity open(AppFlow flow) {
        ((BottomAppBar) flow.activity.findViewById(R.id.apbBottomBar)).getMenu().performIdentifierAction(R.id.events, 0);
        return flow.openedAs(PushEventsActivity.class);
    }

    private static RecyclerView list(PushEventsActivity screen) {
        return screen.findViewById(R.id.rvItems);
    }

    private static View row(PushEventsActivity screen, int position) {
        return ((EventVH) list(screen).findViewHolderForAdapterPosition(position)).getLayContent();
    }

    private static void search(PushEventsActivity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        AppFlow.settle();
    }

    @Test
    public void receivedPushesAreListedSearchedDeletedAndOpenTheirCamera() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            long demo = localServerId();
            receive(push(demo, "a1"), push(demo, "a2"), push(demo, "a3"));
            PushEventsActivity screen = open(flow);
            assertEquals(3, list(screen).getAdapter().getItemCount());

            search(screen, "Motion a2");
            assertEquals(1, list(screen).getAdapter().getItemCount());
            search(screen, "nothing like it");
            assertEquals(0, list(screen).getAdapter().getItemCount());
            search(screen, "");

            row(screen, 0).performLongClick();
            row(screen, 1).performClick();
            AppFlow.settle();
            // "Clear", in the selection bar's overflow menu
            ((ActionMenuView) screen.findViewById(R.id.mark_as_read).getParent()).getMenu().performIdentifierAction(R.id.delete, 0);
            AppFlow.settle();
            assertEquals(1, list(screen).getAdapter().getItemCount());

            // a pinch to two columns shows tiles, kept for the next visit, and leaves the events tab's look alone
            screen.onTileViewScaled(2, 3, false);
            assertEquals(EventsHelper.Appearance.LIST.ordinal(), new Prefs(PreferenceManager.getDefaultSharedPreferences(AppFlow.app())).getAlarmEventsAppearance());
            flow.launch();
            screen = open(flow);
            assertEquals(1, list(screen).getAdapter().getItemCount());
            assertEquals(EventsHelper.Appearance.TILE.ordinal(), list(screen).getAdapter().getItemViewType(0));

            row(screen, 0).performClick();
            assertEquals(PushNotificationsTest.ENTRANCE, flow.starts(CameraActivity.class).getStringExtra("CAMERA_ID"));
        }
    }
}
