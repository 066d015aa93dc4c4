package com.melveRio.anaAref.Presenters;

/**
 * Presenter is responsible for processing and providing data to the view.
 */
public interface Presenter<V> {
    void onViewAttached(V view);

    /**
     * Drops the view; a presenter that keeps no view reference needs nothing here.
     */
    default void onViewDetached() {
    }
}
