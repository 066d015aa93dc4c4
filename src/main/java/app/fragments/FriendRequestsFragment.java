/*
 * Lists pending friend requests for the current user, either sent (the following map) or received
 * (the followers map), as chosen by the TYPE argument. A live listener on that map collects the
 * keys whose value is false. showUsers then builds a fresh list and adapter and starts fetchUser
 * for each key. Each fetch adds the profile to the list, or deletes the request and logs an
 * analytics event when no profile exists.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.adapters.FriendRequestAdapter;

import com.melveRio.anaAref.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.AddFriendsActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;

import im.getsocial.sdk.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FriendRequestsFragment extends Fragment implements FriendRequestAdapter.FriendChangeListener {
    /**
     * "following" for SENT and "followers" otherwise; this path under the current user's node is
     * listened to, pruned of requests without a profile, and detached in onDestroyView.
     */
    private String childPath;
    private DatabaseReference databaseRef;
    private LinearLayout emptyListLayout;
    private List<UserA> friendsList;
    private ListView listView;
    private List<ValueEventListener> listeners = new ArrayList<>();
    private ProgressBar progressBar;
    private String requestType;
    private FriendRequestAdapter adapter;

    /**
     * Reads users/uid once. A profile that parses gets its key as uid and is added unless the list
     * already holds it, as UserA.equals decides, and the spinner is hidden if still showing. A
     * missing profile sends the uid to removeRequest. The reference is created here as well
     * because addUser can call in before listenToRequests has run.
     */
    private void fetchUser(final String uid) {
        if (databaseRef == null) {
            databaseRef = FirebaseDatabase.getInstance().getReference();
        }
        databaseRef
                .child("users")
                .child(uid)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {}

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                UserA user = dataSnapshot.getValue(UserA.class);
                                if (user != null) {
                                    user.setUid(dataSnapshot.getKey());
                                    // If showUsers has not built a list yet, the fetched user is
                                    // dropped.
                                    if (friendsList == null) return;
                                    if (!friendsList.contains(user)) friendsList.add(user);
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                    if (progressBar.getVisibility() == View.VISIBLE)
                                        progressBar.setVisibility(View.GONE);
                                    return;
                                }
                                removeRequest(uid);
                            }
                        });
    }

    /**
     * Each call replaces the list and the adapter over it; fetch callbacks add to whichever list
     * the field holds when they finish. An empty set shows the empty layout and hides the spinner.
     * Without an activity, no adapter is made and no fetch starts.
     */
    private void showUsers(Set<String> uids) {
        if (uids.size() > 0) {
            friendsList = new ArrayList<>();
            listView.setVisibility(View.VISIBLE);
            emptyListLayout.setVisibility(View.GONE);
            if (getActivity() != null) {
                adapter = new FriendRequestAdapter(getActivity(), friendsList, requestType, this);
                listView.setAdapter(adapter);
                for (String uid : uids) {
                    fetchUser(uid);
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribes rather than reading once, so each change to the map rebuilds the whole list. Only
     * children stored as false count as pending; true entries and non-Boolean values are skipped,
     * so with {a: false, b: true} only a is fetched.
     */
    private void listenToRequests() {
        databaseRef = FirebaseDatabase.getInstance().getReference();
        databaseRef
                .child("users")
                .child(MyApplication.thisUser.getUid())
                .child(childPath)
                .addValueEventListener(
                        new ValueEventListener() {

                            @Override
                            public void onCancelled(DatabaseError databaseError) {}

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (adapter != null) adapter.clear();
                                // Recorded so that onDestroyView can detach it. It is appended on
                                // every change, so the same listener can appear several times.
                                listeners.add(this);
                                Set<String> hashSet = new HashSet<>();
                                for (DataSnapshot i : dataSnapshot.getChildren()) {
                                    Boolean approved = i.getValue(Boolean.class);
                                    if (approved != null && !approved) hashSet.add(i.getKey());
                                }
                                showUsers(hashSet);
                            }
                        });
    }

    /**
     * Casts context to Activity, so callers must pass one; does nothing when no view holds focus.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        listView = view.findViewById(com.melveRio.anaAref.R.id.list_view);
        emptyListLayout = view.findViewById(com.melveRio.anaAref.R.id.view_emptyList);
        view
                .findViewById(com.melveRio.anaAref.R.id.text_link_find_friends)
                .setOnClickListener(this::onFindFriendsClicked);
    }

    private void onFindFriendsClicked(View view) {
        if (getActivity() != null) {
            if (getActivity() instanceof AddFriendsActivity)
                ((AddFriendsActivity) getActivity()).showFriendSearch();
        }
    }

    /**
     * Deletes users/current-uid/childPath/uid for a request whose user has no profile, then logs
     * an "invite" event naming the fragment type and the uid. The delete changes the listened map,
     * so the live listener rebuilds the list.
     */
    private void removeRequest(String uid) {
        this.databaseRef
                .child("users")
                .child(MyApplication.thisUser.getUid())
                .child(this.childPath)
                .child(uid)
                .removeValue();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("requests-fragment", this.requestType);
        hashMap.put("invalid-user", uid);
        Analytics.trackCustomEvent("invite", hashMap);
    }

    /**
     * Removes a user the adapter reports as changed; showUsers must already have created
     * friendsList.
     */
    @Override
    public void onFriendChanged(UserA user) {
        if (friendsList.contains(user)) {
            friendsList.remove(user);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets the host add one user by uid; the user is shown only if showUsers has already created
     * the list.
     */
    public void addUser(String uid) {
        fetchUser(uid);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hideKeyboard(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                com.melveRio.anaAref.R.layout.fragment_friend_requests, container, false);
    }

    @Override
    public void onDestroyView() {
        // Detaches every recorded listener with the view it fills; onViewCreated adds one again.
        Iterator<ValueEventListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) this.databaseRef.child("users").child(MyApplication.thisUser.getUid()).child(this.childPath).removeEventListener(iterator.next());
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        this.progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing TYPE counts as SENT, and any other value selects the received side.
            // Without arguments no listener is attached.
            this.requestType = bundle.getString("TYPE", "SENT");
            if ("SENT".equals(this.requestType)) this.childPath = "following";
            else this.childPath = "followers";
            listenToRequests();
        }
    }
}
