package com.pelrafen.an3.screens.cloud_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.servers.ServersImportExportTest;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CloudActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitShown(Activity activity, int id) {
        AppFlow.waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /** The toolbar's cloud item (hidden in this build: its own listener) opens the cloud screen. */
    private static CloudActivity openCloud(AppFlow flow) {
        flow.menu(R.id.toolbar, R.id.action_cloud);
        return flow.openedAs(CloudActivity.class);
    }

    /** Signs in with e-mail and password on the cloud screen and sends {@code code} as the one-time code. */
    private static CloudActivity sendCode(AppFlow flow, String code) {
        CloudActivity cloud = openCloud(flow);
        waitShown(cloud, R.id.layLoginScreen);
        AppFlow.waitFor(() -> "master (42)".contentEquals(((TextView) cloud.findViewById(R.id.tvCloudVersion)).getText()));
        type(cloud, R.id.etEmail, "owner@cloud.example");
        type(cloud, R.id.etPassw, "cloudpass");
        cloud.findViewById(R.id.btnSignIn).performClick();
        waitShown(cloud, R.id.layOtpScreen);
        type(cloud, R.id.etOtpCode, code);
        cloud.findViewById(R.id.btnOtpSend).performClick();
        return cloud;
    }

    /** Logs in with e-mail, password and one-time code, back to the server list. */
    private static void logIn(AppFlow flow) {
        sendCode(flow, "482913");
        flow.back();
    }

    /** Log in with e-mail, password and one-time code; the domains join the server list without a refresh; log out. */
    @Test
    public void loginWithCodeListsDomainsThenLogout() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            logIn(flow);
            AppFlow.waitFor(() -> flow.texts().contains("Head office"));
            assertTrue(ServersImportExportTest.listed(flow.activity).contains("Warehouse"));

            CloudActivity again = openCloud(flow);
            waitShown(again, R.id.layUserScreen);
            assertEquals("owner@cloud.example", ((TextView) again.findViewById(R.id.tvUsername)).getText().toString());
            again.findViewById(R.id.btnLogout).performClick();
            waitShown(again, R.id.layLoginScreen);
            again.finish();
            flow.back();
            assertFalse(flow.texts().contains("Head office"));
            assertFalse(ServersImportExportTest.listed(flow.activity).contains("Warehouse"));
        }
    }

    /** A cloud server's row connects to its domain's grid; the offline domain ends in the connection's failure. */
    @Test
    public void cloudServerConnectsToTheGrid() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            logIn(flow);
            AppFlow.waitFor(() -> flow.texts().contains("Warehouse"));
            flow.tap(R.id.layClickable, "Warehouse");
            AppFlow.waitFor(() -> flow.texts().contains("Connection failed"));
            flow.tap("Close");
            flow.tap(R.id.layClickable, "Head office");
            flow.openedAs(MainActivity.class);
            AppFlow.waitFor(() -> flow.texts().contains("3. Lobby"));
        }
    }

    /** A wrong one-time code is refused with its own message, and the screen keeps asking for the code. */
    @Test
    public void wrongCodeIsRefused() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            CloudActivity cloud = sendCode(flow, "111111");
            AppFlow.waitFor(() -> cloud.getString(R.string.otp_error_wrong).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(cloud.isFinishing());
            assertEquals(View.VISIBLE, cloud.findViewById(R.id.layOtpScreen).getVisibility());
        }
    }

    /** A wrong password shows the login error alone. */
    @Test
    public void wrongPasswordIsRefused() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            CloudActivity cloud = openCloud(flow);
            waitShown(cloud, R.id.layLoginScreen);
            type(cloud, R.id.etEmail, "owner@cloud.example");
            type(cloud, R.id.etPassw, "wrong");
            cloud.findViewById(R.id.btnSignIn).performClick();
            AppFlow.waitFor(() -> cloud.getString(R.string.login_error_name_passw).contentEquals(((TextView) cloud.findViewById(R.id.tvError)).getText()));
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
