package com.pelrafen.an3.screens.fingerprint;

import static org.junit.Assert.assertFalse;

import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;

import com.pelrafen.an3.screens.servers.ServersActivity;
import com.pelrafen.an3.screens.settings.SettingsActivity;
import com.pelrafen.app.App;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FingerprintActivityTest {

    /** Fingerprint login turned on in Settings > Privacy; the next cold start asks; a miss stays, a match goes on to the servers. */
    @Test
    public void enabledInSettingsAskedAtNextStart() {
        // the sensor: hardware with one enrolled finger
        ShadowFingerprintManager sensor = Shadow.extract(AppFlow.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ((ShadowBiometricManager) Shadow.extract(AppFlow.app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            flow.menu(R.id.apbBottomBar, R.id.settings);
            flow.openedAs(SettingsActivity.class);
            flow.tap("Privacy");
            flow.tap("Fingerprint login");

            // the next cold start: a new process, where the app has not started yet
            App.Companion.getInstance().setAppStarted(false);
            flow.launch();
            FingerprintActivity prompt = flow.openedAs(FingerprintActivity.class);
            ShadowBiometricPrompt.failCurrentSessionOnce();
            flow.settle();
            assertFalse(prompt.isFinishing());
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            flow.back();
            flow.openedAs(ServersActivity.class);
        }
    }
}
