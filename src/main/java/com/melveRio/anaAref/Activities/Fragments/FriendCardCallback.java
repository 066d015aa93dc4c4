package com.melveRio.anaAref.Activities.Fragments;

import androidx.cardview.widget.CardView;

/**
 * Called when a friend card is tapped, with its list position, entry and card view.
 */
public interface FriendCardCallback {
    void onFriendCardClick(int position, FriendsFragment.FriendEntry entry, CardView card);
}
