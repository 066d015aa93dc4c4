package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.LeaderboardCache;
import com.melveRio.anaAref.Pojos.UserA;

import java.util.List;

/**
 * Leaderboard screen, which has two error callbacks, showError and onError, both taking an
 * ApplicationError.
 */
public interface LeaderboardView {

    void showError(ApplicationError error);
    /**
     * All three rankings arrive in one call so they can be drawn together, and hasDaily says
     * whether the daily ranking is there.
     */
    void showUsers(List<UserA> dailyUsers, List<UserA> weeklyUsers, List<UserA> allTimeUsers, boolean
            hasDaily);
    void showCache(LeaderboardCache data);
    void showRank(int rank, String userName, int board);
    void onError(ApplicationError error);
}
