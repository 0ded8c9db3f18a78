package com.pelrafen.an3.screens.cameras_sorting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The camera order screen opens from the grid; what it saves is the grid's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CamerasSortingTest {

    @Test
    public void savedOrderIsTheGridsOrder() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.tap(R.id.layClickable, "Demo");
            MainActivity main = flow.openedAs(MainActivity.class);
            AppFlow.waitFor(() -> names(main.findViewById(R.id.rvItems)).size() == 3);
            assertEquals(Arrays.asList("1. Entrance", "2. Parking", "3. Lobby"), names(main.findViewById(R.id.rvItems)));

            flow.tap("Camera order");
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
            AppFlow.waitFor(() -> names(list).size() == 3);
            assertEquals(Arrays.asList("1. Entrance", "2. Parking", "3. Lobby"), names(list));
            row(list, "2. Parking").findViewById(R.id.swEnabled).performClick();
            flow.tapIn(dialog.getWindow().getDecorView(), "Save");

            AppFlow.waitFor(() -> names(main.findViewById(R.id.rvItems)).equals(Arrays.asList("1. Entrance", "3. Lobby")));
            flow.tap("Camera order");
            RecyclerView again = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
            AppFlow.waitFor(() -> names(again).size() == 3);
            assertEquals(Arrays.asList("1. Entrance", "2. Parking", "3. Lobby"), names(again));
            assertEquals(false, ((CompoundButton) row(again, "2. Parking").findViewById(R.id.swEnabled)).isChecked());
        }
    }

    /** The names the list shows, top to bottom. */
    private static List<String> names(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        rows.sort((a, b) -> Float.compare(a.getY(), b.getY()));
        List<String> names = new ArrayList<>();
        for (View row : rows) names.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        return names;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) if (AppFlow.find(list.getChildAt(i), name) != null) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
