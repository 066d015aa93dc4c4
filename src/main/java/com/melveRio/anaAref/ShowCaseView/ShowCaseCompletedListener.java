package com.melveRio.anaAref.ShowCaseView;

/**
 * It is called with no arguments, so listeners can't tell which show case completed.
 */
public interface ShowCaseCompletedListener {
    /**
     * Called when the show case has completed.
     */
    void onCompleted();
}
