package com.pelrafen.an3.screens.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** From the server list to the main screen's camera grid; the failure a connection ends in; the list's help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConnectTest {
    @Rule public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void demoConnectsToTheGrid() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            Activity servers = flow.activity;
            flow.tap(R.id.layClickable, "Demo");
            assertTrue(servers.findViewById(R.id.connectionView).isShown());
            MainActivity main = flow.openedAs(MainActivity.class);
            // camera ids are on by default: each name carries its camera's id
            AppFlow.waitFor(() -> flow.texts().contains("3. Lobby"));
            assertTrue(flow.texts().toString(), flow.texts().containsAll(Arrays.asList("1. Entrance", "2. Parking", "3. Lobby")));
            // each tile shows its camera's picture; Parking, lost in the data file, shows its state
            AppFlow.waitFor(() -> {
                ViewGroup grid = main.findViewById(R.id.rvItems);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    ImageView image = grid.getChildAt(i).findViewById(R.id.ivImage);
                    if (!(image.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) image.getDrawable()).getBitmap() == null) return false;
                }
                return grid.getChildCount() == 3;
            });
            AppFlow.waitFor(() -> tile(main, "2. Parking").findViewById(R.id.imgIndicatorDisactivated).isShown());
            assertFalse(tile(main, "3. Lobby").findViewById(R.id.imgIndicatorDisactivated).isShown());
            // a tap on the toolbar lists the groups, then the layouts; the one chosen leaves its cameras, its name under the title
            View toolbar = main.findViewById(R.id.toolbar);
            ViewGroup grid = main.findViewById(R.id.rvItems);
            for (String[] filter : new String[][] {{"Outdoor", "1. Entrance", "2. Parking"}, {"Doors", "1. Entrance", "3. Lobby"}}) {
                toolbar.performClick();
                AppFlow.waitFor(() -> AppFlow.texts(main.findViewById(R.id.rvFilters)).equals(Arrays.asList("Outdoor", "Indoor", "Doors")));
                flow.tap(R.id.rvFilters, filter[0]);
                AppFlow.waitFor(() -> grid.getChildCount() == 2 && AppFlow.texts(grid).containsAll(Arrays.asList(filter[1], filter[2])));
                assertTrue(AppFlow.texts(toolbar).contains(filter[0]));
            }
        }
    }

    private static View tile(Activity main, String name) {
        ViewGroup grid = main.findViewById(R.id.rvItems);
        for (int i = 0; i < grid.getChildCount(); i++) if (AppFlow.find(grid.getChildAt(i), name) != null) return grid.getChildAt(i);
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void wrongPasswordShowsTheAuthCause() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            File file = files.newFile("office.connectionSettings");
            Files.writeString(file.toPath(), "[\"http://root:wrong@127.0.0.1:8085/#name=Office\"]");
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            flow.activity = Robolectric.buildActivity(ServersActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
            AppFlow.settle();
            View connection = flow.activity.findViewById(R.id.connectionView);
            for (int attempt = 0; attempt < 2; attempt++) {
                if (attempt == 0) flow.tap(R.id.layClickable, "Office");
                else flow.tap("Check connection");
                AppFlow.waitFor(() -> flow.texts().contains("Wrong user name or password"));
                assertTrue(flow.texts().contains("Connection failed"));
                assertTrue(connection.isShown());
            }
            flow.tap("Close");
            assertFalse(connection.isShown());
            assertTrue(flow.activity instanceof ServersActivity);
        }
    }

    @Test
    public void helpShowsTheTutorial() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            View help = flow.activity.findViewById(R.id.action_help);
            assertNotNull(help);
            help.performClick();
            AppFlow.settle();
            ViewGroup decor = (ViewGroup) flow.activity.getWindow().getDecorView();
            int shown = 0;
            for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) shown++;
            assertEquals(1, shown);
        }
    }
}
