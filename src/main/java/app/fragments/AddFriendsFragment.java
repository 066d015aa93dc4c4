/*
 * Lets the user search for other users by name and marks which results they already follow.
 * onCreateView binds the views, builds the adapter over the shared users list and calls
 * loadFriendIds. That method reads the current user's following map into friendIds and then runs
 * any query passed in the arguments. Each search runs two single-value reads per bucket:
 * queryByFirstName filters and adds matches, then calls queryByLastName, which adds more and
 * refreshes the list, spinner and empty view. The send button is unclickable from the start of a
 * load until a lastName read finishes, and from onStop until onResume.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapters.FriendSearchAdapter;

import com.melveRio.anaAref.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.AddFriendsActivity;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Searches friendsIndex, which is bucketed by the first character of each word, by first-name and
 * then last-name prefix. Users with any following entry (pending or friend) are marked as friends.
 */
public class AddFriendsFragment extends Fragment {
    private FriendSearchAdapter adapter;
    private DatabaseReference databaseRef;
    private TextView emptyText;
    /**
     * Uids found under the current user's following map. loadFriendIds fills it, and both query
     * callbacks read it to set the friends flag on each result.
     */
    private List<String> friendIds;
    private ProgressBar progressBar;
    private EditText searchBox;
    private Button sendButton;
    private ListView resultsList;
    /**
     * Result list shared with the adapter. startSearch empties it, the query callbacks append to
     * it, and removeUser takes entries out and refreshes the adapter.
     */
    private List<UserA> users;
    /**
     * Set in onAttach and preferred over getActivity() when onCreateView builds the adapter.
     */
    private Context context;

    public AddFriendsFragment() {
        users = new ArrayList<>();
        friendIds = new ArrayList<>();
    }

