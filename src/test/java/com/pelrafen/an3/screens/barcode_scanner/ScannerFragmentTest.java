package com.pelrafen.an3.screens.barcode_scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.material.navigation.NavigationBarView;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The barcode scanner, opened from the actions tab's menu on an Intellect server
 * (4.11.3.3672), sends the code it reads in a camera frame; a code the server doesn't know is
 * reported as not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScannerFragmentTest {

    @Test
    public void aCodeReadInAFrameIsSentToTheServer() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer intellect = AppFlow.intellect()) {
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            MainActivity main = flow.openedAs(MainActivity.class);
            ((NavigationBarView) main.findViewById(R.id.navBottom)).setSelectedItemId(R.id.menu_actions);
            AppFlow.waitFor(() -> flow.texts().contains("Open gate"));
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA);
            main.findViewById(R.id.action_scanner).performClick();
            AppFlow.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof ScannerFragment);
            ScannerFragment scanner = (ScannerFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            AppFlow.settle();

            scanner.scannerView.handFrame(qr("4006381333931"));
            send();
            AppFlow.waitFor(() -> intellect.getTools().getBarcodes().size() == 1);
            assertEquals("4006381333931", intellect.getTools().getBarcodes().get(0).get("value").getAsString());
            AppFlow.waitFor(() -> "code sent: 4006381333931".equals(ShadowToast.getTextOfLatestToast()));

            scanner.scannerView.handFrame(qr("UNKNOWN-42"));
            send();
            AppFlow.waitFor(() -> "error sent: UNKNOWN-42".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, intellect.getTools().getBarcodes().size());
        }
    }

    /** The result dialog's Send, as the user taps it. */
    private static void send() {
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AppFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AppFlow.app().getString(R.string.send_message)).performClick();
        AppFlow.settle();
    }

    /** A camera frame showing {@code text} as a QR code. */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) pixels[y * 240 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }
}
