package com.melveRio.anaAref.ShowCaseView;

/**
 * Interface for listening to show case dismiss action
 */
public interface ShowCaseDismissListener {
    /**
     * Called when show case is dismissed
     */
    void onDismissed();
}
