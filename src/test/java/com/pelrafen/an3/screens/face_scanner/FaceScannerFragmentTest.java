package com.pelrafen.an3.screens.face_scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelrafen.an3.screens.main_activity.MainActivity;
import com.pelrafen.an3.screens.person_details.PersonDetailsFragment;
import com.pelrafen.an3.views.vision.GraphicOverlay;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.server.StandInServer;
import standin.vision.ShadowSceneCamera;

/**
 * On an Intellect server with a face server, More's face scanner finds a face in the
 * camera's frame; a tap on it searches the face on the server: an unknown face is answered "No
 * face found", a known one opens the person's details. An NFC tag's person id is looked up among
 * the server's persons the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceScannerFragmentTest {

    @Test
    public void aFaceTappedInTheCameraIsSearchedAndItsPersonOpens() throws Exception {
        try (AppFlow flow = new AppFlow(); StandInServer intellect = AppFlow.intellect()) {
            flow.importAndTap("http://root:secret@127.0.0.1:8087/", "Site");
            MainActivity main = flow.openedAs(MainActivity.class);
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(AppFlow.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            flow.tap(R.id.navBottom, "Details");
            flow.tap("Face scanner");
            FaceScannerFragment scanner = (FaceScannerFragment) flow.fragmentIn(R.id.mainContainer);
            AppFlow.settle();
            ((Toolbar) scanner.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_nfc, 0);
            Dialog nfc = ShadowDialog.getLatestDialog();
            readTag(main, "person://id/p9");
            assertFalse(nfc.isShowing());
            AppFlow.waitFor(() -> AppFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No face found") != null);
            flow.tapInDialog("OK");
            // the phone makes the preview's surface
            SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.requireView().findViewById(R.id.preview)).getChildAt(0);
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(surface.getHolder());

            tapOnFace(scanner, 0xFFC62828);
            AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No face found") != null);
            flow.tapInDialog("OK");

            tapOnFace(scanner, 0xFF2E7D32);
            AppFlow.waitFor(() -> details(main, "Berg Anna") != null);
            assertNotNull(AppFlow.find(details(main, "Berg Anna").requireView(), "Sales"));

            ((Toolbar) scanner.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_nfc, 0);
            readTag(main, "person://id/p2");
            AppFlow.waitFor(() -> details(main, "Orlov Ivan") != null);
        }
    }

    /** Android hands the tag the foreground dispatch asked for to the activity on top. */
    private static void readTag(MainActivity main, String text) {
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createTextRecord("en", text)));
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {6 /* NDEF */}, new Bundle[] {ndef}, 1L);
        Intent intent = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(main)).getIntent()).getSavedIntent();
        intent = new Intent(intent).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, intent));
        AppFlow.settle();
    }

    /** The camera sees a face of {@code colour} on a white wall; the user taps it once it is found. */
    private static void tapOnFace(FaceScannerFragment scanner, int colour) {
        int[] pixels = new int[640 * 480];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 120; y < 360; y++) Arrays.fill(pixels, y * 640 + 220, y * 640 + 420, colour);
        GraphicOverlay<?> overlay = scanner.requireView().findViewById(R.id.faceOverlay);
        overlay.clear();
        ShadowSceneCamera.show(Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888));
        AppFlow.waitFor(() -> !overlay.getGraphics().isEmpty());
        View view = scanner.requireView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 700, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The person's details showing {@code name}. */
    private static PersonDetailsFragment details(MainActivity main, String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PersonDetailsFragment && f.getView() != null && AppFlow.find(f.requireView(), name) != null) return (PersonDetailsFragment) f;
        return null;
    }
}
