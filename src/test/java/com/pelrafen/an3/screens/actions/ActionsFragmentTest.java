package com.pelrafen.an3.screens.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationBarView;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The macros of the actions tab, from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ActionsFragmentTest {

    private static MainActivity openActions(AppFlow flow) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        MainActivity main = flow.openedAs(MainActivity.class);
        ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_actions);
        AppFlow.waitFor(() -> flow.texts().contains("Open gate"));
        return main;
    }

    @Test
    public void listsTheUsersMacrosAndRunsOne() {
        try (AppFlow flow = new AppFlow()) {
            openActions(flow);
            // the server's own (automatic) macros are left out; '#' is not shown
            assertTrue(flow.texts().contains("Lights on"));
            assertFalse(flow.texts().contains("Nightly backup"));
            flow.tap("Open gate");
            AppFlow.waitFor(() -> !flow.server.getTools().getMacroRuns().isEmpty());
            assertEquals(Collections.singletonList("m1"), flow.server.getTools().getMacroRuns());
            AppFlow.settle();
            assertEquals(flow.activity.getString(R.string.macro_execution_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aStarredMacroStaysStarredAndComesFirst() {
        try (AppFlow flow = new AppFlow()) {
            MainActivity main = openActions(flow);
            assertEquals(Arrays.asList("Lights on", "Open gate"), titles(main));
            View row = (View) AppFlow.find(main.findViewById(R.id.rvItems), "Open gate").getParent();
            row.findViewById(R.id.btnStar).performClick();
            AppFlow.settle();
            // back to the tab later: the star is kept for this server, and starred macros come first
            NavigationBarView nav = main.findViewById(R.id.navBottom);
            nav.setSelectedItemId(R.id.menu_cameras);
            AppFlow.settle();
            nav.setSelectedItemId(R.id.menu_actions);
            AppFlow.waitFor(() -> titles(main).size() == 2);
            assertEquals(Arrays.asList("Open gate", "Lights on"), titles(main));
            RecyclerView list = main.findViewById(R.id.rvItems);
            assertEquals(R.drawable.ic_star_black_24dp, shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.btnStar)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.btnStar)).getDrawable()).getCreatedFromResId());
        }
    }

    private static java.util.List<String> titles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rvItems);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }
}
