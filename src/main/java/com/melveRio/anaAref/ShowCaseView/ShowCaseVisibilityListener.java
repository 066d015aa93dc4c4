package com.melveRio.anaAref.ShowCaseView;

/**
 * It is package-private, so only classes in this package can implement it.
 */
interface ShowCaseVisibilityListener {

    /**
     * Callback for events when visibility of ShowCase is changed
     *
     * @param showCase showcaseview triggering this event
     */
    void onVisibilityChanged(ShowCase showCase, boolean visible);
}
