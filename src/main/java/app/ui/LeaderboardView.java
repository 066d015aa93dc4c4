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
     * All three rankings arrive in one call so they can be drawn together, and showRank says
     * whether a rank line is shown.
     */
    void showUsers(List<UserA> allUsers, List<UserA> weeklyUsers, List<UserA> monthlyUsers, boolean
            showRank);
    void showCache(LeaderboardCache data);
    void showRank(int rank, String type, int monthOrWeek);
    void onError(ApplicationError error);
}
