/*
 * Keeps presenters alive across a recreated screen: savePresenter stores one under a fresh id and
 * writes the id into the saved state, and restorePresenter takes it back once.
 */
package com.melveRio.anaAref.Presenters;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public class PresenterManager {

    private static final String SIS_KEY_PRESENTER_ID = "presenter_id";
    private static PresenterManager instance;
    private final AtomicLong currentId = new AtomicLong();
    private final Cache<Long, Presenter> presenters;

    private PresenterManager(long capacity, long expiration, TimeUnit unit) {
        presenters = CacheBuilder.newBuilder()
                .maximumSize(capacity)
                .expireAfterWrite(expiration, unit)
                .build();
    }

    public static PresenterManager getInstance() {
        if (instance == null) {
            // Holds at most 15 presenters, each dropped 30 seconds after being stored.
            instance = new PresenterManager(15, 30, TimeUnit.SECONDS);
        }
        return instance;
    }

    public Presenter restorePresenter(Bundle savedInstanceState) {
        // A missing key reads as 0, and ids start at 1, so nothing is found and null is returned.
        Long id = savedInstanceState.getLong(SIS_KEY_PRESENTER_ID);
        Presenter presenter = presenters.getIfPresent(id);
        presenters.invalidate(id); // remove reference in cache because we can only get the presenter once
        return presenter;
    }

    public void savePresenter(Presenter presenter, Bundle outState) {
        if (presenters == null || presenter == null) return;

        // Every save gets a new id, so saving the same presenter twice gives two entries.
        long newId = currentId.incrementAndGet();
        presenters.put(newId, presenter);
        outState.putLong(SIS_KEY_PRESENTER_ID, newId);
    }

}
