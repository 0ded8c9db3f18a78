package com.pelrafen.an3.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonObject;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.maps.ShadowMapView;
import standin.maps.ShadowMapView.StandInMarker;
import standin.server.StandInServer;

/** The geo map of the cameras and the Intellect building plans; a plan object's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MapsFragmentTest {

    @Test
    public void geoMapShowsTheCamerasWhereTheyStand() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.tap(R.id.layClickable, "Demo");
            MainActivity main = flow.openedAs(MainActivity.class);
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_maps);
            AppFlow.waitFor(() -> ShadowMapView.lastMap != null && ShadowMapView.lastMap.markers.size() == 2);
            ShadowMapView.StandInMap map = ShadowMapView.lastMap;
            // Entrance and Parking have a place; Lobby has none. The map looks at them, my place shown.
            StandInMarker entrance = map.markers.stream().filter(m -> m.position.longitude < 37.62).findFirst().get();
            assertEquals(55.7512, entrance.position.latitude, 1e-6);
            assertTrue(map.camera.target.latitude > 55.7512 && map.camera.target.latitude < 55.7520);
            assertTrue(map.myLocationEnabled);

            flow.tap("OpenStreetMap");
            assertEquals(GoogleMap.MAP_TYPE_NONE, map.mapType);
            assertTrue(map.tiles.get(0).getTileProvider() instanceof OSMTileProvider && map.tiles.get(0).isVisible());
            flow.tap("Satellite");
            assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
            assertFalse(map.tiles.get(0).isVisible());

            // a tap on a camera shows its picture under the map
            map.tap(entrance);
            AppFlow.settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.camera_image_container).getVisibility());
        }
    }

    @Test
    public void planShowsFloorsAndObjectStatesAndRunsAnObjectsAction() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer intellect = AppFlow.intellect()) {
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            MainActivity main = flow.openedAs(MainActivity.class);
            // the map of an object on a plan, as an event's detail opens it
            main.showMaps(new ShowMapEvent("door1", MapsContract.Mode.Plan));
            AppFlow.waitFor(() -> flow.texts().contains("First floor") && ShadowMapView.lastMap.markers.size() == 2);
            ShadowMapView.StandInMap map = ShadowMapView.lastMap;
            assertTrue(flow.texts().contains("Office") && flow.texts().contains("Ground floor"));
            assertEquals(1, map.grounds.size());
            AppFlow.waitFor(() -> "OFF".equals(door(map).snippet));

            map.tap(door(map));
            AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            flow.tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open");
            AppFlow.waitFor(() -> !intellect.getTools().getObjectActions().isEmpty());
            assertEquals(Collections.singletonList("door1/ON"), intellect.getTools().getObjectActions());
            AppFlow.waitFor(() -> "ON".equals(door(map).snippet));
            assertEquals(main.getString(R.string.action_executed), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The door's marker: its point stands at the top of the ground floor. */
    private static StandInMarker door(ShadowMapView.StandInMap map) {
        return map.markers.stream().filter(m -> m.position.latitude > 0.8).findFirst().orElse(null);
    }
}
