package com.pelrafen.an3.screens.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.utils.EventsHelper.Appearance;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The alerts of a server new enough to have them, and their review. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AlertsTest {

    /** The demo world on AxxonNext 4.5.11, from which MainPresenter shows the alerts. */
    static JsonObject alertsWorld() {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("version", "4.5.11.0");
        return world;
    }

    /** The alerts screen of the connected server; the main screen offers it for this version. */
    static RecyclerView openAlerts(AppFlow flow) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        MainActivity main = flow.openedAs(MainActivity.class);
        assertTrue(main.isAlertsVisible);
        flow.tap(R.id.navBottom, "Details");
        flow.tap("Alerts");
        AppFlow.waitFor(() -> flow.texts().contains("Active alerts"));
        return main.findViewById(R.id.rvItems);
    }

    /** Opens the detail of the alert on the row at {@code position}. */
    static void openAlert(AppFlow flow, RecyclerView rv, int position) {
        AppFlow.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layContent).performClick();
        AppFlow.waitFor(() -> flow.activity.findViewById(R.id.btnReactionWarning) != null
                && flow.activity.findViewById(R.id.btnReactionWarning).isShown());
    }

    @Test
    public void newerServerListsItsActiveAlerts() {
        try (AppFlow flow = new AppFlow(alertsWorld())) {
            RecyclerView rv = openAlerts(flow);
            assertEquals("a header and the world's three alerts", 4, rv.getAdapter().getItemCount());
            AppFlow.waitFor(() -> flow.texts().containsAll(List.of("1. Entrance", "2. Parking", "3. Lobby", "Needs a reaction")));
        }
    }

    @Test
    public void tilesChosenForTheAlertsStayWhenTheAppOpensThemAgain() {
        try (AppFlow flow = new AppFlow(alertsWorld())) {
            RecyclerView rv = openAlerts(flow);
            Toolbar toolbar = flow.fragmentIn(R.id.mainContainer).requireView().findViewById(R.id.toolbar);
            toolbar.getMenu().performIdentifierAction(R.id.action_appearance, 0);
            toolbar.getMenu().findItem(R.id.action_appearance).getSubMenu().performIdentifierAction(R.id.menu_event_apperance_tiles, 0);
            AppFlow.settle();
            assertEquals(Appearance.TILE.ordinal(), rv.getAdapter().getItemViewType(1));
            // a new main screen, with its own alerts presenter
            assertEquals(Appearance.TILE.ordinal(), openAlerts(flow).getAdapter().getItemViewType(1));
        }
    }

    @Test
    public void warningWithCommentCompletesTheReview() {
        try (AppFlow flow = new AppFlow(alertsWorld())) {
            openAlert(flow, openAlerts(flow), 1);
            flow.activity.findViewById(R.id.btnReactionWarning).performClick();
            AppFlow.settle();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.md_input_message)).setText("Checked the door");
            flow.tapInDialog("OK");
            AppFlow.waitFor(() -> flow.texts().containsAll(List.of("Warning", "Checked the door")));

            // back on the list, the stand-in has closed the alert with the review's severity
            flow.activity.onBackPressed();
            AppFlow.waitFor(() -> flow.texts().contains("Closed alerts") && flow.texts().contains("root: Warning"));
        }
    }

    @Test
    public void completionRefusedWhenAnotherOperatorClosedTheAlert() throws IOException {
        try (AppFlow flow = new AppFlow(alertsWorld())) {
            openAlert(flow, openAlerts(flow), 1);
            String alert = "{\"alert_id\":\"alert-1\",\"camera_ap\":\"hosts/SERVER1/DeviceIpint.1/SourceEndpoint.video:0:0\"";
            logicService("beginalert", alert + "}");
            logicService("completealert", alert + ",\"severity\":\"SV_ALARM\"}");

            flow.activity.findViewById(R.id.btnReactionFalse).performClick();
            AppFlow.waitFor(() -> "todo onAlertReviewError".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(flow.activity.findViewById(R.id.layReactionActions).isShown());
        }
    }

    /** Another operator's call to the server's logic service. */
    private static void logicService(String call, String json) throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:8085/v1/logic_service/" + call)
                .header("Authorization", Credentials.basic("root", "secret"))
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
