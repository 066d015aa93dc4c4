/*
 * Loads the current user's accepted friends in two stages and shows them in a filterable list.
 * loadFriends reads the following map and keeps the keys whose value is true. For each key,
 * loadFriend reads the user record and then its lastActive value. friendLoaded counts down the
 * shared pending counter so that showFriends runs after the last read settles. The friends list is
 * passed to FriendsAdapter when the view is created, and card taps and removals go through
 * WatchFriendsActivity.
 */
package com.melveRio.anaAref.Activities.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.WatchFriendsActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import app.adapters.FriendsAdapter;
import app.adapters.WordSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * "My friends" tab of WatchFriendsActivity: every user under users/<me>/following with value true,
 * shown as a card with the date from leaderboard/<uid>/lastActive. The box filters by name prefix;
 * when nothing matches, the link searches all users for the typed name.
 */
public class FriendsFragment extends Fragment implements FriendCardCallback, WordSearchAdapter.FilterListener {

    /**
     * Data for one card; lastActive stays null when the leaderboard read fails or holds no value.
     */
    public static class FriendEntry {
        public UserA user;
        public String lastActive;
    }

    /**
     * Within this class, entries are added only in friendLoaded and removed only in removeFriend,
     * so cards appear in the order the reads finish, not in following order.
     */
    private final List<FriendEntry> friends = new ArrayList<>();
    private final DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    private FriendsAdapter adapter;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView noResultText;
    private EditText filterBox;
    /**
     * Reads still outstanding from loadFriends; each friend takes one off when finished, whether
     * or not the user was found.
     */
    private int pending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        progressBar = v.findViewById(R.id.progress_bar);
        emptyView = v.findViewById(R.id.view_emptyList);
        noResultText = v.findViewById(R.id.text_no_result);
        filterBox = v.findViewById(R.id.searchBox);
        // The fragment is passed twice, once as the card-click callback and once as the filter
        // listener.
        adapter = new FriendsAdapter(friends, getActivity(), this, this);
        ((ListView) v.findViewById(R.id.list_view)).setAdapter(adapter);
        // The plain link opens the add-friends screen with no query, while the no-result text
        // passes on the trimmed filter text as the search.
        v.findViewById(R.id.text_link_find_friends).setOnClickListener(view -> openAddFriends(null));
        noResultText.setOnClickListener(view -> openAddFriends(filterBox.getText().toString().trim()));
        filterBox.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed first, so typing only spaces resets the filter, and " dan "
                // filters as "dan".
                if (s.toString().trim().isEmpty()) adapter.resetFilter();
                else adapter.filter(s.toString().trim());
            }
        });
        // Started only after every view field is assigned, because the read callbacks use
        // progressBar, emptyView and adapter.
        loadFriends();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards hidden for the shared-element transition are shown again on return.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void loadFriends() {
        progressBar.setVisibility(View.VISIBLE);
        database.child("users").child(MyApplication.thisUser.getUid()).child("following")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        List<String> ids = new ArrayList<>();
                        for (DataSnapshot d : snapshot.getChildren()) {
                            // Only an explicit true counts; false, which is the value a sent
                            // request writes, and missing values are skipped.
                            if (Boolean.TRUE.equals(d.getValue(Boolean.class))) ids.add(d.getKey());
                        }
                        // Set from the number of ids before any read starts; with three ids,
                        // friendLoaded takes it to 2, 1 and 0 and shows the list on the third.
                        pending = ids.size();
                        // With no ids, no read will ever reach friendLoaded, so the list is shown
                        // here to hide the progress bar and show the empty view.
                        if (ids.isEmpty()) showFriends();
                        for (String id : ids) loadFriend(id);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // On a failed read, the list is shown as it stands, which also hides the
                        // progress bar.
                        showFriends();
                    }
                });
    }

    private void loadFriend(String uid) {
        database.child("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                UserA user = snapshot.getValue(UserA.class);
                // A missing user record still counts down pending, so a deleted account does not
                // leave the progress bar showing.
                if (user == null) {
                    friendLoaded(null);
                    return;
                }
                // The uid is taken from the path key and set on the object read from the snapshot.
                user.setUid(uid);
                FriendEntry entry = new FriendEntry();
                entry.user = user;
                // Either outcome of this read completes the entry, so each friend reduces pending
                // exactly once.
                database.child("leaderboard").child(uid).child("lastActive").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot lastActive) {
                        entry.lastActive = lastActive.getValue(String.class);
                        friendLoaded(entry);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        friendLoaded(entry);
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                friendLoaded(null);
            }
        });
    }

    private void friendLoaded(FriendEntry entry) {
        if (entry != null) friends.add(entry);
        if (--pending <= 0) showFriends();
    }

    private void showFriends() {
        // Reads can finish after the fragment's view is gone, and then nothing is updated.
        if (getView() == null) return;
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void openAddFriends(String query) {
        // The host must be WatchFriendsActivity or the cast throws; with no activity, as after
        // detach, nothing happens.
        if (getActivity() != null) ((WatchFriendsActivity) getActivity()).openAddFriends(query);
    }

    /**
     * Called by WatchFriendsActivity after the profile screen reported an unfriend.
     */
    public void removeFriend(FriendEntry entry) {
        // FriendEntry keeps Object's equals, so only the same instance that is in the list is
        // removed.
        friends.remove(entry);
        if (adapter != null) {
            // With no adapter yet, only the list changes; otherwise the filter is cleared and the
            // list redrawn.
            adapter.resetFilter();
            showFriends();
        }
    }

    @Override
    public void onFriendCardClick(int position, FriendEntry entry, CardView card) {
        if (getActivity() != null) ((WatchFriendsActivity) getActivity()).openProfile(entry, card);
    }

    @Override
    public void onFilterResult(Boolean noResult) {
        // Shows the link that searches all users only while the filter matches nothing.
        noResultText.setVisibility(noResult ? View.VISIBLE : View.GONE);
    }
}
