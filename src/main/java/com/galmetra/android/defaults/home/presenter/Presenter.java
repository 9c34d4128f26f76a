/*
 * Pairs a presenter with a view of type V through attach and detach.
 */
package com.galmetra.android.defaults.home.presenter;

public interface Presenter <V> {
    void attachView(V view);

    void detachView();
}
