package io.reactivex.a;

/**
 * Stand-in for RxJava 2's Consumer under its shrunk name.
 */
public interface f<T> {
    void a(T t) throws Exception;
}
