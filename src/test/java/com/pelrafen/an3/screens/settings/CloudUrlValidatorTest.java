package com.pelrafen.an3.screens.settings;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CloudUrlValidatorTest {

    private static void enterCloudUrl(SettingsFragmentConnection connection, String url) {
        // the preference is hidden in this build: its own click listener opens the dialog
        ((androidx.preference.Preference) connection.findPreference("cloudUrl")).performClick();
        AppFlow.settle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogInputExtKt.getInputField(dialog).setText(url);
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        AppFlow.settle();
    }

    /** A custom cloud URL (Settings > Connection) without a scheme is refused; with one it becomes the cloud's address. */
    @Test
    public void urlWithoutSchemeIsRefused() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.menu(R.id.apbBottomBar, R.id.settings);
            SettingsActivity settings = flow.openedAs(SettingsActivity.class);
            flow.tap(settings.getString(R.string.connection));
            SettingsFragmentConnection connection = (SettingsFragmentConnection)
                    settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            String before = connection.getPrefs().getCloudUrl();
            enterCloudUrl(connection, "cloud.example/");
            assertEquals(settings.getString(R.string.server_url_invalid), ShadowToast.getTextOfLatestToast());
            assertEquals(before, connection.getPrefs().getCloudUrl());
            enterCloudUrl(connection, "http://localhost:8086");
            assertEquals("http://localhost:8086/", connection.getPrefs().getCloudUrl());
            assertEquals("http://localhost:8086/", connection.getCloudClient().getUrl());
        }
    }
}
