package com.pelrafen.an3.screens.persons_list;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.person_details.PersonDetailsFragment;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The persons of an Intellect server's face database, and one person's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PersonsListFragmentTest {

    @Test
    public void listsThePersonsAndShowsOnesDetailsWithThePhoto() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer intellect = AppFlow.intellect()) {
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            MainActivity main = flow.openedAs(MainActivity.class);
            assertTrue(main.isPersonsDbVisible());
            flow.tap(R.id.navBottom, "Details");
            flow.tap("Faces");
            AppFlow.waitFor(() -> flow.texts().contains("Berg Anna") && flow.texts().contains("Orlov Ivan"));
            flow.tap("Berg Anna");
            AppFlow.waitFor(() -> details(main) != null && details(main).getView() != null
                    && ((ImageView) details(main).requireView().findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
            View sheet = details(main).requireView();
            assertNotNull(AppFlow.find(sheet, "Berg Anna"));
            assertNotNull(AppFlow.find(sheet, "Sales"));
            AppFlow.waitFor(() -> AppFlow.find(details(main).requireView(), "+100200") != null);
            assertTrue(((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.ivImage)).getDrawable()).getBitmap().getWidth() > 1);
        }
    }

    private static PersonDetailsFragment details(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment g : f.getChildFragmentManager().getFragments()) if (g instanceof PersonDetailsFragment) return (PersonDetailsFragment) g;
            if (f instanceof PersonDetailsFragment) return (PersonDetailsFragment) f;
        }
        return null;
    }
}
