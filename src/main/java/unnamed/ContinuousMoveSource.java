package unnamed;

import com.pelrafen.an3.api.intellect.IntellectTelemetry;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sends one zoom command of a continuous move: the sign of command picks in (+) or out (-), its
 * size is the speed; 0 sends nothing. Disposing cancels the request.
 */
public final class ContinuousMoveSource implements CompletableOnSubscribe {
    public final IntellectTelemetry telemetry;
    public final int command;
    public final String cameraId;

    public ContinuousMoveSource(IntellectTelemetry telemetry, int command, String cameraId) {
        this.telemetry = telemetry;
        this.command = command;
        this.cameraId = cameraId;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        // Zero completes at once without sending a request.
        if (command == 0) {
            emitter.onComplete();
            return;
        }
        final String targetId = telemetry.entity.telemetryId;
        // Example: command -3 sends zoomOut at speed 3, and command 5 sends zoomIn at speed 5.
        final Disposable request = (command > 0
                ? telemetry.telemetryIntl.zoomIn(cameraId, targetId, command)
                : telemetry.telemetryIntl.zoomOut(cameraId, targetId, -command))
                .subscribeOn(Schedulers.io())
                .subscribe(body -> emitter.onComplete(), emitter::tryOnError);
        // Disposing the completable disposes the request in flight.
        emitter.setDisposable(request);
    }
}
