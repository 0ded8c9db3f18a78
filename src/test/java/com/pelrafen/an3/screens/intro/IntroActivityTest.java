package com.pelrafen.an3.screens.intro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.pelrafen.an3.screens.servers.ServersActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class IntroActivityTest {

    /**
     * The intro's three slides, its permission prompt, and its end at the server list. The
     * launcher opens it only in the flavour axxon, a build constant; here it is opened as the launcher does.
     */
    @Test
    public void threeSlidesThenServers() {
        try (AppFlow flow = new AppFlow()) {
            flow.open(new Intent(AppFlow.app(), IntroActivity.class));
            assertTrue(flow.texts().contains(flow.activity.getString(R.string.intro_welcome)));
            flow.tap("\u2192");
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            flow.tap(flow.activity.getString(R.string.intro_permissions_grant));
            AppFlow.waitFor(() -> flow.activity.findViewById(R.id.btnGrant).getVisibility() == View.GONE);
            flow.tap("\u2192");
            assertTrue(flow.texts().contains(flow.activity.getString(R.string.menu_live)));
            flow.tap("\u2713");
            flow.openedAs(ServersActivity.class);
        }
    }
}
