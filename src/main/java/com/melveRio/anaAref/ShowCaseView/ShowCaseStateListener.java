package com.melveRio.anaAref.ShowCaseView;

public interface ShowCaseStateListener {

    /**
     * Callback for events when visibility of ShowCase is changed
     *
     * @param showCase showcaseview triggering this event
     */
    void onShown(ShowCase showCase);
    /**
     * This is called when the ShowCase is hidden, the counterpart of onShown.
     */
    void onDismissed(ShowCase showCase);
}
