/*
 * Keeps one integer score per category and turns the total into a level. The constructor fills
 * slots 0 to the highest level's range, inclusive, with zero. The static helpers then work on any
 * such list: getScoreForProgress adds the entries, and getLevelForProgress passes that sum to
 * Level.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class UserProgress {

    private List<Integer> userProgress = new ArrayList<Integer>();

    public UserProgress() {
        // The loop bound is inclusive, so a range of 3 gives four zero entries, at indices 0 to 3.
        final int maxRange = Level.getMaxLevel().getRange();
        // init all categories for user
        for (int i = 0; i <= maxRange; i++)
            userProgress.add(i, 0);
    }

    public static Integer getLevelForProgress(List<Integer> userProgress) {
        if (userProgress == null) {
            // A null list gives a null level instead of a number, so callers must check before
            // unboxing.
            return null;
        }

        int sum = getScoreForProgress(userProgress);

        return Level.getLevelForScore(sum);
    }

    public static int getMaxScoreForLevel(int level) {
        switch (level) {

            case 1:
                return Level.ONE.getMaxScore();
            case 2:
                return Level.TWO.getMaxScore();
            case 3:
                return Level.THREE.getMaxScore();
            case 4:
                return Level.FOUR.getMaxScore();
            case 5:
                return Level.FIVE.getMaxScore();
            case 6:
                return Level.SIX.getMaxScore();
            case 7:
                return Level.SEVEN.getMaxScore();
            case 8:
                return Level.EIGHT.getMaxScore();
            case 9:
                return Level.NINE.getMaxScore();
            case 10:
                return Level.TEN.getMaxScore();
            case 11:
                return Level.ELEVEN.getMaxScore();
            case 12:
                return Level.TWELVE.getMaxScore();
            // Any level outside 1 to 12, including 0 or a negative number, falls back to level
            // one's maximum score.
            default:
                return Level.ONE.getMaxScore();
        }
    }

    public static int getScoreForProgress(List<Integer> userProgress) {
        int sum = 0;

        // Each entry is unboxed, so a null element throws NullPointerException. An empty list sums
        // to 0, and a very large total wraps silently.
        for (Integer i : userProgress) {
            sum += i;
        }
        return sum;
    }

    public List<Integer> getUserProgress() {
        return userProgress;
    }

    /**
     * The whole list is replaced by the given reference without copying, so its length need not
     * match the constructor's default.
     */
    public void setUserProgress(List<Integer> userProgress) {
        this.userProgress = userProgress;
    }

}
