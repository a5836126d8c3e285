package io.reactivex.disposables;

/**
 * Stand-in for RxJava 2's Disposable under its shrunk name.
 */
public interface b {
    void dispose();
}
