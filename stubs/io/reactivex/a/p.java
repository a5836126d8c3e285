package io.reactivex.a;

/**
 * Stand-in for RxJava 2's Predicate under its shrunk name.
 */
public interface p<T> {
    boolean a(T t) throws Exception;
}
