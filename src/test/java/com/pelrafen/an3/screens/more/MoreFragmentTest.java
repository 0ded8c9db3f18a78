package com.pelrafen.an3.screens.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelrafen.an3.screens.api_test.ApiTestFragment;
import com.pelrafen.an3.screens.audit.AuditFragment;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.status.StatusFragment;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Details tab's items each open the screen they name; the server's kind hides the others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MoreFragmentTest {

    @Test
    public void eachItemOpensWhatItNames() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.tap(R.id.layClickable, "Demo");
            flow.openedAs(MainActivity.class);
            String[] titles = {"Statistics", "Audit", "API test"};
            Class<?>[] screens = {StatusFragment.class, AuditFragment.class, ApiTestFragment.class};
            for (int i = 0; i < titles.length; i++) {
                flow.tap(R.id.navBottom, "Details");
                flow.tap(titles[i]);
                assertEquals(screens[i], flow.fragmentIn(R.id.mainContainer).getClass());
            }
            flow.tap(R.id.navBottom, "Details");
            // AxxonNext 4.5.10: no barcode scanner (Intellect only), no alerts (4.5.11 and later)
            assertNull(AppFlow.find(flow.activity.getWindow().getDecorView(), "Scanner"));
            assertNull(AppFlow.find(flow.activity.getWindow().getDecorView(), "Alerts"));
        }
    }
}
