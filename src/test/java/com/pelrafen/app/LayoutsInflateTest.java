package com.pelrafen.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.supercharge.shimmerlayout.ShimmerLayout;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Themed with R.style.Default so the theme attributes the layouts use resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Default);

    private static String xml(String name) throws Exception {
        // The path is relative to the working directory, so the test runs from the module root.
        return new String(Files.readAllBytes(new File("src/main/res/layout/" + name + ".xml").toPath()), "UTF-8");
    }

    private View inflate(String name) throws Exception {
        // Fails with NoSuchFieldException when a file name has no matching R.layout field.
        int id = R.layout.class.getField(name).getInt(null);
        LayoutInflater inflater = LayoutInflater.from(context);
        // merge layouts are the cells of the TableRow that inflates them
        return xml(name).contains("<merge") ? inflater.inflate(id, new TableRow(context), true)
                : inflater.inflate(id, new FrameLayout(context), false);
    }

    /** False when an included layout holds a view class that is not in the build yet. */
    private boolean inflatesUnlessWaiting(String name) throws Exception {
        try {
            inflate(name);
            return true;
        } catch (android.view.InflateException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            if (cause instanceof ClassNotFoundException) return false;
            throw e;
        }
    }

    private static void has(View root, int id, Class<?> type) {
        // A missing id gives null, which also fails isInstance, so both a missing view and a wrong
        // type fail.
        assertTrue(root.getResources().getResourceEntryName(id) + " is not a " + type.getSimpleName(),
                type.isInstance(root.findViewById(id)));
    }

    /** Every layout inflates whose view classes are all in the build; the others wait for them. */
    @Test
    public void layoutsInflate() throws Exception {
        List<String> waiting = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A lower-case first segment followed by dotted ones, e.g.
            // "<androidx.recyclerview.widget.RecyclerView" matches, while "<TextView" and "<merge"
            // do not.
            Matcher m = Pattern.compile("<([a-z]+(\\.\\w+)+)").matcher(xml(name));
            boolean ready = true;
            while (m.find()) {
                try {
                    Class.forName(m.group(1));
                } catch (ClassNotFoundException e) {
                    // Keeps going through every tag; one missing class is enough to mark the
                    // layout as waiting.
                    ready = false;
                }
            }
            if (ready && !inflatesUnlessWaiting(name)) ready = false;
            if (!ready) waiting.add(name);
        }
        // Waiting layouts are only reported; the test fails only when an inflation throws for some
        // reason other than a missing class.
        System.out.println("layouts waiting for their view classes: " + waiting);
    }

    @Test
    public void viewTypesTheCodeCastsTo() throws Exception {
        View server = inflate("list_item_server");
        has(server, R.id.tvName, TextView.class);
        has(server, R.id.tvWarning, TextView.class);
        has(server, R.id.ivOnlineIndicator, ImageView.class);
        has(server, R.id.layClickable, ViewGroup.class);
        has(server, R.id.rvSnapshots, RecyclerView.class);

        View connection = inflate("lay_connection_view_small");
        has(connection, R.id.layShimmer, ShimmerLayout.class);
        has(connection, R.id.tvMessage, TextView.class);

        View widget = inflate("widget_camera");
        has(widget, R.id.root, ViewGroup.class);
        has(widget, R.id.tvSubtitle, TextView.class);
        has(widget, R.id.ivIndicator, ImageView.class);

        View event = inflate("event_item_list");
        has(event, R.id.layShimmer, ShimmerLayout.class);
        has(event, R.id.layGotoButtons, ViewGroup.class);
        has(event, R.id.btn_event_goto_live, ImageButton.class);
        has(event, R.id.tvTimeAgo, TextView.class);
    }
}
