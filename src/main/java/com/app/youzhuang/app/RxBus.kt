package com.app.youzhuang.app

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Tagged event bus on RxJava: `register(tag, type)` gives an Observable of what `post(tag, value)`
 * sends under that tag (tag AppConst.RxBusTag.MESSAGE_EXTRAS carries push-notification extras).
 */
class RxBus private constructor() {
    /**
     * Each registered Observable has its own subject, so unregistering one leaves the others under
     * the tag receiving.
     */
    private val subjects = HashMap<Any, MutableMap<Observable<*>, Subject<Any>>>()

    @Synchronized
    fun <T> register(tag: Any, clazz: Class<T>): Observable<T> {
        // Serialized so that posts from several threads reach subscribers one at a time.
        val subject = PublishSubject.create<Any>().toSerialized()
        val observable = subject.ofType(clazz)
        subjects.getOrPut(tag) { LinkedHashMap() }[observable] = subject
        return observable
    }

    @Synchronized
    fun unregister(tag: Any, observable: Observable<*>) {
        val registered = subjects[tag] ?: return
        registered.remove(observable)?.onComplete()
        if (registered.isEmpty()) subjects.remove(tag)
    }

    @Synchronized
    fun post(tag: Any, value: Any) {
        // Copied first, so a subscriber that registers or unregisters during onNext does not
        // change the map being iterated. ofType drops values of other types.
        subjects[tag]?.values?.toList()?.forEach { it.onNext(value) }
    }

    companion object {
        private val instance = RxBus()
        fun get(): RxBus = instance
    }
}
