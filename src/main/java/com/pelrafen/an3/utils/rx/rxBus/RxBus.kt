package com.pelrafen.an3.utils.rx.rxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/** The app's event bus: events posted from any thread reach the registered receivers on the main thread. */
class RxBus {
    /**
     * Serialized so posts from different threads never overlap; events posted while no receiver is
     * registered are dropped.
     */
    private val subject: Subject<RxEvent> = PublishSubject.create<RxEvent>().toSerialized()

    fun post(event: RxEvent) = subject.onNext(event)

    fun register(receiver: IRxEventReceiver) {
        // So a receiver registered twice still gets each event once.
        unregister(receiver)
        receiver.onSubscribeToRxEventBus(
            subject.observeOn(AndroidSchedulers.mainThread()).subscribe { receiver.onRxEventReceived(it) }
        )
    }

    fun unregister(receiver: IRxEventReceiver) {
        receiver.rxEventBusDisposable?.dispose()
    }
}
