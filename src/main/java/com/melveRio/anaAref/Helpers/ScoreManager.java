/*
 * Keeps an in-memory list of scores by index plus a shared total-progress counter, and writes
 * score increments through GameProgressStore. The owner must call setScoreList before any scoring
 * or query method, since scoreList starts null, and setUid before saved (non-anonymous) games so
 * saves and syncs reach a user.
 */
package com.melveRio.anaAref.Helpers;

import app.data.GameProgressStore;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScoreManager {
    private List<Integer> scoreList;
    private static final int MAX_SCORE = 100;
    private final GameProgressStore model;
    private String uid;
    private AtomicInteger totalProgress;

    public ScoreManager(GameProgressStore model) {
        this.model = model;
    }

    public List<Integer> getScoreList() {
        return scoreList;
    }

    public AtomicInteger getTotalProgress() {
        return totalProgress;
    }

    /**
     * The cap is checked against the score before adding, so 95 plus 10 still stores 105.
     * Anonymous games change only the in-memory list, and nothing is saved.
     */
    public void incrementScore(Integer index, int score, Boolean anonymousGame) {
        int currScore = this.scoreList.get(index);
        if (currScore < MAX_SCORE) { // to not allow additional scores for levels maxed out
            if (!anonymousGame) {
                model.saveProgress(uid, index, currScore + score, score);
            }
            this.scoreList.set(index, currScore + score);
        }
    }

    /**
     * The range is inclusive at both ends: from 0 to 49 matches 49 but not 50. An index past the
     * end gives false instead of throwing.
     */
    public boolean isScoreInRange(Integer index, int from, int to) {
        return (index < scoreList.size() && (from <= scoreList.get(index) && scoreList.get(index) < to + 1));
    }

    /**
     * With limit 10, a score of 91 counts as maxed and 90 does not.
     */
    public boolean isScoreMaxed(int index, int limit) {
        return scoreList.get(index) > MAX_SCORE - limit;
    }

    public void setScoreList(List<Integer> scoreList) {
        this.scoreList = scoreList;
    }

    public void setTotalProgress(AtomicInteger totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean shouldHint(Integer index) {
        return scoreList.get(index) == 0;
    }

    /**
     * Does nothing until setUid has given a non-null uid.
     */
    public void updateProgress() {
        if (uid != null) {
            model.syncProgressSum(uid);
        }
    }
}
