/*
 * Keeps one leaderboard row: a name, a last-active string, a level and three score parts whose sum
 * is the total score. The constructors and updateTotalScore store that sum in totalScore, while
 * getTotalScore always recomputes it from the parts.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public class Leaderboard {

    private String fullName;
    private String lastActive;

    private int lvl;
    private int fromInvites;
    private int fromBonus;
    private int progressSum;
    private int totalScore;

    public Leaderboard() {
    }

    public int getFromBonus() {
        return fromBonus;
    }

    public int getFromInvites() {
        return fromInvites;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLastActive() {
        return lastActive;
    }

    public int getLvl() {
        return lvl;
    }

    public int getProgressSum() {
        return progressSum;
    }

    /**
     * Recomputed on each call, so a value given to setTotalScore is never returned. For example,
     * invites 10, bonus 5 and progress 100 give 115.
     */
    public int getTotalScore() {
        return fromInvites+fromBonus+progressSum;
    }

    public void setFromBonus(int fromBonus) {
        this.fromBonus = fromBonus;
    }

    public void setFromInvites(int fromInvites) {
        this.fromInvites = fromInvites;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setProgressSum(int progressSum) {
        this.progressSum = progressSum;
    }

    /**
     * Changes only the stored field, which getTotalScore does not read. updateTotalScore
     * overwrites it with the sum.
     */
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Call this after changing any score part so the stored totalScore matches the sum again.
     */
    public void updateTotalScore(){
        this.totalScore = fromInvites+fromBonus+progressSum;
    }

    /**
     * New rows start at level 1 with every score part and the total at zero.
     */
    public Leaderboard(String fullName, String lastActive) {
        this.fullName = fullName;
        this.lastActive = lastActive;
        this.lvl = 1;
        this.fromInvites = 0;
        this.fromBonus = 0;
        this.progressSum = 0;
        this.totalScore = 0;
    }

    public Leaderboard(String fullName, String lastActive, int lvl, int fromInvites, int fromBonus, int progressSum) {
        this.fullName = fullName;
        this.lastActive = lastActive;
        this.lvl = lvl;
        this.fromInvites = fromInvites;
        this.fromBonus = fromBonus;
        this.progressSum = progressSum;
        this.totalScore = fromInvites+fromBonus+progressSum;
    }
}
