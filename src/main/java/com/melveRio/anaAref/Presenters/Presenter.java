package com.melveRio.anaAref.Presenters;

/**
 * Presenter is responsible for processing and providing data to the view.
 */
public interface Presenter<V> {

}
