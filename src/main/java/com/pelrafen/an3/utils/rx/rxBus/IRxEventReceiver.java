package com.pelrafen.an3.utils.rx.rxBus;

import io.reactivex.rxjava3.disposables.Disposable;

/** A receiver of [RxBus] events: keeps its own subscription and gets the events on the main thread. */
public interface IRxEventReceiver {
    /**
     * May be null before the first subscription; RxBus disposes what it returns.
     */
    Disposable getRxEventBusDisposable();

    void onSubscribeToRxEventBus(Disposable disposable);

    void onRxEventReceived(RxEvent rxEvent);
}
