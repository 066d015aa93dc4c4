/*
 * Abstract callbacks that a subclass implements to learn whether a scoreboard loaded or failed.
 */
package com.melveRio.anaAref.Presenters;

abstract public class GamePresenter {

    public abstract void scoreboardReady();

    public abstract void scoreboardError();

}
