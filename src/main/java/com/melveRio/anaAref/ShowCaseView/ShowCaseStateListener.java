package com.melveRio.anaAref.ShowCaseView;

public interface ShowCaseStateListener {

    /**
     * Callback for events when visibility of ShowCase is changed
     *
     * @param showCase showcaseview triggering this event
     */
    void onShowCaseShown(ShowCase showCase);
    /**
     * This is called when the ShowCase is hidden, the counterpart of onShowCaseShown.
     */
    void onShowCaseHidden(ShowCase showCase);
}
