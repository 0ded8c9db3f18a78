/*
 * Imitates Wearable's node and message clients with one fixed watch: messages to it are recorded
 * in order in sent, which is cleared between tests, and messages to any other node fail.
 */
package standin.wear;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageOptions;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in, under Robolectric, for Play Services' Wearable (play-services-wearable 17.1.0), whose
 * clients need Google Play services on the device: one watch is connected, and the message client
 * delivers every message the phone sends to it into {@link #sent}, where the watch's side reads
 * them. Registered in robolectric.properties.
 */
@Implements(value = Wearable.class, isInAndroidSdk = false)
public class ShadowWearable {
    /** The one connected watch. */
    public static final Node WATCH = new Node() {
        @Override public String getId() { return "watch"; }
        @Override public String getDisplayName() { return "Watch"; }
        @Override public boolean isNearby() { return true; }
    };

    /** A message delivered to a node: its path and its data. */
    public static final class Message {
        public final String nodeId;
        public final String path;
        public final String data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = new String(data);
        }
    }

    /** The messages delivered, in order. */
    public static final List<Message> sent = Collections.synchronizedList(new ArrayList<>());

    @Resetter
    public static void reset() {
        sent.clear();
    }

    @Implementation
    protected static NodeClient getNodeClient(Context context) {
        return new NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            // Yields null here, where Play Services yields this device's own node.
            @Override public Task<Node> getLocalNode() { return Tasks.forResult(null); }
            @Override public Task<List<Node>> getConnectedNodes() { return Tasks.forResult(Collections.singletonList(WATCH)); }
            @Override public Task<String> getCompanionPackageForNode(String nodeId) { return Tasks.forResult(context.getPackageName()); }
        };
    }

    @Implementation
    protected static MessageClient getMessageClient(Context context) {
        return new MessageClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
                if (!WATCH.getId().equals(nodeId)) return Tasks.forException(new IllegalStateException("no node " + nodeId));
                sent.add(new Message(nodeId, path, data));
                return Tasks.forResult(sent.size());
            }

            @Override
            public Task<Integer> sendMessage(String nodeId, String path, byte[] data, MessageOptions options) {
                return sendMessage(nodeId, path, data);
            }

            // The listener is dropped, so it never receives messages here, unlike Play Services.
            @Override public Task<Void> addListener(OnMessageReceivedListener listener) { return Tasks.forResult(null); }
            @Override public Task<Void> addListener(OnMessageReceivedListener listener, Uri uri, int filter) { return Tasks.forResult(null); }
            @Override public Task<Boolean> removeListener(OnMessageReceivedListener listener) { return Tasks.forResult(true); }
        };
    }
}
