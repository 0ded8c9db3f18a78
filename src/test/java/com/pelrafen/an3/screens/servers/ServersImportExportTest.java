package com.pelrafen.an3.screens.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.budiyev.android.codescanner.CodeScannerView;
import com.pelrafen.an3.screens.barcode_config.BarcodeActivity;
import com.pelrafen.an3.screens.server_info.ServerInfoDialog;
import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServersImportExportTest {

    private static final String LIST = "[\"http://root:secret@127.0.0.1:8085/#name=Shared\", \"http://root:secret@127.0.0.1:8085/#name=Shared\"]";

    /** A server list another app shares, routed by the manifest's filter to the server list. */
    private static Intent share(String content) throws Exception {
        File file = new File(AppFlow.app().getCacheDir(), "list.connectionSettings");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/axxonnext+connectionsettings");
        send.setClipData(ClipData.newRawUri("list", Uri.fromFile(file)));
        android.content.pm.ActivityInfo target = AppFlow.app().getPackageManager().resolveActivity(send, 0).activityInfo;
        return send.setClassName(target.packageName, target.name);
    }

    /** The servers the list holds (h9 mends the rows' heights: until then the list shows only its first row). */
    public static java.util.List<String> listed(android.app.Activity servers) {
        return ((ServersPresenter) ((ServersActivity) servers).getPresenter()).getDb().getServers().stream()
                .map(com.pelrafen.an3.model.Server::getName).collect(java.util.stream.Collectors.toList());
    }

    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppFlow.find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Import from a share, from the legacy app's answer, and from a QR code scanned in BarcodeActivity. */
    @Test
    public void importFromShareLegacyAppAndQrCode() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            ServersActivity servers = (ServersActivity) flow.open(share(LIST));
            assertTrue(flow.texts().contains("Shared"));

            // the add item asks the legacy app first; its answer carries its server list
            flow.menu(R.id.apbBottomBar, R.id.add_server);
            Intent legacy = shadowOf(AppFlow.app()).getNextStartedActivity();
            assertEquals("com.pelrafen.an.MainActivity", legacy.getComponent().getClassName());
            shadowOf(servers).receiveResult(legacy, Activity.RESULT_OK,
                    new Intent().putExtra("config", "[\"http://root:secret@127.0.0.1:8085/#name=Legacy\"]"));
            flow.settle();
            assertTrue(listed(servers).contains("Legacy"));

            // the QR code another phone shows for its server
            long shared = ((ServersPresenter) servers.getPresenter()).getDb().getServers().stream()
                    .filter(server -> server.getName().equals("Shared")).findFirst().get().getId();
            android.graphics.Bitmap code = servers.getConfigImporter().encodeServerToQrCode(shared);
            shadowOf(AppFlow.app()).checkActivities(true);
            shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.CAMERA);
            flow.menu(R.id.apbBottomBar, R.id.add_server);
            ServerInfoDialog add = (ServerInfoDialog) servers.getSupportFragmentManager().findFragmentByTag("add_server");
            add.importQrButton.performClick();
            BarcodeActivity scanner = flow.openedAs(BarcodeActivity.class);
            ((CodeScannerView) scanner.findViewById(R.id.scannerView)).handFrame(code);
            flow.settle();
            tapInDialog(scanner.getString(R.string.btn_import));
            flow.back();
            assertEquals(2, Collections.frequency(listed(servers), "Shared"));
        }
    }

    /** The share item exports the local servers; imported again, they are all duplicates and none is added. */
    @Test
    public void exportThenImportSkipsDuplicates() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            flow.open(share(LIST));
            assertEquals(1, Collections.frequency(flow.texts(), "Shared"));
            flow.menu(R.id.apbBottomBar, R.id.share);
            Intent chooser = shadowOf(AppFlow.app()).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            Uri exported = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // the receiving app reads the file the provider names
            String content = new String(Files.readAllBytes(new File(AppFlow.app().getCacheDir(), exported.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
            assertTrue(content, content.contains("127.0.0.1:8085") && content.contains("Shared"));

            flow.open(share(content));
            assertEquals(1, Collections.frequency(listed(flow.activity), "Shared"));
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(flow.activity.getString(R.string.import_was_partial)));
        }
    }
}
