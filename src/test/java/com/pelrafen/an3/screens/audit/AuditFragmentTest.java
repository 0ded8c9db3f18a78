package com.pelrafen.an3.screens.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.utils.FilterInterval;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The audit records of the stand-in's host, by interval, domain and type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AuditFragmentTest {

    private static AuditFragment openAudit(AppFlow flow) {
        flow.launch();
        flow.tap(R.id.layClickable, "Demo");
        flow.openedAs(MainActivity.class);
        flow.tap(R.id.navBottom, "Details");
        flow.tap("Audit");
        AppFlow.waitFor(() -> flow.texts().contains("User root signed in"));
        return (AuditFragment) flow.fragmentIn(R.id.mainContainer);
    }

    private static void apply(AppFlow flow, AuditFragment audit, String shown) {
        audit.requireView().findViewById(R.id.btnApply).performClick();
        AppFlow.waitFor(() -> flow.texts().contains(shown));
    }

    @Test
    public void auditByIntervalDomainAndType() {
        try (AppFlow flow = new AppFlow()) {
            AuditFragment audit = openAudit(flow);
            List<String> texts = flow.texts();
            // the last hour of the host the stand-in names
            assertTrue(texts.toString(), texts.contains("SERVER1") && texts.contains("Device Lobby added"));
            assertFalse(texts.contains("User operator signed out"));
            audit.getPresenter().setFilterInterval(FilterInterval.LAST_7_DAYS);
            audit.getPresenter().addTypeFilter(AuditEventType.AE_USER_LOGOUT);
            apply(flow, audit, "User operator signed out");
            assertFalse(flow.texts().contains("User root signed in"));
        }
    }

    @Test
    public void dateHeadersAcrossDays() {
        try (AppFlow flow = new AppFlow()) {
            AuditFragment audit = openAudit(flow);
            audit.getPresenter().setFilterInterval(FilterInterval.LAST_7_DAYS);
            apply(flow, audit, "User operator signed in");
            // one header before the first record of each day, oldest first, as world.json's "ago"
            long now = System.currentTimeMillis();
            List<String> days = LongStream.of(93600, 90000, 1200, 600)
                .mapToObj(ago -> AuditContract.Companion.getDateFormatDayMonth().format(now - ago * 1000)).distinct().collect(Collectors.toList());
            List<String> headers = flow.texts().stream().filter(days::contains).collect(Collectors.toList());
            assertEquals(days, headers);
            assertTrue(days.size() > 1);
        }
    }
}
