package io.reactivex.android.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for RxAndroid's AndroidSchedulers under its shrunk name.
 */
public class a {
    /** AndroidSchedulers.mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