    /**
     * Runs from the Enter key and the send button. The text is lowercased and trimmed before the
     * length check, so "  a " gets a toast while "ab" goes to startSearch.
     */
    private void search() {
        String query = searchBox.getText().toString().toLowerCase().trim();
        if (!TextUtils.isEmpty(searchBox.getText()) && query.length() >= 2) {
            startSearch(query);
        } else {
            Toast.makeText(
                    getActivity(),
                    "הקלידו שם לחיפוש, מינימום 2 אותיות",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Reads the following map once, and every child whose value parses as a Boolean adds its key
     * to friendIds. Only after that read does it hide the spinner, re-enable the button and run
     * query, so the friends flags are known before any result is built. A cancelled read hides the
     * spinner and reports a database error through ErrorHandler.
     */
    private void loadFriendIds(String query) {
        sendButton.setClickable(false);
        databaseRef
                .child("users")
                .child(MyApplication.thisUser.getUid())
                .child("following")
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                AddFriendsFragment.this.progressBar.setVisibility(View.GONE);
                                new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.DATABASE_ERROR, databaseError.toException()));
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Iterator<DataSnapshot> iterator =
                                        dataSnapshot.getChildren().iterator();
                                while (iterator.hasNext()) {
                                    DataSnapshot snapshot = iterator.next();
                                    Boolean approved = snapshot.getValue(Boolean.class);
                                    if (approved != null)
                                        friendIds.add(snapshot.getKey());
                                }
                                AddFriendsFragment.this.progressBar.setVisibility(View.GONE);
                                AddFriendsFragment.this.sendButton.setClickable(true);
                                // A null or empty query, as when no "Query" argument was passed,
                                // just ends the load with an empty list.
                                if (query != null && !Objects.equals(query, "")) {
                                    startSearch(query);
                                    // Puts the query into the search box and moves the cursor to
                                    // its end so the user can keep editing it.
                                    searchBox.setText(query);
                                    searchBox.setSelection(AddFriendsFragment.this.searchBox.getText().length());
                                }
                            }
                        });
    }

    private void queryByFirstName(final String bucket, final String prefix, final String fullQuery) {
        databaseRef
                .child("friendsIndex")
                .child(bucket)
                .orderByChild("name")
                .startAt(prefix)
                .endAt(prefix + "\uf8ff")
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {}

                            @Override
                            public void onDataChange(
                                    DataSnapshot dataSnapshot) {
                                for (DataSnapshot snapshot :
                                        dataSnapshot.getChildren()) {
                                    String firstName = snapshot.child("name").getValue(String.class);
                                    String lastName =
                                            snapshot.child("lastName").getValue(String.class);
                                    String profilePic =
                                            snapshot.child("profilePic").getValue(String.class);
                                    String uid = snapshot.getKey();
                                    if (firstName != null && lastName != null && uid != null &&
                                            (fullQuery == null ||
                                                    (firstName + " " + lastName).equals(fullQuery) ||
                                                    firstName.equals(fullQuery) ||
                                                    lastName.equals(fullQuery))) {
                                        UserA user = new UserA(firstName, lastName, uid);
                                        if (profilePic != null) user.setProfilePic(profilePic);
                                        if (friendIds.contains(uid)) user.setFriends(true);
                                        // Skips the current user and any entry already present, as
                                        // UserA.equals decides, since the word and name passes can
                                        // return the same record.
                                        if (!users.contains(user) && !Objects.equals(MyApplication.thisUser.getUid(), uid)) users.add(user);
                                    }
                                }
                                // Runs the last-name pass on the same bucket and prefix only after
                                // this pass has added its matches.
                                queryByLastName(prefix, bucket, fullQuery);
                            }
                        });
    }

    /**
     * Same range read, ordered by lastName. For a multi-word search a record is kept only when
     * "last first" equals the whole query, so "cohen dana" finds that same record through bucket
     * "c". This callback alone refreshes the adapter, re-enables the button, hides the spinner
     * and, by the adapter's count, shows either the list or the empty text.
     */
    private void queryByLastName(final String prefix, String bucket, final String fullQuery) {
        databaseRef
                .child("friendsIndex")
                .child(bucket)
                .orderByChild("lastName")
                .startAt(prefix)
                .endAt(prefix + "\uf8ff")
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {}

                            @Override
                            public void onDataChange(
                                    DataSnapshot dataSnapshot) {
                                for (DataSnapshot snapshot :
                                        dataSnapshot.getChildren()) {
                                    String firstName = snapshot.child("name").getValue(String.class);
                                    String lastName =
                                            snapshot.child("lastName").getValue(String.class);
                                    String profilePic =
                                            snapshot.child("profilePic").getValue(String.class);
                                    String uid = snapshot.getKey();
                                    if (firstName != null && lastName != null && uid != null &&
                                            (fullQuery == null ||
                                                    (lastName + " " + firstName).equals(fullQuery)))
                                    {
                                        UserA user = new UserA(firstName, lastName, uid);
                                        if (profilePic != null) user.setProfilePic(profilePic);
                                        if (friendIds.contains(uid)) user.setFriends(true);
                                        if (!users.contains(user) && !Objects.equals(MyApplication.thisUser.getUid(), uid)) users.add(user);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                sendButton.setClickable(true);
                                progressBar.setVisibility(View.GONE);
                                if (adapter.getCount() == 0) {
                                    resultsList.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                    resultsList.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }

    /**
     * Clears earlier results and starts one query chain per non-empty word, or a single chain for
     * a one-word query. The bucket is the word's first character and the prefix is the word
     * itself. With "dana cohen" two chains run, in buckets "d" and "c", each passing the full text
     * for the exact-match filter. Results land in users in whatever order the reads finish.
     */
    private void startSearch(String searchText) {
        if (searchText != null && !searchText.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setClickable(false);
            if (users != null && users.size() > 0) users.clear();
            // Splitting on single spaces leaves empty strings where spaces repeat; the length
            // check below skips them.
            String[] words = searchText.split(" ");
            if (words.length > 1) {
                int i = words.length;
                for (int j = 0; j < i; j++) {
                    String query = words[j];
                    if (query.length() > 0)
                        queryByFirstName(String.valueOf(query.charAt(0)), query, searchText);
                }
            } else if (searchText.length() > 0) {
                // One word: the bucket is its first character and no exact-match filter applies,
                // so "da" lists everyone in bucket "d" whose first or last name starts with "da".
                char query = searchText.charAt(0);
                String firstLetter = String.valueOf(query);
                queryByFirstName(firstLetter, searchText, null);
            }
        }
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        resultsList = view.findViewById(com.melveRio.anaAref.R.id.friendSearchResult);
        searchBox = view.findViewById(com.melveRio.anaAref.R.id.searchBox);
        sendButton = view.findViewById(com.melveRio.anaAref.R.id.sendQuery);
        emptyText = view.findViewById(com.melveRio.anaAref.R.id.text_emptylist);
        searchBox.setOnKeyListener(this::onSearchKey);
        sendButton.setOnClickListener(this::onSendClick);
    }

    /**
     * Drops a user from the results after an add or dismiss from the adapter; the refresh happens
     * only when an adapter exists.
     */
    private void removeUser(UserA user) {
        if (users != null) {
            users.remove(user);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches on the key-down of Enter or D-pad center and consumes only those events, so other
     * keys still reach the EditText.
     */
    private boolean onSearchKey(
            View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            search();
            return true;
        }
        return false;
    }

    private void onSendClick(View view) {
        if (view == sendButton) search();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(com.melveRio.anaAref.R.layout.fragment_add_friends, container, false);
        bindViews(view);
        progressBar.setVisibility(View.VISIBLE);
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // Selecting a user asks the host to add that uid, which needs the host to be an
        // AddFriendsActivity, and then removes the user from the results. Removing a user only
        // drops it from the list.
        OnUserActionListener onUserActionListener =
                new OnUserActionListener() {
                    @Override
                    public void onUserSelected(UserA user) {
                        if (getActivity() != null)
                            ((AddFriendsActivity) getActivity())
                                    .addFriend(user.getUid());
                        removeUser(user);
                    }

                    @Override
                    public void onUserRemoved(UserA user) {
                        removeUser(user);
                    }
                };
        // When onAttach has not stored a context, the adapter is built with the activity only if
        // the fragment is attached; otherwise it stays null.
        if (context == null) {
            if (isAdded())
                adapter = new FriendSearchAdapter(getActivity(), users, MyApplication.thisUser.getUid(), onUserActionListener);
        } else {
            adapter = new FriendSearchAdapter(context, users, MyApplication.thisUser.getUid(), onUserActionListener);
        }
        resultsList.setAdapter(adapter);
        Bundle bundle = getArguments();
        // An optional "Query" argument is searched once the read of the following map completes.
        String query = bundle != null ? bundle.getString("Query") : null;
        loadFriendIds(query);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is re-enabled only when an adapter exists and nothing is loading, as the
        // spinner shows. onStop disables it again.
        if (adapter != null && progressBar.getVisibility() != View.VISIBLE) sendButton.setClickable(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blocks searches while stopped; onResume allows them again.
        sendButton.setClickable(false);
    }

    /**
     * Passed to FriendSearchAdapter; both methods end by removing the user from the results.
     */
    public static interface OnUserActionListener {
        void onUserRemoved(UserA user);

        void onUserSelected(UserA user);
    }
}
