/*
 * Loads the daily, weekly and global leaderboards and the current user's following list from the
 * realtime database, writes follow links, and hands each result or failure to a
 * LeaderBoardPresenter. The daily board fans out: one query fetches today's ten highest scoreboard
 * values, then one user lookup per entry adds to a shared list. publishDailyBoard hands that list
 * on once all ten have arrived, sorted highest first. Weekly and global boards are read as stored
 * lists and reversed. The current user comes from MyApplication.thisUser.
 */
package app.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.FCMaddFriendPush;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.LeaderBoardPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LeaderboardRepository implements LeaderboardSource {

    private LeaderBoardPresenter presenter;
    private DatabaseReference database;
    private AtomicInteger pendingCount;

    public LeaderboardRepository(LeaderBoardPresenter presenter,DatabaseReference database) {
        this.presenter = presenter;
        this.database = database;
    }


    @Override
    public void loadDailyBoard() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String dateToday = sdf.format(new Date());

        // orderByValue with limitToLast(10) selects the ten largest score values under today's
        // key, the same day-month-year key that GameProgressStore writes.
        database.child("scoreboard").child(dateToday).orderByValue().limitToLast(10).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Decoding into a Map drops the query order, which is why publishDailyBoard
                    // sorts again.
                    Map<String, Integer> top10Scores = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Integer>>() {
                    });
                    // A day with fewer than ten scores is reported as a null board; for example,
                    // seven players today gives dailyBoardReady(null).
                    if (top10Scores != null && top10Scores.size() == 10) {
                        pendingCount = new AtomicInteger(0);
                        // This list is shared by all ten lookups started below, and each lookup
                        // adds one leader when its user node loads.
                        List<UserA> leaders = new ArrayList<>();
                        for (Map.Entry<String, Integer> entry : top10Scores.entrySet()) {
                            loadLeaderUser(entry.getKey(), entry.getValue(), leaders);
                        }
                    } else {
                        presenter.dailyBoardReady(null);
                    }
                } else {
                    presenter.dailyBoardReady(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                presenter.dailyBoardReady(null);
            }
        });
    }

    @Override
    public void loadFollowingList() {
        // Only the keys under following are collected; the stored values are ignored.
        database.child("users").child(MyApplication.thisUser.getUid()).child("following").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> following = new ArrayList<>();
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    following.add(d.getKey());
                }
                presenter.followingListReady(following);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,databaseError.toException()));
            }
        });
    }

    @Override
    public void loadGlobalBoard() {
        database.child("leaders").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue with a list indicator gives null when the leaders node is absent, and
                // that case is reported as a load error.
                List<UserA> globalBoard = dataSnapshot.getValue(
                        new GenericTypeIndicator<List<UserA>>() {
                        });
                if (globalBoard != null) {
                    // Reversing puts the last stored entry first.
                    Collections.reverse(globalBoard);
                    presenter.globalBoardReady(globalBoard);
                } else {
                    presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,null));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,databaseError.toException()));
            }
        });
    }

    @Override
    public void followUser(UserA followedUser) {
        String userId = MyApplication.thisUser.getUid();

        // A follow needs both ids; without either, nothing is written and modelError is reported.
        // Otherwise both directions are stored with false as the value, and loadFollowingList
        // reads only their keys.
        if (userId == null || followedUser.getUid() == null) {
            presenter.modelError(new ApplicationError(ApplicationErrorType.FRIEND_REQUEST_ERROR,null));
            return;
        }
        //add person to follow list
        database.child("users").child(userId).child("following").child(followedUser.getUid()).setValue(false);
        //add user to person's followers list
        database.child("users").child(followedUser.getUid()).child("followers").child(userId).setValue(false);
        //send push notification
        FCMaddFriendPush message = new FCMaddFriendPush(followedUser.getUid());
        // The push text starts with the current user's name, followed by a fixed message.
        message.setMessage(MyApplication.thisUser.getName() + " רוצה שתהיו חברים!");
        message.SendPushMessage();
    }

    @Override
    public void loadWeeklyBoard() {
        database.child("leadersWeekly").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<UserA> weeklyBoard = dataSnapshot.getValue(
                        new GenericTypeIndicator<List<UserA>>() {
                        });
                // Unlike the global board, the weekly list must hold exactly ten entries, or an
                // error is shown instead.
                if (weeklyBoard != null && weeklyBoard.size() == 10) {
                    Collections.reverse(weeklyBoard);
                    presenter.weeklyBoardReady(weeklyBoard);
                } else {
                    presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,null));

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,databaseError.toException()));
            }
        });
    }

    /**
     * Looks up one scoreboard user and adds a leader built from that profile and today's score.
     * The shared list is published by publishDailyBoard only once its size reaches ten.
     */
    private void loadLeaderUser(String userId, Integer score, List<UserA> leaders) {
        database.child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserA userA = dataSnapshot.getValue(new GenericTypeIndicator<UserA>() {
                });
                if (userA != null) {
                    // The entry carries today's scoreboard value as its score, and the scoreboard
                    // key becomes its uid.
                    UserA leader = new UserA(userA.getName(), userA.getLastName(), userId, userA.getLvl(), userA.getProfilePic(), score, userA.getEmail());
                    leaders.add(leader);
                    publishDailyBoard(leaders);
                } else {
                    // A missing user node shows an error and adds nothing. The list then cannot
                    // reach ten, so no board is published for that load.
                    presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,null));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                presenter.ShowErrorMessage(new ApplicationError(ApplicationErrorType.LEADERBOARD_LOAD_ERROR,databaseError.toException()));
            }
        });
    }


    /**
     * Synchronized so that the size check and the sort see one list state. It is called after
     * every add but publishes only on the tenth; for example, after nine adds it returns without
     * calling the presenter.
     */
    private synchronized void publishDailyBoard(List<UserA> leaders) {
        if (leaders.size() == 10) {
            // Comparing v2 to v1 orders leaders by getTotalScore from highest to lowest.
            Collections.sort(leaders, (v1, v2) -> Integer.compare(v2.getTotalScore(), v1.getTotalScore()));
            presenter.dailyBoardReady(leaders);
        }
    }
}
