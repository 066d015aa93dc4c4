/*
 * Builds a feed of recent stories from the users the current user follows, read from the Firebase
 * Realtime Database. onCreateView wires the list and the swipe-to-refresh gesture, sets a cutoff
 * one month before now and calls loadFollowing. That reads the user's following map and passes the
 * ids marked true to loadStories, which makes one single read per storyboard, adds stories newer
 * than the cutoff to the shared list and counts each answer. When every storyboard has answered,
 * displayStories sorts the list and updates the views.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.StoryAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.WatchFriendsActivity;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsFeedFragment extends Fragment {
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private StoryAdapter adapter;
    private LinearLayout emptyListLayout;
    private TextView noContentText;
    /**
     * The adapter is given this same list object, so loads fill it in place and
     * notifyDataSetChanged shows the result; each load clears and refills it.
     */
    private List<Story> stories = new ArrayList<>();
    private DatabaseReference database;
    private List<String> followingIds = new ArrayList<>();
    /**
     * Number of storyboard reads the current load waits for, set from the size of the followed-id
     * list.
     */
    private int expectedCount;
    /**
     * Counts answers received, not answers still pending; each load replaces it with a new object
     * so callbacks can tell by identity whether they belong to the current load.
     */
    private AtomicInteger pendingCount;
    /**
     * Fixed once in onCreateView, so a later refresh keeps the same cutoff.
     */
    private Date cutoffDate;
    /**
     * Parses story timestamps for both filtering and sorting, as day/month/two-digit year, a
     * comma, then 24-hour hours:minutes.
     */
    private SimpleDateFormat dateFormat;

    private void findViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        recyclerView = v.findViewById(R.id.recyclerView);
        emptyListLayout = v.findViewById(R.id.view_emptyList);
        noContentText = v.findViewById(R.id.no_content);
        v.findViewById(R.id.text_link_find_friends).setOnClickListener(this::openFindFriends);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_feed, container, false);
        findViews(v);
        // The spinner stays up until the first load reaches displayStories or an empty or failed
        // result.
        progressBar.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new StoryAdapter(stories, getActivity());
        recyclerView.setAdapter(adapter);
        database = FirebaseDatabase.getInstance().getReference();
        // A refresh reruns loadFollowing, so the following list is read again before stories are
        // reloaded.
        swipeRefresh.setOnRefreshListener(this::loadFollowing);
        swipeRefresh.setColorSchemeResources(R.color.material_red);
        dateFormat = new SimpleDateFormat("dd/MM/yy, HH:mm");
        cutoffDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cutoffDate);
        // Subtracts one calendar month; only stories dated strictly after this instant are kept.
        calendar.add(Calendar.MONTH, -1);
        cutoffDate = calendar.getTime();
        loadFollowing();
        return v;
    }

    private void displayStories() {
        // Sorting happens before the empty check, putting the newest story first as compareStories
        // orders them.
        Collections.sort(stories, this::compareStories);
        if (stories.isEmpty()) {
            noContentText.setText("\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d4 \u05e4\u05e2\u05d9\u05dc\u05d5\u05ea \u05de\u05d4\u05d7\u05d5\u05d3\u05e9 \u05d4\u05d0\u05d7\u05e8\u05d5\u05df!");
            // With no stories, the empty layout replaces the list and the swipe container is
            // hidden along with it.
            emptyListLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            emptyListLayout.setVisibility(View.GONE);
            if (adapter != null) {
                // Stops the refresh indicator only after new data is in the list.
                if (swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            } else {
                // Builds an adapter over the same shared stories list when none exists yet.
                adapter = new StoryAdapter(stories, getActivity());
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    // Shows the feed once every followed storyboard has answered
    private void onStoryLoaded() {
        // Example: following three users, the third answer, whether data or error, makes the count
        // equal expectedCount and shows the feed.
        pendingCount.incrementAndGet();
        if (pendingCount.get() == expectedCount)
            displayStories();
    }

    private void loadFollowing() {
        // Reads users/<uid>/following once; MyApplication.thisUser must already be set.
        database.child("users").child(MyApplication.thisUser.getUid())
                .child("following").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                followingIds.clear();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    // Each child key is a followed user id with a boolean value; a map such as {a:
                    // true, b: false} yields only [a].
                    Boolean following = d.getValue(boolean.class);
                    if (following != null && following)
                        followingIds.add(d.getKey());
                }
                // With nobody followed, no storyboard is queried and the empty layout is shown
                // with noContentText left as it is.
                if (followingIds.isEmpty()) {
                    emptyListLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    loadStories(followingIds);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure, both spinners stop and the error goes to ErrorHandler as a
                // DATABASE_ERROR.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.DATABASE_ERROR, databaseError.toException()));
            }
        });
    }

    private void loadStories(List<String> followingIds) {
        // Each load resets the counter and the story list, so a refresh rebuilds the feed rather
        // than adding to it; answers to a load that a refresh replaced are dropped.
        expectedCount = followingIds.size();
        // The local copy is captured by every callback of this load and compared with the field to
        // detect a newer load.
        AtomicInteger counter = pendingCount = new AtomicInteger(0);
        stories.clear();
        for (String id : followingIds) {
            // Reads storyboards/<id> once per followed id; answers can arrive in any order.
            database.child("storyboards").child(id)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (counter != pendingCount) return;
                    if (followingIds.contains(dataSnapshot.getKey())) {
                        String userProPic = dataSnapshot.child("profilePic").
                                getValue(String.class);
                        String userName = dataSnapshot.child("userName").
                                getValue(String.class);
                        // A storyboard missing its picture or name adds no stories but still
                        // counts as answered below.
                        if (userProPic != null && userName != null) {
                            for (DataSnapshot d : dataSnapshot.child("stories").getChildren()) {
                                Story story = d.getValue(Story.class);
                                if (story != null) {
                                    try {
                                        Date date = dateFormat.parse(story.getTimeStamp());
                                        if (date.after(cutoffDate)) {
                                            // Each kept story takes its owner's picture and name
                                            // from the storyboard.
                                            story.setProfilePic(userProPic);
                                            story.setUserName(userName);
                                            stories.add(story);
                                        }
                                    } catch (ParseException e) {
                                        // A story whose timestamp doesn't match the format is
                                        // recorded in Crashlytics and left out.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            }
                        }
                    }
                    // Called whether or not any story was added, so each storyboard counts once.
                    onStoryLoaded();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A storyboard that can't be read counts as answered, so the others are shown.
                    if (counter == pendingCount) onStoryLoaded();
                }
            });
        }
    }

    private void openFindFriends(View v) {
        // The host must be a WatchFriendsActivity, or the cast throws ClassCastException.
        if (getActivity() != null)
            ((WatchFriendsActivity) getActivity()).openAddFriends(null);
    }

    // Newest stories first
    private int compareStories(Story s1, Story s2) {
        try {
            Date date1 = dateFormat.parse(s1.getTimeStamp());
            Date date2 = dateFormat.parse(s2.getTimeStamp());
            // Reversed arguments give a negative result when s1 is newer, so s1 sorts first; a
            // timestamp that fails to parse becomes an IllegalArgumentException that leaves
            // Collections.sort.
            return date2.compareTo(date1);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
