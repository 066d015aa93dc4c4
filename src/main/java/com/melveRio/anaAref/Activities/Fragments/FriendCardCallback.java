package com.melveRio.anaAref.Activities.Fragments;

import androidx.cardview.widget.CardView;

/**
 * Called when a friend card is bound, with its list position, entry and card view.
 */
public interface FriendCardCallback {
    void onFriendCardBound(int position, FriendsFragment.FriendEntry entry, CardView card);
}
