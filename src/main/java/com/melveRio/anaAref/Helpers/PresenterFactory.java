/*
 * Generic factory whose create method returns a Presenter subtype T.
 */
package com.melveRio.anaAref.Helpers;

import com.melveRio.anaAref.Presenters.Presenter;

public interface PresenterFactory<T extends Presenter> {
    T create();
}
