package app.data;

import com.melveRio.anaAref.Pojos.UserA;

/**
 * Abstraction for loading various leaderboard datasets.
 */
public interface LeaderboardSource {

    /**
     * Nothing is returned; implementations report results through their own callbacks.
     */
    void loadDailyBoard();

    void loadFollowingList();

    void loadGlobalBoard();

    void followUser(UserA followedUser);

    void loadWeeklyBoard();
}
