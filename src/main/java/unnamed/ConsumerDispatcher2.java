/*
 * One RxJava Consumer type serves five callbacks, each shared instance fixed by its kind: kind 0
 * hands a subscription's Disposable to ConfigCache, kinds 1 to 3 log a Throwable with a fixed
 * message, and every other kind logs a received push message. accept casts the input to the type
 * its kind expects, so passing the wrong object to an instance throws ClassCastException.
 */
package unnamed;

import com.annimon.stream.Stream;
import com.pelrafen.an3.api.util.ConfigCache;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class ConsumerDispatcher2 implements Consumer {
    public static final ConsumerDispatcher2 setSilentLoading = new ConsumerDispatcher2(0);
    public static final ConsumerDispatcher2 logSignInError = new ConsumerDispatcher2(1);
    public static final ConsumerDispatcher2 logCameraStateError = new ConsumerDispatcher2(2);
    public static final ConsumerDispatcher2 logCamerasError = new ConsumerDispatcher2(3);
    public static final ConsumerDispatcher2 logPushMessage = new ConsumerDispatcher2(4);
    public final int kind;

    public ConsumerDispatcher2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object input) {
        switch (kind) {
            case 0:
                Disposable it = (Disposable) input;
                ConfigCache.setSilentConfigLoading(it);
                break;

            case 1:
                Throwable t = (Throwable) input;
                Timber.e(t, "sign in with google error");
                break;

            case 2:
                Throwable throwable = (Throwable) input;
                Timber.e(throwable, "error get camera state");
                break;

            case 3:
                Throwable t2 = (Throwable) input;
                Timber.e(t2, "error loading cameras");
                break;

            // Reached by kind 4 and by any kind above 3; logs the sender and message id, then the
            // notification fields, then each data entry, between marker lines.
            default:
                RemoteMessage message = (RemoteMessage) input;
                Timber.i("received push from=%s, id=%s", message.getFrom(), message.getMessageId());
                Timber.d("--- NOTIFICATION start ---");
                RemoteMessage.Notification notification = message.getNotification();
                // A push without a notification part logs "null" for title, body and image URL
                // instead of failing.
                Timber.d("\t\ttitle: " + (notification != null ? notification.getTitle() : null));
                RemoteMessage.Notification notification1 = message.getNotification();
                Timber.d("\t\tbody: " + (notification1 != null ? notification1.getBody() : null));
                RemoteMessage.Notification notification2 = message.getNotification();
                Timber.d("\t\timageUrl: " + (notification2 != null ? notification2.getImageUrl() : null));
                Timber.d("--- NOTIFICATION end ---");
                Timber.d("--- BODY start ---");
                // Each key/value pair of the data payload is passed to the shared
                // EntryConsumer.dataEntry consumer, in the map's iteration order.
                Stream.of(message.getData().entrySet()).forEach(EntryConsumer.dataEntry);
                Timber.d("--- BODY end ---");
                break;
        }
    }
}
