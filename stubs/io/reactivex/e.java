package io.reactivex;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for RxJava 2's Flowable under its shrunk name: each call hands on to the real
 * io.reactivex.Flowable.
 */
public class e<T> {
    private final Flowable<T> flowable;

    private e(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    /** Flowable.interval */
    public static e<Long> a(long period, TimeUnit unit) {
        return new e<>(Flowable.interval(period, unit));
    }

    /** Flowable.onBackpressureDrop */
    public e<T> c() {
        return new e<>(flowable.onBackpressureDrop());
    }

    /** Flowable.filter */
    public e<T> a(io.reactivex.a.p<? super T> predicate) {
        return new e<>(flowable.filter(predicate::a));
    }

    /** Flowable.observeOn */
    public e<T> a(Scheduler scheduler) {
        return new e<>(flowable.observeOn(scheduler));
    }

    /** Flowable.subscribe */
    public io.reactivex.disposables.b a(io.reactivex.a.f<? super T> consumer) {
        return flowable.subscribe(consumer::a)::dispose;
    }
}
