/*
 * Loads the daily, weekly and global leaderboards and the user's following list from a
 * LeaderboardSource, merges them and shows them on a LeaderboardView. loadLeaderBoard either
 * reuses cached weekly and global lists and fetches only the daily one, or fetches all three. Each
 * ready callback stores its list and calls dataLoaded, which merges once the shared counter
 * reaches 4. setCacheData must run before a load for the cache to be considered. The syncing flag
 * stops a second load while one is in progress.
 */
package com.melveRio.anaAref.Presenters;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.LeaderboardCache;
import com.melveRio.anaAref.Pojos.UserA;

import app.data.LeaderboardSource;
import app.data.LeaderboardRepository;

import app.ui.LeaderboardView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class LeaderBoardPresenter implements Presenter<LeaderboardView> {

    private List<UserA> dailyLeaders, weeklyLeaders, globalLeaders;
    private List<String> myFollowingList;
    private LeaderboardView view;
    /**
     * The starting value decides how many callbacks are needed. Starting at 0 needs four (global,
     * weekly, daily, following); starting at 2 needs two (daily, following).
     */
    private AtomicInteger dataSyncronizer;
    /**
     * shouldCache is set when the cache is rejected. checkedCache records that setCacheData has
     * run. syncing stays true from the start of a load until the merge.
     */
    private boolean shouldCache, checkedCache, syncing;
    private LeaderboardCache cacheData;
    private LeaderboardSource model;

    public LeaderBoardPresenter(DatabaseReference reference) {
        // The repository receives this presenter so that it can call the ready and error
        // callbacks.
        model = new LeaderboardRepository(this, reference);
    }

    private void cacheLeaderboard(LeaderboardCache cache) {
        if (view != null) {
            view.showCache(cache);
        }
    }

    /**
     * Each arrival bumps the counter; the merge runs only on reaching 4. A null counter, before
     * any load, ignores the call. Daily may be null, and the last showUsers flag reports that.
     * Friends are marked, and the signed-in user's own entries through the admin flag.
     */
    private synchronized void dataLoaded() {
        if (dataSyncronizer != null && dataSyncronizer.incrementAndGet() == 4) {
            if (dailyLeaders != null) {
                for (UserA user : dailyLeaders) {
                    if (myFollowingList.contains(user.getUid())) {
                        user.setFriends(true);
                    }
                    if (MyApplication.thisUser.getUid().equals(user.getUid())) user.setAdmin(true);
                }
            }
            for (UserA user : weeklyLeaders) {
                if (myFollowingList.contains(user.getUid())) {
                    user.setFriends(true);
                }
                if (MyApplication.thisUser.getUid().equals(user.getUid())) user.setAdmin(true);
            }
            for (UserA user : globalLeaders) {
                if (myFollowingList.contains(user.getUid())) {
                    user.setFriends(true);
                }
                if (MyApplication.thisUser.getUid().equals(user.getUid())) user.setAdmin(true);
            }
            if (view != null)
                view.showUsers(dailyLeaders, weeklyLeaders, globalLeaders, dailyLeaders != null);

            // Cleared only after the merge, so a view that attaches during a load waits for this
            // merge instead of starting another load.
            syncing = false;

            // The cache is written when there was none or when shouldUseCache found it stale; a
            // reused cache keeps its old timestamp. It is written only if a view is attached.
            if ((cacheData == null) || (shouldCache)) {
                cacheLeaderboard(new LeaderboardCache(new Date().getTime(), globalLeaders, weeklyLeaders));
            }
        }
    }

    private void loadLeaderBoard() {
        if (MyApplication.thisUser != null) {
            syncing = true;

            if (cacheData != null && shouldUseCache(new Date())) {

                // Cache accepted: the counter starts at 2, so the daily board and the following
                // list bring it to 4.
                dataSyncronizer = new AtomicInteger(2);

                model.loadDailyBoard();
                weeklyLeaders = cacheData.getWeekly();
                globalLeaders = cacheData.getGlobal();

            } else {
                dataSyncronizer = new AtomicInteger(0);

                model.loadGlobalBoard();
                model.loadWeeklyBoard();
                model.loadDailyBoard();
            }
            // The following list is fetched in both branches because it is one of the four counted
            // arrivals.
            model.loadFollowingList();
        } else {
            // With no signed-in user nothing is loaded and syncing stays false, so a later attach
            // tries again.
            if (view != null)
                view.showError(new ApplicationError(ApplicationErrorType.CANT_FIND_USER, null));
        }
    }

    public void ShowErrorMessage(ApplicationError error) {
        if (view != null) view.showError(error);
    }

    public boolean checkedCache() {
        return checkedCache;
    }

    public void dailyBoardReady(List<UserA> users) {
        this.dailyLeaders = users;
        dataLoaded();
    }

    public void followingListReady(List<String> followingList) {
        this.myFollowingList = followingList;
        dataLoaded();
    }

    public void globalBoardReady(List<UserA> users) {
        this.globalLeaders = users;
        dataLoaded();
    }

    public boolean isDetached() {
        return view == null;
    }

    public void modelError(ApplicationError error) {
        if (view != null) {
            view.onError(error);
        }
    }

    @Override
    public void onViewAttached(LeaderboardView view) {
        this.view = view;

        // During a load the new view is only stored; dataLoaded shows the results to it when the
        // merge finishes.
        if (syncing)
            return;

        if (globalLeaders == null || weeklyLeaders == null || dailyLeaders == null) {
            loadLeaderBoard();
        } else {
            // Boards that arrived while no view was attached are shown now.
            view.showUsers(dailyLeaders, weeklyLeaders, globalLeaders, true);
        }
    }

    @Override
    public void onViewDetached() {
        view = null;
    }

    public void sendFriendRequest(UserA friend, int position, boolean shouldDisplay, int subListIndex) {
        model.followUser(friend);
        // The follow request is sent in any case, but the rank is shown only when asked for and a
        // view is attached.
        if (view != null && shouldDisplay) view.showRank(position, friend.getName(), subListIndex);
    }

    /**
     * Must be called before loadLeaderBoard, because shouldUseCache reads cacheData without a null
     * check.
     */
    public void setCacheData(LeaderboardCache cacheData) {
        this.cacheData = cacheData;
        checkedCache = true;
    }

    /**
     * Compares times in the Asia/Jerusalem time zone, with a cutoff at 23:00 each day. If the
     * cache is accepted, true is returned; otherwise shouldCache is set and false returned.
     */
    boolean shouldUseCache(Date currentDate) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
        Calendar cachedDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
        now.setTime(currentDate);
        cachedDate.setTime(new Date(cacheData.getDate()));

        // Matches on both the day of the year and the year, so the same date in different years
        // counts as different days.
        boolean sameDay = now.get(Calendar.DAY_OF_YEAR) == cachedDate.get(Calendar.DAY_OF_YEAR)
                && now.get(Calendar.YEAR) == cachedDate.get(Calendar.YEAR);

        if (sameDay) {
            Calendar cacheDayCutoff = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
            cacheDayCutoff.setTime(new Date(cacheData.getDate()));
            cacheDayCutoff.set(Calendar.HOUR_OF_DAY, 23);
            cacheDayCutoff.set(Calendar.MINUTE, 0);

            // Same day: the cache is reused if it was written at or after 23:00, or if it is not
            // yet past 23:00 now. Cached at 10:00: at 22:30 it is reused, at 23:30 it is rejected.
            if (!cachedDate.before(cacheDayCutoff) || !now.after(cacheDayCutoff)) {
                return true;
            }
        } else {
            Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
            yesterday.setTime(currentDate);
            yesterday.add(Calendar.DATE, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 23);
            yesterday.set(Calendar.MINUTE, 0);
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Jerusalem"));
            today.setTime(currentDate);
            today.set(Calendar.HOUR_OF_DAY, 23);
            today.set(Calendar.MINUTE, 0);

            // Different day: the cache is reused only if it was written after 23:00 yesterday and
            // it is now before 23:00 today. Cached at 23:15 yesterday and checked at 09:00, it is
            // reused; cached at 22:00 yesterday, it is rejected.
            if (cachedDate.after(yesterday) && now.before(today)) {
                return true;
            }
        }

        // Rejecting the cache marks it for rewrite, so dataLoaded saves fresh boards.
        shouldCache = true;
        return false;
    }

    public void weeklyBoardReady(List<UserA> users) {
        this.weeklyLeaders = users;
        dataLoaded();
    }
}
