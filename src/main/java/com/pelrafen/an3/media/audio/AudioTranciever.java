/*
 * Runs an audio recording session as an RxJava chain. start requests the record-audio permission,
 * then passes the result through the filter, mappers and consumers in order. Work is subscribed on
 * a new thread and results are delivered on the Android main thread. start and stop share the
 * subscription, the recorder and the started state. Started state and speaker id can be saved into
 * a Bundle and replayed by restoreStateNow.
 */
package com.pelrafen.an3.media.audio;

import android.Manifest;
import android.media.AudioRecord;
import android.os.Bundle;

import com.pelrafen.an3.api.common.ClientApi;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;

import unnamed.ErrorConsumer;
import unnamed.DisposableFactory;
import unnamed.RecordPermissionFilter;
import unnamed.ResponseMapper2;
import unnamed.SessionAcquireMapper;
import unnamed.SwitchingConsumer;
import unnamed.TaskConsumer2;
import unnamed.RecorderStartMapper;
import unnamed.StreamUrlMapper;
import unnamed.ActionHandlerConsumer;

public class AudioTranciever {

    public interface AudioRecorderListener {

        void onAudioRecorderStart();

        void onAudioRecorderStop();

        void onAudioRecorderError(String message);

    }

    public final Startable startable;

    /**
     * Starts empty so stop can dispose before any start.
     */
    public Disposable subscription = DisposableFactory.empty();

    public final ClientApi.Audio audio;

    public int counter;
    public int bufferSize;
    public AudioRecord recorder;
    public AudioRecorderListener listener;
    public byte[] buffer = null;
    public String speakerId;

    public AudioTranciever(final ClientApi.Audio audio) {
        this.audio = audio;
        this.startable = new Startable();
    }

    public Bundle savedState = null;

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only stores the bundle; restoreStateNow must be called later to act on it.
        savedState = savedInstanceState;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is copied unless saveStateNow or onRestoreInstanceState has run.
        if (outState != null && savedState != null) {
            outState.putAll(savedState);
        }
    }

    public void restoreStateNow(RxPermissions rxPermissions) {
        if (savedState == null) return;

        final boolean started = savedState.getBoolean("ARG_STARTED");
        final String speakerId = savedState.getString("ARG_SPEAKER_ID");

        if (started) {
            start(rxPermissions, speakerId);
        }
    }

    public void saveStateNow() {
        savedState = new Bundle();
        savedState.putBoolean("ARG_STARTED", startable.isStarted());
        savedState.putString("ARG_SPEAKER_ID", speakerId);
    }

    public void setListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    public void start(RxPermissions permissions, String speakerId) {
        this.speakerId = speakerId;

        startable.clear();

        // retry(5) resubscribes the whole chain, including the permission request, up to five
        // times. Only the sixth error reaches the error consumer.
        subscription = permissions.request(Manifest.permission.RECORD_AUDIO)
                .filter(RecordPermissionFilter.INSTANCE)
                .doOnNext(new TaskConsumer2(this, 0))
                .doOnError(new ErrorConsumer(this, 0))
                .subscribeOn(Schedulers.newThread())
                .toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(SessionAcquireMapper.TO_FLOWABLE)
                .flatMap(new RecorderStartMapper(this))
                .map(ResponseMapper2.AUDIO_OUTPUT)
                .flatMap(new StreamUrlMapper(this, speakerId))
                .observeOn(AndroidSchedulers.mainThread())
                .retry(5)
                .subscribe(new SwitchingConsumer(this, 0), new ActionHandlerConsumer(this, 2));
    }

    public boolean started() {
        return startable.isStarted();
    }

    public void stop() {
        Timber.d("AudioRecord stop");

        // Disposing first stops the chain before the recorder is released.
        subscription.dispose();

        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        // The listener hears of a stop only for a started session. Clearing afterwards makes
        // repeated stop calls silent.
        if (started()) {
            if (listener != null) { listener.onAudioRecorderStop(); }
        }
        startable.clear();
    }
}
