package com.pelrafen.an3.screens.main_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Which tools the main screen offers for which server: audit for AxxonNext, alerts from
 * AxxonNext 4.5.11, the barcode scanner from Intellect 4.11.3.3672, the persons database where
 * the server has a face server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServerKindToolsTest {

    /** The actions tab's scanner item. */
    private static boolean scannerOffered(MainActivity main, AppFlow flow) {
        ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_actions);
        AppFlow.waitFor(() -> flow.texts().contains("Open gate"));
        Fragment actions = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        return ((Toolbar) actions.requireView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_scanner).isVisible();
    }

    @Test
    public void axxonNext4510HasAuditButNoAlertsScannerOrPersons() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.tap(R.id.layClickable, "Demo");
            MainActivity main = flow.openedAs(MainActivity.class);
            assertTrue(main.isAuditVisible);
            assertFalse(main.isAlertsVisible || main.isBarcodeScannerVisible || main.isPersonsDbVisible());
            assertFalse(scannerOffered(main, flow));
        }
    }

    @Test
    public void intellectBefore4113HasNoScannerAndWithoutFaceServerNoPersons() throws Exception {
        JsonObject world = StandInServer.loadWorld();
        world.addProperty("product", "Intellect");
        world.addProperty("version", "4.11.3.3671");
        JsonArray objects = new JsonArray();
        world.getAsJsonArray("objects").forEach(o -> { if (!"FIR".equals(o.getAsJsonObject().get("type").getAsString())) objects.add(o); });
        world.add("objects", objects);
        try (AppFlow flow = new AppFlow(); StandInServer intellect = new StandInServer(8087, world)) {
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            MainActivity main = flow.openedAs(MainActivity.class);
            assertFalse(main.isAuditVisible || main.isAlertsVisible || main.isBarcodeScannerVisible || main.isPersonsDbVisible());
            assertFalse(scannerOffered(main, flow));
        }
    }
}
