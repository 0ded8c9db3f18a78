package com.pelrafen.an3.screens.server_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrafen.app.AppFlow;
import com.pelrafen.app.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServerInfoDialogTest {

    private static ServerInfoDialog dialog(AppFlow flow, String tag) {
        return (ServerInfoDialog) ((FragmentActivity) flow.activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String status(ServerInfoDialog dialog) {
        return ((TextView) dialog.connectionView.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Add a server by hand (URL typed without a scheme), test it, save; edit it: its QR code, a new name; delete it. */
    @Test
    public void addTestSaveEditShareDelete() {
        try (AppFlow flow = new AppFlow()) {
            flow.launch();
            // as on a device: the legacy app is not installed, so asking it fails
            shadowOf(AppFlow.app()).checkActivities(true);
            flow.menu(R.id.apbBottomBar, R.id.add_server);
            ServerInfoDialog add = dialog(flow, "add_server");
            assertTrue(add.isAddMode());
            add.nameInput.setText("Office");
            add.urlInput.setText("127.0.0.1:8085");
            add.loginInput.setText("root");
            add.passwordInput.setText("secret");
            add.connectionView.findViewById(R.id.tvMessage).performClick();
            AppFlow.waitFor(() -> status(add).contains("4.5.10"));
            add.passwordInput.setText("wrong");
            add.connectionView.findViewById(R.id.tvMessage).performClick();
            AppFlow.waitFor(() -> status(add).equals(flow.activity.getString(R.string.connection_error_auth)));
            add.passwordInput.setText("secret");
            add.saveButton.performClick();
            flow.settle();
            assertTrue(flow.texts().contains("Office"));

            flow.longPress(R.id.layClickable, "Office", 300);
            ServerInfoDialog edit = dialog(flow, "edit_server");
            assertFalse(edit.isAddMode());
            assertEquals("http://127.0.0.1:8085/", edit.urlInput.getText().toString());
            AppFlow.waitFor(() -> status(edit).contains("4.5.10"));
            edit.shareButton.performClick();
            flow.settle();
            ImageView qr = (ImageView) DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog());
            assertTrue(qr.getDrawable().getIntrinsicWidth() > 0);
            edit.nameInput.setText("Branch");
            edit.saveButton.performClick();
            flow.settle();
            assertTrue(flow.texts().contains("Branch"));
            assertFalse(flow.texts().contains("Office"));

            flow.longPress(R.id.layClickable, "Branch", 300);
            dialog(flow, "edit_server").deleteButton.performClick();
            flow.settle();
            assertFalse(flow.texts().contains("Branch"));
        }
    }
}
